/*
 * Callback contract with a single no-argument method, onGuideExit, returning nothing.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

public interface GuideExitListener {
    void onGuideExit();
}
