package com.lornelia.base.communication.nvstream.av;

/**
 * A view of length bytes of data starting at offset. Slices are chained through next to hold a
 * frame that is spread over several packets.
 */
public class ByteSlice {
    public byte[] data;
    public int offset;
    public int length;
    /**
     * set never touches this link; the constructors leave it null.
     */
    public ByteSlice next;

    public ByteSlice(byte[] data, int offset, int length) {
        set(data, offset, length);
    }

    /**
     * Copies the view (not the bytes, and not the link).
     */
    public ByteSlice(ByteSlice other) {
        set(other.data, other.offset, other.length);
    }

    public void set(byte[] data, int offset, int length) {
        // Only the array reference is stored, so later writes to the array show through every
        // slice over it.
        this.data = data;
        this.offset = offset;
        this.length = length;
    }
}
