// Stand-in for the MagicIndicator library's indicator interface (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator.base;

import com.dalong.tablayoutindicator.buildins.commonnavigator.b.PositionData;

import java.util.List;

/**
 * The mark a navigator draws over its titles. Implementations are Views.
 */
public interface PagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Gives the positions of all titles, one per page, after each layout of the titles.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
