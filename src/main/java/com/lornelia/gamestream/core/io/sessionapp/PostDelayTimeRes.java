package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.io.ResponseBean;

/**
 * Reply of reporting the stream delay.
 */
public class PostDelayTimeRes extends ResponseBean<PostDelayTimeRes.PostDelayTimeResponse> {
    /**
     * Empty payload: this reply is described by the envelope alone.
     */
    public static class PostDelayTimeResponse {
    }
}
