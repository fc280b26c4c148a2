/*
 * Holds one mutable pair of strings, a key and a value, set by the constructor and changeable
 * later through the setters.
 */
package com.fennevia.model;

/**
 * Key-Value model
 *
 */

public class  KeyValuePair {
    private String key;
    private String value;

    /**
     * Either argument may be null, and it is stored exactly as given.
     */
    public KeyValuePair(String Key, String Value) {
        this.key = Key;
        this.value = Value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
