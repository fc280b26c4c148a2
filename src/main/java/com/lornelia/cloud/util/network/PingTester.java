/*
 * Runs the system ping command on an AsyncTask and, on the main thread, passes the average
 * round-trip time and the packet-loss text to a callback. runPing stores both values in the
 * avgDelay and packetLoss fields, and onPostExecute reads those fields rather than the returned
 * string. Each start() makes a new task for the same host and count, and stop() cancels the latest
 * one if it is running.
 */
package com.lornelia.cloud.util.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lornelia.cloud.core.BiConsumer;
import com.fennevia.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTester {
    private String logTag="PingTask";
    private String host;
    private String count;
    private PingAsyncTask pingTask;

    /**
     * An inner class, so the task reads the tester's host, count and result fields.
     */
    public class PingAsyncTask extends AsyncTask<String, Void, String> {
        private BiConsumer<String,String> callback;

        public PingAsyncTask(BiConsumer<String,String> callback){
            this.callback=callback;
        }

        @Override
        protected String doInBackground(String... strings) {
            // A task cancelled before it begins skips the ping. AsyncTask then calls onCancelled
            // instead of onPostExecute.
            if (isCancelled()) return null;
            String result = runPing(host, count);
            Logger2.debug(logTag,result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (!isCancelled()) {
                super.onPostExecute(result);
                if (callback != null) {
                    // The fields are passed, not the result. A failed run leaves packetLoss at its
                    // earlier value, which is "" on the first run.
                    callback.accept(avgDelay,packetLoss);
                }
            }
        }
    }

    public PingTester(String host, String count) {
        this.host = host;
        this.count = count;
    }

    public void start(BiConsumer<String,String> callback) {
        pingTask = new PingAsyncTask(callback);
        pingTask.execute();
    }

    public void stop() {
        // Only a RUNNING task is cancelled; a PENDING one is left. cancel(true) interrupts the
        // worker, so waitFor throws InterruptedException and is logged.
        if (pingTask != null && pingTask.getStatus() == AsyncTask.Status.RUNNING) {
            pingTask.cancel(true);
        }
    }

    /**
     * @param host  主机名或IP地址
     * @param count ping指定次数
     * @return 平均时延（毫秒，取整）；ping失败时返回空串
     */
    private String runPing(String host, String count) {
        try {
            // ping命令，-c表示ping的次数，后面加上count字符串，-w表示超时时间
            String cmd = "ping -c " + count + " -w 20 "
                    + host;
            // For count "4" and host example.com the command is "ping -c 4 -w 20 example.com"; -w
            // stops ping after 20 seconds. The output is read only after the process exits.
            Process process = Runtime.getRuntime().exec(cmd);
            int result = process.waitFor();
            InputStream input = process.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                // Lines are joined with no separator, so both regexes scan one long string.
                stringBuffer.append(content);
            }
            // A nonzero exit status leaves avgDelay empty and packetLoss unchanged.
            if (result == 0) {
                List<String> list = parseDelays(stringBuffer.toString());
                packetLoss = parsePacketLoss(stringBuffer.toString());
                int avg = 0;
                try {
                    for (int i = 0; i < list.size(); i++) {
                        String delay = list.get(i);
                        if (delay == null || TextUtils.isEmpty(delay)) {
                            continue;
                        }
                        delay = delay.trim();
                        // Fractions are cut off, not rounded: "12.7" counts as 12.
                        if (delay.contains(".")) {
                            delay = delay.substring(0, delay.indexOf("."));
                        }
                        avg += Integer.parseInt(delay);
                    }
                    // Empty entries are skipped in the sum but still counted in the divisor. For
                    // times 12.3 and 15.8, 12 + 15 = 27, and 27 / 2 = 13 by integer division.
                    avg = avg / list.size();
                    Logger2.info(logTag, "平均值：" + avg);

                    avgDelay = "" + avg;

                } catch (Exception e) {
                    Logger2.info(logTag, e.getMessage());

                }
            } else {
                avgDelay = "";
            }
        } catch (IOException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return avgDelay;
    }

    /**
     * Written on the worker thread in runPing and read in onPostExecute once the work is done.
     */
    String avgDelay = "";
    String packetLoss="";

    private String parsePacketLoss(String adress) {
        String content = "";
        // The loop keeps the last match, so from "4 received, 0% packet loss" it returns "0%",
        // sign included.
        Pattern pattern = Pattern.compile("([0-9.]+)[ ]*%");
        Matcher matcher = pattern.matcher(adress);
        while (matcher.find()) {
            content = matcher.group().toString();
        }
        return content.trim();
    }

    private List<String> parseDelays(String adress) {
        String content = "";
        List<String> list = new ArrayList<String>();
        // Takes the digits between "=" and "ms", for example "12.3" from "time=12.3 ms". The
        // summary line is not matched, because its numbers contain "/".
        Pattern pattern = Pattern.compile("(?<==)([\\.0-9\\s]+)(?=ms)");
        Matcher matcher = pattern.matcher(adress);
        while (matcher.find()) {
            content = matcher.group().toString();//group:  (?<==)…(?=ms)  中间的
            list.add(content.trim());
        }
        return list;
    }


}
