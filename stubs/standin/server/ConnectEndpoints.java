// Stand-in for the service's connect, queue and machine-management servers (README "Stand-in
// server"): server rooms and delay tests, connecting to a cloud machine, the queue, the session.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.obj;

/**
 * Connecting: the pool has {@link Memory#machines} machines, each session holds one.
 * connect_service_choice answers with the status the app's service page switches on:
 * <ul>
 * <li>111 another service of the user is still running;</li>
 * <li>106 (107 on the day pass) a machine offered after queueing waits to be taken (c_data);</li>
 * <li>100 with the meals of the user's running session;</li>
 * <li>102 log in first (unknown user, or a visitor asking for anything but the free trial);</li>
 * <li>109 members only / top up first (a members-only or paid product for a user who is not VIP);</li>
 * <li>108 no server room chosen for the game yet: the rooms to test (idc_data);</li>
 * <li>115 the delay measured to the chosen room is above the "inferior" level: test again;</li>
 * <li>103 already queued, with the position;</li>
 * <li>100 with the meals to connect to (a free machine): one per billing meal of the product, so a
 * paid product gives two (by the hour, day pass); the overnight button (dismiss_on_cancel 1) on
 * such a product takes the day pass alone, and the service is then in mode 1;</li>
 * <li>105 no free machine: queue/insert with the c_data joins the queue.</li>
 * </ul>
 * When a machine is released, the head of the queue gets it as an offer: "server_is_ready" when the
 * user has queue assist on, else "push_single_queueing" (confirmed by connect_service_by_queue);
 * the rest get their new position ("queueing_order"). A meal names the stream host
 * ({@link StandInServer#streamHost}).
 */
final class ConnectEndpoints {

    private final Memory memory;
    private final PushChannel push;

    ConnectEndpoints(Memory memory, PushChannel push) {
        this.memory = memory;
        this.push = push;
    }

    void register(Routes routes) {
        routes.add("api/index.php/user/list_idc", this::listIdc);
        routes.add("api/index.php/user/list_detail_idc", this::listDetailIdc);
        routes.add("api/index.php/user/list_idc_set", this::setSelectedIdc);
        routes.add("api/index.php/user/list_detail_idc_submit", this::submitDelays);
        routes.add("api/index.php/user/set_idc", this::setIdc);
        routes.add("api/index.php/user/server_by_cid", r -> Reply.ok(obj("ping_ip", Catalogue.ROOM_HOST)));
        routes.add("api/index.php/user/list_user_off_time", this::getOffTime);
        routes.add("api/index.php/user/set_user_off_time", this::setOffTime);
        routes.add("api/index.php/client/client_getIP", this::clientIp);
        routes.add("api/index.php/service/list_often_service", this::oftenUsed);
        routes.add("api/index.php/service/add_often_service", this::addOftenUsed);
        routes.add("api/index.php/service/list_inuse_service", this::inUse);
        routes.add("api/index.php/service/connect_service_choice", this::connectChoice);
        routes.add("api/index.php/service/connect_service_by_timeInterval", this::confirmMeal);
        routes.add("api/index.php/service/connect_service_by_confirm", this::confirmMeal);
        routes.add("api/index.php/service/connect_service_by_anliang", this::confirmMeal);
        routes.add("api/index.php/service/connect_service_by_queue", this::confirmOffer);
        routes.add("api/index.php/service/conncet_service_by_assist", this::confirmOffer);
        routes.add("api/index.php/service/anliang_confirm", this::payConfirm);
        routes.add("api/index.php/service/cancel_use_status", this::release);
        routes.add("api/index.php/service/switchStatus", this::switchToPeriod);
        routes.add("api/index.php/service/connect_service", r -> Reply.ok(obj()));
        routes.add("api/index.php/queue/insert", this::joinQueue);
        routes.add("api/index.php/queue/delete", this::leaveQueue);
        routes.add("api/index.php/queue/fetch_user_queue", this::queueInfo);
        routes.addEncrypted("api/index.php/serverMange/user_service_status", this::serviceStatus);
        routes.add("api/index.php/serverMange/exit_server_txt",
                r -> Reply.ok("Release the machine? Unsaved game progress is lost.", obj()));
        routes.add("api/index.php/serverMange/exit_server", this::release);
        routes.add("api/index.php/serverMange/restart", this::restart);
        routes.add("api/index.php/serverMange/resetSystem", this::restart);
        routes.add("api/index.php/serverMange/switchSystemText", r -> Reply.ok("You can switch the system once.", null));
        routes.add("api/index.php/serverMange/switchSystem", this::switchSystem);
        routes.add("api/index.php/serverMange/repair_server_connect", r -> Reply.ok("Repaired", obj()));
        routes.add("api/index.php/serverMange/use_info", this::useInfo);
        routes.add("api/index.php/serverMange/to_anliang", this::switchToUse);
        routes.add("api/index.php/server/get_session_key", this::sessionKey);
        routes.add("api/partners/PartnerConsumeConfirmApi.php", r -> Reply.fail(104, "Unknown partner"));
    }

