package com.lornelia.gamestream.core.widget.pageindicatorview.animation.type;

/**
 * How a {@link com.lornelia.gamestream.core.widget.pageindicatorview.PageIndicatorView} moves its
 * selection from one dot to the next.
 */
public enum AnimationType {
    /** The selected dot changes at once, without an animation. */
    NONE
}
