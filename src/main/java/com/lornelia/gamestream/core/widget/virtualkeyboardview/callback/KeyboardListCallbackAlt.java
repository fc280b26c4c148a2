/*
 * Subtype of KeyboardListCallback that adds no methods of its own.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

public interface KeyboardListCallbackAlt extends KeyboardListCallback {
}
