/*
 * Measures round-trip latency and jitter to many endpoints in parallel over an EnetConnection.
 * start clears the queue, cancels earlier tasks and launches one PingTask per bean on AsyncTask's
 * thread pool, or on its serial executor. Each task connects and sends a timestamped ping every 50
 * ms until 55 matching replies are collected, then stores a trimmed-mean delay and a coefficient
 * of variation in the bean; any error leaves an empty delay. Completion and cancellation both pass
 * through onMeasured, which closes the connection and hands non-cancelled results to the single
 * OnResultListener.
 */
package com.lornelia.cloud.app.testserver.delay;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.lornelia.base.communication.nvstream.exception.NvStreamException;
import com.lornelia.base.communication.nvstream.enet.EnetConnection;
import com.lornelia.cloud.app.testserver.bean.TestServerInfo;
import com.lornelia.cloud.util.FileLogger;
import com.fennevia.util.DateTime;
import com.fennevia.util.Logger2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 用于批量测试各机房的网络延迟。
 */
public class DelayTestRunner {
    private static final String LOG_TAG = "TestNetDelay";
    /**
     * False by default, so all tasks run concurrently on THREAD_POOL_EXECUTOR.
     */
    private boolean useSerialExecutor = false;
    /**
     * Holds beans between enqueue and runAll, and runAll drains it.
     */
    private LinkedList<TestServerInfo.IdcListBean> pendingQueue = new LinkedList<>();
    /**
     * Tasks of the current batch, kept so cancelAll can reach them, and cleared when a new batch
     * is enqueued.
     */
    private List<PingTask> runningTasks = new ArrayList<>();
    private OnResultListener resultListener;
    /**
     * completedCount and totalCount are updated from onMeasured, which AsyncTask runs on the main
     * thread.
     */
    private int completedCount;
    private int totalCount;
    private Long startTime;

    public interface OnResultListener {
        void onResult(TestServerInfo.IdcListBean result);
    }


    /**
     * One measurement per bean; the bean passed in is mutated and returned as the result.
     */
    class PingTask extends AsyncTask<TestServerInfo.IdcListBean, Object, TestServerInfo.IdcListBean> {
        private static final int CONNECT_TIMEOUT_MS = 2000;
        private static final int PING_INTERVAL_MS = 50;
        /**
         * 55 samples split into 11 groups of GROUP_SIZE in calculateDelay.
         */
        private static final int SAMPLE_COUNT = 55;
        private static final int RETRY_INTERVAL_MS = 1000;
        private static final int GROUP_SIZE = 5;
        private EnetConnection connection;

        private long baseTime = 0;
        private long startTime = 0;
        private long sentTime = 0;
        /**
         * Checked once per loop turn, so a cancelled task returns its bean before the next ping.
         */
        private boolean cancelled = false;
        private int[] samples = new int[SAMPLE_COUNT];

        private int sampleIndex = 0;

        @Override
        protected TestServerInfo.IdcListBean doInBackground(TestServerInfo.IdcListBean... args) {
            return measureDelay(args);
        }

