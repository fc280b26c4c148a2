package com.lornelia.cloud.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.mode.BannerRequest;
import com.lornelia.cloud.mode.YunApi;
import com.lornelia.cloud.mode.callback.ResultCallback;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The user's state as the app keeps it (J1, J5, J8): visitor until a login, member after it, both
 * kept over a restart, visitor again after the logout wipe; and the first-run guide's choice
 * picking the banners' visual group.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInfo.obtainAppInfo(app);
        AppCache.initCache(app);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ApiFactory.class, "yunApi", null);
    }

    @Test
    public void memberStateAndItsCachesSurviveARestartUntilTheLogoutWipe() {
        // A fresh install is a visitor without an account; a tourist account signs it in (J8).
        assertEquals("visitor", UserUtil.getUserType());
        assertFalse(UserUtil.isLoggedIn());
        SpUtils.put(app, "tourists_uname", "tourist-1");
        assertTrue(UserUtil.isLoggedIn());
        assertEquals("tourist-1", UserUtil.getUserId());
        AppCache.saveOftenUsedProducts(products("PRODUCT119"));

        // The password login stores the account and makes the user a member (J5, LoginMode).
        SpUtils.put(app, "UserPhoneNum", "13800000000");
        SpUtils.put(app, "UserPsw", "secret");
        UserUtil.setUserType("member");
        UserUtil.setPreSell(1);
        UserUtil.setVipGrade("3");
        assertEquals(AppCache.memberOftenUsedKey, AppCache.getOftenUsedKey());
        AppCache.saveOftenUsedProducts(products("PRODUCT100"));

        // Restart: the cache is opened again from its files.
        AppCache.initCache(app);
        assertTrue(UserUtil.isMember());
        assertEquals("13800000000", UserUtil.getUserId());
        assertTrue(UserUtil.isVip());
        assertEquals("3", UserUtil.getVipLevel());
        assertEquals("secret", SpUtils.get(app, "UserPsw", ""));
        assertEquals("PRODUCT100", AppCache.loadOftenUsedProducts().get(0).getProductcode());

        // Logout (AccountInfoPresenter): credentials removed, visitor, the whole cache wiped.
        SpUtils.remove(app, "UserPsw");
        SpUtils.remove(app, "UserPhoneNum");
        UserUtil.setUserType("visitor");
        AppCache.clearAllAndRecordLaunch();
        assertFalse(UserUtil.isMember());
        assertFalse(UserUtil.isVip());
        assertEquals(AppCache.visitorOftenUsedKey, AppCache.getOftenUsedKey());
        assertNull(AppCache.loadOftenUsedProducts());
        assertEquals("", SpUtils.get(app, "UserPsw", ""));
    }

    @Test
    public void bannersAskForTheVisualGroupOfTheFirstRunChoice() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        try {
            ReflectionHelpers.setStaticField(ApiFactory.class, "yunApi", new Retrofit.Builder()
                    .baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(YunApi.class));
            String banners = "{\"success\":true,\"data\":[{\"title\":\"welcome\"}]}";

            // The guide's "veteran" button (AppStarterActivity): old users are visual group 1.
            SpUtils.putString(app, "KEY_FIRST_ENTER_START", "FIRST_ENTER_STATE_VETERN");
            server.enqueue(new MockResponse().setBody(banners));
            assertEquals(1, loadBanners().size());
            RecordedRequest request = server.takeRequest();
            assertEquals("/api/apk/get_allList.php", request.getPath());
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("visual_group=1"));

            SpUtils.putString(app, "KEY_FIRST_ENTER_START", "FIRST_ENTER_STATE_NOVICE");
            server.enqueue(new MockResponse().setBody(banners));
            loadBanners();
            body = server.takeRequest().getBody().readUtf8();
            assertTrue(body, body.contains("visual_group=2"));
        } finally {
            server.shutdown();
        }
    }

    private static List<Products> products(String code) {
        Products products = new Products();
        products.setProductcode(code);
        return Collections.singletonList(products);
    }

    private List<?> loadBanners() throws Exception {
        final List<?>[] result = new List<?>[1];
        BannerRequest.getBanners("index", "1", "", new ResultCallback() {
            @Override
            public void onObject(Object object) {
            }

            @Override
            public void onString(String json) {
                throw new AssertionError(json);
            }

            @Override
            public void onList(List list) {
                result[0] = list;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return result[0];
    }
}
