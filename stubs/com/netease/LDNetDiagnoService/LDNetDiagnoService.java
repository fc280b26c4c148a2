// Stand-in for LDNetDiagnoService of NetEase's LDNetDiagnoService network-diagnosis library, which
// no package registry serves. In the background it writes the network type, resolves the domain,
// pings it four times with the system's "ping" and traces the route with LDNetTraceRoute; each line
// goes to the listener on the main thread as it is found, and the whole log at the end.
package com.netease.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LDNetDiagnoService extends AsyncTask<String, String, String>
        implements LDNetTraceRoute.LDNetTraceRouteListener {

    private final Context context;
    private final String domain;
    private final LDNetDiagnoListener listener;
    private final StringBuilder log = new StringBuilder();
    private boolean useJNICTrace = true;
    private LDNetTraceRoute traceRoute;

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        this.context = context.getApplicationContext();
        this.domain = domain;
        this.listener = listener;
    }

    /** True traces with the system traceroute (where present), false with ping. */
    public void setIfUseJNICTrace(boolean useJNICTrace) {
        this.useJNICTrace = useJNICTrace;
    }

    /** Stops the diagnosis; the listener hears nothing more. */
    public void stopNetDialogsis() {
        cancel(true);
        if (traceRoute != null) {
            traceRoute.resetInstance();
            traceRoute = null;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        publish("Network type: " + LDNetUtil.getNetWorkType(context));
        publish("Domain: " + domain);
        try {
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                publish("DNS: " + address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            publish("DNS: failed");
            return log.toString();
        }
        publish("Ping:");
        try {
            Process ping = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", "-W", "2", domain});
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(ping.getInputStream()))) {
                String line;
                while (!isCancelled() && (line = reader.readLine()) != null) {
                    if (line.contains("time=") || line.contains("packet loss") || line.contains("avg")) {
                        publish(line.trim());
                    }
                }
            } finally {
                ping.destroy();
            }
        } catch (IOException e) {
            publish("ping failed");
        }
        if (!isCancelled()) {
            publish("Traceroute:");
            traceRoute = LDNetTraceRoute.getInstance();
            traceRoute.initListenter(this);
            traceRoute.isCTrace = useJNICTrace;
            traceRoute.startTraceRoute(domain);
        }
        return log.toString();
    }

    @Override
    public void OnNetTraceUpdated(String line) {
        publish(line);
    }

    @Override
    public void OnNetTraceFinished() {
    }

    private void publish(String line) {
        if (!isCancelled()) {
            log.append(line).append('\n');
            publishProgress(line);
        }
    }

    @Override
    protected void onProgressUpdate(String... lines) {
        if (listener != null) {
            listener.OnNetDiagnoUpdated(lines[0]);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.OnNetDiagnoFinished(result);
        }
    }
}