        @Override
        protected void onPostExecute(TestServerInfo.IdcListBean result) {
            onMeasured(result);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel; sharing onMeasured closes
         * the connection and updates the counter the same way on both paths.
         */
        @Override
        protected void onCancelled(TestServerInfo.IdcListBean result) {
            onMeasured(result);
        }

        public void markCancelled() {
            cancelled = true;
        }

        /**
         * Without a connection it throws NvStreamException before sending anything. Locking on the
         * task keeps the socket pump and the packet write together.
         */
        public void sendPacket(PingPacket packet) throws IOException {
            if (connection == null) {
                throw new NvStreamException(103);
            }
            synchronized (this) {
                connection.pumpSocket();
                packet.send(connection);
            }
        }

        /**
         * The request is int 16, int 0, then the send time as a little-endian long, sent as a
         * 16-byte payload after a short type. The reply is read by skipping a short and two ints,
         * and its long must equal the send time before a sample is stored. The sample is half the
         * round trip; for example, 84 ms stores 42. A non-matching reply stores nothing, and the
         * loop pings again.
         */
        private void pingOnce(ByteBuffer buffer) throws IOException {
            sentTime = System.currentTimeMillis();
            buffer.rewind();
            buffer.putInt(16);
            buffer.putInt(0);
            buffer.putLong(sentTime);
            PingPacket packet = new PingPacket((short) 0x210, (short) 16, buffer.array());
            sendPacket(packet);

            // Waits up to CONNECT_TIMEOUT_MS for a reply of at most 128 bytes, then re-wraps its
            // backing array little-endian from index 0.
            buffer = connection.readPacket(128, CONNECT_TIMEOUT_MS);
            buffer = ByteBuffer.wrap(buffer.array()).order(ByteOrder.LITTLE_ENDIAN);
            buffer.rewind();
            buffer.getShort();
            buffer.getInt();
            buffer.getInt();   // 本项目没有处理pong 包的其他数据块， 你可以处理
            long ping = buffer.getLong();
            if (ping == sentTime) {
                long now = System.currentTimeMillis();
                int du = (int) ((now - sentTime));
                samples[sampleIndex] = du / 2;
                sampleIndex++;
            }
        }



        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Loops until SAMPLE_COUNT samples are stored. Delay is computed before fluctuation
         * because calculateFluctuation sorts samples in place, which would change the grouping.
         * Any exception, such as a bad port string or a read timeout, leaves an empty delay, which
         * the grading code treats as unmeasured.
         */
        protected TestServerInfo.IdcListBean measureDelay(TestServerInfo.IdcListBean... args) {
            TestServerInfo.IdcListBean idcBean = args[0];
            try {
                ByteBuffer buffer = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
                Logger2.log(LOG_TAG, "testDelay:" + idcBean.getIp() + "," + idcBean.getPort());
                // The port is parsed from its string form, and the connect waits up to 2000 ms.
                connection = EnetConnection.connect(idcBean.getIp(), Integer.valueOf(idcBean.getPort()), 2000);
                while (true) {
                    // A cancelled task returns the bean as it is, without setting a delay.
                    if (cancelled) {
                        return idcBean;
                    }
                    pingOnce(buffer);
                    SystemClock.sleep(PING_INTERVAL_MS);
                    if (sampleIndex >= SAMPLE_COUNT) {
                        break;
                    }
                }
                String delay = String.valueOf(calculateDelay(idcBean));
                idcBean.setDelay(delay);
                idcBean.setNetFluctuate(calculateFluctuation(idcBean));
            } catch (Exception e) {
                idcBean.setDelay("");
                Logger2.log(LOG_TAG, "testDelay:" + idcBean.getTitle() + idcBean.getIp() + "," + idcBean.getPort() + "," + e.getMessage());
            }
            return idcBean;
        }

        /**
         * Resets the sample index and closes the connection, ignoring any close failure. Only
         * non-cancelled results reach the listener, but every task counts toward completedCount.
         */
        protected void onMeasured(TestServerInfo.IdcListBean result) {
            sampleIndex = 0;
            try {
                connection.close();
            } catch (Exception e) {
                // ignore close failures
            }
            if (resultListener != null && !cancelled) {
                resultListener.onResult(result);
            }
            completedCount++;
            if (!cancelled && completedCount == totalCount - 1) {
                Logger2.log(LOG_TAG, "testNet used :" + (System.currentTimeMillis() - DelayTestRunner.this.startTime) + " time,availableCpuCount:" + Runtime.getRuntime().availableProcessors());
            }
        }

        /**
         * 计算 波动系数，越低越好
         */
        private double calculateFluctuation(final TestServerInfo.IdcListBean idcBean) {
            //平均数
            int mean = calculateAverage(samples, true);
            //Σ(x-x平均数)的平方
            double sum = 0;
            // calculateAverage has just sorted samples, so skipping the last index drops the
            // largest sample, and the divisor samples.length - 1 matches those 54 terms. The
            // result is the standard deviation as a percentage of the trimmed mean; for example, a
            // deviation of 3 over a mean of 30 gives 10. A mean of 0 yields an infinite or NaN
            // value, because double division does not throw.
            for (int i = 0; i < samples.length - 1; i++) { //跳过最后一个数
                sum += (samples[i] - mean) * (samples[i] - mean);
            }
            //标准差
            double standardError = Math.sqrt(sum / (samples.length - 1));
            /*
             * 变异系数：
             * 定义：在概率论与数理统计中，表征概率分布离散程度的一个归一化量度，其定义为标准差σ与平均值μ之比
             */
            double f = standardError * 100 / mean;

            //网络波动系数
            String s = "\n" + idcBean.getTitle() + "(" + idcBean.getIp() + "" + mean + ",sum:" + sum + "" + standardError + ",网络波动系数:" + f;
            FileLogger.appendLog("testDelay.txt", s);
            return f;
        }


        /**
         * Trimmed mean in two stages: the 55 samples fall into 11 groups of 5, and each group is
         * averaged without its largest value. The 11 group averages are then averaged without
         * their largest. For example, the group 10,11,12,13,40 gives (10+11+12+13)/4 = 11.
         */
        private int calculateDelay(final TestServerInfo.IdcListBean idcBean) {
            //抛弃尖端值方法，降低误差
            int groupCount = 10 + 1;//样本分为 11 组，每组 GROUP_SIZE 个
            int[] group = new int[GROUP_SIZE];
            int[] groupAverage = new int[groupCount];
            int groupIndex = 0;
            String allString = "\n" + idcBean.getTitle() + "(" + idcBean.getIp() + "" + samples.length + "):";
            String avgString = "";
            // Runs one step past the end so the last group is closed at i = 55; group is reused,
            // each group overwriting all five slots of the previous one.
            for (int i = 0; i <= samples.length; i++) {
                if (i % GROUP_SIZE == 0 && i != 0) {
                    int avg = calculateAverage(group, true);
                    groupAverage[groupIndex] = avg;
                    groupIndex++;
                    avgString = avgString + "  " + avg;
                }
                if (i < samples.length) {
                    group[i % GROUP_SIZE] = samples[i];
                    allString = allString + "  " + samples[i];
                }
            }
            int avg = calculateAverage(groupAverage, true);
            FileLogger.appendLog("testDelay.txt", allString + avgString + "" + avg);
            return avg;
        }

        /**
         * With abmax the array is sorted in place, changing the caller's array, and its largest
         * element is left out of both the sum and the divisor. Integer division truncates, and a
         * null or empty array gives 0.
         */
        private int calculateAverage(int[] array, boolean abmax) {
            int sum = 0;
            int avg = 0;
            String p = "";
            if (array != null && array.length != 0) {
                if (abmax) {
                    Arrays.sort(array);//简单排序，抛弃尖端值 ,降低误差
                }
                for (int i = 0; i < array.length; i++) {
                    p = p + array[i] + " ";
                    if (abmax && i == array.length - 1) {//跳出，抛弃最大的一个
                        break;
                    }
                    sum += array[i];
                }
                avg = sum / (abmax ? array.length - 1 : array.length);//抛弃了最大值时，除数也减一
                Logger2.log(LOG_TAG, "calculateAverage:" + p + ",Average:" + avg);
            }
            return avg;
        }
    }


