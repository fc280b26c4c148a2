package com.lornelia.base.communication.nvstream.av;

import com.lornelia.base.communication.nvstream.av.video.RtpPacket;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Puts RTP packets back into sequence order. A packet that arrives ahead of a gap is held (its
 * buffer stays out of the receive ring) until the gap fills, or until the queue is full or the
 * first held packet has waited too long; then the gap is given up and the held packets come out of
 * poll() in order. Whoever polls a packet releases it.
 */
public class PacketQueue {

    public enum Result {
        /** The packet is the next in order: handle it now (it is not held). */
        HANDLE_IMMEDIATELY,
        /** The packet is held and nothing can be polled yet. */
        QUEUED_NOTHING_READY,
        /** Held packets are ready: poll() until it returns null. */
        QUEUED_PACKETS_READY,
        /** The packet is older than the next expected one (late or duplicate) and is ignored. */
        REJECTED
    }

    private static class Entry {
        final RtpPacket packet;
        final long queuedAt;

        Entry(RtpPacket packet, long queuedAt) {
            this.packet = packet;
            this.queuedAt = queuedAt;
        }
    }

    private final int maxSize;
    private final int maxDelayMs;
    private final LinkedList<Entry> queue = new LinkedList<>();
    /**
     * -1 until the first packet arrives; that packet's sequence number becomes the starting point.
     */
    private int nextSequence = -1;

    public PacketQueue(int maxSize, int maxDelayMs) {
        this.maxSize = maxSize;
        this.maxDelayMs = maxDelayMs;
    }

    /** Distance from the next expected sequence number, in 16-bit sequence space. */
    private int distance(RtpPacket packet) {
        // Example: with next 65535, packet 2 gives (2 - 65535) & 0xFFFF = 3, so it is ahead.
        // Packet 65534 gives 65535, so it is behind.
        return (packet.getRtpSequenceNumber() - nextSequence) & 0xFFFF;
    }

    public Result offer(RtpPacket packet) {
        if (nextSequence == -1) {
            nextSequence = packet.getRtpSequenceNumber();
        }
        int distance = distance(packet);
        // A distance of half the sequence space or more counts as behind, which keeps wrap-around
        // at 65535 working.
        if (distance >= 0x8000) {
            return Result.REJECTED;
        }
        // In order with nothing held: passed straight through and never held.
        if (distance == 0 && queue.isEmpty()) {
            nextSequence = (nextSequence + 1) & 0xFFFF;
            return Result.HANDLE_IMMEDIATELY;
        }

        // Keeps the list sorted by distance. A packet at the same distance as a held one is a
        // duplicate; it is rejected and not held.
        ListIterator<Entry> it = queue.listIterator();
        while (it.hasNext()) {
            int heldDistance = distance(it.next().packet);
            if (heldDistance == distance) {
                return Result.REJECTED;
            }
            if (heldDistance > distance) {
                // Steps back so that add() inserts before the first packet that is further ahead.
                it.previous();
                break;
            }
        }
        // The packet's buffer stays out of the receive ring until whoever polls it releases it.
        packet.hold();
        it.add(new Entry(packet, System.currentTimeMillis()));

        // The new packet filled the gap, or it is the next one in order ahead of held packets.
        if (distance(queue.getFirst().packet) == 0) {
            return Result.QUEUED_PACKETS_READY;
        }
        // Age is taken from the first packet in order, which is not necessarily the one queued
        // earliest.
        if (queue.size() > maxSize
                || System.currentTimeMillis() - queue.getFirst().queuedAt > maxDelayMs) {
            // Give up on the missing packets before the first held one.
            nextSequence = queue.getFirst().packet.getRtpSequenceNumber();
            return Result.QUEUED_PACKETS_READY;
        }
        return Result.QUEUED_NOTHING_READY;
    }

    /**
     * The next packet in order if it is held, else null.
     */
    public RtpPacket poll() {
        // Stops at the next gap; the remaining held packets wait for later offers.
        if (queue.isEmpty() || distance(queue.getFirst().packet) != 0) {
            return null;
        }
        nextSequence = (nextSequence + 1) & 0xFFFF;
        return queue.removeFirst().packet;
    }
}
