/*
 * Builds the socket URL by picking the debug or release base according to AppInfo.isDevelopMode()
 * and appending a LoginBean for the given name and type.
 */
package com.lornelia.base.communication.websocket;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.websocket.LoginBean;

public class WebSocketHelper {

    private static final String RELEASE_WS_URL = "ws://release.ws.example:9504?";
    private static final String DEBUG_WS_URL = "ws://debug.ws.example:9504?";

    /**
     * 获取连接url
     *
     * @param name    用户名
     * @param cmdName 类型
     */
    public static String getWsUrl(String name, String cmdName) {
        String url;
        if (AppInfo.isDevelopMode()) {
            url = DEBUG_WS_URL;
        } else {
            url = RELEASE_WS_URL;
        }
        LoginBean bean = new LoginBean();
        bean.setName(name);
        bean.setType(cmdName);
        // Both bases end in "?", so the bean's toString output becomes the query string.
        url += bean.toString();
        return url;
    }
}
