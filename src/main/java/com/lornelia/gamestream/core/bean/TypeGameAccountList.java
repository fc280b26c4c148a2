package com.lornelia.gamestream.core.bean;

import java.util.List;

/**
 * Message sent to the game host with the game accounts: type 0 hands over the list, type 2 asks for
 * the account assistant with no list.
 */
public class TypeGameAccountList implements INoProguard {
    private int type;
    /**
     * Passed as null for type 2. The field names are the JSON keys the host reads.
     */
    private List<GameAccountInfo> data;

    public TypeGameAccountList(int type, List<GameAccountInfo> data) {
        this.type = type;
        this.data = data;
    }
}
