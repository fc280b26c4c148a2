package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * A keyboard category: its name and how many keyboards it holds.
 */
public class ClassifyData {
    /**
     * Snake-case names match the reply's keys; ConfigListFragment also builds entries through JSON
     * under "cate_name".
     */
    private String cate_name;
    private int key_num;

    public String getCate_name() {
        return cate_name;
    }

    public int getKey_num() {
        return key_num;
    }
}
