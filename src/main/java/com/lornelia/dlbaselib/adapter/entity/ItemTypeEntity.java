package com.lornelia.dlbaselib.adapter.entity;

/**
 * An item of a {@link com.lornelia.dlbaselib.adapter.BaseMultiItemAdapter}, which picks the row
 * layout by the item's type.
 */
public interface ItemTypeEntity {

    /** The view type, registered with a layout through {@code addItemType}. */
    int getItemType();
}
