package com.lornelia.base.communication.nvstream.exception;

import java.io.IOException;

/**
 * The host closed a stream connection without giving an error code.
 */
public class NvDisconnectException extends IOException {

    /**
     * This is an IOException, so handlers for I/O failures also catch a host disconnect.
     */
    public NvDisconnectException(String message) {
        super(message);
    }
}
