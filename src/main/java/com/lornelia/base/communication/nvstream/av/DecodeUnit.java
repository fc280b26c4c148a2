package com.lornelia.base.communication.nvstream.av;

import com.lornelia.base.communication.nvstream.av.video.PendingUnit;

/**
 * One frame ready for the decoder: a chain of byte slices plus the packets whose buffers those
 * slices still point into. The packets go back to the receive ring when the unit is recycled.
 */
public class DecodeUnit {
    private ByteSlice bufferHead;
    private int dataLength;
    private int frameNumber;
    private long receiveTimestamp;
    private int flags;
    private PendingUnit pendingHead;

    public void fill(ByteSlice bufferHead, int dataLength, int frameNumber, long receiveTimestamp,
            int flags, PendingUnit pendingHead) {
        // fill overwrites every field so one unit can be reused. Detach all held packets first, or
        // they are no longer reachable from the unit.
        this.bufferHead = bufferHead;
        this.dataLength = dataLength;
        this.frameNumber = frameNumber;
        this.receiveTimestamp = receiveTimestamp;
        this.flags = flags;
        this.pendingHead = pendingHead;
    }

    /**
     * Takes the first held packet off the unit, or returns null when none is left.
     */
    public PendingUnit detachPending() {
        PendingUnit p = pendingHead;
        if (p != null) {
            // Unlinked so the packet can be released on its own without carrying the rest of the
            // chain.
            pendingHead = p.next;
            p.next = null;
        }
        return p;
    }

    public ByteSlice getBufferHead() {
        return bufferHead;
    }

    public int getDataLength() {
        return dataLength;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    /**
     * Monotonic time (TimeHelper) at which the frame's first packet arrived.
     */
    public long getReceiveTimestamp() {
        return receiveTimestamp;
    }

    /**
     * Bit 1: the frame starts with a parameter set (SPS/PPS/VPS). Bit 2: it is a key frame.
     */
    public int getFlags() {
        return flags;
    }
}
