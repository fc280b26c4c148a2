package com.lornelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lornelia.gamestream.core.R;

/**
 * Text keyboard of the game stream: digits, the letters in QWERTY order, Shift / Ctrl / Alt,
 * Space, Backspace and Enter, plus a row with the hide and game-keyboard keys.
 */
public class WordKeyboard extends CustomKeyboard {

    public WordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        addLetterRow("1234567890", KeyEvent.KEYCODE_0);
        // Every letter row passes KEYCODE_A; each code comes from the letter's distance to 'A', so
        // the QWERTY order does not matter.
        addLetterRow("QWERTYUIOP", KeyEvent.KEYCODE_A);
        addLetterRow("ASDFGHJKL", KeyEvent.KEYCODE_A);
        addLetterRow("ZXCVBNM", KeyEvent.KEYCODE_A);
        addKeyRow(new String[]{"Shift", "Ctrl", "Alt", "Space", "Backspace", "Enter"},
                new int[]{KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_CTRL_LEFT,
                        KeyEvent.KEYCODE_ALT_LEFT, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_DEL,
                        KeyEvent.KEYCODE_ENTER});
        // The negative codes make these two special keys, which CustomKeyboard handles itself.
        addKeyRow(new String[]{context.getString(R.string.dl_word_keyboard_game),
                        context.getString(R.string.dl_word_keyboard_hide)},
                new int[]{CODE_GAME_KEYBOARD, CODE_HIDE});
    }

    /**
     * Adds one key per character; the key code is first plus the character's distance from '0'
     * (digits) or 'A' (letters), as KeyEvent numbers them consecutively.
     */
    private void addLetterRow(String chars, int first) {
        // Any first value other than KEYCODE_0 is taken as a letter row.
        char base = first == KeyEvent.KEYCODE_0 ? '0' : 'A';
        String[] labels = new String[chars.length()];
        int[] codes = new int[chars.length()];
        for (int i = 0; i < chars.length(); i++) {
            labels[i] = String.valueOf(chars.charAt(i));
            // For example, 'Q' gives KEYCODE_A + 16.
            codes[i] = first + chars.charAt(i) - base;
        }
        addKeyRow(labels, codes);
    }
}
