package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * Keyboard service reply whose payload is an encrypted string; KeyboardApiClient decrypts data and
 * parses the plain text as an ApiResponse.
 */
public class BaseEncryptData {
    /**
     * Still encrypted text, not the payload; it has to be decrypted before parsing.
     */
    private String data;

    public String getData() {
        return data;
    }
}
