package com.lornelia.cloud.util;

/**
 * The web pages the app opens in its browser (WebViewActivity), and flags shared between screens
 * while the app runs. Recharge and membership pages are on the yun web host, whose "alipay.php"
 * and "activity.php" pages get the partner parameters appended by the browser.
 */
public class AppConstants {

    /**
     * Every page URL below is built from one of these two hosts, so changing a host moves all its
     * pages.
     */
    private static final String YUN_WEB = "http://yun.wap.slb.cloud.example/";
    private static final String MEMBER_WEB = "http://m.cloud-service.example/member.php";

    /** Top up the account balance. */
    public static final String alipayAddMoneyUrl = YUN_WEB + "alipay.php?mod=addMoney";
    /** Cloud-bean recharge and balance. */
    public static final String distEntranceUrl = YUN_WEB + "alipay.php?mod=distEntrance";
    /** Buy the authority (pre-sale) a product asks for. */
    public static final String preSellPayUrl = YUN_WEB + "alipay.php?mod=preSellPay";
    /**
     * Differs from preSellPayUrl only in its mod value.
     */
    public static final String preSellPayBackupUrl = YUN_WEB + "alipay.php?mod=preSellPayBackup";
    /** Become a VIP member. */
    public static final String joinMemberUrl = YUN_WEB + "alipay.php?mod=joinMember";
    /** The official mall's physical goods. */
    public static final String shopEntityUrl = YUN_WEB + "alipay.php?mod=shop&product_type=entity";
    public static final String couponListUrl = YUN_WEB + "activity.php?mod=couponList";
    /** Redeem a code; its page offers the redemption records and the gift management. */
    public static final String exchangeUrl = YUN_WEB + "activity.php?mod=exchange";
    public static final String exchangeLogsUrl = YUN_WEB + "activity.php?mod=exchangeLogs";
    public static final String exchangeGiftUrl = YUN_WEB + "activity.php?mod=exchangeGift";
    public static final String activityShareUrl = YUN_WEB + "activity.php?mod=share";
    public static final String activityTaskUrl = YUN_WEB + "activity.php?mod=task";
    /**
     * MEMBER_WEB already names its page, so these add only their query after "?".
     */
    public static final String integralUrl = MEMBER_WEB + "?mod=integral";
    public static final String gradeCreditsUrl = MEMBER_WEB + "?mod=gradeCredits";
    public static final String tradingRecordUrl = MEMBER_WEB + "?mod=tradingRecord";
    public static final String medalListUrl = MEMBER_WEB + "?mod=medalList";
    /** Terms of the game-account assistant. */
    public static final String supportUrl = MEMBER_WEB + "?mod=accountAssistant";

    /**
     * The server's fast-start switch (off until the home screen has read it). It turns on the
     * game-account assistant: fast start with a saved game account on the service page, and the
     * saved game accounts handed to the stream for automatic login.
     */
    public static boolean fastStartGame;

    /** Height of the status bar in pixels, measured by the home screen; floating ads keep below it. */
    public static int launchCount;

    /** Set once a stream or remote-desktop session has been launched. */
    public static boolean adsShownFlag;

    /** Set when the user's VIP state may have changed, so it is read again. */
    public static boolean needRefreshVip;

    private AppConstants() {
    }
}
