package com.lornelia.base.communication.nvstream.av.audio;

/**
 * Plays the host's audio. Calls come from AudioStream's receive thread.
 */
public interface AudioSink {

    /**
     * Prepares for channelCount channels (2 stereo, 6 for 5.1). Returns false when it cannot play.
     */
    boolean setup(int channelCount);

    /**
     * One packet's payload of encoded audio.
     */
    void playSample(byte[] data, int offset, int length);

    /**
     * Called from AudioStream.stop after the receive thread has ended.
     */
    void cleanup();
}
