package com.lornelia.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.fennevia.util.NetworkUtils;
import com.lornelia.cloud.core.BiConsumer;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.util.network.NetworkDiagnoser;
import com.lornelia.cloud.util.network.PingTester;

/**
 * Samples the network after a failed stream connect (started by AppBroadCastReceiver): pings the
 * sampling server ("IpAddress") and, when the server test named one, the machine chosen for the user
 * ("testServerIp"), then uploads the delays and packet loss through
 * {@link NetworkDiagnoser#uploadSamplingResult}. The service stops itself once it has uploaded.
 */
public class DLNetWorkSamplingService extends Service {

    /** Echoes sent to each address. */
    private static final String PING_COUNT = "5";
    /** The upload's "type": a sampling after a connect error (the baseline records are "1"). */
    private static final String SAMPLING_TYPE = "2";

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DLNetWorkSamplingService.class);
        // The bundle must hold "IpAddress"; without it the service stops at once.
        intent.putExtras(bundle);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent may be null on a system restart; both it and its extras are checked, so a missing
        // bundle stops the service.
        Bundle extras = intent == null ? null : intent.getExtras();
        String serverIp = extras == null ? null : extras.getString("IpAddress");
        if (TextUtils.isEmpty(serverIp)) {
            // stopSelf(startId) stops only if no newer start has come in, so a sampling already
            // running is not cut short.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // One result is filled across both pings and uploaded once.
        final UploadSamplingNetworkInfo.SamplingResult result = new UploadSamplingNetworkInfo.SamplingResult();
        result.setServerIp(serverIp);
        result.setNetType(netType());
        final String testServerIp = extras.getString("testServerIp");
        // PING_COUNT is passed as text, "5", meaning five echoes to each address.
        new PingTester(serverIp, PING_COUNT).start(new BiConsumer<String, String>() {
            @Override
            public void accept(String delay, String packetLoss) {
                result.setServerPing(delay);
                result.setServerPacketLoss(packetLoss);
                // An empty delay means the first ping got no answer; the result is still uploaded,
                // marked unsuccessful.
                result.setSamplingSuccess(!TextUtils.isEmpty(delay));
                // Without a target address, only the sampling server is pinged.
                if (TextUtils.isEmpty(testServerIp)) {
                    upload(result);
                    return;
                }
                result.setTargetServerIp(testServerIp);
                // The second ping starts only after the first reports, so the two never run at the
                // same time.
                new PingTester(testServerIp, PING_COUNT).start(new BiConsumer<String, String>() {
                    @Override
                    public void accept(String targetDelay, String targetPacketLoss) {
                        result.setTargetServerPing(targetDelay);
                        upload(result);
                    }
                });
            }
        });
        // The service is not restarted if it is killed, so a sampling lost that way is not redone.
        return START_NOT_STICKY;
    }

    private void upload(UploadSamplingNetworkInfo.SamplingResult result) {
        new NetworkDiagnoser().uploadSamplingResult(result, SAMPLING_TYPE);
        // stopSelf() without an id stops the service whatever starts came after this one.
        stopSelf();
    }

    private String netType() {
        switch (NetworkUtils.getNetworkType(this)) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                // Types other than Wi-Fi and mobile give an empty string.
                return "";
        }
    }
}
