// Stand-in for the service's HTTP servers (README "Stand-in server"): the fixed content they
// serve (service categories, products, banners, discover items, server rooms, game regions).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Reply.list;
import static standin.server.Reply.obj;

/**
 * The content of the home lists and the service pages. Products PRODUCT99 and PRODUCT100 are for
 * members only, PRODUCT68 (novice guide) and PRODUCT119 (free trial) are free, the rest are paid.
 * Images point to {@link #IMAGE_BASE} on the stand-in server, which answers them with a tiny PNG.
 */
final class Catalogue {

    static final String IMAGE_BASE = "http://yun.wap.slb.cloud.example/static/";
    static final String FREE_TRIAL = "PRODUCT119";

    /** One product (a cloud game or a cloud PC). */
    static final class Product {
        final String productcode;
        final String name;
        final String serviceCode;
        final String resid;
        /** 1 = members only, 2 = paid, 0 = free. */
        final int kind;
        final String gameMark;

        Product(String productcode, String name, String serviceCode, String resid, int kind, String gameMark) {
            this.productcode = productcode;
            this.name = name;
            this.serviceCode = serviceCode;
            this.resid = resid;
            this.kind = kind;
            this.gameMark = gameMark;
        }

        boolean membersOnly() {
            return kind == 1;
        }

        boolean free() {
            return kind == 0;
        }

        /** Paid products also sell a day pass, used in the overnight (preferential) period. */
        boolean timeSlot() {
            return kind == 2;
        }

        /**
         * ServiceInfo.service_type: 2 for members-only products (the membership reminder), 1 for
         * the remote-desktop (RDP) products of the cloud PC category, 0 for games that stream.
         */
        int serviceType() {
            return membersOnly() ? 2 : "SERVICE2".equals(serviceCode) ? 1 : 0;
        }

        /** The billing meals: suffix of the meal code and its name. */
        String[][] meals() {
            return timeSlot() ? new String[][]{{"_HOUR", "By the hour"}, {"_DAY", "Day pass"}}
                    : new String[][]{{"_HOUR", free() ? "Free" : "Members"}};
        }
    }

    static final List<Product> PRODUCTS = list(
            new Product("PRODUCT119", "Free trial", "SERVICE1", "RES119", 0, "119"),
            new Product("PRODUCT68", "Novice guide", "SERVICE1", "RES68", 0, "68"),
            new Product("PRODUCT201", "Racing Cloud", "SERVICE1", "RES201", 2, "201"),
            new Product("PRODUCT202", "Cloud PC", "SERVICE2", "RES202", 2, "202"),
            new Product("PRODUCT100", "Member games", "SERVICE3", "RES100", 1, "100"),
            new Product("PRODUCT99", "Member PC", "SERVICE3", "RES99", 1, "99"));

    /** Service categories: code and name. */
    static final String[][] SERVICES = {
            {"SERVICE1", "Games"},
            {"SERVICE2", "Cloud PC"},
            {"SERVICE3", "Members"}};

    /**
     * Server rooms: id, title, probe address. Each room has its own loopback address (the app keeps
     * one room per address); the stream host echoes the probes there on {@link #ROOM_PROBE_PORT}.
     */
    static final String[][] ROOMS = {
            {"1", "East room", "127.0.0.1"},
            {"2", "South room", "127.0.0.2"},
            {"3", "North room", "127.0.0.3"}};

    static final String ROOM_HOST = "127.0.0.1";
    static final int ROOM_PROBE_PORT = 9601;

    static List<String> roomAddresses() {
        List<String> addresses = new ArrayList<>();
        for (String[] room : ROOMS) {
            addresses.add(room[2]);
        }
        return addresses;
    }

    static Product product(String productcode) {
        for (Product product : PRODUCTS) {
            if (product.productcode.equals(productcode)) {
                return product;
            }
        }
        return null;
    }

    static Product productByResid(String resid) {
        for (Product product : PRODUCTS) {
            if (product.resid.equals(resid)) {
                return product;
            }
        }
        return null;
    }

