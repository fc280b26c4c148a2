// Stand-in for the service's content servers (README "Stand-in server"): home lists, banners,
// product pages, switches, game regions, update check.
package standin.server;

import java.util.ArrayList;
import java.util.List;

import static standin.server.Reply.obj;

/**
 * The content endpoints. apk/get_allList.php answers by "op_type":
 * <ul>
 * <li>get_BannersList (position, ad_type): banners of the position;</li>
 * <li>get_serviceAuthority (uname, productcode): the gate before connecting, 103 for a
 * members-only product when the user has not bought the membership (pre-sale);</li>
 * <li>get_textBannerList: the marquee lines;</li>
 * <li>get_commonproList: the visitors' often-used products (the free trial);</li>
 * <li>get_servicesList: the service categories;</li>
 * <li>get_productsList: the products of a category (service_code) or of a comma list (productCodeList);</li>
 * <li>get_discoverList: the discover feed;</li>
 * <li>get_productInfo (productcode): one product's page ({@code ServiceInfo}); any other op_type
 * that names a productcode is answered the same way.</li>
 * </ul>
 */
final class HomeEndpoints {

    private final Memory memory;

    HomeEndpoints(Memory memory) {
        this.memory = memory;
    }

    void register(Routes routes) {
        routes.add("api/apk/get_allList.php", this::allList);
        routes.add("api/apk/clientControl.php", r -> Reply.ok(obj("fastStartGame", true)));
        // The request names only the client type; the novice guide is on for the Android client (1).
        routes.addEncrypted("api/apk/novice_guide.php", r -> Reply.encrypted(Reply.envelope(true, Reply.OK,
                "success", obj("success", true, "status", "1".equals(r.get("client_type")) ? 1 : 0))));
        routes.addEncrypted("api/apk/get_prompt_info.php", r -> Reply.encrypted(Reply.envelope(true, Reply.OK,
                "success", obj("title", "Tips", "url", "http://yun.wap.slb.cloud.example/static/tips.html",
                        "vip_status", 0))));
        routes.add("api/apk/pageShare.php", r -> Reply.ok("Shared", null));
        routes.add("api/shop/about_us.php", r -> Reply.json(obj("success", "success", "status", Reply.OK,
                "data", Catalogue.recommendedApps())));
        routes.add("api/v2/client/update", r -> Reply.ok("No update", obj("show_version", "", "msg", "", "url", "")));
        routes.add("api/apk/get_region_list.php", r -> Reply.ok(Catalogue.regions()));
        routes.add("api/apk/getGameStatus.php", this::gameStatus);
        routes.add("abtest.php", r -> Reply.json("A"));
    }

    private Reply allList(ApiRequest r) {
        String opType = r.get("op_type");
        switch (opType) {
            case "get_BannersList":
                return Reply.ok(Catalogue.banners(r.get("position"), r.get("ad_type")));
            case "get_serviceAuthority":
                return authority(r);
            case "get_textBannerList":
                return Reply.ok(Catalogue.textBanners());
            case "get_commonproList":
                return Reply.ok(Reply.list((Object) Catalogue.productItem(Catalogue.product(Catalogue.FREE_TRIAL))));
            case "get_servicesList":
                return Reply.ok(Catalogue.services());
            case "get_productsList":
                return Reply.ok(products(r));
            case "get_discoverList":
                return Reply.ok(Catalogue.discover());
            default:
                if (r.has("productcode")) {
                    Catalogue.Product product = Catalogue.product(r.get("productcode"));
                    return product == null ? Reply.fail(104, "No such product")
                            : Reply.ok(Catalogue.serviceInfo(product));
                }
                return Reply.fail(104, "Unknown op_type: " + opType);
        }
    }

    /** get_serviceAuthority: members-only products need the pre-paid membership (preSell 1). */
    private Reply authority(ApiRequest r) {
        synchronized (memory) {
            Memory.User user = memory.user(r.get("uname"));
            Catalogue.Product product = Catalogue.product(r.get("productcode"));
            if (product == null) {
                return Reply.fail(104, "No such product");
            }
            if (user == null) {
                return Reply.fail(102, "Log in to play");
            }
            if (product.membersOnly() && user.preSell != 1) {
                return Reply.fail(103, "This game is in pre-sale for members. Get the membership to play it.");
            }
            return Reply.ok(null);
        }
    }

    private static List<Object> products(ApiRequest r) {
        if (r.has("productCodeList")) {
            List<Object> list = new ArrayList<>();
            for (String code : r.get("productCodeList").split(",")) {
                Catalogue.Product product = Catalogue.product(code.trim());
                if (product != null) {
                    list.add(Catalogue.productItem(product));
                }
            }
            return list;
        }
        return Catalogue.products(r.has("service_code") ? r.get("service_code") : null);
    }

    /** apk/getGameStatus.php: 1 for a game this server offers, 0 for one off the shelf. */
    private Reply gameStatus(ApiRequest r) {
        String gameId = r.get("game_id");
        boolean known = "201".equals(gameId);
        for (Catalogue.Product product : Catalogue.PRODUCTS) {
            known |= product.gameMark.equals(gameId);
        }
        return Reply.ok(obj("status", known ? 1 : 0));
    }
}
