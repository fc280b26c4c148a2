/*
 * Mutable holder pairing one productcode string with three int values, cid, c_type and use; the
 * ints read 0 and the string reads null until set, and every setter accepts any value unchecked.
 */
package com.lornelia.cloud.bean;

public class ProductCode {

    private int cid;
    private int c_type;
    private String productcode;
    private int use;


    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getC_type() {
        return c_type;
    }

    public void setC_type(int c_type) {
        this.c_type = c_type;
    }

    public String getProductcode() {
        return productcode;
    }

    public void setProductcode(String productcode) {
        this.productcode = productcode;
    }

    public int getUse() {
        return use;
    }

    public void setUse(int use) {
        this.use = use;
    }

}
