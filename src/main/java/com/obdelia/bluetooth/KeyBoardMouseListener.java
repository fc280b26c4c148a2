package com.obdelia.bluetooth;

import java.util.ArrayList;

/**
 * Receives, per keyboard/mouse report, the keys released and then the keys newly pressed. The
 * list is empty when nothing changed.
 */
public interface KeyBoardMouseListener {
	/**
	 * Handle the list in order: within one report, releases come before presses.
	 */
	void keyBoardMouseEventHandler(ArrayList<KeyBoardMouseEvent> keyBoardMouseEvents);
}
