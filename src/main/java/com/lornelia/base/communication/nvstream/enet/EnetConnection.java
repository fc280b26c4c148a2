package com.lornelia.base.communication.nvstream.enet;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * A small request/response channel to one host over UDP: each packet is one datagram, whose
 * content the caller lays out (a 2-byte little-endian type, then the payload). There is no
 * handshake and no retransmission; a lost reply shows up as a read timeout.
 */
public class EnetConnection {
    /**
     * Connected in connect(), so every send goes to one host and only that host's datagrams are
     * received.
     */
    private final DatagramSocket socket;

    private EnetConnection(DatagramSocket socket) {
        this.socket = socket;
    }

    /**
     * Resolves the host and binds a socket that talks only to host:port. timeoutMs is the default
     * read timeout.
     */
    public static EnetConnection connect(String host, int port, int timeoutMs) throws IOException {
        // InetSocketAddress resolves the name here; an unresolved result means the lookup failed.
        InetSocketAddress address = new InetSocketAddress(host, port);
        if (address.isUnresolved()) {
            throw new IOException("Unknown host " + host);
        }
        DatagramSocket socket = new DatagramSocket();
        // A connected DatagramSocket drops datagrams from any other address, so reads only ever
        // see this host.
        socket.connect(address);
        // A value of 0 makes reads wait forever.
        socket.setSoTimeout(timeoutMs);
        return new EnetConnection(socket);
    }

    /**
     * Throws away datagrams already waiting (late replies to earlier requests), so the next read
     * answers the next write.
     */
    public void pumpSocket() throws IOException {
        int timeout = socket.getSoTimeout();
        // With a 1 ms timeout, receive returns each datagram already queued and throws once the
        // queue is empty.
        socket.setSoTimeout(1);
        // A datagram over 1500 bytes is cut short, but it is still consumed and discarded.
        byte[] scratch = new byte[1500];
        try {
            while (true) {
                socket.receive(new DatagramPacket(scratch, scratch.length));
            }
        } catch (SocketTimeoutException drained) {
            // nothing left
        } finally {
            // Runs even when receive fails with some other IOException, so the default timeout is
            // never lost.
            socket.setSoTimeout(timeout);
        }
    }

    /**
     * Sends the buffer's bytes from 0 up to its limit as one datagram.
     */
    public void writePacket(ByteBuffer buffer) throws IOException {
        // The length is the limit, so the position is ignored and the whole buffer up to the limit
        // goes out.
        socket.send(new DatagramPacket(buffer.array(), buffer.arrayOffset(), buffer.limit()));
    }

    /**
     * Waits up to timeoutMs for one datagram of at most maxLength bytes. The result's array starts
     * with the datagram and its limit is the datagram's length.
     */
    public ByteBuffer readPacket(int maxLength, int timeoutMs) throws IOException {
        byte[] data = new byte[maxLength];
        DatagramPacket packet = new DatagramPacket(data, maxLength);
        int timeout = socket.getSoTimeout();
        // timeoutMs 0 waits forever. A SocketTimeoutException still reaches the caller after the
        // finally restores the old timeout.
        socket.setSoTimeout(timeoutMs);
        try {
            socket.receive(packet);
        } finally {
            socket.setSoTimeout(timeout);
        }
        ByteBuffer result = ByteBuffer.wrap(data);
        // A datagram longer than maxLength is cut to maxLength, and the rest is lost.
        result.limit(packet.getLength());
        return result;
    }

    public void close() {
        socket.close();
    }
}
