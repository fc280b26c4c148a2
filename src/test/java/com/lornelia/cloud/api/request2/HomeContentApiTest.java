/*
 * Requests the home tab's lists from the test server and checks they parse into the beans the
 * screens read. The first test fires four requests at once as a visitor. Each callback writes
 * under its own key, so a failure still fills the key, and the casts and asserts afterwards show
 * which list went wrong. The second test asks for a member's often-used list, first with a token
 * the server does not accept and then with a token from a real login.
 */
package com.lornelia.cloud.api.request2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lornelia.cloud.TestHelper;
import com.lornelia.cloud.api.callback.AdTextCallback;
import com.lornelia.cloud.api.callback.ProductsCallback;
import com.lornelia.cloud.api.callback.ServiceKindsCallback;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.callback.ResultCallback;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home tab's lists, requested as HomeTabPresenterImpl requests them, from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentApiTest extends TestHelper {

    @Test
    public void theHomeListsParseIntoTheBeansTheScreensRead() throws Exception {
        final Map<String, Object> got = new HashMap<>();
        HomeContentApi api = new HomeContentApi();
        BannerRequest.getBanners("index", "1", "", new ResultCallback() {
            public void onObject(Object object) {
            }

            public void onString(String json) {
                got.put("banners", json);
            }

            public void onList(List list) {
                got.put("banners", list);
            }
        });
        api.getAdText2(new AdTextCallback() {
            public void onAdsLoaded(List<AdText> list, ApiResponse<List<AdText>> apiResponse) {
                got.put("ads", list);
            }

            public void onFailure(boolean isOndglServer, String msg) {
                // A failure message fills the same key as the list, so the map still reaches four
                // keys and the failure shows up at the cast below.
                got.put("ads", msg);
            }
        });
        // The shared products helper writes the start, the list, the failure and the finish all
        // under "products", so the latest call wins; only the codes go under a separate key.
        api.getOftenUsedProducts("visitor", "", "", 1, products(got));
        api.getServiceKinds2("visitor", "", new ServiceKindsCallback() {
            public void onKindsLoaded(List<ServiceType> serviceTypes, KindsData data) {
                got.put("kinds", serviceTypes);
            }

            public void onFailure(boolean isOndglServer, String msg) {
                got.put("kinds", msg);
            }
        });
        // The four keys are banners, ads, products and kinds.
        await(() -> got.size() == 4);

        BannerInfo.BannerInfoDetial banner = (BannerInfo.BannerInfoDetial) ((List<?>) got.get("banners")).get(0);
        assertEquals("Welcome (index)", banner.getTitle());
        // Only the end of the image path is checked.
        assertTrue(banner.getAd_image().endsWith("banner_index.png"));
        assertEquals("New games every week", ((List<AdText>) got.get("ads")).get(0).getTextInfo());
        Products trial = ((List<Products>) got.get("products")).get(0);
        assertEquals("PRODUCT119", trial.getProductcode());
        assertEquals("FREE", trial.getList_tag());
        assertFalse(trial.getInfo().isEmpty());
        List<ServiceType> kinds = (List<ServiceType>) got.get("kinds");
        assertEquals(3, kinds.size());
        assertEquals("SERVICE1", kinds.get(0).getService_code());
        // The gradient colour is read from the nested extra configuration of the first kind.
        assertEquals("#ff8a00", kinds.get(0).getExtra_configure().getSub_gradation_start());
    }

    /** A member's often-used list: an unknown account ends in onFinish (the login-expired dialog). */
    @Test
    public void aMemberListFailsForAnUnknownAccountAndGivesCodesOtherwise() throws Exception {
        Map<String, Object> got = new HashMap<>();
        // No login has been made for this account, so "token" is refused and the callback ends
        // with onFinish.
        new HomeContentApi().getOftenUsedProducts("member", "13800000031", "token", 1, products(got));
        await(() -> got.size() == 1);
        assertEquals("finish", got.get("products"));

        Map<String, String> login = new HashMap<>();
        login.put("uname", "13800000031");
        login.put("upasswd", CryptoUtil.encodePassword("secret"));
        login.put("auth", CryptoUtil.getAuth(ParamSigner.buildSignData(login)));
        // The token is taken from the login answer's data and used for the second request.
        String token = ApiFactory.getApi().login(login).execute().body().getData().getToken();
        got.clear();
        new HomeContentApi().getOftenUsedProducts("member", "13800000031", token, 1, products(got));
        await(() -> got.size() == 1);
        // With a valid token the reply comes as product codes under their own key, and for this
        // account that list is empty.
        assertTrue(((List<?>) got.get("codes")).isEmpty());
    }

    private static ProductsCallback products(final Map<String, Object> got) {
        return new ProductsCallback() {
            public void onStart() {
                got.put("products", "start");
            }

            public void onProductsLoaded(List<Products> list) {
                got.put("products", list);
            }

            public void onProductCodesLoaded(List<ProductCode> list) {
                got.put("codes", list);
            }

            public void onFailure(boolean isOndglServer, String msg) {
                got.put("products", msg);
            }

            public void onFinish() {
                got.put("products", "finish");
            }
        };
    }
}
