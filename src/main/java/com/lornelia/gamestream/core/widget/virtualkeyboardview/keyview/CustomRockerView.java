package com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen joystick. A mouse rocker reports the knob offset to its OnCoordinateListener again
 * and again while it is held; a direction rocker reports each change of the pointed direction to
 * its OnShakeListener, which turns it into key presses.
 */
public class CustomRockerView extends View {

    /** How often a held mouse rocker reports its offset, in ms. */
    private static final int REPEAT_INTERVAL = 16;
    /** Offsets below this part of the radius point nowhere. */
    private static final float DEAD_ZONE = 0.3f;

    public enum CallBackMode {
        /** Report the offset on every move and while held (mouse rocker). */
        CALL_BACK_MODE_MOVE,
        /** Report only when the direction changes (direction rocker). */
        CALL_BACK_MODE_STATE_CHANGE
    }

    public enum DirectionMode {
        /** Up, down, left, right and the four diagonals. */
        DIRECTION_8
    }

    /** Which keys a direction rocker stands for: W A S D, or the arrow keys. */
    public enum ShakerDirectionMode {
        SHAKER_DIRECTION_KEY_MODE,
        SHAKER_DIRECTION_ARROW_MODE
    }

    public enum Direction {
        CENTER, UP, UP_RIGHT, RIGHT, DOWN_RIGHT, DOWN, DOWN_LEFT, LEFT, UP_LEFT
    }

    public interface OnCoordinateListener {
        /**
         * @param x knob offset to the right, -1..1 of the radius
         * @param y knob offset downwards, -1..1 of the radius
         */
        void onCoordinate(float x, float y);
    }

    public interface OnShakeListener {
        /** The rocker now points to current; keys of previous are to be released. */
        void onShake(Direction previous, Direction current, ShakerDirectionMode mode);
    }

    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Repeats are posted to the main thread, the thread that also delivers touches, so the offsets
     * are read and written on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * With the default mode, a rocker that is never given a mode repeats its offset while held.
     */
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private ShakerDirectionMode shakerDirectionMode = ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE;
    private OnCoordinateListener coordinateListener;
    private OnShakeListener shakeListener;
    private Direction direction = Direction.CENTER;
    /** Knob offset as a part of the radius. */
    private float offsetX;
    private float offsetY;
    private boolean touching;
    /** 100 mouse, 101/102 direction, 103/104 direction keys; kept for the custom keyboards. */
    private int rockerType;

    /**
     * The runnable stops re-posting itself once touching is false. removeCallbacks on release and
     * on detach also drops a post that is still pending.
     */
    private final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (touching && coordinateListener != null) {
                coordinateListener.onCoordinate(offsetX, offsetY);
                handler.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public CustomRockerView(Context context) {
        this(context, null);
    }

    public CustomRockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(Color.argb(0x66, 0x89, 0x89, 0x89));
        knobPaint.setColor(Color.argb(0xCC, 0x22, 0x87, 0x7B));
    }

    public void setOnCoordinateListener(OnCoordinateListener listener) {
        this.coordinateListener = listener;
    }

    public CustomRockerView setCallBackMode(CallBackMode mode) {
        this.callBackMode = mode;
        return this;
    }

    public void setOnShakeListener(DirectionMode directionMode, ShakerDirectionMode shakerMode, OnShakeListener listener) {
        this.shakerDirectionMode = shakerMode;
        this.shakeListener = listener;
    }

    public int getRockerType() {
        return rockerType;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                moveKnob(event.getX(), event.getY());
                if (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE) {
                    // The first repeat comes one interval after the press, because moveKnob has
                    // already reported once.
                    handler.postDelayed(repeatRunnable, REPEAT_INTERVAL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                handler.removeCallbacks(repeatRunnable);
                offsetX = 0;
                offsetY = 0;
                // On release a direction rocker gets a last change to CENTER, so every key it held
                // is released.
                changeDirection(Direction.CENTER);
                invalidate();
                break;
            default:
                break;
        }
        // The view always consumes the event, so it keeps getting MOVE and UP for the whole
        // gesture.
        return true;
    }

    /** Puts the knob under the finger, held inside the base circle. */
    private void moveKnob(float x, float y) {
        float radius = getRadius();
        // Before layout the radius is 0, and dividing by it would give NaN or infinite offsets.
        if (radius <= 0) {
            return;
        }
        // Example: in a 200x200 view the radius is 100, and a touch at (250, 100) gives dx 1.5 and
        // dy 0.
        float dx = (x - getWidth() / 2f) / radius;
        float dy = (y - getHeight() / 2f) / radius;
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        // Offsets past the edge are scaled back onto the circle, keeping their angle, so (1.5, 0)
        // becomes (1, 0).
        if (length > 1f) {
            dx /= length;
            dy /= length;
            length = 1f;
        }
        offsetX = dx;
        offsetY = dy;
        if (callBackMode == CallBackMode.CALL_BACK_MODE_MOVE) {
            if (coordinateListener != null) {
                coordinateListener.onCoordinate(offsetX, offsetY);
            }
        } else {
            // Example: an offset of (0.2, 0.1) has length 0.22, which is under 0.3, so the rocker
            // points to CENTER.
            changeDirection(length < DEAD_ZONE ? Direction.CENTER : directionOf(dx, dy));
        }
        invalidate();
    }

    private void changeDirection(Direction current) {
        // Moves within one sector send nothing, so the listener sees only real changes.
        if (current == direction) {
            return;
        }
        Direction previous = direction;
        direction = current;
        if (shakeListener != null) {
            shakeListener.onShake(previous, current, shakerDirectionMode);
        }
    }

    /** One of eight 45-degree sectors; up is negative y as on screen. */
    static Direction directionOf(float dx, float dy) {
        // dy is negated because screen y grows downwards. After this, angle 0 is right and 90 is
        // up.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        // Adding 22.5 centres each sector on its direction. Example: angle 30 gives 52.5 / 45 = 1,
        // UP_RIGHT; angle 350 gives 372.5 % 360 = 12.5, sector 0, RIGHT.
        int sector = (int) (((angle + 22.5) % 360) / 45);
        switch (sector) {
            case 0:
                return Direction.RIGHT;
            case 1:
                return Direction.UP_RIGHT;
            case 2:
                return Direction.UP;
            case 3:
                return Direction.UP_LEFT;
            case 4:
                return Direction.LEFT;
            case 5:
                return Direction.DOWN_LEFT;
            case 6:
                return Direction.DOWN;
            default:
                return Direction.DOWN_RIGHT;
        }
    }

    /**
     * The base circle fits the shorter side of the view.
     */
    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending repeat is dropped, so no offsets are reported after the view leaves the
        // window.
        touching = false;
        handler.removeCallbacks(repeatRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, basePaint);
        float knobRadius = radius / 3f;
        // The knob's centre moves only this far, so at full deflection its edge meets the base's
        // edge. Example: radius 90 gives a knob of 30 and a reach of 60.
        float reach = radius - knobRadius;
        canvas.drawCircle(cx + offsetX * reach, cy + offsetY * reach, knobRadius, knobPaint);
    }
}
