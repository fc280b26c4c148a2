/*
 * Describes one line in the virtual keyboard by its left and top position, a direction code and a
 * length, all plain ints with no range checks.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 *
 * 虚拟键盘中线的实体类
 */

public class LineConfig {
    private  int lineDirection;
    private int lineLeft;
    private int lineTop;
    private int lineLength;

    /**
     * Takes left and top before direction, though direction is declared first, so the argument
     * order follows this signature.
     */
    public LineConfig(int lineLeft, int lineTop, int lineDirection, int lineLength) {
        this.lineLeft = lineLeft;
        this.lineTop = lineTop;
        this.lineDirection = lineDirection;
        this.lineLength = lineLength;
    }

    public int getLineLeft() {
        return lineLeft;
    }

    public void setLineLeft(int lineLeft) {
        this.lineLeft = lineLeft;
    }

    public int getLineTop() {
        return lineTop;
    }

    public void setLineTop(int lineTop) {
        this.lineTop = lineTop;
    }

    public int getLineDirection() {
        return lineDirection;
    }

    public void setLineDirection(int lineDirection) {
        this.lineDirection = lineDirection;
    }

    public int getLineLength() {
        return lineLength;
    }

    public void setLineLength(int lineLength) {
        this.lineLength = lineLength;
    }
}
