// Stand-in for WeChat's OAuth web API (README "Stand-in server"): the access token for a login code
// and the user's profile, as the app's WechatApi reads them.
package standin.server;

import static standin.server.Reply.obj;

/**
 * sns/oauth2/access_token and sns/userinfo. A code stands for one WeChat user: its token is
 * {@code at-<code>} and the user's unionid {@code union-<code>}, so the same code is the same user
 * again. An empty code or an unknown token is answered with WeChat's error form.
 */
final class WechatEndpoints {

    private static final String TOKEN_PREFIX = "at-";

    void register(Routes routes) {
        routes.add("sns/oauth2/access_token", this::accessToken);
        routes.add("sns/userinfo", this::userInfo);
    }

    private Reply accessToken(ApiRequest r) {
        // Unlike WeChat, which takes a code only once, a code here works every time.
        String code = r.get("code");
        if (code.isEmpty()) {
            return Reply.json(obj("errcode", "40029", "errmsg", "invalid code"));
        }
        return Reply.json(obj("access_token", TOKEN_PREFIX + code, "expires_in", 7200,
                "openid", "openid-" + code, "unionid", "union-" + code, "scope", "snsapi_userinfo"));
    }

    private Reply userInfo(ApiRequest r) {
        String token = r.get("access_token");
        if (!token.startsWith(TOKEN_PREFIX)) {
            return Reply.json(obj("errcode", "40001", "errmsg", "invalid access_token"));
        }
        String code = token.substring(TOKEN_PREFIX.length());
        return Reply.json(obj("openid", "openid-" + code, "unionid", "union-" + code,
                "nickname", "WeChat user " + code));
    }
}
