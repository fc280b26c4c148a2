/*
 * Exercises WebViewActivity's page-facing methods under Robolectric against StandInServer, with a
 * user logged in and the top-up page opened before each test. Tests call the page's methods
 * directly (charge, wxPutforward, share), idle the main looper so queued UI work runs, then read
 * the resulting popup, dialog, toast or WebView load from Robolectric's shadows. WeChat's replies
 * are fed in by launching WXPayEntryActivity or WXEntryActivity with an intent built by
 * answerFromWeChat, and the server's request log shows what the page sent.
 */
package com.lornelia.cloud.activity;

import static com.lornelia.cloud.TestHelper.answerFromWeChat;
import static com.lornelia.cloud.TestHelper.await;
import static com.lornelia.cloud.TestHelper.logIn;
import static com.lornelia.cloud.TestHelper.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.wxapi.WXEntryActivity;
import com.lornelia.cloud.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

/**
 * The in-app browser's page calls: a top-up, with WeChat's answer to a payment, and the
 * WeChat withdrawal popup, whose binding binds WeChat to the member and tells the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Logged-in user name; every server request the tests inspect must carry it as uname.
     */
    private static final String USER = "13800000061";

    private StandInServer server;
    private WebViewActivity page;

    @Before
    public void openTheTopUpPage() throws Exception {
        server = StandInServer.start();
        // Logging in before the page opens is what puts USER into the requests checked below.
        logIn(USER, "pw");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.openPage(mine, "Top up", AppConstants.alipayAddMoneyUrl);
        // The page is built from the intent openPage started, so it gets exactly the extras
        // openPage sets.
        page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the server that setup started; each test starts its own.
        server.stop();
    }

    @Test
    public void aChargeMakesAnOrderAndAlipayLeavesItUnpaid() throws Exception {
        WebView web = (WebView) page.findViewById(R.id.webViewAct_webView);
        // a secure page still blocks insecure scripts and frames mixed into it
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        page.charge("10", "ORDER7");
        // Idling the main looper runs the work charge left queued, after which the payment sheet
        // is the latest popup window.
        ShadowLooper.idleMainLooper();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView channels = (ListView) sheet.getContentView().findViewById(R.id.payPop_listView);
        // Chooses the row at index 1, then the pay button; the order request below records that
        // choice in pay_type.
        channels.getChildAt(1).findViewById(R.id.payPop_item_rl).performClick();
        sheet.getContentView().findViewById(R.id.payPop_payBtn).performClick();

        // The result dialog appears later than the looper idle, so the test polls for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        // With no paying answer coming back, the result dialog shows the pay-failed text.
        assertEquals(page.getString(R.string.pay_failed),
                ((TextView) result.findViewById(R.id.dialog_payresult_hint)).getText().toString());
        List<Map<String, String>> orders = server.requestsTo("api/dealControl.php");
        // Exactly one order request must reach dealControl.php, carrying the order id given to
        // charge and the logged-in user.
        assertEquals(1, orders.size());
        assertEquals("pay", orders.get(0).get("event"));
        assertEquals("ORDER7", orders.get(0).get("order_id"));
        assertEquals("32", orders.get(0).get("pay_type"));
        assertEquals(USER, orders.get(0).get("uname"));
    }

    @Test
    public void weChatsPaymentAnswerShowsThePaidResultUntilClosed() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WXPayEntryActivity is launched with an intent built from this ERR_OK response, as WeChat
        // would deliver it.
        Activity answer = Robolectric.buildActivity(WXPayEntryActivity.class,
                answerFromWeChat(resp, WXPayEntryActivity.class)).setup().get();

        // The paid dialog is already the latest dialog when setup() returns, so no wait is needed.
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.pay_succ),
                ((TextView) result.findViewById(R.id.dialog_payresult_hint)).getText().toString());
        result.findViewById(R.id.dialog_payresult_ok).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping OK and idling the looper leaves the answering activity finishing.
        assertTrue(answer.isFinishing());
    }

    @Test
    public void theWithdrawalPopupShowsTheNickname() {
        page.wxPutforward("openid1", "Nick", "http://static.cloud.example/static/a.png", "13800000000");
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The second argument reaches the popup's nickname view unchanged.
        assertEquals("Nick", ((TextView) popup.getContentView().findViewById(R.id.pop_wx_nickname)).getText().toString());
    }

    @Test
    public void theWithdrawalPopupBindsWeChatToTheMemberAndTellsThePage() throws Exception {
        // Called with an empty first argument and nulls; the popup still shows, and its button is
        // what the test taps.
        page.wxPutforward("", null, null, null);
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_wx_id_button).performClick();
        ShadowLooper.idleMainLooper();
        // No WeChat app is installed under Robolectric, so the tap shows the not-installed toast;
        // the test then answers as WeChat would anyway.
        assertEquals(page.getString(R.string.wx_not_installed),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx61";
        // A successful SendAuth reply with an auth code launches WXEntryActivity, which sends the
        // binding request and then tells the page.
        Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(resp, WXEntryActivity.class)).setup();

        WebView web = (WebView) page.findViewById(R.id.webViewAct_webView);
        // The page hears of the binding through javascript:showSuccess() loaded into its WebView;
        // the shadow keeps only the last loaded URL.
        await(() -> "javascript:showSuccess()".equals(shadowOf(web).getLastLoadedUrl()));
        List<Map<String, String>> binds = server.requestsTo("api/usersControl.php");
        assertEquals(1, binds.size());
        assertEquals("platformBind", binds.get(0).get("event"));
        assertEquals(USER, binds.get(0).get("uname"));
    }

    @Test
    public void onlyAPageFromTheAppsOwnHostsCanOpenThePaymentSheet() {
        sleep(600); // ClickThrottle drops a call within half a second of the last
        // the page goes on to another site, which calls charge(...)
        WebView web = (WebView) page.findViewById(R.id.webViewAct_webView);
        // Calling the page's own WebViewClient.onPageStarted makes the page treat another host as
        // current without loading anything.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://elsewhere.example/pay.html", null);
        page.charge("10", "ORDER8");
        ShadowLooper.idleMainLooper();
        // From a foreign host charge opens no popup at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // back on the app's own top-up page
        client.onPageStarted(web, AppConstants.alipayAddMoneyUrl, null);
        page.charge("10", "ORDER8");
        ShadowLooper.idleMainLooper();
        // The same call from the app's own top-up address opens the sheet.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A page calls in on the WebView's own thread, not the main one. */
    @Test
    public void aShareCalledFromThePagesThreadShowsTheShareBoard() throws Exception {
        // share runs on a separate thread that is joined before the looper is idled, so the board
        // shows only if share hands its UI work to the main thread.
        Thread bridge = new Thread(() -> page.share("Title", "Desc", "http://yun.wap.slb.cloud.example/a.html"));
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no share board", board);
        assertTrue(board.isShowing());
    }
}
