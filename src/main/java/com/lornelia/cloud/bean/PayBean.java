package com.lornelia.cloud.bean;

/**
 * One payment method in the payment popup: its icon, name, type code and whether it is ticked.
 */
public class PayBean {
    private int imgId;
    private String name;
    /**
     * The type code, not the display name, tells the methods apart.
     */
    private int type;
    private boolean choosed;

    public PayBean(int imgId, String name, int type, boolean choosed) {
        this.imgId = imgId;
        this.name = name;
        this.type = type;
        this.choosed = choosed;
    }

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isChoosed() {
        return choosed;
    }

    /**
     * This is the only setter, so choosed is the only field the popup changes after it is built.
     */
    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
