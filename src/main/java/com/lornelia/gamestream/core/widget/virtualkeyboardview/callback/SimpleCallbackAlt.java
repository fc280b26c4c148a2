/*
 * Subtype of SimpleCallback that adds no methods of its own.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

public interface SimpleCallbackAlt extends SimpleCallback {
}
