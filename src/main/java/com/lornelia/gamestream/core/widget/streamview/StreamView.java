/*
 * A SurfaceView that sizes itself to the stream's resolution times a zoom factor plus padding, and
 * in touch screen mode turns finger gestures into mouse actions for the remote session. Touch
 * events go to two helper detectors whose callbacks, SingleTouchHandler and DoubleTouchHandler,
 * map the touch point back to stream coordinates through inverseMatrix. They report clicks, drags,
 * scrolls and keyboard requests through StreamViewListener. Zoom changes go through setZoom, which
 * keeps the scale and inverse matrices in step and requests a new layout, while doStretch fits the
 * size to an aspect ratio. The longPressing flag is shared by both handlers.
 */
package com.lornelia.gamestream.core.widget.streamview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 视频流传输View
 */

public class StreamView extends SurfaceView {

    /**
     * Stream size in pixels before zoom; every constructor starts at 1920x1080 until
     * setWidthAndHeight or doStretch replaces it.
     */
    private int width;
    private int height;
    /**
     * Extra pixels added after zooming in onMeasure, set by setTouchPointerPadding.
     */
    private int paddingWidth;
    private int paddingHeight;

    private float zoom;

    /**
     * setZoom keeps these as a pair: scaleMatrix scales by zoom and inverseMatrix by 1/zoom, which
     * maps touches back to stream coordinates.
     */
    private Matrix scaleMatrix;
    private Matrix inverseMatrix;

    private StreamViewListener streamViewListener;
    private SizeChangedListener sizeChangedListener;

    private TouchGestureDetector touchDetector;
    private ScaleGestureHelper scaleDetector;

    private boolean touchScreenMode = false;

    /**
     * Set true in init; onMeasure sets a size only while it is true.
     */
    private boolean measureEnabled;


    /**
     * Static, so the limit set by setSupportZoom applies to every StreamView at once; zoomIn and
     * isAtMaxZoom compare against it.
     */
    public static float scaleLimit = 2.0f;

    /**
     * Set by onLongPress and cleared by onLongPressUp and by a two-finger tap; while it is true,
     * one-finger scrolls become pointer moves instead of wheel scrolls.
     */
    boolean longPressing = false;

    /**
     * 是否为全屏比例
     */
    private boolean fullScreen;


    public StreamView(Context context) {
        super(context);
        width = 1920;
        height = 1080;
        paddingWidth = paddingHeight = 0;
        init(context);
    }

