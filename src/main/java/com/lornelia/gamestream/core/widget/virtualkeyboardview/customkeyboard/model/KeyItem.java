/*
 * Holds one on-screen key from an older saved layout: how it is pressed, its name and code, style,
 * rocker type, and its four edges. Two keys are equal when all nine values match. compatOld in
 * KeyboardUploadPresenter turns the edges into a position plus a width and height.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.model;

public class KeyItem {

	private int keyPressMode = 1;
	private String keyName;
	private String keyCode;
	private int keyStyle;
	private int rockerType;
	/**
	 * These are edges, not sizes. The width is keyRight - keyLeft and the height is keyBottom -
	 * keyTop. For example, left 100 and right 180 give a width of 80.
	 */
	private int keyTop;
	private int keyBottom;
	private int keyLeft;
	private int keyRight;

	/**
	 * Parameters come in the order top, bottom, left, right. This differs from the left-before-top
	 * order that KeyConfigNew receives in compatOld.
	 */
	public KeyItem(int keyPressMode, String keyname, String keycode, int keyStyle, int rockerType, int top, int bottom, int left, int right) {
		this.keyPressMode = keyPressMode;
		this.keyName = keyname;
		this.keyCode = keycode;
		this.keyStyle = keyStyle;
		this.rockerType = rockerType;
		this.keyTop = top;
		this.keyBottom = bottom;
		this.keyLeft = left;
		this.keyRight = right;
	}

	public int getKeyPressMode() {
		return keyPressMode;
	}

	public void setKeyPressMode(int keyPressMode) {
		this.keyPressMode = keyPressMode;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}

	public int getKeyStyle() {
		return keyStyle;
	}

	public void setKeyStyle(int keyStyle) {
		this.keyStyle = keyStyle;
	}

	public int getKeyTop() {
		return keyTop;
	}

	public void setKeyTop(int keyTop) {
		this.keyTop = keyTop;
	}

	public int getKeyBottom() {
		return keyBottom;
	}

	public void setKeyBottom(int keyBottom) {
		this.keyBottom = keyBottom;
	}

	public int getKeyLeft() {
		return keyLeft;
	}

	public void setKeyLeft(int keyLeft) {
		this.keyLeft = keyLeft;
	}

	public int getKeyRight() {
		return keyRight;
	}

	public void setKeyRight(int keyRight) {
		this.keyRight = keyRight;
	}

	public int getRockerType() {
		return rockerType;
	}

	public void setRockerType(int rockerType) {
		this.rockerType = rockerType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof KeyItem) {
			KeyItem target = (KeyItem) obj;
			// Name and code are compared with String.equals on this object's values. Both must
			// therefore be non-null before equals or hashCode is called.
			return (this.getKeyPressMode() == target.getKeyPressMode())
					&& this.getKeyStyle() == target.getKeyStyle()
					&& this.getRockerType() == target.getRockerType()
					&& this.getKeyTop() == target.getKeyTop()
					&& this.getKeyBottom() == target.getKeyBottom()
					&& this.getKeyLeft() == target.getKeyLeft()
					&& this.getKeyRight() == target.getKeyRight()
					&& this.getKeyName().equals(target.getKeyName())
					&& this.getKeyCode().equals(target.getKeyCode());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the same nine values that equals compares, each step computing 31 * result + next
		// value. Equal keys therefore hash alike. For example, press mode 1 followed by a name
		// whose hash is h gives 31 + h after the second step.
		int result = this.getKeyPressMode();
		result = 31 * result + this.getKeyName().hashCode();
		result = 31 * result + this.getKeyCode().hashCode();
		result = 31 * result + this.getKeyStyle();
		result = 31 * result + this.getRockerType();
		result = 31 * result + this.getKeyTop();
		result = 31 * result + this.getKeyBottom();
		result = 31 * result + this.getKeyLeft();
		result = 31 * result + this.getKeyRight();
		return result;
	}
}
