/*
 * Subtype of SimpleCallback that declares nothing beyond the inherited pair.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

public interface SimpleCallbackExt extends SimpleCallback {
}
