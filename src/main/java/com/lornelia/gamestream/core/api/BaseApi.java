/*
 * Resolves, once when the class initializes, which server hosts the app talks to and builds full
 * endpoint URLs from them. Three flags read from AppInfo pick the environment: debug wins over
 * pre-release, pre-release over V mode, and release is the fallback. Most path suffixes appended
 * here also appear as literal paths in SessionApi's annotations, so the two stay in step only by
 * hand.
 */
package com.lornelia.gamestream.core.api;

import com.lornelia.base.components.AppInfo;

/**
 * desc: 数据接口的基类
 */

public class BaseApi {

    /**
     * Evaluated a single time when the class loads, so a mode switch later in the process does not
     * change any URL below.
     */
    private static final boolean IS_DEBUG = AppInfo.isDevelopMode();
    private static final boolean IS_PRE = AppInfo.isPreReleaseMode();
    private static final boolean IS_V = AppInfo.isVMode();

    //预上线地址
    public static final String PRE_BASE_ADDRESS = "http://wap.pre.gamesvc.example/";
    //预上线地址
    public static final String PRE_BASE_ADDRESS_YUN = "http://wap.pre.cloudsvc.example/";

    public static final String PRE_BASE_GW_ADDREES = "http://gw.pre.cloudsvc.example/";
    //内测地址
    public static final String V_BASE_ADDRESS = "http://wap.v.gamesvc.example/";

    public static final String V_BASE_ADDRESS_YUN = "http://wap.v.cloudsvc.example/";

    /**
     * The qualified BaseApi.X names let this read constants declared further down; those are
     * compile-time string literals and are inlined, so they already hold their text here. Example:
     * with IS_DEBUG false, IS_PRE false and IS_V true, the value is V_BASE_ADDRESS.
     */
    public static final String BASE_ADDRESS = IS_DEBUG ? BaseApi.DEBUG_BASE_ADDRESS :
            IS_PRE ? PRE_BASE_ADDRESS : IS_V ? V_BASE_ADDRESS : BaseApi.RELEASE_BASE_ADDRESS;

    /**
     * Has only two outcomes: pre-release and V modes both fall through to the release statistics
     * host.
     */
    public static final String BASE_POST_DELAY_TIME_ADDRESS = IS_DEBUG ? BaseApi.DEBUG_BASE_POST_DELAY_TIME_ADDRESS : BaseApi.RELASE_BASE_POST_DELAY_TIME_ADDRESS;

    //测试接口地址
    public static final String DEBUG_BASE_ADDRESS = "http://test.gamesvc.example/";

    //基础地址
    public static final String RELEASE_BASE_ADDRESS = "http://zkwap.cloudsvc.example/";

    public static final String BASE_ADDRESS_YUN = IS_DEBUG ? BaseApi.DEBUG_BASE_ADDRESS_YUN :
            IS_PRE ? PRE_BASE_ADDRESS_YUN : IS_V ? V_BASE_ADDRESS_YUN : BaseApi.RELEASE_BASE_ADDRESS_YUN;

    /**
     * Has no V branch, so V mode resolves to RELEASE_BASE_GW_ADDRESS.
     */
    public static final String BASE_GW_ADDRESS = IS_DEBUG ? BaseApi.DEBUG_BASE_GW_ADDRESS :
            IS_PRE ? PRE_BASE_GW_ADDREES : BaseApi.RELEASE_BASE_GW_ADDRESS;

    //测试接口地址
    public static final String DEBUG_BASE_ADDRESS_YUN = "https://waptest.cloudsvc.example/";

    public static final String DEBUG_BASE_POST_DELAY_TIME_ADDRESS = "http://stat.test.cloudsvc.example:1024/";

    public static final String DEBUG_BASE_GW_ADDRESS = "https://waptest.cloudsvc.example/";

    public static final String RELASE_BASE_POST_DELAY_TIME_ADDRESS = "http://stat.cloudsvc.example/";

    public static final String RELEASE_BASE_ADDRESS_YUN = "http://wap.slb.cloudsvc.example/";
    public static final String RELEASE_BASE_GW_ADDRESS = "http://gw.cloudsvc.example/";


    /**
     * Not built from any switched base, so it is the same in every mode.
     */
    public static final String BUY_KEYBOARD_ADDRESS = "http://wap.slb.cloudsvc.example/alipay.php?mod=shop&product_type=entity";

    /**
     * Unlike the literals, BASE_ADDRESS is computed at runtime, so every endpoint built from it
     * must be declared after BASE_ADDRESS; placed before it, the qualified read would see null and
     * the URL would start with "null".
     */
    public static final String SESSION_APP_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/service/connect_service";


    public static final String QUIT_SESSION_APP_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/exit_server";

    public static final String GET_SESSION_INFO_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/server/get_session_key";

    public static final String RESTART_SESSION_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/restart";

    public static final String SYSTEM_RESET_SESSION_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/resetSystem";

    public static final String GET_SESSION_USER_INFO_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/use_info";

    public static final String CONSUMPTION_BY_VOLUME_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/to_anliang";

    public static final String QUIT_SESSION_TIP_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/serverMange/exit_server_txt";

    public static final String GET_TIME_OFF_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/user/list_user_off_time";

    public static final String SET_TIME_0FF_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/user/set_user_off_time";

    /**
     * Appends to the statistics host rather than BASE_ADDRESS; in debug that host carries an
     * explicit port.
     */
    public static final String POST_DELAY_TIME_ADDRESS = BaseApi.BASE_POST_DELAY_TIME_ADDRESS + "delaylog";

    public static final String SWITCH_STATUS_ADDRESS = BaseApi.BASE_ADDRESS + "api/index.php/service/switchStatus";

    public static final String GET_ALL_LIST = BaseApi.BASE_ADDRESS_YUN + "api/apk/get_allList.php";

    public static final String PARTNER_CONSUME_CONFIRM = BaseApi.BASE_GW_ADDRESS + "api/partners/PartnerConsumeConfirmApi.php";
}