    /**
     * Outgoing packet: the short type followed by the first length bytes of payload, written
     * little-endian into a reused 256-byte buffer.
     */
    class PingPacket {
        private short type;
        private short length;
        private final ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.LITTLE_ENDIAN);

        PingPacket(short type, short length, byte[] data) {
            this.type = type;
            this.length = length;
            this.payload = data;
        }

        private byte[] payload;

        public short getType() {
            return type;
        }

        public short getLength() {
            return length;
        }

        public void setType(short type) {
            this.type = type;
        }

        public void setLength(short length) {
            this.length = length;
        }

        /**
         * Locked on the buffer because it is reused. The limit is reset to capacity before writing
         * and then set to the written end, so writePacket sees exactly the type plus the payload.
         */
        public void send(EnetConnection conn) throws IOException {
            synchronized (buffer) {
                buffer.rewind();
                buffer.limit(buffer.capacity());
                buffer.putShort(type);
                buffer.put(payload, 0, length);
                buffer.limit(buffer.position());
                conn.writePacket(buffer);
            }
        }
    }

    /**
     * Order matters: enqueue cancels the previous batch before runAll launches the new one.
     */
    public void start(List<TestServerInfo.IdcListBean> idcBeans) {
        enqueue(idcBeans);
        runAll();
    }

    /**
     * Tasks of the previous batch are cancelled before being forgotten; their late callbacks still
     * run onMeasured but report nothing, because they are marked cancelled.
     */
    private void enqueue(List<TestServerInfo.IdcListBean> data) {
        pendingQueue.clear();
        List<TestServerInfo.IdcListBean> temp = new ArrayList<>();
        pendingQueue.addAll(data);
        cancelAll();
        runningTasks.clear();
    }

    /**
     * Resets the counters and starts one task per queued bean, leaving the queue empty; totalCount
     * is taken before draining.
     */
    public void runAll() {
        FileLogger.appendLog("testDelay.txt", "\n\n网络测速-时长:---" + new DateTime(System.currentTimeMillis()).toString() + "\n");
        startTime = System.currentTimeMillis();
        completedCount = 0;
        totalCount = pendingQueue.size();
        Executor executor = useSerialExecutor ? AsyncTask.SERIAL_EXECUTOR : AsyncTask.THREAD_POOL_EXECUTOR;
        TestServerInfo.IdcListBean bean;
        while ((bean = pendingQueue.poll()) != null) {
            PingTask task = new PingTask();
            runningTasks.add(task);
            task.executeOnExecutor(executor, bean);
        }
    }

    /**
     * cancel(true) asks AsyncTask to interrupt the worker and route completion to onCancelled;
     * markCancelled makes the ping loop exit and keeps the result from the listener.
     */
    public void cancelAll() {
        for (PingTask task : runningTasks) {
            if (task != null) {
                task.cancel(true);
                task.markCancelled();
            }
        }
    }

    /**
     * Replaces any earlier listener; tasks still running report to whichever listener is set when
     * they finish.
     */
    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

}
