package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.av.ByteSlice;

/**
 * A received video packet as the depacketizer sees it. While part of a frame that still points
 * into its buffer it is held, chained through next, and released when that frame's decode unit is
 * recycled.
 */
public class PendingUnit extends RtpPacket {
    public PendingUnit next;

    public PendingUnit(byte[] buffer) {
        super(buffer);
    }

    public int getFlags() {
        return flags;
    }

    public int getSequence() {
        return getRtpSequenceNumber();
    }

    /**
     * Points the slice at this packet's payload.
     */
    public void readInto(ByteSlice slice) {
        slice.set(buffer, HEADER_SIZE, payloadLength);
    }

    /**
     * Clears the link and holds the packet for the frame being built.
     */
    public void reset() {
        next = null;
        // Held, so the receive ring skips this slot until the frame's decode unit is recycled and
        // release() is called.
        hold();
    }
}
