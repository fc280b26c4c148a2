// Stand-in for the service's account servers (README "Stand-in server"): logins, visitors, user
// details, nickname, avatar, phone and third-party bindings, passwords, SMS codes, safety codes.
package standin.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lornelia.dlbaselib.util.CryptoUtil;

import java.util.HashMap;
import java.util.Map;

import static standin.server.Reply.obj;

/**
 * The account endpoints. Passwords travel as the app sends them (the digest of the typed text) and
 * are stored so; a login for an unknown name makes the account. Members are not VIP and have no
 * balance unless a test sets it ({@link StandInServer#setVip}).
 */
final class AccountEndpoints {

    private final Memory memory;
    private final MessageEndpoints messages;
    /** Uploaded avatars per account. */
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final KeyboardEndpoints keyboards = new KeyboardEndpoints();

    AccountEndpoints(Memory memory, MessageEndpoints messages) {
        this.memory = memory;
        this.messages = messages;
    }

    void register(Routes routes) {
        routes.add("api/index.php/user/login_app", this::loginApp);
        routes.add("api/index.php/user/login_out", this::loginOut);
        routes.add("api/index.php/user/create_tourists_system", this::createTourist);
        routes.add("api/index.php/user/user_speed_mode", this::userSettings);
        routes.add("api/index.php/user/user_settings", this::userSettings);
        routes.add("api/index.php/user/set_speed_mode", this::setSpeedMode);
        routes.add("api/index.php/user/set_queue_assist", this::setQueueAssist);
        routes.add("api/index.php/insideFun/app_auth_check", this::appAuthCheck);
        routes.addEncrypted("api/apk/client_login.php", this::clientLogin);
        routes.addEncrypted("api/apk/login_business.php", this::loginBusiness);
        routes.add("api/tech/userdetail.php", this::userDetail);
        routes.add("api/tech/app_logout.php", this::loginOut);
        routes.addEncrypted("api/apk/ModifyNickname.php", this::modifyNickname);
        routes.add("api/apk/ModifyAvatar.php", this::modifyAvatar);
        routes.add("api/apk/email_chg.php", this::changeEmail);
        routes.add("api/smsCtrl.php", Routes.Check.TIME_TOKEN, this::sendSmsCode);
        routes.add("api/yzm/getCode.php", this::imageCode);
        routes.add("api/userControl.php", this::userControl);
        routes.add("api/userLoginController.php", this::userLoginController);
        routes.addEncrypted("api/usersControl.php", this::usersControl);
        routes.add("api/apk/getSafetyCode.php", this::safetyCodeState);
        routes.add("api/apk/resetSafetyCode.php", this::setSafetyCodeState);
    }

    /** user/login_app: checks the password (making the account on first login), gives a token. */
    private Reply loginApp(ApiRequest r) {
        String uname = r.get("uname");
        String password = r.get("upasswd");
        if (uname.isEmpty() || password.isEmpty()) {
            return Reply.fail(Reply.BAD_PASSWORD, "Enter the account and the password");
        }
        synchronized (memory) {
            Memory.User user = memory.user(uname);
            if (user == null) {
                user = memory.createMember(uname, password);
            } else if (user.tourist || !user.password.equals(password)) {
                return Reply.fail(Reply.BAD_PASSWORD, "Wrong account or password");
            }
            user.token = memory.randomToken();
            if (!r.get("registrationId").isEmpty()) {
                user.pushRegistrationId = r.get("registrationId");
            }
            return Reply.ok(obj("uname", user.uname, "token", user.token, "push_tag", "tag_" + user.uname));
        }
    }

