/*
 * Maps Android key codes to Windows virtual-key codes and forwards key presses over an
 * NvConnection. translate works in two stages: consecutive runs of Android codes (letters, digits,
 * numpad digits, F1 to F12) are shifted by a fixed offset, and every other key goes through a
 * switch. sendKeyDown and sendKeyUp take a code that translate already returned and pass it to the
 * connection with the matching direction byte, so callers translate first and then send.
 */
package com.lornelia.gamestream.core.binding.input;

import android.view.KeyEvent;

import com.lornelia.base.communication.nvstream.NvConnection;

/**
 * Turns Android key codes into the Windows virtual-key codes the host expects, and sends key
 * presses to the host.
 */
public class KeyTranslator {
    /**
     * Key directions of NvConnection.sendKeyboardInput.
     */
    public static final byte KEY_DOWN = 3;
    /**
     * Passed as the direction argument of sendKeyboardInput; these are the only two direction
     * values this class uses.
     */
    public static final byte KEY_UP = 4;

    /**
     * The connection that every key event goes through; it is set once in the constructor.
     */
    private final NvConnection conn;

    public KeyTranslator(NvConnection conn) {
        this.conn = conn;
    }

    /**
     * The virtual-key code for an Android key code, or 0 for a key the host has none for.
     */
    public short translate(int keycode) {
        // Each range relies on Android numbering these keys consecutively, so the distance from
        // the first key is added to the first virtual-key code: KEYCODE_C gives 0x41 + 2 = 0x43.
        if (keycode >= KeyEvent.KEYCODE_A && keycode <= KeyEvent.KEYCODE_Z) {
            return (short) (0x41 + keycode - KeyEvent.KEYCODE_A);
        }
        if (keycode >= KeyEvent.KEYCODE_0 && keycode <= KeyEvent.KEYCODE_9) {
            return (short) (0x30 + keycode - KeyEvent.KEYCODE_0);
        }
        // KEYCODE_NUMPAD_5 gives 0x60 + 5 = 0x65, so numpad digits stay distinct from the top-row
        // digits, which start at 0x30.
        if (keycode >= KeyEvent.KEYCODE_NUMPAD_0 && keycode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return (short) (0x60 + keycode - KeyEvent.KEYCODE_NUMPAD_0);
        }
        if (keycode >= KeyEvent.KEYCODE_F1 && keycode <= KeyEvent.KEYCODE_F12) {
            // F12 gives 0x70 + 11 = 0x7B.
            return (short) (0x70 + keycode - KeyEvent.KEYCODE_F1);
        }
        switch (keycode) {
            case KeyEvent.KEYCODE_DEL: return 0x08;
            case KeyEvent.KEYCODE_TAB: return 0x09;
            case KeyEvent.KEYCODE_CLEAR: return 0x0C;
            // Both Enter keys share one virtual-key code, as = and + do below, so the host
            // receives the same key for either one.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER: return 0x0D;
            case KeyEvent.KEYCODE_BREAK: return 0x13;
            case KeyEvent.KEYCODE_CAPS_LOCK: return 0x14;
            case KeyEvent.KEYCODE_ESCAPE: return 0x1B;
            case KeyEvent.KEYCODE_SPACE: return 0x20;
            case KeyEvent.KEYCODE_PAGE_UP: return 0x21;
            case KeyEvent.KEYCODE_PAGE_DOWN: return 0x22;
            case KeyEvent.KEYCODE_MOVE_END: return 0x23;
            case KeyEvent.KEYCODE_MOVE_HOME: return 0x24;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 0x25;
            case KeyEvent.KEYCODE_DPAD_UP: return 0x26;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 0x27;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 0x28;
            case KeyEvent.KEYCODE_SYSRQ: return 0x2C;
            case KeyEvent.KEYCODE_INSERT: return 0x2D;
            case KeyEvent.KEYCODE_FORWARD_DEL: return 0x2E;
            case KeyEvent.KEYCODE_META_LEFT: return 0x5B;
            case KeyEvent.KEYCODE_META_RIGHT: return 0x5C;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY: return 0x6A;
            case KeyEvent.KEYCODE_NUMPAD_ADD: return 0x6B;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT: return 0x6D;
            case KeyEvent.KEYCODE_NUMPAD_DOT: return 0x6E;
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE: return 0x6F;
            case KeyEvent.KEYCODE_NUM_LOCK: return 0x90;
            case KeyEvent.KEYCODE_SCROLL_LOCK: return 0x91;
            case KeyEvent.KEYCODE_SHIFT_LEFT: return 0xA0;
            case KeyEvent.KEYCODE_SHIFT_RIGHT: return 0xA1;
            case KeyEvent.KEYCODE_CTRL_LEFT: return 0xA2;
            case KeyEvent.KEYCODE_CTRL_RIGHT: return 0xA3;
            case KeyEvent.KEYCODE_ALT_LEFT: return 0xA4;
            case KeyEvent.KEYCODE_ALT_RIGHT: return 0xA5;
            case KeyEvent.KEYCODE_SEMICOLON: return 0xBA;
            case KeyEvent.KEYCODE_EQUALS:
            case KeyEvent.KEYCODE_PLUS: return 0xBB;
            case KeyEvent.KEYCODE_COMMA: return 0xBC;
            case KeyEvent.KEYCODE_MINUS: return 0xBD;
            case KeyEvent.KEYCODE_PERIOD: return 0xBE;
            case KeyEvent.KEYCODE_SLASH: return 0xBF;
            case KeyEvent.KEYCODE_GRAVE: return 0xC0;
            case KeyEvent.KEYCODE_LEFT_BRACKET: return 0xDB;
            case KeyEvent.KEYCODE_BACKSLASH: return 0xDC;
            case KeyEvent.KEYCODE_RIGHT_BRACKET: return 0xDD;
            case KeyEvent.KEYCODE_APOSTROPHE: return 0xDE;
            // Any key that is not listed, such as KEYCODE_BACK, yields 0, which is how the caller
            // learns that the host has no key for it.
            default: return 0;
        }
    }

    /**
     * Sends the code unchanged, with no check for 0; modifier is passed straight through as the
     * connection's modifier byte.
     */
    public void sendKeyDown(short translatedKey, byte modifier) {
        conn.sendKeyboardInput(translatedKey, KEY_DOWN, modifier);
    }

    public void sendKeyUp(short translatedKey, byte modifier) {
        conn.sendKeyboardInput(translatedKey, KEY_UP, modifier);
    }
}
