package com.lornelia.base.communication.nvstream.av;

/**
 * Ordering of wrapping sequence numbers (16-bit packet sequences passed as shorts, 32-bit frame
 * indexes as ints).
 */
public class SequenceMath {

    /**
     * True when a comes before b. Equal numbers are not before each other. When the two have
     * different signs the counter may have wrapped, so the order cannot be told and
     * ambiguousCase is returned.
     */
    public static boolean matches(int a, int b, boolean ambiguousCase) {
        // Equal is never before, whatever ambiguousCase says.
        if (a == b) {
            return false;
        }
        // Same sign, so plain comparison: 5 comes before 9.
        if ((a < 0) == (b < 0)) {
            return a < b;
        }
        return ambiguousCase;
    }
}
