package com.lornelia.cloud.bean;

/**
 * Reply whose payload is an encrypted string; callers decrypt data and parse the plain text with
 * Gson themselves.
 */
public class BaseEncryptData {
    /**
     * Null when the reply has no data key. Check it before decrypting.
     */
    private String data;

    public String getData() {
        return data;
    }
}
