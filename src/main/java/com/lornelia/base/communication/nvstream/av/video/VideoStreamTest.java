/*
 * Measures UDP packet loss against a host. One thread receives datagrams into a ring of 384
 * RtpPacket buffers. Another sends a 17-byte ping every 300 ms to port 58010 and ends the test,
 * calling the listener's onTestSuccess with a loss percentage or onTestFailed. The receiver learns
 * the expected total from a packet whose control index is 1 (packet count × 100). It recomputes
 * the loss for each packet the PacketQueue returns for immediate handling. The threads communicate
 * through recvTimestamp, hasRecvData and lossRate. startVideoStreamTest creates the socket before
 * starting the threads that use it, and abort stops both threads.
 */
package com.lornelia.base.communication.nvstream.av.video;

import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.av.PacketQueue;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

public class VideoStreamTest {
    private static final String TAG = "VideoStreamTest";
    /**
     * Milliseconds with no count packet, measured from the last receive or from receiver start,
     * before the test fails.
     */
    private static final int RECV_TIMEOUT = 5000;
    /**
     * Milliseconds of silence after the count packet that end the test as a success.
     */
    private static final int RECV_COMPLETE_TIMEOUT = 1000;
    private static final int RTP_RECV_BUFFER = 256 * 1024;
    private static final int TARGET_PORT = 58010;
    /**
     * Passed to PacketQueue as its delay limit.
     */
    private static final int MAX_RTP_QUEUE_DELAY_MS = 10;
    private static final int VIDEO_RING_SIZE = 384;

    private DatagramSocket rtp;
    private LinkedList<Thread> threads = new LinkedList<>();
    private boolean aborting = false;
    private String mTargetHost;
    private OnVideoStreamTestListener mListener;
    /**
     * Set when the receiver starts and after each datagram; the ping thread reads it to detect
     * silence.
     */
    private long recvTimestamp;
    /**
     * Set when a count packet arrives. It switches pings from request to plain and switches the
     * timeout from failure to completion.
     */
    private boolean hasRecvData = false;
    private float lossRate;
    private int framePerCount = 0;
    /**
     * framePerCount × 100; currentTotalCount goes up once per immediately handled packet.
     */
    private int totalCount = 0;
    private int currentTotalCount = 0;

    public interface OnVideoStreamTestListener {
        void onTestSuccess(float value);

        void onTestFailed(String errorMsg);
    }

