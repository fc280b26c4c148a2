/*
 * Starts network checks (ping, trace route, a diagnosis service, a probe and a video stream test)
 * and passes their results to callbacks. Each start method stores its task in a field, and stop()
 * cancels every stored task. A new start replaces the field but does not stop the earlier task.
 * The three upload methods build the same string map of device data and measurements, add an auth
 * value signed over all the other fields, and send it to the log API without using the reply.
 */
package com.lornelia.cloud.util.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lornelia.base.communication.nvstream.av.video.VideoStreamTest;
import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.core.BiConsumer;
import com.lornelia.cloud.core.Consumer;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.util.ProbeTask;
import com.lornelia.cloud.util.SpUtils;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.netease.LDNetDiagnoService.LDNetDiagnoService;
import com.netease.LDNetDiagnoService.TraceRouteTask;
import com.fennevia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkDiagnoser {


    public NetworkDiagnoser() {
    }

    private PingTester pingTester;
    private TraceRouteTask traceRouteTask;
    private ProbeTask probeTask;

    /**
     * count is put after "ping -c" as it is. The callback receives the average delay and the
     * packet-loss text, both empty when ping fails.
     */
    public void startPing(String url,String count, BiConsumer<String, String> callback) {
        pingTester = new PingTester(url, count);
        pingTester.start( callback);
    }

    public void startTraceRoute(String url, TraceRouteTask.TraceRouteCallBack callBack) {
        traceRouteTask = new TraceRouteTask(url, callBack);
        traceRouteTask.execute();
    }
    private LDNetDiagnoService diagnoService;

    public void startNetDiagnose(String url, LDNetDiagnoListener listener) {
        diagnoService = new LDNetDiagnoService(AppInfo.getContext(), url, listener);
        diagnoService.setIfUseJNICTrace(true);
        diagnoService.execute();
    }

    /**
     * The probe's own result is passed through to the consumer as a delay string only.
     */
    public void startProbe(ProbeTask.ProbeResult probeResult, Consumer<String> consumer){
        probeTask = new ProbeTask();
        probeTask.setListener(new ProbeTask.ProbeListener() {
            @Override
            public void onProbeResult(ProbeTask.ProbeResult result) {
                String delay =  "";
                // A missing result, a null delay and an empty delay all come out as "".
                if (result != null && result.getDelay() != null && !TextUtils.isEmpty(result.getDelay())) {
                    delay = result.getDelay();
                }
                consumer.accept(delay);

            }
        });
        probeTask.start(probeResult);
    }

    private VideoStreamTest videoStreamTest;

    /**
     * Success gives the percent with a sign, for example 87.5 becomes "87.5%". Failure gives ""
     * and ignores the text from the test.
     */
    public void startVideoTest(String url, Consumer<String> consumer) {

        videoStreamTest = new VideoStreamTest(url, new VideoStreamTest.OnVideoStreamTestListener() {
            @Override
            public void onTestSuccess(float percent) {

                if (consumer != null) {
                    consumer.accept(percent + "%");
                }
            }

            @Override
            public void onTestFailed(String afterTest) {
                if (consumer != null) {
                    consumer.accept("");
                }
            }
        });
        videoStreamTest.startVideoStreamTest();

    }

    /**
     * Each task is stopped and its field set to null, so a second stop() does nothing for those
     * tasks. The video test field is kept, so a later stop() calls abort() on it again.
     */
    public void stop() {
        if (pingTester != null) {
            pingTester.stop();
            pingTester = null;
        }
        if(diagnoService!=null){
            diagnoService.stopNetDialogsis();
            diagnoService =null;
        }
        if (traceRouteTask != null) {
            traceRouteTask.stopTask();
            traceRouteTask = null;
        }

        if (probeTask != null) {
            probeTask.stop();
            probeTask= null;

        }

        if(videoStreamTest!=null){
            videoStreamTest.abort();
        }

    }

    /**
     * Holds only the latest upload; each upload method overwrites it.
     */
    private Call<UploadSamplingNetworkInfo> uploadCall;
    /**
     * Sends a report with device data and the server IP only. Every measurement field is empty,
     * and type and callType are both "1".
     */
    public void uploadDefault(String serIP){
        String sv = Build.VERSION.RELEASE;
        Context context = AppInfo.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", for example 1080*2340.
        String resolvingPower = metrics.widthPixels + "*" + metrics.heightPixels;
        HashMap<String, String> floatMap = new HashMap<>();
        String type = "1";
        floatMap.put("type", type);
        // The user name comes from shared preferences and is "" when nothing is stored.
        floatMap.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        floatMap.put("clientVersion",  "551");
        floatMap.put("resolvingPower", resolvingPower);
        floatMap.put("systemVersion", sv);

        // The empty placeholders keep the same keys as uploadSamplingResult, so the server gets a
        // full set of fields.
        floatMap.put("networkType", "");
        floatMap.put("serIp",serIP);

        floatMap.put("title", "");
        floatMap.put("resid", "");
        floatMap.put("productCode", "");
        floatMap.put("productName", "");

        floatMap.put("delayToServer", "");
        floatMap.put("pingToServer", "");
        floatMap.put("pingToTest", "");

        floatMap.put("packetLossToServer", "");
        floatMap.put("routeToServer", "");
        floatMap.put("pingToGateway", "");
        floatMap.put("packetLossToGateway", "");

        String distinguish = "1";

        floatMap.put("callType", distinguish);

        // auth is worked out over the map as it stands here. Any field added after this line would
        // not be covered by the signature, so auth must stay last.
        floatMap.put("auth", CryptoUtil.encode(ParamSigner.sign(floatMap)));
        uploadCall = ApiFactory.getLogApi().uploadSamplingNetWork(floatMap);
        // Both reply and failure are dropped, so the caller never learns whether the report
        // arrived.
        uploadCall.enqueue(new Callback<UploadSamplingNetworkInfo>() {
            @Override
            public void onResponse(Call<UploadSamplingNetworkInfo> call, Response<UploadSamplingNetworkInfo> response) {

            }

            @Override
            public void onFailure(Call<UploadSamplingNetworkInfo> call, Throwable t) {

            }
        });

    }


    /**
     * Builds the same report as uploadDefault, plus errorCode and a connectStatus field.
     */
    public void uploadConnectStatus(String serIP,String errCode,boolean isOk){
        String sv = Build.VERSION.RELEASE;
        Context context = AppInfo.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String resolvingPower = metrics.widthPixels + "*" + metrics.heightPixels;
        HashMap<String, String> floatMap = new HashMap<>();
        floatMap.put("errorCode", errCode);
        String type = "1";
        floatMap.put("type", type);
        floatMap.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        floatMap.put("clientVersion",  "551");
        floatMap.put("resolvingPower", resolvingPower);
        floatMap.put("systemVersion", sv);

        floatMap.put("networkType", "");
        floatMap.put("serIp",serIP);

        floatMap.put("title", "");
        floatMap.put("resid", "");
        floatMap.put("productCode", "");
        floatMap.put("productName", "");

        floatMap.put("delayToServer", "");
        floatMap.put("pingToServer", "");
        floatMap.put("pingToTest", "");

        floatMap.put("packetLossToServer", "");
        floatMap.put("routeToServer", "");
        floatMap.put("pingToGateway", "");
        floatMap.put("packetLossToGateway", "");

        String distinguish = "1";

        floatMap.put("callType", distinguish);
// connectStatus is "1" for a working connection and "2" otherwise.
String connect;
        if (isOk){
            connect = "1";
        }else {
            connect = "2";
        }
        floatMap.put("connectStatus", connect);

        floatMap.put("auth", CryptoUtil.encode(ParamSigner.sign(floatMap)));
        uploadCall = ApiFactory.getLogApi().uploadSamplingNetWork(floatMap);
        uploadCall.enqueue(new Callback<UploadSamplingNetworkInfo>() {
            @Override
            public void onResponse(Call<UploadSamplingNetworkInfo> call, Response<UploadSamplingNetworkInfo> response) {

            }

            @Override
            public void onFailure(Call<UploadSamplingNetworkInfo> call, Throwable t) {

            }
        });

    }

    /**
     * Sends a full sampling report. distinguish goes into "type", and this method sets no
     * callType.
     */
    public void uploadSamplingResult(UploadSamplingNetworkInfo.SamplingResult samplingResult, String distinguish) {

        // With no network, a toast is shown and nothing is sent. A null result returns silently,
        // but only after this check.
        if (!NetworkUtils.isNetworkConnected(AppInfo.getContext())) {
            ToastUtil.getInstance().show(AppInfo.getContext().getString(R.string.net_err));
            return;
        }

        if (samplingResult == null) {
            return;
        }
        String sv = Build.VERSION.RELEASE;
        Context context = AppInfo.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        String resolvingPower = metrics.widthPixels + "*" + metrics.heightPixels;
        HashMap<String, String> floatMap = new HashMap<>();
        floatMap.put("type", distinguish);
        floatMap.put("uname", (String) SpUtils.get(context, "UserPhoneNum", ""));
        floatMap.put("clientVersion", "551");
        floatMap.put("resolvingPower", resolvingPower);
        floatMap.put("systemVersion", sv);

        floatMap.put("networkType", samplingResult.getNetType());
        floatMap.put("serIp", samplingResult.getServerIp());

        floatMap.put("title", samplingResult.getTitle());
        floatMap.put("resid", samplingResult.getResid());
        floatMap.put("productCode", samplingResult.getProductCode());
        floatMap.put("productName", samplingResult.getProductName());

        floatMap.put("delayToServer", samplingResult.getServerDelay());
        floatMap.put("pingToServer", samplingResult.getServerPing());
        // A null target ping is made "" here. The other nulls are replaced by the loop below.
        floatMap.put("pingToTest", samplingResult.getTargetServerPing() == null ? "" : samplingResult.getTargetServerPing());

        floatMap.put("packetLossToServer", samplingResult.getServerPacketLoss());
        floatMap.put("routeToServer", samplingResult.getTraceRoute());
        floatMap.put("pingToGateway", samplingResult.getGateWayPing());
        floatMap.put("packetLossToGateway", samplingResult.getGateWayPacketLoss());
        // Retrofit refuses a null field, so a value not measured goes as an empty one.
        for (Map.Entry<String, String> field : floatMap.entrySet()) {
            // setValue writes through to the map. That does not change the map's structure, so it
            // is allowed while iterating.
            if (field.getValue() == null) {
                field.setValue("");
            }
        }

        // Signing comes after the null cleanup, so the signer sees only non-null values.
        floatMap.put("auth", CryptoUtil.encode(ParamSigner.sign(floatMap)));
        uploadCall = ApiFactory.getLogApi().uploadSamplingNetWork(floatMap);
        uploadCall.enqueue(new Callback<UploadSamplingNetworkInfo>() {
            @Override
            public void onResponse(Call<UploadSamplingNetworkInfo> call, Response<UploadSamplingNetworkInfo> response) {

            }

            @Override
            public void onFailure(Call<UploadSamplingNetworkInfo> call, Throwable t) {

            }
        });
    }
}
