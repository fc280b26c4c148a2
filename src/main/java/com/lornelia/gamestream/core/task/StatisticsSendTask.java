/*
 * Sends one statistics frame to a server on port 5805 on a background thread and then closes the
 * connection. Each frame has a 6-byte little-endian header (payload length, then a 2-byte type), a
 * one-byte type from the caller, the text bytes and a trailing zero byte. startStatistics() spawns
 * the runnable. A failed connect, timeout setup or write closes the socket and calls
 * startStatistics() again. Once three consecutive connect or send failures are counted, that call
 * does nothing, and the caller gets no callback.
 */
package com.lornelia.gamestream.core.task;

import com.lornelia.gamestream.core.utils.GSLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用来发送统计的内容
 */
public class StatisticsSendTask {
    private String host;// 服务器地址
    private int accountLength;// 字符串长度
    private ByteBuffer payloadBuffer;// 字符串buffer
    private ByteBuffer sendBuffer;// 实际发送的字符串buffer
    private Socket socket;
    private Thread thread;
    private int connectFailCount = 0;// 当次连接失败次数
    private int sendFailCount = 0;// 当次发送失败次数
    private final int maxRetry = 3;// 最大尝试次数
    private final String tag = "BY000";
    private byte type;

    /**
     * 创建一个发送任务
     * @param host 服务器地址
     * @param content 需要发送的字符串
     */
    public StatisticsSendTask(String host, String content, byte type){
        this.host = host;
        this.payloadBuffer = ByteBuffer.wrap(content.getBytes()).order(ByteOrder.LITTLE_ENDIAN);
        // The freshly wrapped buffer's remaining() is the byte length of the text; the extra one
        // is for the trailing zero, so "ab" gives 3.
        this.accountLength = payloadBuffer.remaining()+1;
        this.type = type;
    }

    /**
     * 开始发送字符串
     */
    public void startStatistics(){
        // Stops without any notice at three consecutive failures of either kind; a success resets
        // the matching counter.
        if (connectFailCount < maxRetry && sendFailCount < maxRetry) {
            thread = new Thread(new StatisticsConnectRunnable());
            thread.start();
        }
    }

    /**
     * 关闭线程
     */
    private void stopSendThread(){
        closeSocket();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * 关闭Socket
     */
    public void closeSocket(){
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                GSLog.info("BY000" + "SendStatisticsToServer socket close IOException = " + e.getMessage());
            }
        }
    }

    /**
     * 发送Runnable
     */
    private class StatisticsConnectRunnable implements Runnable{
        private OutputStream outputStream = null;
        private DataOutputStream dataOutputStream = null;

        @Override
        public void run() {
            // 尝试连接
            try {
                // Each attempt opens a new socket; the previous one was closed either by
                // stopSendThread() or by the finally block.
                socket = new Socket(host, 5805);
            } catch (IOException e) {
                connectFailCount++;// 统计连接失败次数
                stopSendThread();
                startStatistics();// 重新开始发送字符串
                GSLog.info("BY000" + "SendStatisticsToServer connect error.");
                return;
            }

            connectFailCount = 0;// 连接成功，连接失败计数器置为0
            try {
                // Reads on this socket time out after five seconds; if setting the timeout fails,
                // the attempt is retried.
                socket.setSoTimeout(5000);
            } catch (SocketException e) {
                stopSendThread();
                startStatistics();// 重新开始发送字符串
                GSLog.info("BY000" + "SendStatisticsToServer time out");
                return;
            }
            try {
                if (sendBuffer != null) {
                    ((Buffer) sendBuffer).clear();
                }
                // For "ab", capacity is 10 and the length field is 4, covering the type byte, two
                // text bytes and one zero byte.
                sendBuffer = ByteBuffer.allocate(accountLength+7).order(ByteOrder.LITTLE_ENDIAN);// 字符串长度 + 包头（6字节）+ 1个字节的type
                sendBuffer.putInt(accountLength+1);
                sendBuffer.putShort((short) 2560);
                sendBuffer.put(type);
                // duplicate() copies from an independent position, so payloadBuffer is not
                // consumed and every retry sends the full text.
                sendBuffer.put(payloadBuffer.duplicate());
            }catch (BufferOverflowException e){
                if (sendBuffer != null) {
                    ((Buffer) sendBuffer).clear();// 清空原有的
                }
                // 容量不够时扩大一倍
                sendBuffer = ByteBuffer.allocate((accountLength+7)*2).order(ByteOrder.LITTLE_ENDIAN);
                sendBuffer.putInt(accountLength+1);
                sendBuffer.putShort((short) 2560);
                sendBuffer.put(type);
                sendBuffer.put(payloadBuffer.duplicate());
            }
            try {
                outputStream = socket.getOutputStream();
                // The whole backing array is written, including the trailing zero byte.
                outputStream.write(sendBuffer.array());
                outputStream.flush();

                sendFailCount = 0;// 发送成功，发送失败计数器清零
                GSLog.info("BY000" + "SendStatisticsToServer send success ");
            } catch (IOException e) {
                sendFailCount++;// 统计发送失败的次数
                stopSendThread();
                startStatistics();
                GSLog.info("BY000" + "SendStatisticsToServer Exception = " + e.getMessage());
            }finally {
                try {
                    if (dataOutputStream != null) {
                        dataOutputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    // Every attempt closes the stream and socket here, so one connection carries
                    // one frame.
                    closeSocket();
                } catch (IOException e) {
                    GSLog.info("BY000" + "SendStatisticsToServer IOException = " + e.getMessage());
                }
            }
        }
    }
}
