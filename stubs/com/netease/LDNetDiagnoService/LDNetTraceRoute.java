// Stand-in for LDNetTraceRoute of NetEase's LDNetDiagnoService network-diagnosis library, which no
// package registry serves. It traces the route to a host with the system's commands instead of the
// library's native code: "traceroute" when asked for the C trace and the command is present,
// otherwise one "ping" per TTL. Each hop goes to the listener as "<ttl>\t<ip>\t<time>ms", or
// "<ttl>\t***" when the hop did not answer.
package com.netease.LDNetDiagnoService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LDNetTraceRoute {

    private static final int MAX_HOPS = 30;
    private static final Pattern TRACEROUTE_HOP = Pattern.compile("^\\s*(\\d+)\\s+(\\S+)\\s+([\\d.]+)\\s*ms");
    private static final Pattern TRACEROUTE_LOST = Pattern.compile("^\\s*(\\d+)\\s+\\*");
    private static final Pattern PING_FROM = Pattern.compile("[Ff]rom\\s+([\\w.:-]+?)[:\\s]");
    private static final Pattern PING_REPLY = Pattern.compile("bytes from\\s+([\\w.:-]+?)[:\\s].*time[=<]([\\d.]+)\\s*ms");
    private static final Pattern PING_TIME = Pattern.compile("time[=<]([\\d.]+)\\s*ms");

    private static LDNetTraceRoute instance;

    /** True: trace with the system traceroute when it can run; false: trace with ping. */
    public boolean isCTrace = true;

    private LDNetTraceRouteListener listener;
    private volatile boolean stopped;
    private volatile Process process;

    public interface LDNetTraceRouteListener {

        void OnNetTraceUpdated(String log);

        void OnNetTraceFinished();
    }

    public static synchronized LDNetTraceRoute getInstance() {
        if (instance == null) {
            instance = new LDNetTraceRoute();
        }
        return instance;
    }

    public void initListenter(LDNetTraceRouteListener listener) {
        this.listener = listener;
    }

    /** Stops a running trace and drops the shared instance. */
    public void resetInstance() {
        stopped = true;
        Process running = process;
        if (running != null) {
            running.destroy();
        }
        synchronized (LDNetTraceRoute.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Traces the route to the host on the calling thread, then reports the end. */
    public void startTraceRoute(String host) {
        stopped = false;
        if (!isCTrace || !traceWithTraceroute(host)) {
            traceWithPing(host);
        }
        if (listener != null) {
            listener.OnNetTraceFinished();
        }
    }

    private boolean traceWithTraceroute(String host) {
        try {
            for (String line : run("traceroute", "-n", "-q", "1", "-w", "2", "-m", String.valueOf(MAX_HOPS), host)) {
                Matcher hop = TRACEROUTE_HOP.matcher(line);
                Matcher lost = TRACEROUTE_LOST.matcher(line);
                if (hop.find()) {
                    report(hop.group(1) + "\t" + hop.group(2) + "\t" + hop.group(3) + "ms");
                } else if (lost.find()) {
                    report(lost.group(1) + "\t***");
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void traceWithPing(String host) {
        for (int ttl = 1; ttl <= MAX_HOPS && !stopped; ttl++) {
            String output;
            try {
                output = join(run("ping", "-c", "1", "-W", "2", "-t", String.valueOf(ttl), host));
            } catch (IOException e) {
                report(ttl + "\t***");
                return;
            }
            Matcher reply = PING_REPLY.matcher(output);
            if (reply.find()) {
                report(ttl + "\t" + reply.group(1) + "\t" + reply.group(2) + "ms");
                return;
            }
            Matcher from = PING_FROM.matcher(output);
            if (from.find()) {
                report(ttl + "\t" + from.group(1) + "\t" + pingTime(from.group(1)) + "ms");
            } else {
                report(ttl + "\t***");
            }
        }
    }

    /** The round-trip time to a hop, "0" when it does not answer a plain ping. */
    private String pingTime(String ip) {
        try {
            Matcher time = PING_TIME.matcher(join(run("ping", "-c", "1", "-W", "2", ip)));
            return time.find() ? time.group(1) : "0";
        } catch (IOException e) {
            return "0";
        }
    }

    private void report(String log) {
        if (listener != null && !stopped) {
            listener.OnNetTraceUpdated(log);
        }
    }

    private List<String> run(String... command) throws IOException {
        List<String> lines = new ArrayList<>();
        Process started = Runtime.getRuntime().exec(command);
        process = started;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
            String line;
            while (!stopped && (line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            started.destroy();
            process = null;
        }
        return lines;
    }

    private static String join(List<String> lines) {
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }
}