    /** user/login_out and tech/app_logout.php: the login tokens stop being valid. */
    private Reply loginOut(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            user.token = "";
            user.checkToken = "";
            return Reply.ok("Logged out", null);
        }
    }

    /** user/create_tourists_system: one visitor account per device. */
    private Reply createTourist(ApiRequest r) {
        String device = r.get("device_unique");
        if (device.isEmpty()) {
            return Reply.fail(104, "No device");
        }
        synchronized (memory) {
            String uname = memory.touristsByDevice.get(device);
            if (uname == null) {
                uname = "tourist" + CryptoUtil.digest(device).substring(0, 10);
                memory.touristsByDevice.put(device, uname);
                memory.users.put(uname, new Memory.User(uname, "", true));
            }
            return Reply.ok(obj("uname", uname));
        }
    }

    /** user/user_speed_mode and user/user_settings. */
    private Reply userSettings(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            return Reply.ok(obj("speed_mode", user.speedMode, "show_root", false, "queue_assist", user.queueAssist));
        }
    }

    private Reply setSpeedMode(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            user.speedMode = r.getInt("speed_mode", user.speedMode);
            return Reply.ok("Saved", null);
        }
    }

    private Reply setQueueAssist(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            user.queueAssist = "1".equals(r.get("is_open")) ? 1 : 0;
            return Reply.ok("Saved", obj("queue_assist", user.queueAssist));
        }
    }

    /** insideFun/app_auth_check: valid only for codes a test added. */
    private Reply appAuthCheck(ApiRequest r) {
        synchronized (memory) {
            if (memory.activationCodes.contains(r.get("activationCode"))) {
                return Reply.ok("Activated", obj("deviceInfo", r.get("deviceInfo")));
            }
        }
        return Reply.fail(104, "Invalid activation code");
    }

    /** apk/client_login.php (encrypted): the business token and the web cookies' auth and salt. */
    private Reply clientLogin(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.encrypted(Reply.envelope(false, Reply.LOGIN_EXPIRED, "Wrong account or password", null));
            }
            user.checkToken = memory.randomToken();
            return Reply.encrypted(Reply.envelope(true, Reply.OK, "success", obj("token", user.checkToken,
                    "auth", CryptoUtil.digest(user.uname + user.checkToken), "saltkey", memory.randomToken().substring(0, 8))));
        }
    }

    /** apk/login_business.php (encrypted). */
    private Reply loginBusiness(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.encrypted(Reply.envelope(false, Reply.LOGIN_EXPIRED, "Wrong account or password", null));
            }
            return Reply.encrypted(Reply.envelope(true, Reply.OK, "success", null));
        }
    }

    /**
     * tech/userdetail.php: the account's details, also in the binding form ({@code UserInfoRes}).
     * A wrong name or password gives {@link Reply#LOGIN_EXPIRED}.
     */
    private Reply userDetail(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Login expired, please log in again");
            }
            return Reply.ok(userInfo(user));
        }
    }

    static Map<String, Object> userInfo(Memory.User user) {
        return obj("uname", user.uname,
                "nickname", user.nickname,
                "avatar", user.avatar,
                "phone", user.phone,
                "email", user.email,
                "vipGrade", String.valueOf(user.vipGrade),
                "preSell", user.preSell,
                "ext", "0",
                "points", "0",
                "growUpValue", "0",
                "needExt5", "0",
                "coupon_nums", "0",
                "qq_bind", user.qqOpenid.isEmpty() ? 0 : 1,
                "qq_nickname", user.qqNickname,
                "wx_bind", user.wxOpenid.isEmpty() ? 0 : 1,
                "wx_nickname", user.wxNickname);
    }

    /** apk/ModifyNickname.php (encrypted): the new nickname stays. */
    private Reply modifyNickname(ApiRequest r) {
        String nickname = r.get("nick_name").trim();
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.encrypted(Reply.envelope(false, Reply.LOGIN_EXPIRED, "Login expired, please log in again", null));
            }
            if (nickname.isEmpty() || nickname.length() > 16) {
                return Reply.encrypted(Reply.envelope(false, 104, "A nickname has 1 to 16 characters", null));
            }
            user.nickname = nickname;
            return Reply.encrypted(Reply.envelope(true, Reply.OK, "Nickname changed", null));
        }
    }

    /** apk/ModifyAvatar.php (multipart): keeps the picture, served at the account's avatar URL. */
    private Reply modifyAvatar(ApiRequest r) {
        byte[] picture = r.files.get("avatar");
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null || user.tourist) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            if (picture == null || picture.length == 0) {
                return Reply.fail(104, "No picture");
            }
            avatars.put(user.uname, picture);
            user.avatar = "http://yun.wap.slb.cloud.example/avatar/" + user.uname + ".jpg?v=" + memory.nextId("");
            return Reply.ok("Avatar changed", null);
        }
    }

    /** GET avatar/&lt;uname&gt;.jpg: a picture uploaded by {@link #modifyAvatar}. */
    Reply avatar(String path) {
        String uname = path.substring("avatar/".length()).replace(".jpg", "");
        synchronized (memory) {
            byte[] picture = avatars.get(uname);
            return picture == null ? Reply.notFound(path) : Reply.bytes(200, "image/jpeg", picture);
        }
    }

    private Reply changeEmail(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Login expired, please log in again");
            }
            if (!r.get("email").contains("@")) {
                return Reply.fail(104, "Not an email address");
            }
            user.email = r.get("email");
            return Reply.ok("Email bound", null);
        }
    }

    /** smsCtrl.php: a new code for the number (read by tests through StandInServer.smsCode). */
    private Reply sendSmsCode(ApiRequest r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(104, "Enter a valid mobile number");
        }
        synchronized (memory) {
            memory.newSmsCode(mobile);
        }
        boolean voice = "voiceYzm".equals(r.get("msgEvent"));
        return Reply.ok(voice ? "Voice code is calling" : "Code sent", obj("mobile", mobile));
    }

    /** yzm/getCode.php: the image-code step; no slider captcha is needed. */
    private Reply imageCode(ApiRequest r) {
        if (!r.get("mobile").matches("1\\d{10}")) {
            return Reply.fail(104, "Enter a valid mobile number");
        }
        return Reply.ok("No captcha needed", null);
    }

    /** userControl.php, by "type". */
    private Reply userControl(ApiRequest r) {
        String type = r.get("type");
        switch (type) {
            case "fetchCenterMessage":
                return messages.fetchCenter(r);
            case "setCenterMessage":
                return messages.setCenter(r);
            case "set_pushRegisterId":
                synchronized (memory) {
                    Memory.User user = memory.user(r.get("uname"));
                    if (user == null) {
                        return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
                    }
                    user.pushRegistrationId = r.get("registrationId");
                    user.pushDevice = r.get("device");
                    return Reply.ok("Saved", null);
                }
            case "verified_reg":
                // Is the number registered? 10000 = yes (the reset-password flow goes on).
                synchronized (memory) {
                    Memory.User user = memory.user(r.get("mobile"));
                    if (user == null || user.tourist) {
                        return Reply.json(Reply.envelope(true, Reply.OK, "This number is not registered", null));
                    }
                    return Reply.json(Reply.envelope(true, 10000, "Registered", null));
                }
            case "resetPwdMobile":
                synchronized (memory) {
                    String mobile = r.get("mobile");
                    if (!memory.checkSmsCode(mobile, r.get("yzm"))) {
                        return Reply.fail(Reply.BAD_CODE, "Wrong verification code");
                    }
                    String key = memory.randomToken();
                    memory.resetKeys.put(mobile, key);
                    return Reply.json(Reply.envelope(true, Reply.OK, key, null));
                }
            case "resetUserMobile":
                synchronized (memory) {
                    String mobile = r.get("mobile");
                    Memory.User user = memory.user(mobile);
                    String key = memory.resetKeys.get(mobile);
                    if (user == null || user.tourist) {
                        return Reply.fail(104, "This number is not registered");
                    }
                    if (!memory.checkSmsCode(mobile, r.get("yzm")) || key == null || !key.equals(r.get("key"))) {
                        return Reply.fail(Reply.BAD_CODE, "Wrong verification code");
                    }
                    if (r.get("pwd").length() < 6) {
                        return Reply.fail(104, "A password has at least 6 characters");
                    }
                    user.password = CryptoUtil.encodePassword(r.get("pwd"));
                    memory.resetKeys.remove(mobile);
                    memory.smsCodes.remove(mobile);
                    return Reply.ok("Password reset", null);
                }
            case "resetMobile":
            case "validModifyMobileYzm":
                return bindPhone(r, type);
            default:
                return Reply.fail(104, "Unknown type: " + type);
        }
    }

    /** userControl.php resetMobile (bind a new number) / validModifyMobileYzm (check the old one). */
    private Reply bindPhone(ApiRequest r, String type) {
        String mobile = r.get("mobile");
        synchronized (memory) {
            Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Login expired, please log in again");
            }
            if (!memory.checkSmsCode(mobile, r.get("yzm"))) {
                return Reply.fail(Reply.BAD_CODE, "Wrong verification code");
            }
            memory.smsCodes.remove(mobile);
            if ("validModifyMobileYzm".equals(type)) {
                if (!mobile.equals(user.phone)) {
                    return Reply.fail(104, "This is not the bound number");
                }
                return Reply.ok("Verified", null);
            }
            for (Memory.User other : memory.users.values()) {
                if (other != user && mobile.equals(other.phone)) {
                    return Reply.fail(104, "This number is bound to another account");
                }
            }
            user.phone = mobile;
            return Reply.ok("Bound", null);
        }
    }

    /**
     * userLoginController.php, by "event": SMS-code login, third-party binding check and login,
     * and the carrier one-key login (answered as unavailable). A login gives code 10000 with the
     * account's name and password, with which the app then runs the password login.
     */
    private Reply userLoginController(ApiRequest r) {
        String event = r.get("event");
        switch (event) {
            case "yzm_login": {
                JsonObject data = json(r.get("data"));
                String mobile = string(data, "mobile");
                synchronized (memory) {
                    if (!memory.checkSmsCode(mobile, string(data, "yzm_code"))) {
                        return Reply.fail(Reply.BAD_CODE, "Wrong verification code");
                    }
                    memory.smsCodes.remove(mobile);
                    return credentials(memberFor(mobile));
                }
            }
            case "bind_check":
                synchronized (memory) {
                    Memory.User user = memory.userByOpenid(r.get("platform"), r.get("uniqueId"));
                    if (user == null) {
                        return Reply.json(Reply.envelope(true, 10001, "Bind a mobile number first", null));
                    }
                    return credentials(user);
                }
            case "": {
                // Third-party login: a bound QQ / WeChat account logs in as it is; another is bound
                // to a number checked by SMS code.
                JsonObject data = json(r.get("data"));
                String mobile = string(data, "mobile");
                String platform = string(data, "platform");
                String openid = string(data, "openid");
                synchronized (memory) {
                    Memory.User bound = memory.userByOpenid(platform, openid);
                    if (bound != null) {
                        return credentials(bound);
                    }
                    if (!memory.checkSmsCode(mobile, string(data, "yzm_code"))) {
                        return Reply.fail(Reply.BAD_CODE, "Wrong verification code");
                    }
                    if (openid.isEmpty() || !("3".equals(platform) || "4".equals(platform))) {
                        return Reply.fail(104, "Unknown platform");
                    }
                    memory.smsCodes.remove(mobile);
                    Memory.User user = memberFor(mobile);
                    bindOpenid(user, platform, openid, nickname(string(data, "userInfo")));
                    return credentials(user);
                }
            }
            case "mobile_login":
            case "mobile_login_check":
            case "mobile_login_init":
                return Reply.fail(104, "One-key login is not available");
            default:
                return Reply.fail(104, "Unknown event: " + event);
        }
    }

    /** The member of that number, made with a random password when new. */
    private Memory.User memberFor(String mobile) {
        Memory.User user = memory.user(mobile);
        if (user == null) {
            user = memory.createMember(mobile, CryptoUtil.encodePassword(memory.randomToken()));
        }
        return user;
    }

    private static Reply credentials(Memory.User user) {
        return Reply.json(Reply.envelope(true, 10000, "success", obj("mobile", user.uname, "pwd", user.password)));
    }

    /**
     * usersControl.php (encrypted), by "event": third-party binding (platformBind), the keyboard
     * library ({@link KeyboardEndpoints}) and the share reward / cash-out confirmations, which this
     * stand-in answers as done (a cash-out without its cash code: 104).
     */
    private Reply usersControl(ApiRequest r) {
        String event = r.get("event");
        if ("keyboard".equals(event)) {
            return keyboards.handle(r);
        }
        if ("platformBind".equals(event)) {
            synchronized (memory) {
                Memory.User user = memory.checkPassword(r.get("uname"), r.get("pwd"));
                if (user == null) {
                    return Reply.encrypted(Reply.envelope(false, Reply.LOGIN_EXPIRED, "Login expired, please log in again", null));
                }
                JsonObject data = json(r.get("data"));
                String platform = string(data, "platform");
                if (!"3".equals(platform) && !"4".equals(platform)) {
                    return Reply.encrypted(Reply.envelope(false, 104, "Unknown platform", null));
                }
                if ("disengagement".equals(r.get("method"))) {
                    bindOpenid(user, platform, "", "");
                    return Reply.encrypted(Reply.envelope(true, 10000, "Unbound", null));
                }
                String openid = string(data, "openid");
                Memory.User other = memory.userByOpenid(platform, openid);
                if (openid.isEmpty() || other != null && other != user) {
                    return Reply.encrypted(Reply.envelope(false, 104, "This account is bound to another user", null));
                }
                bindOpenid(user, platform, openid, nickname(string(data, "userInfo")));
                return Reply.encrypted(Reply.envelope(true, 10000, "Bound", null));
            }
        }
        if ("confirmCashOrder".equals(event) && r.get("cashcode").isEmpty()) {
            return Reply.encrypted(Reply.envelope(false, 104, "No cash-out order", null));
        }
        if ("shareReward".equals(event) || "confirmCashOrder".equals(event)) {
            return Reply.encrypted(Reply.envelope(true, Reply.OK, "success", null));
        }
        return Reply.encrypted(Reply.envelope(false, 104, "Unknown event: " + event, null));
    }

    private static void bindOpenid(Memory.User user, String platform, String openid, String nickname) {
        if ("3".equals(platform)) {
            user.qqOpenid = openid;
            user.qqNickname = nickname;
        } else {
            user.wxOpenid = openid;
            user.wxNickname = nickname;
        }
    }

    /** apk/getSafetyCode.php: the reset state, 2 once an asked-for reset has run its 24 hours. */
    private Reply safetyCodeState(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("username"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            long left = (user.safetyResetDeadline - System.currentTimeMillis()) / 1000;
            if (user.safetyResetStatus == 1 && left <= 0) {
                user.safetyResetStatus = 0;
                return Reply.ok(obj("reset_status", 2, "reset_time", 0));
            }
            return Reply.ok(obj("reset_status", user.safetyResetStatus, "reset_time", Math.max(0, left)));
        }
    }

    /** apk/resetSafetyCode.php: type 1 asks for a reset, type 0 cancels it. */
    private Reply setSafetyCodeState(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("username"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            if ("1".equals(r.get("type"))) {
                user.safetyResetStatus = 1;
                user.safetyResetDeadline = System.currentTimeMillis() + 24 * 3600 * 1000L;
                return Reply.ok("Reset asked for, it takes 24 hours", null);
            }
            user.safetyResetStatus = 0;
            user.safetyResetDeadline = 0;
            return Reply.ok("Reset cancelled", null);
        }
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String nickname(String userInfo) {
        return string(json(userInfo), "nickname");
    }
}
