/*
 * Turns device motion into cursor moves and hands them to a single MouseMoveListener, through one
 * shared instance from getInstance. register gets the SensorManager from an Activity and
 * subscribes to the gyroscope and gravity sensors. onSensorChanged then chooses its path from
 * sensorMode: 1 ignores everything, 2 and 3 scale gyroscope rates into moves with opposite signs,
 * and 4 turns the tilt of the gravity vector into fixed-size steps outside a dead band around
 * defaultAngle. Mode, sensitivity and base angle are plain fields set from outside and read on
 * each event. The direction fields and enums are only written through their setters here.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.gamestream.core.config.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GyroscopeManager implements SensorEventListener {
    private SensorManager sensorManager;
    /**
     * Selects the event path in onSensorChanged: 1 does nothing, 2 and 3 use the gyroscope, and 4
     * uses the gravity sensor.
     */
    private int sensorMode = 1;//体感模式
    /**
     * Multiplies every move; the settings dialog stores it as a scale position plus one.
     */
    private int sensitivity = 6; //体感灵敏度   1~10
    /**
     * Activities passed to register; unregister removes them.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * In mode 4, no move is made while the gravity elevation angle is within 5 degrees either side
     * of this value and the Y reading is small.
     */
    private int defaultAngle = 0; //体感基准角
    /**
     * Created lazily in getInstance.
     */
    private static GyroscopeManager instance;

    /**
     * Field initializers run before this body, so mRatio already holds width/height here. For
     * example, 1080 wide by 1920 high gives 0.5625, which is replaced by 1920/1080 ≈ 1.78. The
     * screen size is read only once, when the singleton is built.
     */
    private GyroscopeManager() {
        // 比例始终取不小于 1 的一边
        if (mRatio < 1.0F) {
            mRatio = (float) AppConfig.screenHeight / AppConfig.screenWidth;
        }
        DLLogUtil.log("BY000", "mRatio = " + mRatio);
    }

    /**
     * Returns the one shared instance; on the first call it is created under a class lock, and a
     * second null check inside the lock stops two threads from both constructing it.
     */
    public static GyroscopeManager getInstance() {
        if (instance == null) {
            synchronized (GyroscopeManager.class) {
                if (instance == null) {
                    instance = new GyroscopeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call adds the activity and registers this listener again for both sensors at game rate.
     * The SensorManager comes from the first activity registered while none is held.
     */
    public void register(Activity activity) {
        activities.add(activity);
        if (sensorManager == null) {
            sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor sensor1 = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);//陀螺仪传感器
            sensorManager.registerListener(this, sensor1, SensorManager.SENSOR_DELAY_GAME);
            Sensor sensor2 = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);//重力传感器
            sensorManager.registerListener(this, sensor2, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Every call stops all sensor delivery to this listener and drops the SensorManager, even if
     * other activities are still in the list; the next register fetches it again.
     */
    public void unregister(Activity activity) {
        activities.remove(activity);
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public void setDefautAngle(int angle) {
        this.defaultAngle = angle;
    }

    public void setSensorSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    /**
     * df formats the raw readings for the log lines.
     */
    private DecimalFormat df = new DecimalFormat("###.####");
    private DecimalFormat df1 = new DecimalFormat(".#");
    private DecimalFormat df2 = new DecimalFormat(".##");

    private float angleX;
    private float angleY;
    private float angleZ;
    private double angleH;
    private float normOfShake;
    private double angleInDegree;
    /**
     * Position of the first nonzero decimal digit of |x| and |y| from the last flat reading; see
     * countDecimalPlaces.
     */
    private int countX;
    private int countY;
    private float directionX;
    private float directionY;
    /**
     * Integer step last computed for each axis, shared by all modes.
     */
    private int offsetX0;
    private int offsetY0;
    /**
     * When set, mode 4 divides the offset-corrected readings by normOfShake before the dead-band
     * test; it is recomputed only on flat readings.
     */
    private boolean isTYJCL = false;
    /**
     * Width over height at construction. The constructor flips it so it is at least 1, and modes 2
     * and 3 scale only the X term by it.
     */
    private float mRatio = (float) AppConfig.screenWidth / AppConfig.screenHeight;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Mode 1 drops every event. Each remaining branch needs both the sensor type and the mode
        // to match, so gyroscope events do nothing in mode 4 and gravity events do nothing in
        // modes 2 and 3.
        if (sensorMode != 1) {
            if (event.sensor.getType() == Sensor.TYPE_GRAVITY && sensorMode == 4) {//重力传感器

                // Magnitude of the gravity vector, about 9.8 at rest; it is used for the flatness
                // check and the optional normalization.
                normOfShake = (float) Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1] + event.values[2] * event.values[2]);
                // Elevation of the gravity vector above the device's X-Y plane in degrees, from
                // -90 to 90; for example, (0, 0, 9.81) gives 90.
                angleH = Math.toDegrees(Math.atan2(event.values[2], Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1])));
                DLLogUtil.log("BY000", "absolutea = " + df.format(event.values[0]) + " , " + df.format(event.values[1]) + " , " + df.format(event.values[2])
                        + " , " + normOfShake + " , " + angleH);
                angleX = event.values[0];
                angleY = event.values[1];
                angleZ = event.values[2];

                // True when almost all of gravity lies on Z, so X and Y are nearly zero. Only then
                // are the stored offsets and isTYJCL recomputed, and those values carry over to
                // later events.
                if (Math.abs(Math.abs(angleZ) - Math.abs(normOfShake)) < 0.003) {

                    angleInDegree = Math.atan2(event.values[2], Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]))
                            * 180f / Math.PI;
                    countX = countDecimalPlaces(Math.abs(angleX));
                    countY = countDecimalPlaces(Math.abs(angleY));
                    // Normalization is turned on when either axis has its first nonzero digit in
                    // the first decimal place, for example |x| = 0.2.
                    if (countX == 1 || countY == 1) {
                        isTYJCL = true;
                    } else {
                        isTYJCL = false;
                    }
                    // When both axes share the same nonzero count, each offset ends up equal to
                    // the current signed reading, and that value is subtracted from later
                    // readings; otherwise the offsets are cleared.
                    if (countX == countY && countX != 0) {
                        offsetX = Math.abs(angleX);
                        offsetY = Math.abs(angleY);
                        if (angleX < 0) {
                            offsetX = -offsetX;
                        }
                        if (angleY < 0) {
                            offsetY = -offsetY;
                        }
                    } else {
                        offsetX = 0;
                        offsetY = 0;
                    }
                    DLLogUtil.log("BY000", "starty0 : " + countX + " , " + countY );
                    DLLogUtil.log("BY000", "starty1 : " + angleX + " , " + angleY + " , " + offsetX + " , " + offsetY);
                }
                // Applied on every gravity event, using the offsets from the last flat reading
                // (zero until one occurs).
                angleX -= offsetX;
                angleY -= offsetY;
                if (isTYJCL) {
                    angleX = angleX / normOfShake;
                    angleY = angleY / normOfShake;
                    angleZ = angleZ / normOfShake;
                }
                DLLogUtil.log("BY000", "absolute0 : " + df.format(angleX) + " , " + df.format(angleY) + " , " + df.format(angleZ)
                        + " , " + angleH + " , " + normOfShake);
                // Dead band: no move is made while the elevation is strictly within 5 degrees of
                // defaultAngle and |angleY| is under 0.02. For example, with defaultAngle 30,
                // angleH 33 and angleY 0.01, nothing happens.
                if (angleH > defaultAngle - 5 && angleH < defaultAngle + 5 && Math.abs(angleY) < 0.02) {
                } else {
                    // directionX and directionY form the unit direction of (angleX, angleY), with
                    // signs restored below; for example, (3, 4) gives 0.6 and 0.8.
                    directionY = (float) Math.sqrt(angleY * angleY / (angleX * angleX + angleY * angleY));
                    directionX = Math.abs(directionY * angleX / angleY);
                    DLLogUtil.log("BY000", "absolute1 : " + angleX + " , " + angleY + " ,  , " + directionX + " , " + directionY);
                    if (angleX < 0f) {
                        directionX = -directionX;
                    }
                    if (angleY < 0f) {
                        directionY = -directionY;
                    }
                    // Truncation toward zero turns each component into a step of -1, 0 or 1, and
                    // into ±2 only for an exact ±1; (0.6, 0.8) gives (1, 1).
                    offsetX0 = (int) (directionX * 2);
                    offsetY0 = (int) (directionY * 2);
                    DLLogUtil.log("BY000", "absolute2 : " + offsetX0 + " , " + offsetY0 + " ,  , " + directionX + " , " + directionY);
                    if (offsetX0 != 0 || offsetY0 != 0) {
                        // The axes are swapped for the listener: the Y step goes out as x. With
                        // sensitivity 6, a step of 1 becomes 9.
                        mouseMoveListener.mouseMoved(offsetY0 * sensitivity * 1.5f, offsetX0 * sensitivity * 1.5f);
                    }

                }

            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && sensorMode == 2) {//陀螺仪传感器
                angleX = event.values[0];
                angleY = event.values[1];
                DLLogUtil.log("BY000", "relative0 : " + df.format(angleX) + " , " + df.format(angleY));
                // Rates under 0.015 on both axes are ignored. Example with sensitivity 6 and
                // mRatio 1.78: x = 0.2 gives (int)(0.2*6*5*1.78) = 10 and y = 0.15 gives 4, sent
                // as (10, -4).
                if (mouseMoveListener != null && (Math.abs(angleX) > 0.015 || Math.abs(angleY) > 0.015)) {
                    offsetX0 = (int) (event.values[0] * sensitivity * 5 * mRatio);
                    offsetY0 = (int) (event.values[1] * sensitivity * 5);
                    if (offsetX0 != 0 || offsetY0 != 0) {
                        mouseMoveListener.mouseMoved(offsetX0, -offsetY0);
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE && sensorMode == 3) {//陀螺仪传感器
                angleX = event.values[0];
                angleY = event.values[1];
                // Same scaling as mode 2, but both signs are flipped, so the example above is sent
                // as (-10, 4).
                if (mouseMoveListener != null && (Math.abs(angleX) > 0.015 || Math.abs(angleY) > 0.015)) {
                    offsetX0 = (int) (event.values[0] * sensitivity * 5 * mRatio);
                    offsetY0 = (int) (event.values[1] * sensitivity * 5);
                    if (offsetX0 != 0 || offsetY0 != 0) {
                        mouseMoveListener.mouseMoved(-offsetX0, offsetY0);
                    }
                }
            }
        }
    }

    /**
     * Returns the 1-based position of the first nonzero digit in the fractional part, checking at
     * most 5 places. It returns 0 if none is found or the number is not positive; for example,
     * 0.0123 gives 2, 1.5 gives 1 and 2.0 gives 0.
     */
    private int countDecimalPlaces(float number) {
        int count = 0;
        if (number <= 0) {
            return count;
        }
        float fraction = number - (int) number;
        int n = 5;
        for (int i = 0; i < n; i++) {
            fraction *= 10;
            if ((int) fraction != 0) {
                return i + 1;
            }
        }
        return count;
    }

    /**
     * Calibration offsets taken from the last flat gravity reading. They persist across events,
     * and register and unregister leave them untouched.
     */
    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Accuracy changes are ignored; the method exists to satisfy SensorEventListener.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Sole receiver of moves; each setter call replaces it rather than adding another.
     */
    private MouseMoveListener mouseMoveListener;

    public void setOnGyroscopeMoveListener(MouseMoveListener mouseMoveListener) {
        this.mouseMoveListener = mouseMoveListener;
    }

    /**
     * Mode 4 sends multiples of sensitivity × 1.5, and modes 2 and 3 send whole numbers.
     */
    public interface MouseMoveListener {
        void mouseMoved(float x, float y);
    }

    /**
     * Direction-related state, only written here by the setters below.
     */
    private boolean isSkillCircle = false;
    private DirectionMode directionMode = DirectionMode.DIRECTION_4;
    private Direction direction = Direction.DIRECTION_CENTER;
    private Direction historyDirection = Direction.DIRECTION_CENTER;
    private DirectionListener directionListener;

    public void setIsSkillCircle(boolean isSkillCircle) {
        this.isSkillCircle = isSkillCircle;
    }

    public void setDirectionMode(DirectionMode directionMode) {
        this.directionMode = directionMode;
    }

    /**
     * Sets the mode together with the listener, replacing any mode set through setDirectionMode.
     */
    public void setOnDirectionListener(DirectionMode directionMode, DirectionListener listener) {
        this.directionMode = directionMode;
        this.directionListener = listener;
    }

    public interface DirectionListener {
        void direction(Direction currentDirection, Direction historyDirection);
    }

    public enum DirectionMode {
        /**
         * 双方向 左右
         */
        DIRECTION_2_HORIZONTAL,
        /**
         * 双方向 上下
         */
        DIRECTION_2_VERTICAL,
        /**
         * 四方向 上下左右
         */
        DIRECTION_4,
        /**
         * 八方向 上下左右斜方向
         */
        DIRECTION_8
    }

    public enum Direction {
        /**
         * 左
         */
        DIRECTION_LEFT,
        /**
         * 右
         */
        DIRECTION_RIGHT,
        /**
         * 上
         */
        DIRECTION_UP,
        /**
         * 下
         */
        DIRECTION_DOWN,
        /**
         * 左上
         */
        DIRECTION_UP_LEFT,
        /**
         * 右上
         */
        DIRECTION_UP_RIGHT,
        /**
         * 左下
         */
        DIRECTION_DOWN_LEFT,
        /**
         * 右下
         */
        DIRECTION_DOWN_RIGHT,

        /**
         * Neutral value; direction and historyDirection both start here.
         */
        DIRECTION_CENTER,
    }

}
