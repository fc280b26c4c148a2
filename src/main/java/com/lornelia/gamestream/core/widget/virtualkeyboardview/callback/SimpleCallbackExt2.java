/*
 * Further subtype of SimpleCallback with no members of its own.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.callback;

public interface SimpleCallbackExt2 extends SimpleCallback {
}
