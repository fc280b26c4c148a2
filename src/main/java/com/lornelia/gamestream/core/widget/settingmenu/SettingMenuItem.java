/*
 * Describes one row of the setting menu: the row's string action type is turned into one of the
 * integer view types that a list adapter uses to pick a row layout, and ItemInfo holds the row's
 * text, position, click type and selection state.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import com.lornelia.dlbaselib.adapter.entity.ItemTypeEntity;

/**
 * 设置菜单中的一项
 */
public class SettingMenuItem implements ItemTypeEntity {

    //普通情况下设置菜单的样式
    public static final int ITEM_TYPE_NORMAL = 0xff01;

    //操作方式的样式
    public static final int ITEM_TYPE_LONG_CLICK = 0xff05;
    //定时关机的样式
    public static final int ITEM_TYPE_TIMED_SHUTDOWN = 0xff06;
    //普通的带有开关按钮的类型
    public static final int ITEM_TYPE_SWITCH = 0xff02;
    //调整鼠标灵敏度的样式
    public static final int ITEM_TYPE_MOUSE_SPEED = 0xff03;
    //画面质量调整样式
    public static final int ITEM_TYPE_PICTURE_QUALITY = 0xff04;

    //动作类型
    public static final String SETTING_MENU_TYPE_NORMAL = "setting_menu_type_normal";
    public static final String SETTING_MENU_TYPE_SWITCH = "setting_menu_type_switch";
    public static final String SETTING_MENU_TYPE_PICTURE_QUALITY = "setting_menu_type_picture_quality";
    public static final String SETTING_MENU_TYPE_OPERATE_TYPE = "setting_menu_type_operate_type";
    public static final String SETTING_MENU_TYPE_TIMED_SHUTDOWN = "setting_menu_type_timed_shutdown";
    public static final String SETTING_MENU_TYPE_MOUSE_SPEED = "setting_menu_type_mouse_speed";

    //设置菜单类型
    public String type;
    //设置菜单项目基本信息
    public ItemInfo itemInfo;

    /**
     * Maps type to a view type; SETTING_MENU_TYPE_OPERATE_TYPE maps to ITEM_TYPE_LONG_CLICK, and
     * any string not listed falls back to ITEM_TYPE_NORMAL, so an unknown value like "foo" still
     * gets the normal row. type must be set first, because switching on a null String throws
     * NullPointerException.
     */
    @Override
    public int getItemType() {
        switch (type) {
            case SETTING_MENU_TYPE_NORMAL:
                return ITEM_TYPE_NORMAL;

            case SETTING_MENU_TYPE_SWITCH:
                return ITEM_TYPE_SWITCH;

            case SETTING_MENU_TYPE_PICTURE_QUALITY:
                return ITEM_TYPE_PICTURE_QUALITY;

            case SETTING_MENU_TYPE_OPERATE_TYPE:
                return ITEM_TYPE_LONG_CLICK;

            case SETTING_MENU_TYPE_TIMED_SHUTDOWN:
                return ITEM_TYPE_TIMED_SHUTDOWN;

            case SETTING_MENU_TYPE_MOUSE_SPEED:
                return ITEM_TYPE_MOUSE_SPEED;

            default:
                return ITEM_TYPE_NORMAL;
        }
    }

    /**
     * Plain holder for one row's display data; selectable and selected are public fields read and
     * written directly, while name, tip, position and click type go through accessors.
     */
    public static class ItemInfo {
        private String itemName;
        private String itemTip;

        private int itemPosition;

        private int clickType;

        /**
         * 是否允许选择
         */
        public boolean selectable;

        /**
         * 是否已选中（展开）
         */
        public boolean selected;

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemTip() {
            return itemTip;
        }

        public void setItemTip(String itemTip) {
            this.itemTip = itemTip;
        }


        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        public int getClickType() {
            return clickType;
        }

        public void setClickType(int clickType) {
            this.clickType = clickType;
        }
    }
}
