/*
 * Background task that asks a streaming host to restart a stuck service. doInBackground opens an
 * Enet connection to the app's host and test-net-delay port, builds one restart packet, sends it
 * through sendSpecialPacket and turns the outcome into a result code. sendSpecialPacket writes the
 * packet, reads the reply and closes the connection; if the reply carries the restart code, it
 * waits five seconds before reporting success. onPostExecute then maps the code to the listener's
 * success or failure callback. The connection and the send buffer are instance state, so one task
 * object serves one run, which matches AsyncTask's single-execution rule.
 */
package com.lornelia.gamestream.core.task;

import android.os.AsyncTask;

import com.lornelia.base.communication.nvstream.exception.NvStreamException;
import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.base.communication.nvstream.http.GStreamApp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * <异步修复已经卡死的服务>
 * 
 */
public class FixServiceTask extends AsyncTask<GStreamApp, Integer, Integer>
{
    /**
     * 网络请求超时时间(ms)
     */
    private static final int CONTROL_TIMEOUT = 5000;
    
    /**
     * Pause after a confirmed restart, spent on the background thread before success is reported.
     */
    private static final int FIX_SERVICE_WAIT_TIME = 5000;
    
    private static final short SPECIAL_OPERATE_TYPE = 0x211;
    
    private static final short SPEICAIL_OPERATE_TYPE_RESTART = 0xf;
    
    private static final int DATA_TYPE_SERVICE_OPT = 0x6;
    
    /**
     * Result codes returned by doInBackground; onPostExecute only tells FIX_RESULT_SUCCESS apart
     * from every other code.
     */
    private static final int FIX_RESULT_ERROR_CONNECECT = 2;
    
    private static final int FIX_RESULT_ERROR_ILLEGALARGUMENT = 1;
    
    private static final int FIX_RESULT_SUCCESS = 3;
    
    private OnFixServiceListener mListener;
    
    private EnetConnection enetConnection;
    
    /**
     * Scratch buffer for the payload; only its first 10 bytes are sent because the packet is built
     * with paylen 10.
     */
    private ByteBuffer mSendBuffer = ByteBuffer.allocate(128);
    
    public FixServiceTask(OnFixServiceListener l)
    {
        mListener = l;
    }
    
    @Override
    protected Integer doInBackground(GStreamApp... params)
    {
        // 0 is only a starting value: every path below assigns one of the result constants.
        int result = 0;
        // Only the first argument is used, so execute must be given at least one app.
        final GStreamApp testApp = params[0];
        if (testApp == null)
        {
            result = FIX_RESULT_ERROR_ILLEGALARGUMENT;
        }
        else
        {
            try
            {
                enetConnection = EnetConnection.connect(testApp.getHost(),
                        testApp.getTestNetDelayPort(),
                        CONTROL_TIMEOUT);
            }
            catch (IOException e)
            {
                result = FIX_RESULT_ERROR_CONNECECT;
                // Returning here skips the close further down, because no connection was opened.
                return result;
            }
            
            // Payload layout, 10 bytes in all: the int 10 and the data type as big-endian ints,
            // then the restart operation as a little-endian short. Switching the byte order only
            // affects the puts that come after it.
            mSendBuffer.order(ByteOrder.BIG_ENDIAN);
            mSendBuffer.putInt(10);
            mSendBuffer.putInt(DATA_TYPE_SERVICE_OPT);
            
            mSendBuffer.order(ByteOrder.LITTLE_ENDIAN);
            mSendBuffer.putShort(SPEICAIL_OPERATE_TYPE_RESTART);
            
            try
            {
                // The whole 128-byte backing array is passed, but paylen 10 limits what write
                // copies from it.
                Packet request = new Packet(SPECIAL_OPERATE_TYPE,(short)10,mSendBuffer.array());
                result = sendSpecialPacket(request);
            }
            catch (IOException e)
            {
                result = FIX_RESULT_ERROR_CONNECECT;
                // On a send or read failure the connection is closed here; on the normal path
                // sendSpecialPacket closes it itself.
                if (enetConnection != null)
                {
                    try
                    {
                        enetConnection.close();
                    }
                    catch (Exception closeException)
                    {
                    }
                }
            }
        }
        
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if(mListener!=null)
        {
            // Any code other than success, including the argument error and the connect error, is
            // reported as a failure.
            if(FIX_RESULT_SUCCESS == result)
            {
                mListener.onFixServiceSuccess();
            }
            else
            {
                mListener.onFixServiceFailed();
            }
        }
    }
    
    

