/*
 * Draws a range of text at a fixed pixel size without changing the paint used for the rest of the
 * line. getSize and draw each build a copy of the given paint at that size, so the width reported
 * for layout matches what is drawn. getSize leaves the font metrics argument untouched.
 */
package com.lornelia.cloud.wiget.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Description:自定义ReplacementSpan,使文字显示为指定大小
 */
public class TextSizeSpan extends ReplacementSpan {
    private int textSize;

    public TextSizeSpan(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        CharSequence textSizeText = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        // The width is measured with the resized paint and then truncated to whole pixels.
        return (int) textPaint.measureText(textSizeText.toString());

    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence textSizeText = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Moves the baseline so the text sits in the vertical middle of the line. With top 0,
        // bottom 60, y 45, ascent -30 and descent 8, the text centre (45+8+45-30)/2 = 34 lies 4
        // below the line centre 30, so the text is drawn at 41. Integer division can put it off by
        // a pixel.
        canvas.drawText(textSizeText.toString(), x, y - (((y + fm.descent + y + fm.ascent) / 2) - ((bottom + top) / 2)), textPaint);
    }

    /**
     * 创建新画笔
     */
    private TextPaint createTextPaint(Paint source) {
        TextPaint textPaint = new TextPaint(source);//创建新画笔,否则颜色, 字体大小会影响其他文字
        // The size is in pixels, because setTextSize on a paint takes pixels.
        textPaint.setTextSize(textSize);
        return textPaint;
    }

}