    // ---- server rooms ----

    private Reply listIdc(ApiRequest r) {
        Catalogue.Product product = productOr119(r);
        List<Object> rooms = new ArrayList<>();
        for (Map<String, Object> room : rooms(product, r)) {
            room.put("mark", "");
            rooms.add(room);
        }
        return Reply.json(obj("success", true, "status", Reply.OK, "msg", "success", "data", rooms,
                "extra", Catalogue.extra(memory.rooms.size())));
    }

    /** user/list_detail_idc: the rooms to test, per game of the product (or of every product). */
    private Reply listDetailIdc(ApiRequest r) {
        List<Object> data = new ArrayList<>();
        List<Catalogue.Product> products = new ArrayList<>();
        Catalogue.Product one = Catalogue.product(r.get("productcode"));
        if (one != null) {
            products.add(one);
        } else {
            products.addAll(Catalogue.PRODUCTS);
        }
        for (Catalogue.Product product : products) {
            data.add(obj("resid", product.resid, "name", product.name, "resource_code", product.resid,
                    "config_desc", "4 cores, 8 GB", "idc_list", rooms(product, r)));
        }
        return Reply.json(obj("success", true, "status", Reply.OK, "msg", "success", "data", data,
                "extra", Catalogue.extra(memory.rooms.size())));
    }