    public VideoStreamTest(String host, OnVideoStreamTestListener listener) {
        mTargetHost = host;
        mListener = listener;
        // The fields are assigned first, so the check rejects a null or empty host after
        // assignment.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("targetHost is empty!");
        }
    }

    /**
     * Only the first call does anything. Every thread is interrupted and the socket closed before
     * any join, and a worker that calls this does not join itself.
     */
    public void abort() {
        if (!aborting) {
            aborting = true;
            for (Thread t : threads) {
                t.interrupt();
            }
            // Closing the socket makes a blocked receive throw. The receiver, already interrupted,
            // then leaves its loop, so the join below can finish.
            if (rtp != null) {
                rtp.close();
            }
            for (Thread t : threads) {
                if (t == Thread.currentThread()) {
                    continue;
                }
                try {
                    t.join();
                } catch (Exception ignored) {

                }
            }
            threads.clear();
        }
    }

    public void setupRtpSession() throws SocketException {
        // Bound to any free local port; replies come back to it.
        rtp = new DatagramSocket();
        rtp.setReceiveBufferSize(RTP_RECV_BUFFER);
    }

    public void startVideoStreamTest() {
        try {
            // If the socket can't be created, the listener gets the message and no thread starts.
            setupRtpSession();
        } catch (SocketException e) {
            if (null != mListener) {
                mListener.onTestFailed(e.getMessage());
            }
            return;
        }
        startReceiveThread();
        startUdpPingThread();

    }

    private void startReceiveThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                GSLog.info("VideoStreamTest startReceiveThread -0-");
                recvTimestamp = System.currentTimeMillis();
                int ringIndex;
                // Buffers are 1325 bytes, so a longer datagram is cut to that size by receive.
                RtpPacket[] ring = new RtpPacket[VIDEO_RING_SIZE];
                PacketQueue queue = new PacketQueue(16, MAX_RTP_QUEUE_DELAY_MS);
                for (int i = 0; i < VIDEO_RING_SIZE; i++) {
                    ring[i] = new RtpPacket(new byte[1325]);
                }
                ringIndex = 0;

                // A single DatagramPacket is reused and pointed at the current slot's buffer
                // before each receive.
                DatagramPacket queuedPacket = new DatagramPacket(new byte[1], 1);
                while (!isInterrupted()) {
                    try {
                        byte[] buffer = ring[ringIndex].getBuffer();
                        queuedPacket.setData(buffer, 0, buffer.length);
                        rtp.receive(queuedPacket);
                        recvTimestamp = System.currentTimeMillis();
                        ring[ringIndex].finishReceive();
                        // Example: a packet count of 12 makes the test expect 1200 packets. Each
                        // count packet sets the total again.
                        if (ring[ringIndex].getControlIndex() == 1) {
                            hasRecvData = true;
                            framePerCount = ring[ringIndex].getPacketCount();
                            GSLog.info("VideoStreamTest -packetCount-> " + framePerCount);
                            totalCount = framePerCount * 100;
                            GSLog.info("VideoStreamTest -totalCount-> " + totalCount);
                        }
                        PacketQueue.Result queueRes = queue.offer(ring[ringIndex]);
                        if (queueRes == PacketQueue.Result.HANDLE_IMMEDIATELY) {
                            GSLog.info("getControlIndex = " + ring[ringIndex].getControlIndex());
                            GSLog.info("getFrameIndex = " + ring[ringIndex].getFrameIndex());
                            GSLog.info("getRtpSequenceNumber = " + ring[ringIndex].getRtpSequenceNumber());
                            // Loss is the share not yet received. With a total of 1200, the 1150th
                            // packet gives (1200 − 1150) × 100 / 1200 ≈ 4.17.
                            lossRate = (totalCount - (++currentTotalCount)) * 100.0f / totalCount;
                            GSLog.info("VideoStreamTest -lossRate-> " + lossRate);

                        } else if (queueRes == PacketQueue.Result.QUEUED_PACKETS_READY) {
                            RtpPacket packet;
                            while ((packet = queue.poll()) != null) {
                                GSLog.info("getControlIndex = " + packet.getControlIndex());
                                GSLog.info("getFrameIndex = " + packet.getFrameIndex());
                                packet.release();
                            }
                        }


                        // Move to the next entry in the ring
                        int prevRingIndex = ringIndex;
                        // Skips slots whose state is not 0. If the search gets back to the
                        // starting slot, every slot was busy and the whole ring is replaced with
                        // new buffers.
                        do {
                            ringIndex++;
                            ringIndex %= VIDEO_RING_SIZE;

                            // Check if we hit the end
                            if (ringIndex == prevRingIndex) {
                                GSLog.info("VideoStreamTest Packet ring wrapped around!");

                                // Create an entirely new ring
                                for (int i = 0; i < VIDEO_RING_SIZE; i++) {
                                    ring[i] = new RtpPacket(new byte[1325]);
                                }

                                break;
                            }
                        } while (ring[ringIndex].getState() != 0);
                    } catch (IOException e) {
                        GSLog.info("VideoStreamTest--rtp.recv-->1 " + e.getMessage());
                        // An error caused by abort closing the socket exits quietly. Any other
                        // error is reported, and abort stops the ping thread.
                        if (isInterrupted()) {
                            break;
                        }
                        if (null != mListener) {
                            mListener.onTestFailed(e.getMessage());
                        }
                        abort();
                        break;
                    }
                }
            }
        };
        threads.add(t);
        t.setName("VideoTest - Receive");
        t.setPriority(Thread.NORM_PRIORITY + 4);
        t.start();
    }

    private void startUdpPingThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                InetSocketAddress addr = new InetSocketAddress(mTargetHost, TARGET_PORT);
                PingPacket pingPacket = new PingPacket();
                // Payload type 1 makes the request ping sent until data arrives; the same fields
                // with type 0 make the later ping. Each is 2+2+2+1+1+8+1 = 17 bytes,
                // little-endian.
                pingPacket.setPayloadType((byte) 1);
                pingPacket.setSubType((byte) 10);
                pingPacket.setVersion((byte) 1);

                ByteBuffer pingBB = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
                pingBB.putShort(pingPacket.getType());
                pingBB.putShort(pingPacket.getSubType());
                pingBB.putShort(pingPacket.getVersion());
                pingBB.put(pingPacket.getFlags());
                pingBB.put(pingPacket.getReserved());
                pingBB.putLong(pingPacket.getTimestamp());
                pingBB.put(pingPacket.getTail());
                DatagramPacket reqPingPkt = new DatagramPacket(pingBB.array(), pingBB.limit());
                reqPingPkt.setSocketAddress(addr);

                pingPacket.setPayloadType((byte) 0);
                ByteBuffer bb = ByteBuffer.allocate(17).order(ByteOrder.LITTLE_ENDIAN);
                bb.putShort(pingPacket.getType());
                bb.putShort(pingPacket.getSubType());
                bb.putShort(pingPacket.getVersion());
                bb.put(pingPacket.getFlags());
                bb.put(pingPacket.getReserved());
                bb.putLong(pingPacket.getTimestamp());
                bb.put(pingPacket.getTail());
                DatagramPacket pingPkt = new DatagramPacket(bb.array(), bb.limit());
                pingPkt.setSocketAddress(addr);
                while (!isInterrupted()) {
                    // The success value is rounded half-up to two places, e.g. 4.1666 becomes
                    // 4.17. abort lets this thread interrupt itself and then break.
                    if (!hasRecvData && (System.currentTimeMillis() - recvTimestamp) > RECV_TIMEOUT) {
                        if (null != mListener) {
                            mListener.onTestFailed("Time out");
                        }
                        abort();
                        break;
                    } else if (hasRecvData && (System.currentTimeMillis() - recvTimestamp) > RECV_COMPLETE_TIMEOUT) {
                        if (null != mListener) {
                            lossRate = Math.abs(lossRate);
                            BigDecimal decimal = new BigDecimal(lossRate);
                            float finalValue = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            mListener.onTestSuccess(finalValue);
                        }
                        abort();
                        break;
                    }
                    try {
                        if (hasRecvData) {
                            rtp.send(pingPkt);
                            GSLog.info("VideoStreamTest--rtp.send--> pingPacket");
                        } else {
                            rtp.send(reqPingPkt);
                            GSLog.info("VideoStreamTest--rtp.send--> reqPingPacket");
                        }

                    } catch (IOException e) {
                        GSLog.info("VideoStreamTest--rtp.send-->0 " + e.getMessage());
                        if (null != mListener) {
                            mListener.onTestFailed(e.getMessage());
                        }
                        abort();
                        break;
                    }
                    try {
                        // Timeouts are checked only once per 300 ms sleep. An interrupt during the
                        // sleep is reported to the listener as a failure.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        GSLog.info("VideoStreamTest--rtp.send-->1 " + e.getMessage());
                        if (null != mListener) {
                            mListener.onTestFailed(e.getMessage());
                        }
                        abort();
                        break;
                    }
                }
            }
        };
        threads.add(t);
        t.setName("VideoTest - Ping ");
        t.setPriority(Thread.NORM_PRIORITY - 4);
        t.start();
    }


}
