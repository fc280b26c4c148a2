package com.lornelia.base.communication.nvstream.exception;

import java.io.IOException;

/**
 * A stream failure that carries a numeric error code. The code comes from the host when it ends a
 * session, or is set locally (103: no connection to write to).
 */
public class NvStreamException extends IOException {

    private final int errorCode;

    public NvStreamException(int errorCode) {
        // The code is put in the message as well, so a log of getMessage alone still shows it.
        super("Stream error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
