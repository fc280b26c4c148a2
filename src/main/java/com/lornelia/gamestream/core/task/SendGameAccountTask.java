/*
 * Sends an account string to a server on port 5806 as one framed message, then keeps the
 * connection alive with a heartbeat frame about once a second while a reader thread waits for
 * encrypted JSON replies. Calling start() spawns a connect thread. On success that thread starts
 * the read and heartbeat threads; on a connect or send failure it calls start() again until either
 * failure count reaches three, and then the handler gets code 101. Every frame begins with a
 * 6-byte little-endian header: a 4-byte payload length followed by a 2-byte type. All threads
 * share the isRunning flag, which closeSocket() and interruptThread() clear to end their loops,
 * and the EventBus registration lets a stop lifecycle event tear the task down.
 */
package com.lornelia.gamestream.core.task;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.DLLogUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.bean.FastStartReplay;
import com.lornelia.gamestream.core.bean.LifeCycleBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 心跳线程 数据接收-发送
 */
public class SendGameAccountTask {

    private String host;// 服务器地址
    private int accountLength;// 字符串长度
    private ByteBuffer accountBuffer;// 字符串buffer
    private ByteBuffer sendBuffer;// 实际发送的字符串buffer
    private ByteBuffer heartbeatBuffer;// 发送心跳的buffer
    private Socket socket;
    private Thread connectThread;
    private Thread heartbeatThread;
    private Thread readThread;
    private BufferedInputStream inputStream;
    private BufferedOutputStream outputStream;
    private int connectFailCount = 0;// 当次连接失败次数
    private int sendFailCount = 0;// 当次发送失败次数
    private final int maxRetry = 3;// 最大尝试次数
    private boolean isRunning = true;

    private Handler handler;

    /**
     * 创建一个任务 指定服务地址、字符串、接收服务器返回的Handler
     * @param host 服务器地址
     * @param content 需要发送的字符串
     * @param handler Handler
     *                  仅尝试三次，全部失败以后，回调本handler并传递 完全失败值
     */
    public SendGameAccountTask(String host, String content, Handler handler){
        DLLogUtil.log("BY000", "SendGameAccountToServer new");
        this.host = host;
        byte[] accountBytes = content.getBytes();
        // One byte more than the encoded text; in the frame built by ConnectRunnable that extra
        // byte is left as zero after the text, so "abc" gives 4.
        this.accountLength = accountBytes.length+1;
        // Copying this buffer into the frame advances its position, so ConnectRunnable rewinds it
        // before each attempt.
        this.accountBuffer = ByteBuffer.wrap(accountBytes).order(ByteOrder.LITTLE_ENDIAN);
        this.handler = handler;
        initHeartbeatBuffer();
        // Registration lets getLiftCycle receive lifecycle events; closeSocket() unregisters,
        // which is why start() registers again when needed.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化心跳buffer
     */
    private void initHeartbeatBuffer() {
        // The heartbeat is a bare header with payload length 0 and the same type value as the
        // account frame, so this one array is written unchanged on every beat.
        heartbeatBuffer = ByteBuffer.allocate(6)
                .order(ByteOrder.LITTLE_ENDIAN);
        heartbeatBuffer.putInt(0);
        heartbeatBuffer.putShort((short) 2561);
    }

    /**
     * 开始发送字符串
     */
    public void start(){
        // Both counters reset to zero on success, so this allows up to three consecutive connect
        // failures or three consecutive send failures; each retry comes from ConnectRunnable
        // calling start() again, which runs on a new thread.
        if (connectFailCount < maxRetry && sendFailCount < maxRetry) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            connectThread = new Thread(new ConnectRunnable());
            connectThread.start();
        }else {
            stopConnectThread();
            interruptThread();
            // After giving up, the handler receives what = 101 with no obj; the heartbeat thread
            // uses 100 for a failed write.
            postCode(101);
        }
    }

