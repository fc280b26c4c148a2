// Stand-in for the MagicIndicator library's tab position record (com.github.hackware1993:MagicIndicator,
// repackaged by the app as com.dalong.tablayoutindicator), which no registry serves.
package com.dalong.tablayoutindicator.buildins.commonnavigator.b;

/**
 * Where one title sits in the navigator, in pixels from the navigator's left edge: the whole title
 * view and the part its content (the text) takes.
 */
public class PositionData {
    public int left;
    public int right;
    public int contentLeft;
    public int contentRight;

    public int width() {
        return right - left;
    }
}
