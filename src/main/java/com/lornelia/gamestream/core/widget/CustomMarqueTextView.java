/*
 * Draws a single line of text on a translucent rounded background, with an optional icon to its
 * left, and scrolls it leftwards one step per frame. Items from setNewMarqueeData are either
 * applied at once or queued in pendingMarqueeItems. setMarqueeData fills the parallel textList and
 * iconUrls lists and starts async bitmap loads into bitmapCache. onMeasure derives every drawing
 * offset from textSize and the measured size, and onDraw reads those offsets. After each item
 * fully leaves the left edge, onDraw either advances currentIndex via showNextText or, at the end
 * of the list, swaps in the queued items.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lornelia.gamestream.core.io.sessionapp.GetMerryGoRoundRes;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.loader.IDLImageCallback;
import com.lornelia.gamestream.core.utils.GSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomMarqueTextView extends View {


    /**
     * Text drawn in the current frame; initPaints, setText and setMarqueeData keep it non-null,
     * and an empty value makes onDraw draw nothing and stop re-invalidating.
     */
    private String currentText;
    private final float defaultTextSize = 37;
    private float scrollSpeed = 3;
    private boolean scrollEnabled = true;
    private float textSize = defaultTextSize;
    private int textColor = Color.BLACK;
    private float textWidth;
    /**
     * Left x of the text; onDraw places the background and icon relative to it and lowers it by
     * scrollSpeed each frame while scrolling is enabled.
     */
    private float textX;
    private float textY;
    private int repeatLimit = 1;
    private int loopInterval = 1000;
    private int loopCount;

    /**
     * Index shared by textList and iconUrls, which setMarqueeData fills in step so one index
     * selects both an item's text and its icon key.
     */
    private int currentIndex;

    /**
     * True when no item set is showing, so the next setNewMarqueeData call is applied immediately
     * instead of being queued.
     */
    private boolean needsReload = true;
    private List<GetMerryGoRoundRes.GMGRItem> pendingMarqueeItems;
    private Bitmap currentBitmap;
    private Paint textPaint;


    private Paint backgroundPaint;

    private List<String> iconUrls;
    /**
     * Keyed by the entries of iconUrls; a key maps to null until its load succeeds, so onDraw
     * skips the icon meanwhile.
     */
    private Map<String, Bitmap> bitmapCache;

    private List<String> textList;

    private RectF backgroundRect;
    private int measuredWidth;
    private int measuredHeight;
    private int bitmapWidth;
    private int bitmapHeight;

    private float backgroundHorizontalPadding;
    private float backgroundTop;
    private float textBaseline;
    private float iconOffset;
    private float cornerRadiusX;
    private float cornerRadiusY;


    public CustomMarqueTextView(Context context) {
        super(context);
        initPaints();
    }

    public CustomMarqueTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CustomMarqueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Shared setup for all three constructors; it must run before any setter, since they use
     * textPaint and the collections created here.
     */
    private void initPaints() {
        setClickable(false);

        if (TextUtils.isEmpty(currentText)) {
            currentText = "";
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        // Translucent black fill behind the text.
        backgroundPaint.setColor(Color.parseColor("#59000000"));
        iconUrls = new ArrayList<>();
        bitmapCache = new HashMap<>();
        textList = new ArrayList<>();
        backgroundRect = new RectF();
        pendingMarqueeItems = new ArrayList<>();

    }

    /**
     * Replaces the item list with a single entry, so the end-of-list check in onDraw is reached
     * after this one text scrolls out.
     */
    public void setText(String text) {
        this.currentText = text;
        if (TextUtils.isEmpty(text)) {
            this.currentText = "";
        }
        textList.clear();
        textList.add(0, currentText);
        requestLayout();
        invalidate();
    }

    /**
     * Null or empty input is ignored, so it never clears what is showing.
     */
    public void setNewMarqueeData(List<GetMerryGoRoundRes.GMGRItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Items are applied directly only when nothing is queued and no set is active; otherwise
        // they wait until the current cycle ends in onDraw.
        if (pendingMarqueeItems.isEmpty() && needsReload) {
            setMarqueeData(items);
            needsReload = false;
        } else {
            pendingMarqueeItems.addAll(items);
        }
    }

    /**
     * Resets the index, recycles every cached bitmap, rebuilds the text and icon lists, and starts
     * icon loads; it runs both for a fresh set and at the end of each cycle.
     */
    private void setMarqueeData(List<GetMerryGoRoundRes.GMGRItem> items) {
        currentIndex = 0;
        iconUrls.clear();
        // Bitmaps are recycled before the map is cleared, because after clear() they can no longer
        // be reached from here.
        for (Map.Entry<String, Bitmap> entry : bitmapCache.entrySet()) {
            Bitmap value = entry.getValue();
            if (value != null && !value.isRecycled()) {
                value.recycle();
            }
        }
        currentText = "";
        bitmapCache.clear();
        textList.clear();
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            // An item without an icon URL gets its index as a key, so every item still has a
            // distinct-per-position entry in iconUrls.
            iconUrls.add(i, TextUtils.isEmpty(items.get(i).getIcon_url()) ? String.valueOf(i) : items.get(i).getIcon_url());
            textList.add(i, items.get(i).getTextInfo());
        }
        int sizes = iconUrls.size();
        for (int i = 0; i < sizes; i++) {
            bitmapCache.put(iconUrls.get(i), null);
            // Each load is requested at bitmapWidth x bitmapHeight, which are set from textSize in
            // setTextSize and onMeasure.
            DLImageLoader.getInstance().loadAsBitmap(getContext(), iconUrls.get(i), bitmapWidth, bitmapHeight, new IDLImageCallback() {
                @Override
                public void onSuccess(String imgUrl, Bitmap bitmap) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width != 0 && height != 0) {
                        // A bitmap of a different size is scaled to the target; for example
                        // 162x162 with a target of 81x81 gives factors of 0.5 on both axes.
                        if (width != bitmapWidth || height != bitmapHeight) {
                            float x = (float) bitmapWidth / width;
                            float y = (float) bitmapHeight / height;
                            Matrix matrix = new Matrix();
                            matrix.postScale(x, y);
                            bitmapCache.put(imgUrl, Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true));
                            GSLog.info("CMTV " + bitmapWidth + " x " + bitmapHeight + " " + bitmap.getHeight() + " x " + bitmap.getWidth() + " -2--mode: " + imgUrl);
                        } else {
                            bitmapCache.put(imgUrl, bitmap);
                            GSLog.info("CMTV " + width + " x " + height + "," + bitmapWidth + " x " + bitmapHeight + " -1--mode: " + imgUrl);
                        }
                    }
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail(Throwable throwable) {
                }
            });
        }
        // The first item's text becomes current so onDraw has something to draw right after the
        // reload.
        if (textList.size() > 0) {
            currentText = textList.get(0);
        }
        requestLayout();
    }


    /**
     * The argument is in seconds and is stored in milliseconds, e.g. 3 becomes 3000.
     */
    public void setLoopInterval(int interval) {
        this.loopInterval = interval * 1000;
        requestLayout();
    }

    /**
     * Icons are sized to 2.2 times the text size; with textSize 37 both sides are (int) 81.4 = 81.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(this.textSize);
        this.loopCount = 0;
        this.bitmapWidth = (int) (this.textSize * 2.2f);
        this.bitmapHeight = (int) (this.textSize * 2.2f);
        requestLayout();
        invalidate();
    }

    public void setmMarqueeRepeateLimit(int limit) {
        this.repeatLimit = limit;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    public void setTextVelocity(int textVelocity) {
        scrollSpeed = textVelocity;
        requestLayout();
        invalidate();
    }

    public void setScroll(boolean isScrolling) {
        this.scrollEnabled = isScrolling;
        invalidate();
    }

    public boolean isScroll() {
        return scrollEnabled;
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The text width is measured here and onDraw reads it to find the background's right edge
        // and when the text has scrolled fully out.
        textWidth = textPaint.measureText(currentText);
        GSLog.info("CMTV -onMeasure--> " + textWidth + " ,mTextStr--> " + currentText + " ,bitmap is NULL "
                + (!bitmapCache.isEmpty() && bitmapCache.get(currentIndex) == null));
        // Puts the text at the left padding plus the width kept from the previous measure pass, so
        // each relayout restarts the text at that right edge.
        textX = getPaddingLeft() + this.measuredWidth;
        textY = getPaddingTop() + Math.abs(textPaint.ascent());

        this.measuredWidth = measureWidth(widthMeasureSpec);
        this.measuredHeight = measureHeight(heightMeasureSpec);
        // The reported height is 2.2 times the measured height to leave room for the icon; 37 px
        // of text with no padding and a non-exact spec gives 37 * 2.2 = 81 px.
        setMeasuredDimension(measuredWidth, (int) (this.measuredHeight * 2.2f));
        this.bitmapWidth = (int) (this.textSize * 2.2f);
        this.bitmapHeight = (int) (this.textSize * 2.2f);

        this.cornerRadiusX = this.textSize / 4;
        this.cornerRadiusY = this.textSize / 4;

        // Text baseline is the ascent-based top line moved down by half the measured height
        // (integer division).
        this.textBaseline = this.textY + this.measuredHeight / 2;
        this.backgroundHorizontalPadding = (int) (this.textSize * 0.35);
        this.backgroundTop = (int) (this.textSize * 0.2);

        // Icon is drawn this far left of the text start; with textSize 37 it is (int) (37 * 2.2 *
        // 1.2) = 97 px.
        this.iconOffset = (int) (this.textSize * 2.2f * 1.2);
    }

    /**
     * An exact spec is used as given; otherwise the text width plus horizontal padding is used,
     * capped by the spec size for AT_MOST.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) textPaint.measureText(currentText) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Same rule as measureWidth, using the text size plus vertical padding as the natural height.
     */
    private int measureHeight(int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) textPaint.getTextSize() + getPaddingTop() + getPaddingBottom();

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(currentText)) {
            int endPosition = measuredWidth;
            // The three tests together cover every value of textX, so the background ends at the
            // text end; textX 100 with textWidth 300 gives 400.
            endPosition = (textX <= 0 || textWidth - textX <= 0 || (textX > 0 && textX <= textWidth)) ? (int) (textWidth + textX) : endPosition;

            // The icon for the current item is looked up by its key and is null while its load is
            // still pending.
            if (bitmapCache.size() > 0) {
                currentBitmap = bitmapCache.get(iconUrls.get(currentIndex));
            }
            backgroundRect.left = textX - backgroundHorizontalPadding;
            backgroundRect.top = backgroundTop;
            backgroundRect.right = endPosition + backgroundHorizontalPadding;
            // The background runs from backgroundTop down to the ascent line plus the measured
            // height, padded horizontally by backgroundHorizontalPadding on both sides.
            backgroundRect.bottom = (int) (textY + measuredHeight);
            canvas.drawRoundRect(backgroundRect, cornerRadiusX, cornerRadiusY, backgroundPaint);

            canvas.drawText(currentText, textX, textBaseline, textPaint);

            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                // The icon is centred vertically on the ascent-based line textY and sits
                // iconOffset left of the text.
                canvas.drawBitmap(currentBitmap, textX - iconOffset, textY - currentBitmap.getHeight() / 2, null);
            }
            if (scrollEnabled) {
                textX -= scrollSpeed;
                // The item is fully off screen only once textX passes below -textWidth; with
                // textWidth 300 and speed 3 that is about 100 frames after textX reaches 0.
                if (Math.abs(textX) > textWidth && textX < 0) {
                    loopCount++;
                    currentIndex++;
                    // Past the last item, the queued set becomes the new set; if nothing is
                    // queued, setMarqueeData empties everything and drawing stops.
                    if (textList.size() > 0 && currentIndex >= textList.size()) {
                        // The queue is passed in before it is cleared because setMarqueeData
                        // copies its contents into textList and iconUrls.
                        setMarqueeData(pendingMarqueeItems);
                        pendingMarqueeItems.clear();
                        // needsReload turns back on only when no items were loaded, so the next
                        // setNewMarqueeData call takes effect immediately.
                        needsReload = textList.isEmpty();

                    } else {
                        showNextText();
                    }
                }
                // Requesting another draw each frame is what drives the animation; it stops when
                // scrolling is disabled or the text becomes empty.
                invalidate();
            }
        }
    }

    /**
     * Moves the start back to the right edge and relayouts so onMeasure measures the new text's
     * width.
     */
    private void showNextText() {
        if (textList.size() > 0) {
            currentText = textList.get(currentIndex);
        }
        textX = measuredWidth;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
