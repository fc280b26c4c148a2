// Stand-in for the MagicIndicator library's title interface (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator.base;

/**
 * One title of a navigator. Implementations are Views.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * Left edge of the content, in the parent's coordinates.
     */
    int getContentLeft();

    /**
     * Right edge of the content, in the parent's coordinates.
     */
    int getContentRight();
}