    /** The {@code Products} bean of a product. */
    static Map<String, Object> productItem(Product p) {
        return obj("productid", p.productcode.substring("PRODUCT".length()),
                "name", p.name,
                "productcode", p.productcode,
                "service_code", p.serviceCode,
                "list_tag", p.membersOnly() ? "VIP" : p.free() ? "FREE" : "",
                "intro", p.name + " in the cloud",
                "pic_service_list", IMAGE_BASE + p.productcode + "_list.png",
                "pic_service_main", IMAGE_BASE + p.productcode + "_main.png",
                "extra_configure", obj("title_color", "#333333"),
                "info", mealInfos(p));
    }

    /**
     * The {@code ServiceInfo} bean of a product. Its functions are a help page (click_type 1) and
     * customer service (click_type 2, kefuActivity); its pop-up ad (the quit ad after a stream) is
     * the product's image and activity page.
     */
    static Map<String, Object> serviceInfo(Product p) {
        return obj("productId", p.productcode.substring("PRODUCT".length()),
                "name", p.name,
                "productcode", p.productcode,
                "resid", p.resid,
                "service_code", p.serviceCode,
                "intro", p.name + " in the cloud",
                "desc", p.membersOnly() ? "For members" : p.free() ? "Free to play" : "Paid by the hour",
                "pic_service_main", IMAGE_BASE + p.productcode + "_main.png",
                "pic_service_info", list(IMAGE_BASE + p.productcode + "_1.png"),
                "info", mealInfos(p),
                "extra_configure", obj("title_color", "#333333"),
                "roll_over", "0",
                "productFunc", list(obj("title", "Help", "pic_url", IMAGE_BASE + "help.png", "btn_text", "Open",
                        "click_type", "1", "click_url", "http://yun.wap.slb.cloud.example/help.html"),
                        obj("title", "Customer service", "pic_url", IMAGE_BASE + "service.png", "btn_text", "Ask",
                        "click_type", "2", "click_url", "kefuActivity")),
                "popUpInfo", obj("pic_url", IMAGE_BASE + p.productcode + "_ad.png",
                        "click_url", "http://yun.wap.slb.cloud.example/activity.php?product=" + p.productcode),
                "service_type", p.serviceType(),
                "gameList", list(obj("id", p.gameMark, "g_mark", p.gameMark, "g_name", p.name,
                        "g_path", "", "g_picurl", IMAGE_BASE + p.productcode + "_game.png", "g_remark", "",
                        "order", "1", "status", "1")));
    }

    private static List<Object> mealInfos(Product p) {
        List<Object> list = new ArrayList<>();
        for (String[] meal : p.meals()) {
            list.add(mealInfo(p, meal));
        }
        return list;
    }

    private static Map<String, Object> mealInfo(Product p, String[] meal) {
        return obj("productId", p.productcode.substring("PRODUCT".length()),
                "product_attr_code", p.productcode + meal[0],
                "attr_name", meal[1],
                "experi_rule", p.free() ? "1" : "0",
                "product_vip", p.membersOnly() ? "1" : "0",
                "deduct_mode", "1",
                "credits", p.free() ? "0" : price(meal),
                "price", p.free() ? "0" : price(meal),
                "orprice", p.free() ? "0" : "_DAY".equals(meal[0]) ? "72" : "12",
                "num", "1",
                "resource_code", p.resid,
                "allot_rule_code", "1",
                "available_time", p.free() ? "30" : "",
                "gid", p.gameMark);
    }

    private static String price(String[] meal) {
        return "_DAY".equals(meal[0]) ? "60" : "10";
    }

    /** The {@code ServiceType} beans of the categories (plus their codes). */
    static List<Object> services() {
        List<Object> list = new ArrayList<>();
        for (String[] service : SERVICES) {
            list.add(obj("service_name", service[1], "service_code", service[0],
                    "extra_configure", obj("sub_gradation_start", "#ff8a00", "sub_gradation_end", "#ff5a00")));
        }
        return list;
    }

