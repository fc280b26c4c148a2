package com.lornelia.base.communication.nvstream.av.video;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The 17-byte datagram a client sends to a video port so the host learns where to send video:
 * type, sub-type and version (shorts), flags and a reserved byte, a timestamp and a tail byte,
 * little-endian. Payload type 1 asks for a test stream, 0 keeps a stream going.
 */
public class PingPacket {
    private short type;
    private short subType;
    private short version;
    private byte flags;
    private byte reserved;
    /**
     * Fixed when the packet is made, so every copy from toBytes carries the same timestamp.
     */
    private final long timestamp = System.currentTimeMillis();
    private byte tail;

    /**
     * The byte is widened to the short written first.
     */
    public void setPayloadType(byte type) {
        this.type = type;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public short getType() {
        return type;
    }

    public short getSubType() {
        return subType;
    }

    public short getVersion() {
        return version;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getReserved() {
        return reserved;
    }

    /**
     * Creation time, in wall-clock milliseconds.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public byte getTail() {
        return tail;
    }

    public byte[] toBytes() {
        // 2+2+2 shorts, flags 1, reserved 1, timestamp 8, tail 1 = 17 bytes.
        ByteBuffer bb = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
        bb.putShort(type).putShort(subType).putShort(version).put(flags).put(reserved)
                .putLong(timestamp).put(tail);
        return bb.array();
    }
}