    public StreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = 1920;
        height = 1080;
        paddingWidth = paddingHeight = 0;
        init(context);
    }

    public StreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        width = 1920;
        height = 1080;
        paddingWidth = paddingHeight = 0;
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        width = 1920;
        height = 1080;
        paddingWidth = paddingHeight = 0;
        init(context);
    }

    private void init(Context context) {
        measureEnabled = true;

        touchDetector = new TouchGestureDetector(context, new SingleTouchHandler(), null, true);
        scaleDetector = new ScaleGestureHelper(context, null, new DoubleTouchHandler());

        zoom = 1.0f;

        scaleMatrix = new Matrix();
        inverseMatrix = new Matrix();
    }

    /**
     * Exact float comparison with 16/9: 1920x1080 and 1280x720 count as full screen, 1920x1200
     * does not. The result is also kept in wasFullScreenRatio for doStretch.
     */
    public void setWidthAndHeight(int width1, int height1) {
        this.width = width1;
        this.height = height1;
        fullScreen = (width1 * 1.0f) / (height1) == (16f / 9f);
        wasFullScreenRatio = fullScreen;
        requestLayout();
    }

    private boolean wasFullScreenRatio;

    /**
     * Shrinks whichever side is too long for aspectRatio so the box fits inside w by h, e.g.
     * 2400x1080 at 16/9 becomes 1920x1080 and 1000x1080 becomes 1000x562. Zoom returns to 1.
     * Afterwards fullScreen is true if the last setWidthAndHeight size was 16:9 or the requested
     * ratio is anything other than 16:9.
     */
    public void doStretch(int w, int h, float aspectRatio) {
        GSLog.info("---doStretch--0-> " + w + " * " + h);
        if (w > h * aspectRatio) {
            w = (int) (h * aspectRatio);
        } else {
            h = (int) (w / aspectRatio);
        }
        GSLog.info("---doStretch--1-> " + w + " * " + h);
        this.width = w;
        this.height = h;
        this.zoom = 1.0f;
        setZoom(zoom);
        requestLayout();
        fullScreen = wasFullScreenRatio || (aspectRatio != 16f / 9f);

    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void reset() {

        zoom = 1.0f;
        setZoom(zoom);
        requestLayout();
    }

    /**
     * Zoom is reset to 1 before the limit changes, so it never stays above a lowered limit.
     */
    public void setSupportZoom(boolean gb) {
        this.reset();
        if (gb) {
            scaleLimit = 2.0f;
        } else {
            scaleLimit = 1.0f;
        }

    }

    /**
     * Hands the platform scale detector to the helper that handles two-finger gestures.
     */
    public void setScaleGestureDetector(ScaleGestureDetector sd) {
        scaleDetector.setScaleGestureDetector(sd);
    }

    public void setStreamViewListener(StreamViewListener listener) {
        this.streamViewListener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Takes the value as given; zoomIn and zoomOut are the callers that clamp it between 1 and
     * scaleLimit.
     */
    public void setZoom(float zoomIn) {
        zoom = zoomIn;
        scaleMatrix.setScale(zoom, zoom);
        inverseMatrix.setScale(1.0f / zoom, 1.0f / zoom);
        requestLayout();
    }

    /**
     * The 0.0001 margin absorbs float rounding from repeated increments.
     */
    public boolean isAtMaxZoom() {
        return zoom > scaleLimit - 0.0001f;
    }

    public boolean isAtMinZoom() {
        return zoom < 1.0001f;
    }

    /**
     * Returns false when the step reaches the limit and zoom is clamped, e.g. with limit 2, 1.8 +
     * 0.5 = 2.3 becomes 2.0 and returns false, while 1.2 + 0.5 stays 1.7 and returns true.
     */
    public boolean zoomIn(float incrementBy) {

        zoom = zoom + incrementBy;
        boolean result = true;
        if (zoom > scaleLimit - 0.0001f) {
            zoom = scaleLimit;
            result = false;
        }
        setZoom(zoom);
        return result;

    }

    /**
     * Mirrors zoomIn with a floor of 1, e.g. 1.2 - 0.5 = 0.7 becomes 1.0 and returns false.
     */
    public boolean zoomOut(float decrementBy) {

        zoom = zoom - decrementBy;
        boolean result = true;
        if (zoom < 1.0001f) {
            zoom = 1.0f;
            result = false;
        }
        setZoom(zoom);
        return result;
    }

    public void setTouchPointerPadding(int paddingW, int paddingH) {
        this.paddingWidth = paddingW;
        this.paddingHeight = paddingH;
        requestLayout();
    }

    public int getTouchPointerPaddingWidth() {
        return paddingWidth;
    }

    public int getTouchPointerPaddingHeight() {
        return paddingHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and asks for the zoomed stream size plus padding,
        // e.g. 1920x1080 at zoom 1.5 with no padding measures 2880x1620.
        if (measureEnabled) {
            int w, h;
            w = (int) (this.width * zoom) + paddingWidth;
            h = (int) (this.height * zoom) + paddingHeight;
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(SizeChangedListener changedListener) {
        this.sizeChangedListener = changedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(scaleMatrix);
        canvas.restore();
    }

    /**
     * Works on a copy from MotionEvent.obtain, so the original event stays unchanged for the
     * detectors. Dividing by zoom turns a view point into a stream point, e.g. (800, 400) at zoom
     * 2 becomes (400, 200).
     */
    private MotionEvent mapTouchToStream(MotionEvent event) {
        MotionEvent result = MotionEvent.obtain(event);
        float[] mappedEventPoints = new float[]{result.getX(), result.getY()};
        inverseMatrix.mapPoints(mappedEventPoints);
        result.setLocation(mappedEventPoints[0], mappedEventPoints[1]);
        return result;
    }

    /**
     * Same mapping for the second pointer (index 1), whose position becomes the copy's location;
     * the event must hold at least two pointers.
     */
    private MotionEvent mapSecondTouchToStream(MotionEvent event) {
        MotionEvent result = MotionEvent.obtain(event);
        float[] mappedEventPoints = new float[]{result.getX(1), result.getY(1)};
        inverseMatrix.mapPoints(mappedEventPoints);
        result.setLocation(mappedEventPoints[0], mappedEventPoints[1]);
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside touch screen mode, touches get the default SurfaceView handling and no gestures
        // are reported.
        if (!touchScreenMode) {
            return super.onTouchEvent(event);
        }
        // The non-short-circuit | makes both detectors see every event, even when the first one
        // consumes it.
        return touchDetector.onTouchEvent(event) | scaleDetector.onTouchEvent(event);
    }

    public void setTouchScreenMode(boolean ts) {
        touchScreenMode = ts;
        // Leaving touch screen mode also drops any zoom.
        if (!touchScreenMode) {
            setZoom(1.0f);
        }
    }

    /**
     * Handles two-finger gestures. lastEvent is a copy of the reference point for wheel scrolling,
     * taken on touch down and renewed after each scroll step. streamViewListener is called without
     * a null check, so it must be set before touch screen mode is enabled.
     */
    private class DoubleTouchHandler implements ScaleGestureHelper.DoubleTouchCallback {

        private MotionEvent lastEvent = null;

        @Override
        public boolean onDoubleTouchDown(MotionEvent event) {
            streamViewListener.onStreamViewBeginTouch();
            lastEvent = MotionEvent.obtain(event);
            return true;
        }

        @Override
        public boolean onDoubleTouchUp(MotionEvent event) {
            if (null != lastEvent) {
                lastEvent.recycle();
                lastEvent = null;
            }
            streamViewListener.onStreamViewEndTouch();
            return false;
        }

        /*
                双指点击：抬起左键，再按下并抬起右键
         */
        @Override
        public boolean onDoubleTouchSingleTap(MotionEvent event) {
            GSLog.info("-----onDoubleTouchSingleTap---> " + event.getX() + " e.getRawX() " + event.getRawX());
            longPressing = false;
            // Releases any held left button, then clicks the right button at the second finger's
            // stream position.
            MotionEvent streamEvent = mapSecondTouchToStream(event);
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), false, event);
            streamViewListener.onStreamViewRightTouch((int) streamEvent.getX(), (int) streamEvent.getY(), true, event);
            streamViewListener.onStreamViewRightTouch((int) streamEvent.getX(), (int) streamEvent.getY(), false, event);
            return true;
        }

        @Override
        public boolean onDoubleTouchScroll(MotionEvent e1, MotionEvent e2) {
            // Each vertical move of more than 10 pixels from the reference point sends one scroll
            // step and moves the reference, so a 35-pixel drag in small increments sends three.
            // Moving down reports true here, the opposite of the one-finger scroll.
            float lastYPosition = e2.getY() - ((null == lastEvent) ? 0f : lastEvent.getY());
            if (lastYPosition > 10f) {
                streamViewListener.onStreamViewScroll(true);
                if (null != lastEvent) {
                    lastEvent.recycle();
                }
                lastEvent = MotionEvent.obtain(e2);
            } else if (lastYPosition < -10f) {
                streamViewListener.onStreamViewScroll(false);
                if (null != lastEvent) {
                    lastEvent.recycle();
                }
                lastEvent = MotionEvent.obtain(e2);
            }
            return true;
        }

        /**
         * 显示键盘出来
         */
        @Override
        public void onShowKeyboard() {
            streamViewListener.onShowKeyboard();
        }
    }

    /**
     * Handles one-finger gestures: a tap is a left click, a long press is a held left button that
     * follows the finger, and vertical drags at zoom 1 are wheel scrolls.
     */
    private class SingleTouchHandler extends TouchGestureDetector.TouchGestureListener {
        /**
         * 是否为本次滑动中的第一次移动
         */
        private boolean firstMove = true;
        /**
         * Copy of the down event at first, then of the point where the last scroll step was sent.
         */
        private MotionEvent lastDownEvent;

        @Override
        public boolean onDown(MotionEvent event) {
            lastDownEvent = MotionEvent.obtain(event);
            return true;
        }

        @Override
        public boolean onUp(MotionEvent event) {
            streamViewListener.onStreamViewEndTouch();
            // Re-arms the initial pointer move for the next drag.
            firstMove = true;
            GSLog.info("onUp");
            return true;
        }

        /**
         * 长按之时，实际上代表着左键按下
         */
        @Override
        public void onLongPress(MotionEvent event) {

            MotionEvent streamEvent = mapTouchToStream(event);
            streamViewListener.onStreamViewBeginTouch();
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), true, event);
            longPressing = true;
        }

        @Override
        public void onLongPressUp(MotionEvent event) {
            MotionEvent streamEvent = mapTouchToStream(event);
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), false, event);
            longPressing = false;
            streamViewListener.onStreamViewEndTouch();
        }

        @Override
        public boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY) {

            GSLog.info("----onScroll----> "+longPressing + " getPointerCount = " +e2.getPointerCount() + " getCurrentMode = " + scaleDetector.getCurrentMode());
            // While a long press holds the left button, every scroll moves the pointer, so the
            // remote side sees a drag. At any zoom other than 1, one-finger scrolls send nothing,
            // and scrolling also needs the scale helper's current mode to be 0.
            if (longPressing){
                MotionEvent streamEvent = mapTouchToStream(e2);
                streamViewListener.onStreamViewMove((int) streamEvent.getX(), (int) streamEvent.getY());
            } else if (zoom == 1.0f) {
                if (0 == scaleDetector.getCurrentMode()) {
                    float lastYPosition = e2.getY() - ((null == lastDownEvent) ? 0f : lastDownEvent.getY());
                    // The first move of a drag places the remote pointer under the finger once.
                    if (firstMove) {
                        MotionEvent streamEvent = mapTouchToStream(MotionEvent.obtain(e2));
                        streamViewListener.onStreamViewMove((int) streamEvent.getX(), (int) streamEvent.getY());
                        firstMove = false;
                    }
                    // The threshold is 40 pixels; moving down reports false, and the reference
                    // point moves with each step.
                    if (lastYPosition > 40f) {
                        streamViewListener.onStreamViewScroll(false);
                        if (null != lastDownEvent) {
                            lastDownEvent.recycle();
                        }
                        lastDownEvent = MotionEvent.obtain(e2);
                    } else if (lastYPosition < -40f) {
                        streamViewListener.onStreamViewScroll(true);
                        if (null != lastDownEvent) {
                            lastDownEvent.recycle();
                        }
                        lastDownEvent = MotionEvent.obtain(e2);
                    }
                }
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Unlike onSingleTapUp, this sends only the left press and release, without the begin
            // and end touch calls.
            MotionEvent streamEvent = mapTouchToStream(event);
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), true, event);
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), false, event);

            return true;
        }

        /**
         * 单击：左键按下并抬起
         */
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            GSLog.info("--------> e.getX() = " + event.getX() + " ,e.getRawX() = " + event.getRawX());
            GSLog.info("--------> e.getY() = " + event.getY() + " ,e.getRawY() = " + event.getRawY());
            MotionEvent streamEvent = mapTouchToStream(event);
            // Begin, press, release, end: a complete click in one tap.
            streamViewListener.onStreamViewBeginTouch();
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), true, event);
            streamViewListener.onStreamViewLeftTouch((int) streamEvent.getX(), (int) streamEvent.getY(), false, event);
            streamViewListener.onStreamViewEndTouch();
            return true;
        }
    }

    public interface SizeChangedListener {

        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Receives the mouse-style actions; positions are in stream coordinates, and the raw
     * MotionEvent is passed along as well.
     */
    public interface StreamViewListener {
        void onStreamViewBeginTouch();

        void onStreamViewEndTouch();

        void onShowKeyboard();

        void onStreamViewMove(int posX, int posY);

        void onStreamViewScroll(boolean on);

        void onStreamViewLeftTouch(int posX, int posY, boolean isPressed, MotionEvent event);

        void onStreamViewRightTouch(int posX, int posY, boolean isPressed, MotionEvent event);
    }
}
