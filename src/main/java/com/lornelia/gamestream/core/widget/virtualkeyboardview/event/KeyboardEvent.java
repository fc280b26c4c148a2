package com.lornelia.gamestream.core.widget.virtualkeyboardview.event;

/**
 * A selection in one of the keyboard lists: type is the list (0 categories, 1 mine, 2 collected,
 * 3 official, 4 search results, -1 nothing), position the row, object the row's item.
 */
public class KeyboardEvent {
    /**
     * Left unset it reads 0, which is the categories list.
     */
    private int type;
    private int position;
    /**
     * Whatever the row's item is; receivers cast it by type.
     */
    private Object object;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
