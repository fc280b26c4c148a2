package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply with the idle shutdown setting. type and value sit beside the envelope fields, not in data:
 * type 0 to 3 are the preset times, 4 a custom time whose length in minutes is value.
 */
public class GetTimeOffRes extends ResponseBean<Object> {
    private int type;
    /**
     * Read only when type is 4. For example, type 4 with value 90 is a 90-minute custom time.
     */
    private int value;

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
