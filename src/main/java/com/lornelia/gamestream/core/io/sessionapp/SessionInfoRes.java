/*
 * Session key reply whose payload class declares no fields, so only the envelope's success flag
 * and message carry values.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply with the session key.
 */
public class SessionInfoRes extends ResponseBean<SessionInfoRes.SessionInfoResponse> {
    public static class SessionInfoResponse {
    }
}
