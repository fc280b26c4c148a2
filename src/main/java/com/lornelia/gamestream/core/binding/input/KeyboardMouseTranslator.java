package com.lornelia.gamestream.core.binding.input;

import com.lornelia.base.communication.nvstream.NvConnection;

/**
 * Turns the codes of a Bluetooth gamepad in keyboard/mouse mode (BluetoothGamepad's
 * KeyBoardMouseEvent) into what the stream sends: HID keyboard usages become Windows virtual-key
 * codes, the modifier bits (108-115) the modifier keys, and the mouse bits (100-106) the mouse
 * buttons 1 left, 2 middle, 3 right, or -1 / -2 for scrolling up / down. 0 means no such key.
 */
public class KeyboardMouseTranslator {

    private final NvConnection conn;

    public KeyboardMouseTranslator(NvConnection conn) {
        this.conn = conn;
    }

    /**
     * Codes 0x04 to 0x52 are HID keyboard usages, and codes from 100 up are the report's mouse and
     * modifier bits. For example, usage 0x06 gives 0x43.
     */
    public short translate(int code) {
        if (code >= 0x04 && code <= 0x1D) {
            // a to z
            return (short) (0x41 + code - 0x04);
        }
        // HID puts 0 after 9 (0x27), unlike the virtual-key codes, so this run stops at 9 and 0 is
        // mapped on its own below.
        if (code >= 0x1E && code <= 0x26) {
            // 1 to 9
            return (short) (0x31 + code - 0x1E);
        }
        if (code >= 0x3A && code <= 0x45) {
            // F1 to F12
            return (short) (0x70 + code - 0x3A);
        }
        switch (code) {
            case 0x27: return 0x30;
            case 0x28: return 0x0D;
            case 0x29: return 0x1B;
            case 0x2A: return 0x08;
            case 0x2B: return 0x09;
            case 0x2C: return 0x20;
            case 0x2D: return 0xBD;
            case 0x2E: return 0xBB;
            case 0x2F: return 0xDB;
            case 0x30: return 0xDD;
            case 0x31: return 0xDC;
            case 0x33: return 0xBA;
            case 0x34: return 0xDE;
            case 0x35: return 0xC0;
            case 0x36: return 0xBC;
            case 0x37: return 0xBE;
            case 0x38: return 0xBF;
            case 0x39: return 0x14;
            case 0x46: return 0x2C;
            case 0x47: return 0x91;
            case 0x48: return 0x13;
            case 0x49: return 0x2D;
            case 0x4A: return 0x24;
            case 0x4B: return 0x21;
            case 0x4C: return 0x2E;
            case 0x4D: return 0x23;
            case 0x4E: return 0x22;
            case 0x4F: return 0x27;
            case 0x50: return 0x25;
            case 0x51: return 0x28;
            case 0x52: return 0x26;
            // mouse bits of the report
            case 100: return 1;
            // Bit 101 is the right button and 102 the middle one, so the bit order differs from
            // the button numbers.
            case 101: return 3;
            case 102: return 2;
            // Negative results mean scrolling and are no key code to send.
            case 103: return -1;
            case 104: return -2;
            // modifier bits of the report
            case 108: return 0xA0;
            case 109: return 0xA2;
            case 110: return 0x5B;
            case 111: return 0xA4;
            case 112: return 0xA1;
            case 113: return 0xA3;
            case 114: return 0x5C;
            case 115: return 0xA5;
            default: return 0;
        }
    }
}
