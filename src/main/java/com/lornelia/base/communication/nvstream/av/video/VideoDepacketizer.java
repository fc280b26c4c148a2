/*
 * Rebuilds video frames from a stream of packets for a decoder. processPacket reads each
 * PendingUnit into a reused view and uses its sequence number, frame index and flags to drop it,
 * abandon the open frame, or append its data. The first packet of a frame that starts with a
 * parameter set is split at start codes by parseNalUnits; all other packets are appended whole by
 * queueSegment. Data builds up in a linked list of ByteSlices, while the units whose arrays those
 * slices point into wait in a pending list. submitFrame puts both lists into a DecodeUnit from a
 * 15-entry pool, and consumers take these units out with takeDecodeUnit or pollDecodeUnit. Packet
 * loss and a loss rate are reported to the StatsSink at most every 1.5 s.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.StreamConfig;
import com.lornelia.base.communication.nvstream.av.ByteSlice;
import com.lornelia.base.communication.nvstream.av.DecodeUnit;
import com.lornelia.base.communication.nvstream.av.SequenceMath;
import com.lornelia.base.communication.nvstream.av.StatsSink;
import com.lornelia.base.communication.nvstream.av.pool.BlockingPool;
import com.lornelia.base.communication.nvstream.av.pool.Pool;
import com.lornelia.base.communication.nvstream.av.pool.SimplePool;
import com.lornelia.base.communication.nvstream.av.video.VideoDecoder.VideoFormat;
import com.lornelia.gamestream.core.utils.TimeHelper;

import java.math.BigDecimal;

public class VideoDepacketizer {
    static class NalParser {
        /**
         * Used on a start code found by findStartCode: true when it ends in 1 (00 00 01 or 00 00
         * 00 01) rather than in 0, 2 or 3. The slice must not be empty.
         */
        public static boolean hasTrailingOne(ByteSlice slice) {
            return slice.data[slice.offset + slice.length - 1] == 1;
        }

        /**
         * Only a 4-byte slice ending in 1 passes, so 00 00 01 returns false even though it is a
         * complete start code.
         */
        public static boolean isFourByteStartCode(ByteSlice slice) {
            if (slice.length == 4)
                return slice.data[slice.offset + slice.length - 1] == 1;
            return false;
        }

        public static boolean hasTrailingZero(ByteSlice slice) {
            return slice.data[slice.offset + slice.length - 1] == 0;
        }

        // 0 0 0 -> L[3]
        // 0 0 1 -> L[3]
        // 0 0 0 1 -> L[4]
        // 0 0 2 -> L[3]
        // 0 0 3 [not 0..3] -> L[3]
        public static boolean findStartCode(ByteSlice buffer, ByteSlice res) {
            // Checks only the front of buffer and never scans forward. On success res points into
            // the same array at buffer.offset with length 3 or 4; on failure res is left as it
            // was. Example: 00 00 03 05 matches with length 3, but 00 00 03 02 does not because
            // the fourth byte is in 0..3. Bytes are signed, so values above 0x7F count as below 0
            // and also match.
            if (buffer.length >= 3 &&
                    buffer.data[buffer.offset] == 0 &&
                    buffer.data[buffer.offset + 1] == 0) {
                // With three zeros, a fourth byte of 1 gives the 4-byte code; otherwise, or when
                // there is no fourth byte, the 3-byte prefix 00 00 00 is reported.
                if (buffer.data[buffer.offset + 2] == 0) {
                    if (buffer.length >= 4 && buffer.data[buffer.offset + 3] == 1)
                        res.set(buffer.data, buffer.offset, 4);
                    else
                        res.set(buffer.data, buffer.offset, 3);
                    return true;
                } else if (buffer.data[buffer.offset + 2] == 1 || buffer.data[buffer.offset + 2] == 2) {
                    res.set(buffer.data, buffer.offset, 3);
                    return true;
                } else if (buffer.data[buffer.offset + 2] == 3 && buffer.length >= 4 &&
                        (buffer.data[buffer.offset + 3] < 0 || buffer.data[buffer.offset + 3] > 3)) {
                    res.set(buffer.data, buffer.offset, 3);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A packet that is not a frame's first packet, arrives when no frame is open, has flags other
     * than 1 or 2 and is at least this long is dropped in processPacket without a resync.
     */
    private final int payloadLimit;
    /**
     * Bytes removed from the front of each frame's first packet before parsing; the constructor
     * sets 8, 12 or 0.
     */
    private final int skipBytes;
    /**
     * When set, every tick also sets awaitingKeyFrame, so after any drop no frame is submitted
     * until a key NAL header is parsed.
     */
    private boolean resyncOnDrop;

    private VideoFormat callback;
    private StatsSink reporter;
    /**
     * keyFrameSeen is only ever set to true; until then every packet is discarded. reportPending
     * asks the next completed frame to report the range that starts at frameRangeStart.
     */
    private boolean awaitingKeyFrame = true, frameStarted, reportPending, keyFrameSeen;
    /**
     * baseSequence opens the loss-rate window and 0 means unset. lastSequence is the last accepted
     * sequence (-1 before any). expectedFrame is the frame index the next first packet should
     * carry.
     */
    private int baseSequence, lastSequence = -1, expectedFrame = 1;
    private int frameRangeStart, bufferedBytes, lostPackets;
    private long frameStartTime;
    /**
     * Frame data chained through ByteSlice.next; bufferedBytes is the sum of their lengths.
     */
    private ByteSlice frameHead, frameTail;
    /**
     * Units whose packet arrays are still pointed to by frame slices; they are handed to the
     * DecodeUnit on submit.
     */
    private PendingUnit pendingHead, pendingTail;
    /**
     * Reused on every call: packetView is advanced while parsing, and nalScratch is overwritten by
     * every start-code search.
     */
    private ByteSlice packetView = new ByteSlice(null, 0, 0), nalScratch = new ByteSlice(null, 0, 0);
    private Pool<DecodeUnit> decodeUnitPool;

    /**
     * Counts ticks since the last submitted frame; every 120th tick reports an empty range.
     */
    private int idleCounter = 0;
    private long lastReportTime;


    public VideoDepacketizer(StreamConfig conf, StatsSink reporter, int payloadSize) {
        callback = conf.callback;
        this.reporter = reporter;

        boolean useBlockingPool = true;
        payloadLimit = payloadSize - 16;
        // Servers newer than 7.7, or 7.1.350 and above, get 8; 7.1.320 up to 349 get 12; older
        // ones get 8 or 0 depending on generation. Example: 7.1.330 fails the first test and
        // passes the second, so the value is 12.
        if ((conf.version[0] > 7) || (conf.version[0] == 7 && conf.version[1] > 7)
                || (conf.version[0] == 7 && conf.version[1] == 1 && conf.version[2] >= 350)) {
            skipBytes = 8;
        } else if ((conf.version[0] > 7) || (conf.version[0] == 7 && conf.version[1] > 7)
                || (conf.version[0] == 7 && conf.version[1] == 1 && conf.version[2] >= 320)) {
            skipBytes = 12;
        } else {
            if (conf.generation >= 5) {
                skipBytes = 8;
            } else {
                skipBytes = 0;
            }
        }
        // With no decoder, resync stays off and the blocking pool is used. With a decoder,
        // capability bit 4 clear turns resync on and bit 2 clear selects SimplePool.
        if (null != conf.decoder) {
            int caps = conf.decoder.getCapabilities();
            resyncOnDrop = (caps & 4) == 0;
            if ((caps & 2) == 0) {
                useBlockingPool = false;
            }
        } else {
            resyncOnDrop = false;
        }

        // On recycle, the hook detaches PendingUnits from the unit one at a time, releasing each
        // one, until none are left.
        Pool.PoolHooks poolHooks = new Pool.PoolHooks() {
            @Override
            public Object create() {
                return new DecodeUnit();
            }

            @Override
            public void recycle(Object o) {
                DecodeUnit unit = (DecodeUnit) o;
                PendingUnit pu;
                while ((pu = unit.detachPending()) != null)
                    pu.release();
            }
        };

        if (useBlockingPool) {
            decodeUnitPool = new BlockingPool<>(15, poolHooks);
        } else {
            decodeUnitPool = new SimplePool<>(15, poolHooks);
        }
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * Discards the frame being built. It forces a wait for a key NAL when resyncOnDrop is set,
     * reports an empty range on the 120th call without a submit, and then clears both lists.
     */
    private void tick() {
        if (resyncOnDrop)
            awaitingKeyFrame = true;

        if (++idleCounter == 120) {
            idleCounter = 0;
            reporter.reportRange(0, 0);
        }
        clearPendingBuffers();
    }

    public void resetStats() {
        reporter.reportRange(0, 0);
    }

    /**
     * Frame slices are simply dropped and pending units are released. When called from
     * submitFrame, pendingHead is already null, so only the frame list is cleared.
     */
    private void clearPendingBuffers() {
        pendingTail = null;
        while (pendingHead != null) {
            pendingHead.release();
            pendingHead = pendingHead.next;
        }
        frameHead = null;
        frameTail = null;
        bufferedBytes = 0;
    }

    /**
     * Compares the whole header byte after a start code, so only these exact values count.
     */
    private static boolean isKeyNalType(byte type) {
        switch (type) {
            case 32:
            case 34:
            case 36:
            case 38:
            case 40:
            case 42:
            case 0x65:
                return true;
            default:
                return false;
        }
    }

    /**
     * Does nothing when nothing is buffered. The flags come from the header byte after a leading
     * 4-byte start code: bit 1 for the listed parameter-set values and bit 2 for key types.
     */
    private void submitFrame(int frameIndex) {
        if (frameHead != null) {
            int flags = 0;

            if (NalParser.findStartCode(frameHead, nalScratch) && NalParser.isFourByteStartCode(nalScratch)) {
                switch (nalScratch.data[nalScratch.offset + nalScratch.length]) {
                    case 68://PPS
                    case 66://SPS
                    case 64://VPS
                    case 104:
                    case 103:
                        flags |= 1;
                        break;
                    default:
                        break;
                }

                if (isKeyNalType(nalScratch.data[nalScratch.offset + nalScratch.length])) {
                    flags |= 2;
                }
            }

            DecodeUnit decodeUnit = decodeUnitPool.acquire();
            // When no unit is available, the frame is lost: the pool is cleared, a key NAL is
            // awaited, and tick drops the buffered data.
            if (null == decodeUnit) {
                reporter.reportQueueFull(0, 0);
                awaitingKeyFrame = true;
                decodeUnitPool.clear();
                tick();
                return;
            }
            decodeUnit.fill(frameHead, bufferedBytes,
                    frameIndex, frameStartTime, flags, pendingHead);

            if (frameHead != null && frameHead.data != null) {
                int len = frameHead.data.length;
            }

            // pendingHead now belongs to the decode unit
            pendingHead = pendingTail = null;
            reporter.frameSubmitted(frameIndex);
            decodeUnitPool.offer(decodeUnit);

            // The pending list was handed over above, so only the frame slices are dropped here.
            // Resetting idleCounter restarts tick's 120-call report cycle.
            clearPendingBuffers();
            idleCounter = 0;
        }
    }

    private void appendBuffer(ByteSlice buffer) {
        // Clearing next keeps a reused slice from bringing a stale chain into the list.
        buffer.next = null;

        if (frameTail != null) {
            frameTail.next = buffer;
            frameTail = buffer;
        } else {
            frameTail = buffer;
            frameHead = buffer;
        }
        bufferedBytes += buffer.length;
    }

    private void enqueuePending(PendingUnit p) {
        p.reset();
        p.next = null;

        if (pendingTail != null) {
            pendingTail.next = p;
            pendingTail = p;
        } else {
            pendingTail = pendingHead = p;
        }
    }

    /**
     * Splits one packet at start codes. A code ending in 1 opens a NAL. A 4-byte code also submits
     * the frame buffered so far, and clears awaitingKeyFrame if its header is a key type. Each NAL
     * keeps its start code: every one except the last is copied into its own array. The last one
     * runs to the packet end, so it is referenced in place and the unit is kept pending. Example:
     * for 00 00 00 01 X… 00 00 01 Y…, X's NAL is copied and Y's is referenced.
     */
    private void parseNalUnits(PendingUnit pu, ByteSlice pkt) {
        boolean emitted = false;

        while (pkt.length != 0) {
            int prevOffset = pkt.offset;

            if (NalParser.findStartCode(pkt, nalScratch)) {
                if (NalParser.hasTrailingOne(nalScratch)) {
                    emitted = true;
                    if (NalParser.isFourByteStartCode(nalScratch)) {
                        frameStarted = true;
                        submitFrame(pu.getFrameIndex());

                        // Find the start code again, submitFrame() reuses the scratch slice
                        NalParser.findStartCode(pkt, nalScratch);

                        if (isKeyNalType(nalScratch.data[nalScratch.offset + nalScratch.length])) {
                            awaitingKeyFrame = false;
                            reportPending = false;
                        }
                    }

                    // Advance past the current start sequence
                    pkt.length -= nalScratch.length;
                    pkt.offset += nalScratch.length;
                } else {
                    // A code ending in 0, 2 or 3 right after an open NAL submits the buffered
                    // data; the scan then moves on by a single byte.
                    if (emitted && NalParser.hasTrailingZero(nalScratch)) {
                        submitFrame(pu.getFrameIndex());
                    }
                    emitted = false;

                    // Advance past a single byte
                    pkt.length--;
                    pkt.offset++;
                }
            }

            // Scan forward for the next start sequence
            while (pkt.length != 0 && (pkt.data[pkt.offset] != 0 ||
                    !NalParser.findStartCode(pkt, nalScratch) ||
                    !emitted && NalParser.hasTrailingZero(nalScratch))) {
                // The scan stops at a zero byte that begins a start code. While no NAL is open, a
                // code ending in 0 does not stop it.
                pkt.length--;
                pkt.offset++;
            }

            // Bytes before a start code ending in 1, or seen while no frame is open, are
            // discarded.
            if (!emitted || !frameStarted) {
                // Nothing to emit yet, just keep scanning
                continue;
            }

            if (pkt.length != 0) {
                // Another start sequence follows, so copy out this NAL
                byte[] newData = new byte[pkt.offset - prevOffset];
                System.arraycopy(pkt.data, prevOffset, newData, 0, newData.length);
                appendBuffer(new ByteSlice(newData, 0, newData.length));
            } else {
                // The buffer ended without another start sequence,
                // so keep the packet and reference its data
                enqueuePending(pu);
                appendBuffer(new ByteSlice(pkt.data, prevOffset, pkt.offset - prevOffset));
            }
        }
    }

    /**
     * The rest of the packet becomes one slice that shares the packet's array, so the unit is kept
     * pending. A new slice is built because pkt is the reused packetView.
     */
    private void queueSegment(PendingUnit u, ByteSlice pkt, boolean resetTime) {
        if (resetTime) {
            frameStartTime = TimeHelper.getMonotonicMillis();
        }
        appendBuffer(new ByteSlice(pkt));
        enqueuePending(u);
    }

    /**
     * Bit 1 is ignored, so flags 4, 5, 6 and 7 mark a frame's first packet; for example 7 becomes
     * 6 and passes, while 2 fails.
     */
    private static boolean isIdrType(int flags) {
        flags &= ~1;
        return flags == 0x6 || flags == 0x4;
    }

    /**
     * A packet carrying flag bit 2 closes the frame. The frame is submitted unless a key NAL is
     * still awaited, in which case tick drops it.
     */
    public void processPacket(PendingUnit u) {
        ByteSlice pkt = packetView;
        u.readInto(pkt);
        int flags = u.getFlags();
        int frameIndex = u.getFrameIndex();
        boolean firstPacket = isIdrType(flags);

        // Drop packets from a previously submitted frame
        int sequence = u.getSequence();
        if (SequenceMath.matches((short) sequence, (short) (lastSequence + 1), false))
            return;

        if (baseSequence == 0) {
            baseSequence = sequence;
        }
        if (SequenceMath.matches(frameIndex, expectedFrame, false))
            return;

        reporter.reportLostFrame(frameIndex);
        // A new first packet while a frame is open: the open frame is abandoned, and the new one
        // is then appended below.
        if (firstPacket && frameStarted) {
            expectedFrame = frameIndex;
            reportPending = true;
            tick();
        } else {
            // A non-first packet when no frame is open: full-size packets whose flags are not 1 or
            // 2 are dropped quietly. Any other packet ends the lost frame, and the next index
            // becomes expected.
            if (!firstPacket && !frameStarted) {
                if (flags != 1 && flags != 2 && pkt.length >= payloadLimit) {
                    return;
                }
                expectedFrame = frameIndex + 1;
                reportPending = true;
                tick();
                frameStarted = false;
                return;
            }
            // A first packet with no frame open either causes a discard and adopts the new index,
            // or is dropped if its index differs from expectedFrame.
            if (firstPacket) {
                if (SequenceMath.matches(expectedFrame, frameIndex, true)) {
                    expectedFrame = frameIndex;
                    reportPending = true;
                    tick();
                } else if (expectedFrame != frameIndex) {
                    frameStarted = false;
                    return;
                }
                frameStarted = true;
            }
        }
        // A sequence gap inside an open frame discards the frame without appending this packet;
        // expectedFrame moves past this frame.
        if (!firstPacket && frameStarted && sequence != (lastSequence + 1)) {
            expectedFrame = frameIndex + 1;
            reportPending = true;
            tick();
            frameStarted = true;
        } else {
            if (sequence != (lastSequence + 1)) {
                reporter.reportLostPackets(lastSequence, sequence);
                // Counts the missing sequences: last 10 and now 14 adds 3.
                lostPackets += sequence - lastSequence - 1;
            }

            // Rate = lost / (lastSequence − baseSequence) as a percent, rounded to two places.
            // Example: 3 lost over 200 gives round(150)/100 = 1.5. A rate of 100 or more is not
            // reported but still clears the count.
            if ((System.currentTimeMillis() - lastReportTime) > 1500L) {
                lastReportTime = System.currentTimeMillis();
                if ((lastSequence - baseSequence) > 0) {
                    float lossRate = Math.round(lostPackets * 100f / (float) (lastSequence - baseSequence) * 100f) / 100f;
                    lostPackets = 0;
                    if (lossRate < 100f) {
                        lossRate = Math.abs(lossRate);
                        BigDecimal decimal = new BigDecimal(lossRate);
                        float finalValue = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        reporter.reportLossRate(finalValue);
                    }
                } else {
                    reporter.reportLossRate(0);
                }
                baseSequence = lastSequence;
            }
            lastSequence = sequence;

            if (firstPacket) {
                // Only first packets carry the skipBytes prefix.
                pkt.offset += skipBytes;
                pkt.length -= skipBytes;
            }

            // Latched by a first packet whose data begins with 00 00 00 01 followed by header 0x67
            // or 0x40.
            if (firstPacket && isParameterSetStart(pkt)) {
                keyFrameSeen = true;
            }
            if (!keyFrameSeen) {
                tick();
                return;
            }
            // Packets like this are split into NALs. Others are appended whole, and if such a
            // packet is a first packet, frameStartTime restarts.
            if (firstPacket && isParameterSetStart(pkt)) {
                frameStartTime = TimeHelper.getMonotonicMillis();
                parseNalUnits(u, pkt);
            } else {
                queueSegment(u, pkt, firstPacket);
            }

            // Flag bit 2 ends the frame. A pending range report covers frameRangeStart up to this
            // frame, and frameRangeStart advances only when the frame is submitted.
            if ((flags & 2) != 0) {
                frameStarted = false;
                expectedFrame = frameIndex + 1;
                if (reportPending) {
                    reporter.reportRange(frameRangeStart, expectedFrame - 1);
                    reportPending = false;
                }
                if (awaitingKeyFrame) {
                    tick();
                } else {
                    submitFrame(frameIndex);
                    frameRangeStart = expectedFrame;
                }
            }
        }

    }

    private boolean isParameterSetStart(ByteSlice data) {
        // Overwrites nalScratch as a side effect.
        return NalParser.findStartCode(data, nalScratch) && NalParser.isFourByteStartCode(nalScratch) &&
                (nalScratch.data[nalScratch.offset + nalScratch.length] == 0x67 || nalScratch.data[nalScratch.offset + nalScratch.length] == 0x40);
    }

    /**
     * Consumer side of the pool that submitFrame fills; only take declares InterruptedException.
     */
    public DecodeUnit takeDecodeUnit() throws InterruptedException {
        return decodeUnitPool.take();
    }

    public DecodeUnit pollDecodeUnit() {
        return decodeUnitPool.poll();
    }

    public void releaseDecodeUnit(DecodeUnit du) {
        decodeUnitPool.release(du);
    }
}
