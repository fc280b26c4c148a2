package com.lornelia.gamestream.core.bean;

/**
 * Message sent to the game host to log in to one game with the account assistant: type 1 with the
 * game's gcode.
 */
public class TypeGameAccount implements INoProguard {
    /**
     * These field names become the JSON keys the game host reads, so renaming one changes the
     * message.
     */
    private int type;
    private DataBean data;

    public TypeGameAccount(int type, DataBean data) {
        this.type = type;
        this.data = data;
    }

    /**
     * Serialized as the nested data object holding gcode.
     */
    public static class DataBean implements INoProguard {
        private int gcode;

        public DataBean(int gcode) {
            this.gcode = gcode;
        }
    }
}
