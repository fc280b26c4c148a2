// Stand-in for the service's keyboard library (README "Stand-in server"): usersControl.php with
// event=keyboard, the virtual keyboards users save, share, collect and like.
package standin.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.server.Reply.obj;

/**
 * The keyboard library, by "method": cateList, myKeyboard, addKeyboard (operation add, edit or
 * del), myCollect, search, collect, like and use. A keyboard belongs to the user who saved it
 * ("username"); a shared one (is_share 1) is found by search and counted in its category. Lists
 * are pages of {@link #PAGE_SIZE}, newest first. Every answer is the encrypted envelope the app's
 * KeyboardApiClient decrypts.
 */
final class KeyboardEndpoints {

    static final int PAGE_SIZE = 8;
    /** The library's categories. */
    static final String[] CATEGORIES = {"FPS", "MOBA", "Racing", "Role play", "Other"};

    /** One saved keyboard. */
    private static final class Keyboard {
        final int id;
        final String username;
        String authorname;
        String realname;
        String cateName;
        String keyName;
        String keyInfo;
        String lineInfo;
        int width;
        int height;
        int share;
        int useNum;
        final Set<String> likes = new HashSet<>();
        final Set<String> collectors = new HashSet<>();

        Keyboard(int id, String username) {
            this.id = id;
            this.username = username;
        }
    }

    private final List<Keyboard> keyboards = new ArrayList<>();
    private int serial;

    synchronized Reply handle(ApiRequest r) {
        String user = r.get("username");
        switch (r.get("method")) {
            case "cateList":
                List<Object> categories = new ArrayList<>();
                for (String name : CATEGORIES) {
                    int count = 0;
                    for (Keyboard keyboard : keyboards) {
                        count += keyboard.share == 1 && keyboard.cateName.equals(name) ? 1 : 0;
                    }
                    categories.add(obj("cate_name", name, "key_num", count));
                }
                return ok("success", categories);
            case "myKeyboard":
            case "myCollect":
            case "search":
                List<Object> page = new ArrayList<>();
                int first = (Math.max(r.getInt("page", 1), 1) - 1) * PAGE_SIZE;
                int found = 0;
                for (int i = keyboards.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                    if (listed(keyboards.get(i), r, user) && found++ >= first) {
                        page.add(item(keyboards.get(i), user));
                    }
                }
                return ok("success", page);
            case "addKeyboard":
                return save(r, user);
            case "collect":
            case "like":
            case "use":
                Keyboard keyboard = byId(r.get("key_id"));
                if (keyboard == null) {
                    return fail(104, "No such keyboard", null);
                }
                if ("use".equals(r.get("method"))) {
                    keyboard.useNum++;
                    return ok("success", null);
                }
                Set<String> users = "collect".equals(r.get("method")) ? keyboard.collectors : keyboard.likes;
                // collect sends its choice as "operation", like as "status": 1 adds, 0 takes back.
                if ("1".equals(r.get("collect".equals(r.get("method")) ? "operation" : "status"))) {
                    users.add(user);
                } else {
                    users.remove(user);
                }
                return ok("success", null);
            default:
                return fail(104, "Unknown method: " + r.get("method"), null);
        }
    }

    /** Whether the keyboard is on the list the method asks for. */
    private static boolean listed(Keyboard keyboard, ApiRequest r, String user) {
        switch (r.get("method")) {
            case "myKeyboard":
                return keyboard.username.equals(user);
            case "myCollect":
                return keyboard.collectors.contains(user);
            default:
                String category = r.get("cate_name");
                String word = r.get("key_name").toLowerCase();
                return keyboard.share == 1 && (category.isEmpty() || keyboard.cateName.equals(category))
                        && (keyboard.keyName.toLowerCase().contains(word)
                        || keyboard.authorname.toLowerCase().contains(word));
        }
    }

    /** addKeyboard: a new keyboard (10005 with its id when the user has one of that name), an edit or a delete. */
    private Reply save(ApiRequest r, String user) {
        String operation = r.get("operation");
        Keyboard keyboard = byId(r.get("key_id"));
        if (!"add".equals(operation) && (keyboard == null || !keyboard.username.equals(user))) {
            return fail(104, "No such keyboard", null);
        }
        if ("del".equals(operation)) {
            keyboards.remove(keyboard);
            return ok("Deleted", null);
        }
        if ("add".equals(operation)) {
            for (Keyboard mine : keyboards) {
                if (mine.username.equals(user) && mine.keyName.equals(r.get("key_name"))) {
                    return fail(10005, "You have a keyboard named " + mine.keyName + ". Replace it?",
                            obj("key_id", mine.id));
                }
            }
            keyboard = new Keyboard(++serial, user);
            keyboards.add(keyboard);
        }
        keyboard.authorname = r.get("authorname");
        keyboard.realname = r.get("authorname");
        keyboard.cateName = r.get("cate_name");
        keyboard.keyName = r.get("key_name");
        keyboard.keyInfo = r.get("key_info");
        keyboard.lineInfo = r.get("line_info");
        keyboard.width = r.getInt("width", 0);
        keyboard.height = r.getInt("height", 0);
        keyboard.share = "1".equals(r.get("is_share")) ? 1 : 0;
        return ok("Saved", obj("key_id", keyboard.id));
    }

    private Keyboard byId(String id) {
        for (Keyboard keyboard : keyboards) {
            if (String.valueOf(keyboard.id).equals(id)) {
                return keyboard;
            }
        }
        return null;
    }

    /** The {@code KeyboardConfigNew} of a keyboard, as the requesting user sees it. */
    private static Map<String, Object> item(Keyboard k, String user) {
        int category = 0;
        while (category < CATEGORIES.length && !CATEGORIES[category].equals(k.cateName)) {
            category++;
        }
        return obj("key_id", k.id, "key_name", k.keyName, "cate_name", k.cateName, "cate_id", category + 1,
                "width", k.width, "height", k.height, "is_share", k.share,
                "is_collect", k.collectors.contains(user) ? 1 : 0, "is_like", k.likes.contains(user) ? 1 : 0,
                "use_num", k.useNum, "zan_num", k.likes.size(), "username", k.username,
                "authorname", k.authorname, "realname", k.realname, "key_info", k.keyInfo, "line_info", k.lineInfo);
    }

    private static Reply ok(String msg, Object data) {
        return Reply.encrypted(Reply.envelope(true, Reply.OK, msg, data));
    }

    private static Reply fail(int status, String msg, Object data) {
        return Reply.encrypted(Reply.envelope(false, status, msg, data));
    }
}