    /**
     * 回调date
     */
    private void postReplay(FastStartReplay replyBean){
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The reply's state becomes msg.what, so the handler can tell states 0 and 2, for
            // which the connection has already been stopped, from the others.
            msg.what = replyBean.getState();
            msg.obj = replyBean;
            handler.sendMessage(msg);
        }
    }

    /**
     * 回调code
     */
    private void postCode(int code){
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = code;
            handler.sendMessage(msg);
        }
    }

    /**
     * 停止链接线程
     */
    private void stopConnectThread(){
        // closeSocket() also clears isRunning and unregisters from EventBus, so stopping the
        // connect thread ends the heartbeat and read loops at their next check.
        closeSocket();
        if (connectThread != null) {
            connectThread.interrupt();
            connectThread = null;
        }
    }

    /**
     * 停止心跳线程
     */
    private void stopHeartbeatThread(){
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }
    }

    /**
     * 停止数据接收线程
     */
    private void stopReadThread(){
        if (readThread != null) {
            readThread.interrupt();
            readThread = null;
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
                DLLogUtil.log("BY000", "SendGameAccountToServer socket close IOException = " + e.getMessage());
            }
        }
        isRunning = false;
        DLLogUtil.log("BY000", "closeSocket isRunning false");
        EventBus.getDefault().unregister(this);
    }

    /**
     * 终止后台运行的线程
     */
    public void interruptThread(){
        stopHeartbeatThread();
        stopReadThread();
        isRunning = false;
        DLLogUtil.log("BY000", "interruptThread isRunning false");
    }

    /**
     * 结束生命周期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLiftCycle(LifeCycleBean bean){
        String type = LifeCycleBean.STOP_CYCLE;
        // Only STOP_CYCLE ends the task; other lifecycle types are ignored. The subscription
        // delivers this on the main thread.
        if (type.equals(bean.getCycleType())) {
            closeSocket();
            interruptThread();
        }
    }

    private class ReadThread extends Thread{
        @Override
        public void run() {
            //Header 6字节 前4字节： 后面字节的长度 后两个字节 协议
            byte[] headerBytes = new byte[6];
            try {
                // Reads frame by frame until the stream field is null or isRunning is cleared; a
                // header shorter than six bytes means the stream ended.
                while (inputStream != null && isRunning) {
                    byte[] header = readContent(headerBytes.length);
                    if (header.length < headerBytes.length) {
                        break;
                    }
                    System.arraycopy(header, 0, headerBytes, 0, headerBytes.length);
                    ByteBuffer headerBuffer = ByteBuffer.allocate(headerBytes.length).order(ByteOrder.LITTLE_ENDIAN);
                    headerBuffer.put(headerBytes);

                    ((Buffer) headerBuffer).position(0);
                    // Little-endian, so header bytes 05 00 00 00 give contentSize 5.
                    int contentSize = headerBuffer.getInt();

                    DLLogUtil.log("BY000", "RESD CONTENT SIZE = " + contentSize);
                    if (contentSize < 0) {
                        DLLogUtil.log("BY000", "SendGameAccountToServer ReadThread invalid content size = " + contentSize);
                        break;
                    }

                    short pt = headerBuffer.getShort();
                    // Only frames with this type have their payload read, decrypted and passed to
                    // handleReply.
                    if (pt == 2561) {
                        byte[] contentBytes = readContent(contentSize);
                        String content = new String(contentBytes);
                        // The payload text is decrypted here, before handleReply parses it as
                        // JSON.
                        content = CryptoUtil.decrypt(content, "type_drive_secret");
                        handleReply(content);
                    }
                }
            } catch (IOException e) {
                DLLogUtil.log("BY000", "SendGameAccountToServer ReadThread IOException = " + e.getMessage()
                        + " , " + e.toString());
            }
        }

        private byte[] readContent(int size) throws IOException {
            BufferedInputStream in = inputStream;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in == null) {
                return out.toByteArray();
            }
            // Chunks are at most 8192 bytes. A size of 0 gives an empty chunk, skips the loop and
            // returns an empty array. If the stream ends early, the result is shorter than size,
            // which is the check run() uses to stop.
            byte[] chunk = new byte[Math.min(size, 8192)];
            int remaining = size;
            while (remaining > 0) {
                int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
                if (n < 0) {
                    break;
                }
                out.write(chunk, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        private void handleReply(String content) {
            if (!TextUtils.isEmpty(content)) {
                // If parsing yields null, nothing is posted to the handler.
                FastStartReplay replayBean = JsonUtil.fromJson(content, FastStartReplay.class);
                if (replayBean != null) {
                    // 获取的code 等于 0 和 2 都关闭socket和心跳线程
                    int state = replayBean.getState();
                    // Shutdown happens before postReplay, so by the time the handler sees these
                    // states the socket and threads are already stopped.
                    if (state == 0 || state == 2) {
                        stopConnectThread();
                        interruptThread();
                    }
                    postReplay(replayBean);
                }
            }
        }
    }

    /**
     * 发送心跳的线程
     */
    private class HeartbeatThread extends Thread{
        private BufferedOutputStream outputStream = null;
        private HeartbeatThread(BufferedOutputStream outputStream){
            this.outputStream = outputStream;
        }
        @Override
        public void run() {
            try {
                // Each pass writes the header-only frame and then sleeps one second. An interrupt
                // wakes the sleep with InterruptedException and ends the loop; clearing isRunning
                // ends it after the current sleep.
                while (isRunning) {
                    outputStream.write(heartbeatBuffer.array());
                    outputStream.flush();
                    Thread.sleep(1000);
                    DLLogUtil.log("BY000", "heard... ");
                }
            } catch (IOException e) {
                closeSocket();
                interruptThread();
                // A failed write is reported as code 100, after the socket and the other threads
                // are shut down.
                postCode(100);
                DLLogUtil.log("BY000", "SendGameAccountToServer heart Exception = " + e.getMessage());
            } catch (InterruptedException e) {
                DLLogUtil.log("BY000", "SendGameAccountToServer heart InterruptedException = " + e.getMessage());
            }finally {
                // Both streams are closed whichever way the loop ends, including the shared
                // inputStream field that ReadThread reads from.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    DLLogUtil.log("BY000", "SendGameAccountToServer heart IOException = " + e.getMessage());
                }
            }
        }
    }

    /**
     * 发送Runnable
     */
    private class ConnectRunnable implements Runnable{
        @Override
        public void run() {
            // 尝试连接
            try {
                // Each attempt opens a new socket to this fixed port; a failure counts toward
                // connectFailCount and retries through start().
                socket = new Socket(host, 5806);
            } catch (IOException e) {
                connectFailCount++;// 统计连接失败次数
                stopConnectThread();
                start();// 重新开始发送字符串
                DLLogUtil.log("BY000", "SendGameAccountToServer connect error : " + e.getMessage());
                return;
            }

            connectFailCount = 0;// 连接成功，连接失败计数器置为0
            // Set back to true because a previous attempt's stopConnectThread() cleared it through
            // closeSocket().
            isRunning = true;
            // 将需要发送的字符串放入缓冲区
            ((Buffer) accountBuffer).rewind();
            try {
                // For "abc", accountLength is 4 and capacity is 10: the header holds length 4 and
                // the type, three text bytes follow, and the tenth byte stays zero. The whole
                // backing array is written.
                sendBuffer = ByteBuffer.allocate(accountLength+6).order(ByteOrder.LITTLE_ENDIAN);// 字符串长度 + 包头（6字节）
                sendBuffer.putInt(accountLength);
                sendBuffer.putShort((short) 2561);
                sendBuffer.put(accountBuffer);
            }catch (BufferOverflowException e){
                ((Buffer) sendBuffer).clear();// 清空原有的
                sendBuffer = ByteBuffer.allocate(accountLength+7).order(ByteOrder.LITTLE_ENDIAN);
                sendBuffer.putInt(accountLength);
                sendBuffer.putShort((short) 2561);
                sendBuffer.put(accountBuffer);
            }

            try {
                inputStream = new BufferedInputStream(socket.getInputStream());
                outputStream = new BufferedOutputStream(socket.getOutputStream());

                // The reader starts before the account frame goes out. The heartbeat starts only
                // after a successful flush and shares the same output stream.
                readThread = new ReadThread();
                readThread.start();
                outputStream.write(sendBuffer.array());
                outputStream.flush();

                sendFailCount = 0;// 发送成功，发送失败计数器清零
                DLLogUtil.log("BY000", "SendGameAccountToServer send success ");
                heartbeatThread = new HeartbeatThread(outputStream);// 开始心跳检测
                heartbeatThread.start();
            } catch (IOException e) {
                // A send failure closes the socket and retries from start(), counted separately
                // from connect failures.
                sendFailCount++;// 统计发送失败的次数
                stopConnectThread();
                start();
                DLLogUtil.log("BY000", "SendGameAccountToServer Exception = " + e.getMessage());
            }
        }
    }
}
