/*
 * Mutable holder for a two-color gradient, a start and an end color int, that the indicator reads
 * when it builds a line's LinearGradient.
 */
package com.lornelia.cloud.app.home.indicator;

public class GradientColorPair {
  int startColor;
  int endColor;
  public GradientColorPair(int startColor, int endColor) {
    this.startColor = startColor;
    this.endColor = endColor;
  }

  public int getStartColor() {
    return startColor;
  }

  public void setStartColor(int startColor) {
    this.startColor = startColor;
  }

  public int getEndColor() {
    return endColor;
  }

  public void setEndColor(int endColor) {
    this.endColor = endColor;
  }
}
