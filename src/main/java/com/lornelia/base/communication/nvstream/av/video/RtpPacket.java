package com.lornelia.base.communication.nvstream.av.video;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One received video datagram in a reusable buffer. Layout (HEADER_SIZE bytes, then the payload):
 * <pre>
 *  0      RTP byte 0x80 (version 2)
 *  1      payload type
 *  2..3   sequence number, 16 bits, big-endian
 *  4..7   RTP timestamp, big-endian
 *  8..11  SSRC, big-endian
 *  12..15 frame index, little-endian
 *  16     flags: 1 picture data, 2 last packet of the frame, 4 first packet of the frame
 *  17     control index: the packet's place in its frame, from 1
 *  18..19 packets in this frame, little-endian
 *  20..21 payload length, little-endian
 *  22..23 reserved
 * </pre>
 * A datagram receive does not report its length to the packet, so the payload length is part of
 * the header.
 */
public class RtpPacket {
    public static final int HEADER_SIZE = 24;

    protected final byte[] buffer;
    private final ByteBuffer header;
    /**
     * Volatile: set by the depacketizer and the decode path, read by the receive thread as it
     * looks for a free slot.
     */
    private volatile int state;

    private int sequence;
    private int frameIndex;
    protected int flags;
    private int controlIndex;
    private int packetCount;
    protected int payloadLength;

    public RtpPacket(byte[] buffer) {
        this.buffer = buffer;
        this.header = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * The buffer to receive the next datagram into.
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Reads the header of the datagram just received into the buffer.
     */
    public void finishReceive() {
        // The sequence is big-endian and read by hand; the ByteBuffer view is little-endian for
        // the fields after it.
        sequence = ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
        frameIndex = header.getInt(12);
        flags = buffer[16] & 0xFF;
        controlIndex = buffer[17] & 0xFF;
        packetCount = header.getShort(18) & 0xFFFF;
        // Capped at the buffer's room, so a header claiming more never points a slice past the
        // buffer, e.g. a 1048-byte buffer allows at most 1024.
        payloadLength = Math.min(header.getShort(20) & 0xFFFF, buffer.length - HEADER_SIZE);
    }

    public int getRtpSequenceNumber() {
        return sequence;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public int getControlIndex() {
        return controlIndex;
    }

    public int getPacketCount() {
        return packetCount;
    }

    /**
     * 0 while the buffer is free for the next receive; 1 while someone (a reorder queue, a frame
     * being built) still holds the packet.
     */
    public int getState() {
        return state;
    }

    /**
     * While held, VideoStream's receive ring will not overwrite this buffer.
     */
    public void hold() {
        state = 1;
    }

    /**
     * Gives the buffer back to the receive ring.
     */
    public void release() {
        state = 0;
    }
}
