/*
 * Popup that shows one line of text from the dl_pop_keyboard_text layout and works out a screen
 * position just above an anchor view. Callers set the text, compute the position from the anchor,
 * then show the popup at that point.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;

/**
 * Description:显示文本的弹窗
 */

public class KeyboardTextPopup extends BasePopup {
    private Context context4;
    private View contentView4;
    private TextView textView;



    public KeyboardTextPopup(Context context, int width, int height) {
        super(context, R.layout.dl_pop_keyboard_text, width, height);
        context4 = context;
        initView();
    }

    /**
     * Called from the constructor after super(). When getContentView() returns null, textView
     * stays null and setText does nothing.
     */
    protected void initView() {
        contentView4 = getContentView();
        if (contentView4 != null){
            textView = contentView4.findViewById(R.id.dl_pop_text);
        }
    }

    /**
     * 设置弹窗内容
     * @param text 内容文本
     */
    public void setText(String text){
        if (textView != null){
            textView.setText(text);
        }
    }

    /**
     * 设置展示位置
     * @param anchorView 锚点
     * @return 位置放入数组返回
     */
    public int[] calculatePopWindowPos(View anchorView) {
        final int windowPos[] = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 将锚点View传入，对contentView进行测量，主要是对contentView的长和宽进行测量
        if (contentView4 != null) {
            contentView4.measure(anchorView.getWidth(), anchorHeight);
        }
        int itemHeight = contentView4 == null ? 0 : contentView4.getMeasuredHeight()+contentView4.getResources().getDimensionPixelOffset(R.dimen.px20);
        // The returned x matches the anchor's left edge. The y value lifts the popup by its
        // measured height plus two dimension offsets. For example, an anchor top of 500, a height
        // of 60 and offsets of 20 and 40 pixels give 380.
        windowPos[0] = anchorLoc[0];
        windowPos[1] = anchorLoc[1] - itemHeight - contentView4.getResources().getDimensionPixelOffset(R.dimen.px40);
        return windowPos;
    }
}
