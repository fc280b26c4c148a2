/*
 * Describes a saved keyboard layout: its name, category and author, the screen size it was made
 * on, and its keys. Equality and hashing use only the three name strings. Two layouts with the
 * same names but different keys or screen sizes are therefore equal. The key list is not set by
 * the constructor and stays null until setKeyConfigList is called.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.model;

import java.util.List;

public class KeyboardConfig {

	private String configName;//配置名称
	private String classifyName;//配置类型名称
	private String author;//作者
	private int screenWidth;
	private int screenHeight;
	private List<KeyItem> keyConfigList;

	/**
	 * Height comes before width here, the reverse of the field order. Callers must pass the values
	 * in this order.
	 */
	public KeyboardConfig(int screenHeight, int screenWidth, String configName, String classifyName, String author) {
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
		this.configName = configName;
		this.classifyName = classifyName;
		this.author = author;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof KeyboardConfig) {
			KeyboardConfig target = (KeyboardConfig) obj;
			// Screen size and keys are ignored. configName, classifyName and author must be
			// non-null on this object.
			return this.getConfigName().equals(target.getConfigName())
					&& this.getClassifyName().equals(target.getClassifyName())
					&& this.getAuthor().equals(target.getAuthor());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same three strings as equals, combined with a multiplier of 31, so layouts that
		// are equal get the same hash.
		int result = this.getConfigName().hashCode();
		result = 31 * result + this.getClassifyName().hashCode();
		result = 31 * result + this.getAuthor().hashCode();
		return result;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Returns null until setKeyConfigList has been called. The setter stores the list reference it
	 * receives.
	 */
	public List<KeyItem> getKeyConfigList() {
		return keyConfigList;
	}

	public void setKeyConfigList(List<KeyItem> keyConfigList) {
		this.keyConfigList = keyConfigList;
	}



}
