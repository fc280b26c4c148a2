/*
 * Another subtype of KeyboardListCallback with no added methods.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

public interface KeyboardListCallbackExt extends KeyboardListCallback {
}
