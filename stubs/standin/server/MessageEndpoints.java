// Stand-in for the service's message-centre servers (README "Stand-in server"): each account's
// messages, read and deleted by the app.
package standin.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static standin.server.Reply.obj;

/**
 * The message centre: userControl.php fetchCenterMessage / setCenterMessage (read all, delete
 * one), the older swl {@code AppController/message_center} (list, read=1, del=1) and
 * apk/delMsg.php (marks everything read). A new account starts with one unread welcome message;
 * {@link StandInServer#addMessage} adds more and announces them on the push channel.
 */
final class MessageEndpoints {

    private final Memory memory;

    MessageEndpoints(Memory memory) {
        this.memory = memory;
    }

    void register(Routes routes) {
        routes.add("AppController/message_center", this::swlMessageCenter);
        routes.add("api/apk/delMsg.php", this::readAll);
    }

    /** fetchCenterMessage: the {@code MessageCenterRes} list, newest first. */
    Reply fetchCenter(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            List<Object> items = new ArrayList<>();
            for (int i = user.messages.size() - 1; i >= 0; i--) {
                Memory.Message m = user.messages.get(i);
                items.add(obj("msgid", m.msgid, "msg_type", m.type, "msg_title", m.title,
                        "is_read", m.read ? "1" : "0", "ctime", m.ctime, "click_type", m.clickType,
                        "click_event", m.clickEvent, "index", items.size()));
            }
            return Reply.ok(items);
        }
    }

    /** setCenterMessage: action "read" marks all read (or the one msgid), "del" deletes one. */
    Reply setCenter(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            String action = r.get("action");
            String msgid = r.get("msgid");
            if ("read".equals(action)) {
                for (Memory.Message m : user.messages) {
                    if (msgid.isEmpty() || m.msgid.equals(msgid)) {
                        m.read = true;
                    }
                }
                return Reply.ok("Marked as read", null);
            }
            if ("del".equals(action)) {
                return delete(user, msgid) ? Reply.ok("Deleted", null) : Reply.fail(104, "No such message");
            }
            return Reply.fail(104, "Unknown action: " + action);
        }
    }

    private Reply swlMessageCenter(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            String msgid = r.get("msgid");
            if ("1".equals(r.get("del"))) {
                return delete(user, msgid) ? Reply.ok("Deleted", null) : Reply.fail(104, "No such message");
            }
            if ("1".equals(r.get("read"))) {
                for (Memory.Message m : user.messages) {
                    if (m.msgid.equals(msgid)) {
                        m.read = true;
                    }
                }
                return Reply.ok("Marked as read", null);
            }
            int unread = 0;
            for (Memory.Message m : user.messages) {
                unread += m.read ? 0 : 1;
            }
            return Reply.ok(unread + " unread", null);
        }
    }

    private Reply readAll(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("username"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            for (Memory.Message m : user.messages) {
                m.read = true;
            }
            return Reply.ok("Cleared", null);
        }
    }

    private static boolean delete(Memory.User user, String msgid) {
        for (Iterator<Memory.Message> it = user.messages.iterator(); it.hasNext(); ) {
            if (it.next().msgid.equals(msgid)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