    /** The rooms of the product's game, the one the user (uname) picked for it, else room 1, marked default. */
    private List<Map<String, Object>> rooms(Catalogue.Product product, ApiRequest r) {
        String picked;
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            picked = user == null ? Catalogue.ROOMS[0][0] : roomOf(user, product);
        }
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (String[] room : memory.rooms) {
            rooms.add(obj("is_default", picked.equals(room[0]), "id", room[0], "title", room[1],
                    "ip", room[2], "port", String.valueOf(Catalogue.ROOM_PROBE_PORT),
                    "queue_num", "0", "delay", "", "expqueue_num", "0", "feequeue_num", "0",
                    "netFluctuate", 0, "resid", product.resid, "ping_ip", room[2]));
        }
        return rooms;
    }

    /** user/list_idc_set: the room the user picked for a game ({@code SelectedIdcData}). */
    private Reply setSelectedIdc(ApiRequest r) {
        JsonObject selected = jsonObject(r.get("select_idc"));
        String resid = string(selected, "resid");
        String idc = string(selected, "select_idc");
        if (roomTitle(idc) == null || Catalogue.productByResid(resid) == null) {
            return Reply.fail(104, "No such server room");
        }
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            user.selectedIdc.put(resid, idc);
            user.idcDelay.remove(resid);
        }
        return Reply.ok("Server room set to " + roomTitle(idc), null);
    }

    /**
     * user/list_detail_idc_submit: the measured delays of each game's rooms
     * ({@code UseableIdc}); per game the room with the least delay is chosen, unless the test was
     * manual ("is_auto" 0) and the user has already picked one.
     */
    private Reply submitDelays(ApiRequest r) {
        JsonArray games;
        try {
            games = JsonParser.parseString(r.get("idc_data")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(104, "No delay data");
        }
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            boolean auto = !"0".equals(r.get("is_auto"));
            List<Object> chosen = new ArrayList<>();
            for (JsonElement element : games) {
                JsonObject game = element.getAsJsonObject();
                String resid = string(game, "resid");
                Catalogue.Product product = Catalogue.productByResid(resid);
                if (product == null || !game.has("idc_list")) {
                    continue;
                }
                String best = null;
                int bestDelay = Integer.MAX_VALUE;
                Map<String, Integer> delays = new LinkedHashMap<>();
                for (JsonElement idcElement : game.getAsJsonArray("idc_list")) {
                    JsonObject idc = idcElement.getAsJsonObject();
                    int delay = idc.has("delay") ? idc.get("delay").getAsInt() : 0;
                    if (delay > 0 && roomTitle(string(idc, "id")) != null) {
                        delays.put(string(idc, "id"), delay);
                        if (delay < bestDelay) {
                            best = string(idc, "id");
                            bestDelay = delay;
                        }
                    }
                }
                String current = user.selectedIdc.get(resid);
                String pick = !auto && current != null ? current : best != null ? best : Catalogue.ROOMS[0][0];
                user.selectedIdc.put(resid, pick);
                if (delays.containsKey(pick)) {
                    user.idcDelay.put(resid, delays.get(pick));
                } else {
                    user.idcDelay.remove(resid);
                }
                chosen.add(obj("resid", resid, "select_idc", pick, "title", product.name,
                        "id", pick, "delay", bestDelay == Integer.MAX_VALUE ? 0 : bestDelay));
            }
            return Reply.ok(chosen);
        }
    }

    private Reply setIdc(ApiRequest r) {
        String idc = r.has("idc_id") ? r.get("idc_id") : r.get("select_idc");
        if (roomTitle(idc) == null) {
            return Reply.fail(104, "No such server room");
        }
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            for (Catalogue.Product product : Catalogue.PRODUCTS) {
                if (!r.has("resid") || product.resid.equals(r.get("resid"))) {
                    user.selectedIdc.put(product.resid, idc);
                    user.idcDelay.remove(product.resid);
                }
            }
        }
        return Reply.ok("Server room set to " + roomTitle(idc), null);
    }

    private String roomTitle(String id) {
        for (String[] room : memory.rooms) {
            if (room[0].equals(id)) {
                return room[1];
            }
        }
        return null;
    }

    /** client/client_getIP: type=getIp gets the client's address; otherwise the room state. */
    private Reply clientIp(ApiRequest r) {
        if ("getIp".equals(r.get("type"))) {
            return Reply.ok("127.0.0.1");
        }
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Catalogue.Product product = productOr119(r);
            boolean firstSet = user == null || !user.selectedIdc.containsKey(product.resid);
            return Reply.ok(obj("first_set_idc", firstSet, "ip", "127.0.0.1"));
        }
    }

    // ---- timed shutdown ----

    private Reply getOffTime(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = offTimeUser(r);
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            Map<String, Object> reply = Reply.envelope(true, Reply.OK, "", obj());
            reply.put("type", user.offType);
            reply.put("value", user.offType == 0 ? 0 : user.offValue);
            return Reply.json(reply);
        }
    }

    private Reply setOffTime(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = offTimeUser(r);
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            // The app sends the kind of shutdown (0 off) and its minutes.
            user.offType = intOf(r.get("type"));
            user.offValue = intOf(r.get("value"));
            return Reply.ok(user.offType == 0 ? "Timed shutdown off" : "Timed shutdown set", obj());
        }
    }

    /**
     * The hang-up time screen names the user (uname); the stream menu names its session (cid), whose
     * user it is.
     */
    private Memory.User offTimeUser(ApiRequest r) {
        Memory.Session session = memory.sessions.get(r.get("cid"));
        return memory.user(!r.has("uname") && session != null ? session.uname : r.get("uname"));
    }

    private static int intOf(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- often used, in use ----

    private Reply oftenUsed(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            List<Object> list = new ArrayList<>();
            for (String code : user.oftenUsed) {
                Memory.Session session = memory.sessionOf(user.uname, code);
                int cid = session == null ? 0 : intOf(session.cid);
                list.add(obj("cid", cid, "c_type", cid, "productcode", code,
                        "use", session != null && session.inUse ? 1 : 0));
            }
            return Reply.ok(list);
        }
    }

    private Reply addOftenUsed(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            if (Catalogue.product(r.get("productcode")) == null) {
                return Reply.fail(104, "No such product");
            }
            user.oftenUsed.add(r.get("productcode"));
            return Reply.ok("Added", null);
        }
    }

    private Reply inUse(ApiRequest r) {
        synchronized (memory) {
            List<Object> list = new ArrayList<>();
            for (Memory.Session session : memory.sessions.values()) {
                if (session.uname.equals(r.get("uname")) && session.inUse) {
                    list.add(obj("cid", session.cid, "productcode", session.productcode, "c_type", intOf(session.cid)));
                }
            }
            return Reply.json(obj("success", true, "status", Reply.OK, "msg", "success", "data", list));
        }
    }

    // ---- connecting ----

    private Reply connectChoice(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Catalogue.Product product = Catalogue.product(r.get("productcode"));
            if (product == null) {
                return connect(104, "No such product", obj());
            }
            Memory.Session running = user == null ? null : memory.sessionOf(user.uname, null);
            if (running != null && !running.productcode.equals(product.productcode)) {
                return connect(111, "Release your running service first", obj("c_data", running.cid));
            }
            if (running != null && !running.inUse) {
                return connect(running.timeSlot ? 107 : 106, "A machine is ready for you. Connect now?",
                        obj("c_data", running.cid));
            }
            if (running != null) {
                return connect(100, "success", obj("c_data", running.cid, "ser_data", meals(running, user)));
            }
            Map<String, Object> refused = refusal(user, product);
            if (refused != null) {
                return Reply.json(refused);
            }
            if (!user.selectedIdc.containsKey(product.resid)) {
                return connect(108, "Test the server rooms first", obj("idc_data", rooms(product, r)));
            }
            Integer delay = user.idcDelay.get(product.resid);
            if (delay != null && delay > (Integer) Catalogue.levels().get("inferior")) {
                return connect(115, "The network to your server room is too slow (" + delay
                        + " ms). Test the rooms again.", obj("c_data", ""));
            }
            int position = memory.queuePosition(user.uname);
            if (position > 0) {
                return connect(103, "All machines are busy, you are queued", queueData(user, position));
            }
            if (memory.queue.isEmpty() && memory.machinesFree() > 0) {
                Memory.Session session = open(user, product);
                session.inUse = true;
                session.timeSlot = overnight(r, product);
                user.oftenUsed.add(product.productcode);
                return connect(100, "success", obj("c_data", session.cid, "ser_data", meals(session, user)));
            }
            return connect(105, "All machines are busy. Join the queue?", obj("c_data", product.productcode));
        }
    }

    /** The visitor, members-only and paid checks of a connect and of a queue join; null when they pass. */
    private static Map<String, Object> refusal(Memory.User user, Catalogue.Product product) {
        if (user == null || user.tourist && !Catalogue.FREE_TRIAL.equals(product.productcode)) {
            return obj("status", 102, "msg", "Log in to play", "data", obj());
        }
        if (product.membersOnly() && !user.isVip()) {
            return obj("status", 109, "msg", "This game is for members. Become a member to play it.",
                    "data", obj("tips_data", obj("vip_status", 0, "btn_msg", "Join")));
        }
        if (!product.free() && !user.isVip()) {
            return obj("status", 109, "msg", "Your balance is not enough. Top up to play.",
                    "data", obj("tips_data", obj("vip_status", 0, "btn_msg", "Top up")));
        }
        return null;
    }

    /** The overnight button sends dismiss_on_cancel 1: the day pass, for a product that sells one. */
    private static boolean overnight(ApiRequest r, Catalogue.Product product) {
        return product.timeSlot() && "1".equals(r.get("dismiss_on_cancel"));
    }

    private static Reply connect(int status, String msg, Map<String, Object> data) {
        return Reply.json(obj("status", status, "msg", msg, "data", data));
    }

    private static Map<String, Object> queueData(Memory.User user, int position) {
        return obj("que_data", obj("order", position, "time", position * 60, "queue_assist", user.queueAssist),
                "user_data", obj("queue_assist", user.queueAssist));
    }

    /** connect_service_by_timeInterval / _by_confirm / _by_anliang: the meal of a held machine. */
    private Reply confirmMeal(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null) {
                return Reply.fail(104, "The machine is no longer held for you");
            }
            Catalogue.Product product = Catalogue.product(session.productcode);
            if (!product.free() && !user.isVip()) {
                Map<String, Object> meal = meal(session, user);
                meal.put("btn_msg", "Top up");
                return Reply.json(Reply.envelope(false, 101, "Your balance is not enough. Top up to play.", meal));
            }
            session.inUse = true;
            return Reply.ok(meal(session, user));
        }
    }

    /** connect_service_by_queue / conncet_service_by_assist: takes the machine offered after queueing. */
    private Reply confirmOffer(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session held = memory.sessions.get(r.get("resourceid"));
            if (user == null && held != null && held.loginName.equals(r.get("login_name"))) {
                // A visitor confirms with the push's login name as uname (BaseAcitivity.requestEnsureUse).
                user = memory.user(held.uname);
            }
            Memory.Session session = sessionFor(r, user);
            if (session == null && user != null) {
                session = memory.sessionOf(user.uname, r.has("productcode") ? r.get("productcode") : null);
            }
            if (session == null) {
                return Reply.fail(104, "The machine is no longer held for you");
            }
            if (!Catalogue.product(session.productcode).free() && !user.isVip()) {
                Map<String, Object> meal = meal(session, user);
                meal.put("btn_msg", "Top up");
                return Reply.json(Reply.envelope(false, 101, "Your balance is not enough. Top up to play.", meal));
            }
            session.inUse = true;
            user.oftenUsed.add(session.productcode);
            return Reply.ok(meal(session, user));
        }
    }

    /** service/anliang_confirm ({@code PayComfirm}): 104 with the meal, or 105 when not allowed. */
    private Reply payConfirm(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null) {
                return Reply.json(obj("status", 105, "msg", "The machine is no longer held for you", "data", obj()));
            }
            if (!Catalogue.product(session.productcode).free() && !user.isVip()) {
                return Reply.json(obj("status", 105, "msg", "Your balance is not enough. Top up to play.", "data", obj()));
            }
            session.inUse = true;
            return Reply.json(obj("status", 104, "msg", "success", "data", obj("cque_data", session.cid,
                    "ser_data", meal(session, user))));
        }
    }

    /** service/cancel_use_status and serverMange/exit_server: gives the machine back. */
    private Reply release(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null && user != null) {
                session = memory.sessionOf(user.uname, null);
            }
            if (session == null && user == null) {
                // cancel_use_status names the machine alone (ConnectRepository.cancelMeal,
                // BaseAcitivity.cancelServer2).
                session = memory.sessions.get(r.get("resourceid"));
            }
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            memory.sessions.remove(session.cid);
            advanceQueue();
            return Reply.ok("Released", obj());
        }
    }

    // ---- queue ----

    /**
     * queue/insert: the cid is the c_data of a 105 answer (the product). The connect checks apply; a
     * user queued for another product gets 103 (leave that queue first).
     */
    private Reply joinQueue(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Catalogue.Product product = Catalogue.product(r.get("cid"));
            if (product == null) {
                return Reply.fail(104, "No such product");
            }
            Map<String, Object> refused = refusal(user, product);
            if (refused != null) {
                return Reply.fail((Integer) refused.get("status"), (String) refused.get("msg"));
            }
            int position = memory.queuePosition(user.uname);
            if (position > 0 && !memory.queue.get(position - 1).productcode.equals(product.productcode)) {
                return Reply.fail(103, "You are queued for another game. Leave that queue?");
            }
            if (position == 0) {
                memory.queue.add(new Memory.QueueEntry(user.uname, product.productcode, product.gameMark,
                        overnight(r, product)));
            }
            advanceQueue();
            position = memory.queuePosition(user.uname);
            return Reply.ok(obj("order", position, "time", position * 60, "queue_assist", user.queueAssist));
        }
    }

    /** queue/delete: leaves the queue, or gives back the machine offered to the user (cid). */
    private Reply leaveQueue(ApiRequest r) {
        synchronized (memory) {
            int position = memory.queuePosition(r.get("uname"));
            if (position > 0) {
                memory.queue.remove(position - 1);
                announcePositions(position - 1);
                return Reply.ok("Left the queue", null);
            }
            Memory.Session offered = sessionFor(r, memory.user(r.get("uname")));
            if (offered == null || offered.inUse) {
                return Reply.fail(104, "Not in the queue");
            }
            memory.sessions.remove(offered.cid);
            advanceQueue();
            return Reply.ok("Left the queue", null);
        }
    }

    private Reply queueInfo(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            if (user == null) {
                return Reply.fail(Reply.LOGIN_EXPIRED, "Not logged in");
            }
            int position = memory.queuePosition(user.uname);
            return Reply.ok(obj("in_queue", position > 0, "queue_num", position, "vip", user.vipGrade));
        }
    }

    /** Offers free machines to the head of the queue; tells the others their new position. */
    void advanceQueue() {
        boolean moved = false;
        while (!memory.queue.isEmpty() && memory.machinesFree() > 0) {
            Memory.QueueEntry entry = memory.queue.remove(0);
            Memory.User user = memory.user(entry.uname);
            Catalogue.Product product = Catalogue.product(entry.productcode);
            if (user == null || product == null) {
                continue;
            }
            Memory.Session session = open(user, product);
            session.timeSlot = entry.timeSlot;
            moved = true;
            if (user.queueAssist == 1) {
                push.push(user.uname, "server_is_ready", obj("uname", user.uname,
                        "login_name", session.loginName, "productcode", product.productcode));
            } else {
                push.push(user.uname, "push_single_queueing", obj("txt", product.name + " is ready for you",
                        "time_slot_in", entry.timeSlot ? 1 : 0, "time_slot_txt", "", "productcode", product.productcode,
                        "resourceid", session.cid, "login_name", session.loginName, "pcode", "dlflow",
                        "product_vip", product.membersOnly() ? "1" : "0", "game_mark", product.gameMark));
            }
        }
        if (moved) {
            announcePositions(0);
        }
    }

    private void announcePositions(int from) {
        for (int i = from; i < memory.queue.size(); i++) {
            push.push(memory.queue.get(i).uname, "queueing_order", obj("order", String.valueOf(i + 1)));
        }
    }

    // ---- the running session ----

    /**
     * serverMange/user_service_status (encrypted {@code ServiceState}): status 1 = a machine is held;
     * mode 1 (switch server) for a day-pass session, else 0 (release); time_slot_status 1 (the
     * overnight button) for a product that sells a day pass.
     */
    private Reply serviceStatus(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = user == null ? null
                    : memory.sessionOf(user.uname, r.has("productcode") ? r.get("productcode") : null);
            Catalogue.Product product = Catalogue.product(r.get("productcode"));
            int cid = session == null ? 0 : intOf(session.cid);
            return Reply.encrypted(Reply.envelope(true, Reply.OK, "success", obj("cid", cid, "c_type", cid,
                    "mode", session != null && session.timeSlot ? 1 : 0, "status", session == null ? 0 : 1,
                    "time_slot_status", product != null && product.timeSlot() ? 1 : 0)));
        }
    }

    /**
     * serverMange/restart and resetSystem: done at once; the restart's end is announced by a push a
     * second after the answer.
     */
    private Reply restart(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null) {
                session = runningSession(r);
            }
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            if (r.path.endsWith("restart")) {
                final String uname = session.uname;
                final Map<String, Object> meal = meal(session, memory.user(uname));
                meal.remove("msgid");
                Thread restarting = new Thread(() -> {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    push.push(uname, "push_single_restart_finish", meal);
                }, "standin-restart");
                restarting.setDaemon(true);
                restarting.start();
            }
            return Reply.ok("Restarting", obj());
        }
    }

    private Reply switchSystem(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null && user != null) {
                session = memory.sessionOf(user.uname, null);
            }
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            return Reply.ok(meal(session, user));
        }
    }

    /**
     * serverMange/use_info ({@code SessionUserInfoRes}) of the session cid: the time online so far as
     * HH:mm:ss, nothing charged. For a product with an overnight period, timeSlotStatus 1 (the stream menu's
     * period button, its text timeSlotMsg) while the session is not on it, and time_slot_in 1 with
     * the period's "start-end" (the day pass's, from the session's start to 23:59) once it is.
     */
    private Reply useInfo(ApiRequest r) {
        synchronized (memory) {
            Memory.Session session = memory.sessions.get(r.get("cid"));
            boolean period = session != null && Catalogue.product(session.productcode).timeSlot();
            boolean onPeriod = period && session.timeSlot;
            long seconds = session == null ? 0 : (System.currentTimeMillis() - session.start) / 1000;
            return Reply.ok(obj("usedMoney", 0, "yundouAmount", "0", "timeSlotStatus", period && !onPeriod ? 1 : 0,
                    "timeSlotMsg", period && !onPeriod ? "Play on the day pass until 23:59?" : "",
                    "onlinetime", obj("time_slot_in", onPeriod ? 1 : 0, "value", onPeriod
                            ? new SimpleDateFormat("HH:mm").format(new Date(session.start)) + "-23:59"
                            : String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))));
        }
    }

    /**
     * service/switchStatus ({@code DiscountPeriodRes}, the stream menu's period button): moves the
     * session cid onto the overnight period (the day pass alone, mode 1), under the overnight
     * connect's VIP rule: 101 (top up) for a user who is not VIP.
     */
    private Reply switchToPeriod(ApiRequest r) {
        synchronized (memory) {
            Memory.Session session = memory.sessions.get(r.get("cid"));
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            if (!Catalogue.product(session.productcode).timeSlot()) {
                return Reply.fail(104, "This game has no overnight period");
            }
            if (!memory.user(session.uname).isVip()) {
                return Reply.fail(101, "Your balance is not enough. Top up to play.");
            }
            session.timeSlot = true;
            return Reply.ok("You play on the day pass until 23:59", null);
        }
    }

    /**
     * serverMange/to_anliang (the stream's pay-per-use notice, naming the session by its c_type): the
     * running session leaves the overnight period and is billed by use, under the connect's VIP rule
     * (101 for a product that is not free when the user is not VIP).
     */
    private Reply switchToUse(ApiRequest r) {
        synchronized (memory) {
            Memory.Session session = runningSession(r);
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            if (!Catalogue.product(session.productcode).free() && !memory.user(session.uname).isVip()) {
                return Reply.fail(101, "Your balance is not enough. Top up to play.");
            }
            session.timeSlot = false;
            return Reply.ok("You play by use", null);
        }
    }

    private Reply sessionKey(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Memory.Session session = sessionFor(r, user);
            if (session == null) {
                return Reply.fail(104, "No running service");
            }
            return Reply.ok(obj("session_key", session.sessionKey));
        }
    }

    // ---- helpers ----

    private Memory.Session open(Memory.User user, Catalogue.Product product) {
        String cid = memory.nextId("");
        String idc = roomOf(user, product);
        Memory.Session session = new Memory.Session(cid, user.uname, product.productcode, "cloud" + cid,
                memory.randomToken(), idc);
        session.gameMark = product.gameMark;
        memory.sessions.put(cid, session);
        return session;
    }

    /**
     * The running session named by uname: the service page sends its user's name, the stream the
     * session's c_type (its cid).
     */
    private Memory.Session runningSession(ApiRequest r) {
        Memory.User user = memory.user(r.get("uname"));
        return user != null ? memory.sessionOf(user.uname, null) : memory.sessions.get(r.get("uname"));
    }

    /** The room the user picked for the product's game, else room 1. */
    private static String roomOf(Memory.User user, Catalogue.Product product) {
        return user.selectedIdc.containsKey(product.resid) ? user.selectedIdc.get(product.resid)
                : Catalogue.ROOMS[0][0];
    }

    /** The user's session named by cid, c_data, resourceid or sid. */
    private Memory.Session sessionFor(ApiRequest r, Memory.User user) {
        if (user == null) {
            return null;
        }
        for (String name : new String[]{"cid", "c_data", "resourceid", "sid"}) {
            Memory.Session session = memory.sessions.get(r.get(name));
            if (session != null && session.uname.equals(user.uname)) {
                return session;
            }
        }
        return null;
    }

    /** The {@code Connect.Meal}s of a session: each billing meal of the product, the day pass alone in mode 1. */
    private List<Map<String, Object>> meals(Memory.Session session, Memory.User user) {
        List<Map<String, Object>> meals = new ArrayList<>();
        for (String[] billing : Catalogue.product(session.productcode).meals()) {
            if (!session.timeSlot || "_DAY".equals(billing[0])) {
                meals.add(meal(session, user, billing[0]));
            }
        }
        return meals;
    }

    private Map<String, Object> meal(Memory.Session session, Memory.User user) {
        return meals(session, user).get(0);
    }

    /**
     * The {@code Connect.Meal} of a session billed by the meal {@code code}: the stream host for a
     * game, the RDP login for a remote-desktop product; it ends after an hour or, for the day pass,
     * at the end of the day.
     */
    private Map<String, Object> meal(Memory.Session session, Memory.User user, String code) {
        Catalogue.Product product = Catalogue.product(session.productcode);
        boolean rdp = product.serviceType() == 1;
        Map<String, Object> meal = new LinkedHashMap<>();
        meal.put("product_vip", product.membersOnly() ? 1 : 0);
        meal.put("speed_port", memory.streamPorts[4]);
        meal.put("queue_assist", String.valueOf(user.queueAssist));
        meal.put("game_mark", session.gameMark);
        meal.put("msg", "");
        meal.put("c_type", intOf(session.cid)); // the session's type: its number
        meal.put("etime", "_DAY".equals(code)
                ? new SimpleDateFormat("yyyy-MM-dd '23:59'").format(new Date(session.start))
                : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(session.start + 3600 * 1000L)));
        meal.put("cid", session.cid);
        meal.put("ip", memory.streamHost);
        meal.put("pwd", rdp ? session.sessionKey : "");
        meal.put("login_name", session.loginName);
        meal.put("session_key", session.sessionKey);
        meal.put("rdpport", rdp ? "3389" : "");
        meal.put("centport", memory.streamPorts[0]);
        meal.put("videoport", memory.streamPorts[1]);
        meal.put("audioport", memory.streamPorts[2]);
        meal.put("cursorport", memory.streamPorts[3]);
        meal.put("pcode", rdp ? "dlvoi" : "dlflow");
        meal.put("btn_msg", "");
        meal.put("vip_status", user.preSell);
        meal.put("paycode", product.productcode + code);
        meal.put("productcode", product.productcode);
        meal.put("server_idc_id", session.idcId);
        meal.put("msgid", "");
        return meal;
    }

    private static Catalogue.Product productOr119(ApiRequest r) {
        Catalogue.Product product = Catalogue.product(r.get("productcode"));
        return product == null ? Catalogue.product(Catalogue.FREE_TRIAL) : product;
    }

    private static JsonObject jsonObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