    static List<Object> products(String serviceCode) {
        List<Object> list = new ArrayList<>();
        for (Product product : PRODUCTS) {
            if (serviceCode == null || product.serviceCode.equals(serviceCode)) {
                list.add(productItem(product));
            }
        }
        return list;
    }

    /**
     * {@code BannerInfoDetial} beans for a position and ad type (1 banner strip, 2 floating ad,
     * 3 box ad). show_rule "1" shows a floating ad on every visit, "2" a box ad once a day. Each
     * answer has one ad, but the box ads are two (the second's title, image and page marked 2).
     */
    static List<Object> banners(String position, String adType) {
        List<Object> list = list((Object) banner(position, adType, ""));
        if ("3".equals(adType)) {
            list.add(banner(position, adType, "2"));
        }
        return list;
    }

    private static Map<String, Object> banner(String position, String adType, String n) {
        return obj("title", "Welcome (" + position + ")" + (n.isEmpty() ? "" : " " + n),
                "ad_image", IMAGE_BASE + "banner_" + position + n + ".png",
                "click_type", "1",
                "click_url", "http://yun.wap.slb.cloud.example/activity.php?position=" + position
                        + (n.isEmpty() ? "" : "&n=" + n),
                "show_rule", "2".equals(adType) ? "1" : "3".equals(adType) ? "2" : "0",
                "is_share", "0",
                "show_time", "5",
                "visual_group", 0,
                "bulletin", obj("ad_title", "Notice", "ad_image", "", "ad_content", "Servers run as usual.",
                        "ad_event", ""));
    }

    /** {@code AdText} beans of the marquee. */
    static List<Object> textBanners() {
        return list((Object) obj("name", "notice", "textInfo", "New games every week", "icon_url",
                IMAGE_BASE + "notice.png", "clickType", "0", "clickUrl", ""));
    }

    /** {@code Found} beans of the discover tab: a page, and a video (clickType 4) the player opens. */
    static List<Object> discover() {
        return list((Object) obj("name", "Racing Cloud news",
                "video_title", "",
                "video_pos", "1",
                "clickType", "1",
                "clickUrl", "http://yun.wap.slb.cloud.example/activity.php?found=1",
                "pic", IMAGE_BASE + "found_1.png",
                "version_constraint", ""),
                obj("name", "Racing Cloud trailer",
                "video_title", "Racing Cloud",
                "video_pos", "2",
                "clickType", "4",
                "clickUrl", "http://yun.wap.slb.cloud.example/static/found_2.mp4",
                "pic", IMAGE_BASE + "found_2.png",
                "version_constraint", "",
                "extra_configure", obj("video_duration", "00:30")));
    }

    /** {@code GameConfigAccount} beans: games and their server regions. */
    static List<Object> regions() {
        Map<String, Object> small = obj("id", 111, "name", "Zone 1");
        Map<String, Object> large = obj("id", 11, "name", "Large area 1", "small_area", list((Object) small));
        Map<String, Object> region = obj("id", 1, "name", "Region 1", "large_area", list((Object) large));
        return list((Object) obj("game_code", 201, "region", list((Object) region)));
    }

    /** {@code AppInfo} beans of the recommended apps. */
    static List<Object> recommendedApps() {
        return list((Object) obj("id", "1", "title", "Cloud Keyboard", "url",
                "http://yun.wap.slb.cloud.example/apk/keyboard.apk", "package_name", "com.example.keyboard",
                "click_type", "1"));
    }

    static Map<String, Object> levels() {
        return obj("excellent", 60, "medium", 120, "inferior", 200);
    }

    static LinkedHashMap<String, Object> extra(int rooms) {
        LinkedHashMap<String, Object> extra = new LinkedHashMap<>();
        extra.put("excellent", 60);
        extra.put("medium", 120);
        extra.put("explainCon", "Lower delay and steadier network play better.");
        extra.put("max_idc", rooms);
        extra.put("delay_param", levels());
        extra.put("netWork_param", obj("excellent", 10, "medium", 30, "inferior", 60));
        return extra;
    }

    private Catalogue() {
    }
}
