/*
 * Adds anchored showing to PopupWindow; the constructors only pass their arguments to PopupWindow.
 * showAnchoredWithOffset measures the content at its natural size and turns the vertical and
 * horizontal anchor choices into offsets. It then shows the popup as a drop-down, whose origin is
 * the anchor's bottom-left corner, so every adjustment is relative to that corner.
 */
package com.lornelia.base.popup;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BaseDialogPopup extends PopupWindow {

  public BaseDialogPopup(Context context) {
    super(context);
  }

  public BaseDialogPopup(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public BaseDialogPopup(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BaseDialogPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public BaseDialogPopup() {
  }

  public BaseDialogPopup(View contentView) {
    super(contentView);
  }

  public BaseDialogPopup(int width, int height) {
    super(width, height);
  }

  public BaseDialogPopup(View contentView, int width, int height) {
    super(contentView, width, height);
  }

  public BaseDialogPopup(View contentView, int width, int height, boolean focusable) {
    super(contentView, width, height, focusable);
  }

  public void showAnchored(@NonNull View anchor, @VerticalAnchor int vertical,
      @HorizontalAnchor int horizontal) {
    showAnchoredWithOffset(anchor, vertical, horizontal, 0, 0);
  }

  /**
   * Trace with a 100x40 anchor and 200x80 content. Vertical CENTER gives offy -= 40 + 20 = 60, so
   * the popup spans 20 px above to 20 px below the anchor's vertical centre. Horizontal CENTER
   * gives offx += 50 - 100 = -50, centring both widths on x = 50. Offsets the caller passes are
   * added on top.
   */
  public void showAnchoredWithOffset(@NonNull View anchor, @VerticalAnchor int vertical,
      @HorizontalAnchor int horizontal, int offx, int offy) {
    final View contentView = getContentView();

    // The content size is needed to shift the popup relative to the anchor
    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    final int width = contentView.getMeasuredWidth();
    final int height = contentView.getMeasuredHeight();

    // A value matching no case leaves offy unchanged, which behaves like BELOW.
    switch (vertical) {
      case VerticalAnchor.CENTER:
        offy -= (height / 2 + anchor.getHeight() / 2);
        break;
      case VerticalAnchor.ABOVE:
        offy -= (height + anchor.getHeight());
        break;
      case VerticalAnchor.ALIGN_BOTTOM:
        offy -= height;
        break;
      case VerticalAnchor.BELOW:
        // no adjustment
        break;
      case VerticalAnchor.ALIGN_TOP:
        offy -= anchor.getHeight();
        break;
    }

    switch (horizontal) {
      case HorizontalAnchor.CENTER:
        offx += (anchor.getWidth() / 2 - width / 2);
        break;
      case HorizontalAnchor.LEFT_OF:
        offx -= width;
        break;
      case HorizontalAnchor.RIGHT_OF:
        offx += anchor.getWidth();
        break;
      case HorizontalAnchor.ALIGN_RIGHT:
        // In the trace, offx -= 200 - 100 moves the popup 100 px left, so its right edge lines up
        // with the anchor's right edge at x = 100.
        offx -= width - anchor.getWidth();
        break;
      case HorizontalAnchor.ALIGN_LEFT:
        // no adjustment
        break;
    }

    // NO_GRAVITY keeps the anchor's bottom-left corner as the origin for offx and offy.
    PopupWindowCompat.showAsDropDown(this, anchor, offx, offy, Gravity.NO_GRAVITY);
  }

  /**
   * Retained only in source, so these annotations mark the expected constants on parameters but do
   * not exist at runtime; the switch statements compare against the int values.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface VerticalAnchor {
    int CENTER = 0;
    int ABOVE = 1;
    int ALIGN_TOP = 2;
    int ALIGN_BOTTOM = 3;
    int BELOW = 4;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface HorizontalAnchor {
    int CENTER = 0;
    int LEFT_OF = 1;
    int ALIGN_RIGHT = 2;
    int ALIGN_LEFT = 3;
    int RIGHT_OF = 4;
  }
}
