/*
 * Mutable holder for three strings, desc, service_type and type_title; service_type is text here,
 * unlike the int field of the same name in ServiceInfo, and nothing is validated.
 */
package com.lornelia.cloud.bean;

public class ServiceTypeInfo {

    private String desc;
    private String service_type;
    private String type_title;

    public String getType_title() {
        return type_title;
    }

    public void setType_title(String type_title) {
        this.type_title = type_title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }
}
