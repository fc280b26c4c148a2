// Stand-in for the service's HTTP servers (README "Stand-in server"): what the servers remember,
// kept in memory for the life of one StandInServer.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The accounts, codes, sessions and queue of the stand-in server. The endpoints lock this object
 * while they read or change it.
 */
final class Memory {

    /** One account: a member made by a login, or a visitor made for a device. */
    static final class User {
        final String uname;
        /** The password as the app sends it: the digest of what the user typed. */
        String password;
        final boolean tourist;
        String nickname;
        String avatar = "";
        String phone = "";
        String email = "";
        /** Member status: 1 = member (pre-paid), 0 = not; only a test sets it. */
        int preSell;
        int vipGrade;
        /** Login token of login_app, and the business token of client_login. */
        String token = "";
        String checkToken = "";
        int speedMode;
        int queueAssist;
        String pushRegistrationId = "";
        String pushDevice = "";
        String qqOpenid = "";
        String qqNickname = "";
        String wxOpenid = "";
        String wxNickname = "";
        /** Safety-code reset: 0 none, 1 asked for (until {@link #safetyResetDeadline}). */
        int safetyResetStatus;
        long safetyResetDeadline;
        /** Timed shutdown: type 0 = off. */
        int offType;
        int offValue;
        /** Server room chosen per game (resid to IDC id), by the user or by a delay test. */
        final Map<String, String> selectedIdc = new LinkedHashMap<>();
        /** The delay (ms) measured to the chosen room, when a delay test chose it. */
        final Map<String, Integer> idcDelay = new LinkedHashMap<>();
        final Set<String> oftenUsed = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();

        User(String uname, String password, boolean tourist) {
            this.uname = uname;
            this.password = password;
            this.tourist = tourist;
            this.nickname = uname;
        }

        boolean isVip() {
            return preSell == 1;
        }
    }

    /** One entry of the message centre. */
    static final class Message {
        final String msgid;
        final String type;
        final String title;
        final String ctime;
        final String clickType;
        final String clickEvent;
        boolean read;

        Message(String msgid, String type, String title, String ctime, String clickType, String clickEvent) {
            this.msgid = msgid;
            this.type = type;
            this.title = title;
            this.ctime = ctime;
            this.clickType = clickType;
            this.clickEvent = clickEvent;
        }
    }

    /** A cloud machine held for a user: offered (after a queue), then in use once confirmed. */
    static final class Session {
        final String cid;
        final String uname;
        final String productcode;
        final String loginName;
        final String sessionKey;
        final String idcId;
        String gameMark = "";
        boolean inUse;
        /** Taken in the overnight (preferential) period on the day pass: the service's mode 1. */
        boolean timeSlot;
        final long start = System.currentTimeMillis();

        Session(String cid, String uname, String productcode, String loginName, String sessionKey, String idcId) {
            this.cid = cid;
            this.uname = uname;
            this.productcode = productcode;
            this.loginName = loginName;
            this.sessionKey = sessionKey;
            this.idcId = idcId;
        }
    }

    /** A user waiting for a machine. */
    static final class QueueEntry {
        final String uname;
        final String productcode;
        final String gameMark;
        final boolean timeSlot;

        QueueEntry(String uname, String productcode, String gameMark, boolean timeSlot) {
            this.uname = uname;
            this.productcode = productcode;
            this.gameMark = gameMark;
            this.timeSlot = timeSlot;
        }
    }

    final Map<String, User> users = new HashMap<>();
    /** Visitor account name per device id. */
    final Map<String, String> touristsByDevice = new HashMap<>();
    /** The last SMS code sent to each mobile number. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Reset keys handed out by a code check, per mobile number. */
    final Map<String, String> resetKeys = new HashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final List<QueueEntry> queue = new ArrayList<>();
    final Set<String> activationCodes = new LinkedHashSet<>();
    /** The server rooms to test (id, title, probe address): {@link Catalogue#ROOMS} and those a test adds. */
    final List<String[]> rooms = new ArrayList<>(Arrays.asList(Catalogue.ROOMS));
    /** Machines of the whole pool; each session holds one. */
    int machines = 4;
    /** Where a meal sends the stream: the host and its control, video, audio, mouse and speed ports. */
    String streamHost = "127.0.0.1";
    int[] streamPorts = {58001, 58002, 58003, 58005, 58004};

    private final Random random = new Random();
    private int serial = 1000;

    User user(String uname) {
        return uname == null ? null : users.get(uname);
    }

    /** A new member account, greeted by one unread message. */
    User createMember(String uname, String password) {
        User user = new User(uname, password, false);
        if (uname.matches("1\\d{10}")) {
            user.phone = uname;
        }
        users.put(uname, user);
        addMessage(user, "1", "Welcome to the cloud", "0", "");
        return user;
    }

    /** The user when {@code password} is the account's, else null. */
    User checkPassword(String uname, String password) {
        User user = user(uname);
        return user != null && !user.tourist && user.password.equals(password) ? user : null;
    }

    Message addMessage(User user, String type, String title, String clickType, String clickEvent) {
        Message message = new Message(nextId("msg"), type, title,
                String.valueOf(System.currentTimeMillis() / 1000), clickType, clickEvent);
        user.messages.add(message);
        return message;
    }

    /** A fresh SMS code of 5 digits (the length the app's code screen takes) for the number. */
    String newSmsCode(String mobile) {
        String code = String.format("%05d", random.nextInt(100000));
        smsCodes.put(mobile, code);
        return code;
    }

    boolean checkSmsCode(String mobile, String code) {
        String expected = smsCodes.get(mobile);
        return expected != null && !code.isEmpty() && expected.equals(code);
    }

    User userByOpenid(String platform, String openid) {
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if ("3".equals(platform) && openid.equals(user.qqOpenid)
                    || "4".equals(platform) && openid.equals(user.wxOpenid)) {
                return user;
            }
        }
        return null;
    }

    int machinesFree() {
        return machines - sessions.size();
    }

    Session sessionOf(String uname, String productcode) {
        for (Session session : sessions.values()) {
            if (session.uname.equals(uname) && (productcode == null || session.productcode.equals(productcode))) {
                return session;
            }
        }
        return null;
    }

    /** Position (1-based) of the user in the queue, or 0 when not queued. */
    int queuePosition(String uname) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).uname.equals(uname)) {
                return i + 1;
            }
        }
        return 0;
    }

    String nextId(String prefix) {
        return prefix + (++serial);
    }

    String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
