/*
 * Mutable record of identifying text, descriptions, picture values, a list of ServiceMealInfo
 * entries, a colour holder, lists or objects of types ServiceInfoFun and ServiceInfoAd, an int
 * service type and a list of GameLabel entries. All members are plain getter/setter pairs that
 * store and return references as given, with no validation, no copying and no defaults beyond
 * null, 0 or false. The three nested static classes are independent value holders, and
 * ServiceMealInfo is also the element type of Products.info.
 */
package com.lornelia.cloud.bean;

import java.util.List;

public class ServiceInfo {

    /**
     * Named productId here, while Products uses productid, so copying between the two classes
     * needs explicit mapping.
     */
    private String productId;
    private String name;
    private String productcode;
    /**
     * A String here, as in TestServerInfo and SamplingResult, so matching resid values across
     * these classes is a case-sensitive string comparison.
     */
    private String resid;
    private String service_code;
    private String intro;
    private String desc;
    private String pic_service_main;
    /**
     * Unlike pic_service_main, this is a list of strings; it stays null rather than empty until
     * setPic_service_info is called.
     */
    private List<String> pic_service_info;
    private List<ServiceMealInfo> info;
    /**
     * This class's own ExtraConfigureBean, not the one nested in Products.
     */
    private ExtraConfigureBean extra_configure;
    private String roll_over;
    private List<ServiceInfoFun> productFunc;
    private ServiceInfoAd popUpInfo;
    /**
     * An int here, while ServiceTypeInfo keeps service_type as a String, so comparing the two
     * needs a conversion such as Integer.parseInt.
     */
    private int service_type;
    /**
     * Null until set, so code iterating it has to handle null as well as an empty list.
     */
    private List<GameLabel> gameList;

    /**
     * Like the other list getters, returns the stored list itself, so changes made through it are
     * visible in this object.
     */
    public List<GameLabel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameLabel> gameList) {
        this.gameList = gameList;
    }

    /**
     * Returns 0, the int default, when setService_type was never called.
     */
    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public ServiceInfoAd getPopUpInfo() {
        return popUpInfo;
    }

    public void setPopUpInfo(ServiceInfoAd popUpInfo) {
        this.popUpInfo = popUpInfo;
    }

    /**
     * Returns the stored list reference directly; null until setProductFunc runs.
     */
    public List<ServiceInfoFun> getProductFunc() {
        return productFunc;
    }

    public void setProductFunc(List<ServiceInfoFun> productFunc) {
        this.productFunc = productFunc;
    }

    public String getRoll_over() {
        return roll_over;
    }

    public void setRoll_over(String roll_over) {
        this.roll_over = roll_over;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic_service_main() {
        return pic_service_main;
    }

    public void setPic_service_main(String pic_service_main) {
        this.pic_service_main = pic_service_main;
    }

    public List<String> getPic_service_info() {
        return pic_service_info;
    }

    public void setPic_service_info(List<String> pic_service_info) {
        this.pic_service_info = pic_service_info;
    }

    public List<ServiceMealInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ServiceMealInfo> info) {
        this.info = info;
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    /**
     * Static, so instances exist without any ServiceInfo; Products.info holds lists of this same
     * type.
     */
    public static class ServiceMealInfo {

        /**
         * Stored separately from the enclosing ServiceInfo's productId; nothing here keeps the two
         * equal.
         */
        private String productId;
        private String product_attr_code;
        private String attr_name;
        private String experi_rule;
        private String product_vip;
        private String deduct_mode;
        /**
         * credits, price, orprice and num are all strings, so arithmetic or numeric comparison
         * needs parsing first, and as text "10" sorts before "9".
         */
        private String credits;
        private String price;
        private String orprice;
        private String num;
        private String resource_code;
        private String allot_rule_code;
        // 是否选中
        private boolean LIsChoosed;
        // 可用时长
        private String available_time;
        // 规格gid
        private String gid;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getAvailable_time() {
            return available_time;
        }

        public void setAvailable_time(String available_time) {
            this.available_time = available_time;
        }

        public boolean isLIsChoosed() {
            return LIsChoosed;
        }

        public void setLIsChoosed(boolean LIsChoosed) {
            this.LIsChoosed = LIsChoosed;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProduct_attr_code() {
            return product_attr_code;
        }

        public void setProduct_attr_code(String product_attr_code) {
            this.product_attr_code = product_attr_code;
        }

        public String getAttr_name() {
            return attr_name;
        }

        public void setAttr_name(String attr_name) {
            this.attr_name = attr_name;
        }

        public String getExperi_rule() {
            return experi_rule;
        }

        public void setExperi_rule(String experi_rule) {
            this.experi_rule = experi_rule;
        }

        public String getProduct_vip() {
            return product_vip;
        }

        public void setProduct_vip(String product_vip) {
            this.product_vip = product_vip;
        }

        public String getDeduct_mode() {
            return deduct_mode;
        }

        public void setDeduct_mode(String deduct_mode) {
            this.deduct_mode = deduct_mode;
        }

        public String getCredits() {
            return credits;
        }

        public void setCredits(String credits) {
            this.credits = credits;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOrprice() {
            return orprice;
        }

        public void setOrprice(String orprice) {
            this.orprice = orprice;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getResource_code() {
            return resource_code;
        }

        public void setResource_code(String resource_code) {
            this.resource_code = resource_code;
        }

        public String getAllot_rule_code() {
            return allot_rule_code;
        }

        public void setAllot_rule_code(String allot_rule_code) {
            this.allot_rule_code = allot_rule_code;
        }
    }

    /**
     * Same shape as Products.ExtraConfigureBean but a distinct type, so the two are not assignable
     * to each other.
     */
    public static class ExtraConfigureBean {

        private String title_color;

        /**
         * Only constructor: there is no no-argument form, so every instance is created with a
         * title_color, possibly null.
         */
        public ExtraConfigureBean(String title_color) {
            this.title_color = title_color;
        }

        public String getTitle_color() {
            return title_color;
        }

        /**
         * Lets the value be replaced after construction; nothing restricts it to any colour
         * format.
         */
        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }
    }

    /**
     * Holds eight string fields; order and status are text too, so ordering entries by order needs
     * parsing to avoid "10" sorting before "2".
     */
    public static class GameLabel{

        private String id;
        private String g_mark;
        private String g_name;
        private String g_path;
        private String g_picurl;
        private String g_remark;
        private String order;
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getG_mark() {
            return g_mark;
        }

        public void setG_mark(String g_mark) {
            this.g_mark = g_mark;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getG_path() {
            return g_path;
        }

        public void setG_path(String g_path) {
            this.g_path = g_path;
        }

        public String getG_picurl() {
            return g_picurl;
        }

        public void setG_picurl(String g_picurl) {
            this.g_picurl = g_picurl;
        }

        public String getG_remark() {
            return g_remark;
        }

        public void setG_remark(String g_remark) {
            this.g_remark = g_remark;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