    private int sendSpecialPacket(Packet request) throws IOException
    {
        if (enetConnection == null)
        {
            throw new NvStreamException(103);
        }
        // Pumping the socket and writing the request are done as one step under the task's
        // monitor.
        synchronized (this)
        {
            enetConnection.pumpSocket();
            request.write(enetConnection);
        }
        
        // 读取服务器返回的消息，只要服务器不返回错误就行，具体的错误消息暂时不接收
        ByteBuffer buffer = ByteBuffer.wrap(
                enetConnection.readPacket(8 + 120, CONTROL_TIMEOUT).array()).order(
                ByteOrder.LITTLE_ENDIAN);
        // Reply layout as read here, little-endian: a short and two ints are skipped, and the
        // short after them, at byte offset 10, is the restart code.
        buffer.rewind();
        buffer.getShort();
        buffer.getInt();
        buffer.getInt();
        short restartcode = buffer.getShort();
        // The connection is closed before the result is checked, whatever the code is, and any
        // error from closing is ignored.
        try
        {
            enetConnection.close();
        }
        catch (Exception e)
        {
        }
        
        // A reply that echoes the restart value that was sent counts as accepted; any other value
        // is treated as a connection error.
        if(restartcode==0xf)
        {
            try
            {
                Thread.sleep(FIX_SERVICE_WAIT_TIME);
            } catch (InterruptedException e)
            {
                // An interrupted wait still falls through to the success result.
                e.printStackTrace();
            }
            return FIX_RESULT_SUCCESS;
        }
        else
        {
            return FIX_RESULT_ERROR_CONNECECT;
        }
    }
    
    /*package*/class Packet
    {
        /**
         * Fixed little-endian buffers, each reused under its own lock: headerBuffer parses the 4
         * header bytes in the byte[] constructor, and writeBuffer serves write. After the 2-byte
         * type, writeBuffer has room for at most 254 payload bytes.
         */
        private final ByteBuffer headerBuffer = ByteBuffer.allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN);
        
        private final ByteBuffer writeBuffer = ByteBuffer.allocate(256).order(
                ByteOrder.LITTLE_ENDIAN);
        
        public short type;
        
        public short paylen;
        
        public byte[] payload;
        
        public Packet(short reqType, short payLen)
        {
            this.type = reqType;
            this.paylen = payLen;
        }
        
        private Packet(short type, short payLen, byte[] payLoad)
        {
            this.type = type;
            this.paylen = payLen;
            this.payload = payLoad;
        }
        
        /**
         * Parses a received frame: type and paylen as little-endian shorts from the first 4 bytes,
         * then paylen payload bytes starting at offset 4. bytes must hold at least 4 + paylen
         * bytes, and a paylen of 0 leaves payload null.
         */
        public Packet(byte[] bytes)
        {
            synchronized (headerBuffer)
            {
                headerBuffer.rewind();
                headerBuffer.put(bytes, 0, 4);
                headerBuffer.rewind();
                type = headerBuffer.getShort();
                paylen = headerBuffer.getShort();
            }
            if (paylen != 0)
            {
                payload = new byte[paylen];
                System.arraycopy(bytes, 4, payload, 0, paylen);
            }
        }
        
        public short getType()
        {
            return type;
        }
        
        public short getPaylen()
        {
            return paylen;
        }
        
        public void setType(short type)
        {
            this.type = type;
        }
        
        public void setPaylen(short paylen)
        {
            this.paylen = paylen;
        }
        
        /**
         * Writes the 2-byte type followed by the first paylen payload bytes; paylen itself is not
         * written. The limit marks the end of the written data, which is 12 for the restart
         * request.
         */
        public void write(EnetConnection enetConnection) throws IOException
        {
            synchronized (writeBuffer)
            {
                writeBuffer.rewind();
                writeBuffer.limit(writeBuffer.capacity());
                writeBuffer.putShort(type);
                writeBuffer.put(payload, 0, paylen);
                writeBuffer.limit(writeBuffer.position());
                enetConnection.writePacket(writeBuffer);
            }
        }
        
    }
    
    
    /**
     * Both callbacks come from onPostExecute on the UI thread, and exactly one of them fires per
     * run when a listener is set.
     */
    public interface OnFixServiceListener
    {
        void onFixServiceSuccess();
        
        void onFixServiceFailed();
    }
    
}
