/*
 * Mutable record grouping text fields for ids, names, codes, tags and pictures, a list of
 * ServiceInfo.ServiceMealInfo entries, a nested colour holder, and four L-prefixed values (one
 * boolean and three ints). Each member is a direct getter/setter pair with no validation or
 * copying, so the object holds exactly what callers put in. The option list uses the same element
 * type as ServiceInfo, so entries move between the two classes without conversion.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * 参数规格
 */
public class Products {

    private String productid;
    private String name;
    private String productcode;
    private String service_code;
    private String list_tag;
    private String intro;
    private String pic_service_list;
    private ExtraConfigureBean extra_configure;
    /**
     * Same element type as ServiceInfo.info, so a list taken from a ServiceInfo can be stored here
     * directly.
     */
    private List<ServiceInfo.ServiceMealInfo> info;
    /**
     * Starts false, and only setLIsChecked changes it.
     */
    private boolean LIsChecked;
    private int LUse;
    private int LCType;
    private int LCid;
    private String pic_service_main;

    public int getLCid() {
        return LCid;
    }

    public void setLCid(int LCid) {
        this.LCid = LCid;
    }

    public int getLCType() {
        return LCType;
    }

    public void setLCType(int LCType) {
        this.LCType = LCType;
    }

    public String getPic_service_main() {
        return pic_service_main;
    }

    public void setPic_service_main(String pic_service_main) {
        this.pic_service_main = pic_service_main;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing through the result changes
     * this object's list; it is null until setInfo is called.
     */
    public List<ServiceInfo.ServiceMealInfo> getInfo() {
        return info;
    }

    public void setInfo(List<ServiceInfo.ServiceMealInfo> info) {
        this.info = info;
    }

    public boolean isLIsChecked() {
        return LIsChecked;
    }

    public void setLIsChecked(boolean LIsChecked) {
        this.LIsChecked = LIsChecked;
    }

    public int getLUse() {
        return LUse;
    }

    public void setLUse(int LUse) {
        this.LUse = LUse;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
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

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public String getList_tag() {
        return list_tag;
    }

    public void setList_tag(String list_tag) {
        this.list_tag = list_tag;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPic_service_list() {
        return pic_service_list;
    }

    public void setPic_service_list(String pic_service_list) {
        this.pic_service_list = pic_service_list;
    }

    public ExtraConfigureBean getExtra_configure() {
        return extra_configure;
    }

    public void setExtra_configure(ExtraConfigureBean extra_configure) {
        this.extra_configure = extra_configure;
    }

    /**
     * A separate type from ServiceInfo.ExtraConfigureBean despite the same single field, so an
     * instance of one cannot be passed to the other's setter.
     */
    public static class ExtraConfigureBean {

        private String title_color;

        /**
         * The only constructor, so building one always takes a title_color argument, which may
         * itself be null.
         */
        public ExtraConfigureBean(String title_color) {
            this.title_color = title_color;
        }

        public String getTitle_color() {
            return title_color;
        }

        public void setTitle_color(String title_color) {
            this.title_color = title_color;
        }
    }
}
