// Stand-in for the service's servers (README "Stand-in server"): the HTTP API of the main, yun,
// open, stat and swl hosts and the websocket push channel, in memory, on 127.0.0.1.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.stream.StreamHost;

import static standin.server.Reply.obj;

/**
 * The stand-in server. It listens on 127.0.0.1 on the ports the app's URLs name: HTTP on
 * {@link #HTTP_PORTS} (every path on every port), HTTPS on {@link #HTTPS_PORT} (the same paths, with
 * the certificate in {@link #KEYSTORE}) and the push channel on {@link #PUSH_PORT}. The
 * app's fixed {@code *.example} hosts reach it through a hosts file given to the JVM
 * ({@code -Djdk.net.hosts.file=stubs/standin/server/hosts}, set for the tests in pom.xml).
 * <p>
 * Run alone: {@code java -cp <classes and dependencies> standin.server.StandInServer} (README).
 * The stream host that the meals name ({@link StreamHost}) starts and stops with it.
 * Tests start it with {@link #start()}, stop it with {@link #stop()}, and use the methods below to
 * see codes and set what no endpoint sets (VIP members, the machine pool, pushes).
 */
public final class StandInServer {

    public static final int[] HTTP_PORTS = {80, 1024, 9092};
    public static final int HTTPS_PORT = 443;
    public static final int PUSH_PORT = 9504;
    /**
     * The HTTPS key and self-signed certificate (for every host in the hosts file, 100 years), relative
     * to the project folder; the test JVM trusts it through javax.net.ssl.trustStore (pom.xml). Remade with
     * {@code keytool -genkeypair -keystore standin.p12 -storetype PKCS12 -storepass standin -alias standin
     * -keyalg RSA -keysize 2048 -validity 36500 -dname CN=downloads.example
     * -ext "SAN=$(awk '/^127/{printf "%sdns:%s", s, $2; s=","}' hosts)"} in stubs/standin/server.
     */
    private static final String KEYSTORE = "stubs/standin/server/standin.p12";
    private static final char[] KEYSTORE_PASSWORD = "standin".toCharArray();
    /** How long {@link #start()} waits for a port that another run still holds. */
    private static final long BIND_WAIT_MILLIS = 60000;

    /** A 1x1 transparent PNG, the answer to every catalogue image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private final Memory memory = new Memory();
    private final PushChannel push = new PushChannel();
    private final Routes routes = new Routes();
    private final AccountEndpoints accounts;
    private final ConnectEndpoints connect;
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;
    private StreamHost streamHost;

    private StandInServer() {
        MessageEndpoints messages = new MessageEndpoints(memory);
        accounts = new AccountEndpoints(memory, messages);
        accounts.register(routes);
        messages.register(routes);
        new HomeEndpoints(memory).register(routes);
        new PayEndpoints(memory).register(routes);
        connect = new ConnectEndpoints(memory, push);
        connect.register(routes);
        new LogEndpoints().register(routes);
        new WechatEndpoints().register(routes);
    }

    /** Starts a server with empty memory; waits up to a minute for ports still held by another run. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "standin-http");
                thread.setDaemon(true);
                return thread;
            }
        });
        try {
            HttpHandler handler = new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    server.handle(exchange);
                }
            };
            for (int port : HTTP_PORTS) {
                server.serve(server.bindHttp(port, null), handler);
            }
            server.serve(server.bindHttp(HTTPS_PORT, tlsContext()), handler);
            server.bindPush();
            server.streamHost = StreamHost.start(Catalogue.roomAddresses(), Catalogue.ROOM_PROBE_PORT);
        } catch (IOException | RuntimeException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    public void stop() {
        for (HttpServer http : servers) {
            http.stop(0);
        }
        servers.clear();
        push.stop();
        if (streamHost != null) {
            streamHost.stop();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** The stream host that the meals name (README "Stand-in server"), started with this server. */
    public StreamHost streamHost() {
        return streamHost;
    }

    /** The last SMS code sent to the number, or null. */
    public String smsCode(String mobile) {
        synchronized (memory) {
            return memory.smsCodes.get(mobile);
        }
    }

    /** Makes the member VIP with that grade (grade 0 takes VIP away). No endpoint does this. */
    public void setVip(String uname, int grade) {
        synchronized (memory) {
            Memory.User user = memory.user(uname);
            if (user == null) {
                throw new IllegalArgumentException("no account " + uname);
            }
            user.preSell = grade > 0 ? 1 : 0;
            user.vipGrade = grade;
        }
    }

    /**
     * Sets the number of cloud machines (4 at start); fewer than the sessions makes connects queue, and
     * a machine that comes free is offered to the head of the queue.
     */
    public void setMachines(int machines) {
        synchronized (memory) {
            memory.machines = machines;
            connect.advanceQueue();
        }
    }

    /** Lists one more server room to test, at an address where the stream host echoes no probes. */
    public void addRoom(String id, String title, String address) {
        synchronized (memory) {
            memory.rooms.add(new String[]{id, title, address});
        }
    }

    /** Makes {@code code} a valid debug activation code. */
    public void addActivationCode(String code) {
        synchronized (memory) {
            memory.activationCodes.add(code);
        }
    }

    /** Adds an unread message to the member's message centre and announces it on the push channel. */
    public String addMessage(String uname, String title) {
        Memory.Message message;
        synchronized (memory) {
            Memory.User user = memory.user(uname);
            if (user == null) {
                throw new IllegalArgumentException("no account " + uname);
            }
            message = memory.addMessage(user, "1", title, "0", "");
        }
        push.push(uname, "message_center", obj("msg_title", message.title, "msg_id", message.msgid));
        return message.msgid;
    }

    /**
     * Pushes a message of that type (queueing_order, push_single_queueing, server_is_ready,
     * message_center, flow_banner, ...) to the user; the msgid is added to {@code data}.
     *
     * @return the msgid, which the app confirms with confirm_msgid
     */
    public String push(String uname, String type, Map<String, Object> data) {
        return push.push(uname, type, data);
    }

    /** Sends the text as it is to the user's push connections. */
    public void pushRaw(String uname, String text) {
        push.pushRaw(uname, text);
    }

    public boolean isConfirmed(String msgid) {
        return push.isConfirmed(msgid);
    }

    /** Waits until the user has a push connection; false after {@code timeoutMillis}. */
    public boolean awaitConnected(String uname, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!push.isConnected(uname)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }

    /** The texts the app sent on the push channel, oldest first. */
    public List<String> pushTextsReceived() {
        return push.received();
    }

    /** The fields of each request routed to {@code path} (no leading slash), oldest first. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (ApiRequest request : routes.requestsTo(path)) {
            list.add(new LinkedHashMap<>(request.fields));
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            ApiRequest request = ApiRequest.parse(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Host"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), exchange.getRequestBody());
            reply = routes.dispatch(request);
            if (reply == null) {
                reply = getFile(request);
            }
        } catch (RuntimeException e) {
            reply = Reply.bytes(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.httpStatus, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    /** GET static/*.png (any catalogue image), apk/*.apk (downloads) and the uploaded avatars. */
    private Reply getFile(ApiRequest request) throws IOException {
        if ("GET".equals(request.method) && request.path.startsWith("static/") && request.path.endsWith(".png")) {
            return Reply.bytes(200, "image/png", PNG);
        }
        if ("GET".equals(request.method) && request.path.startsWith("apk/") && request.path.endsWith(".apk")) {
            // A small archive that names the file asked for; it is not an installable app.
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(apk);
            zip.putNextEntry(new ZipEntry("standin.txt"));
            zip.write(("Stand-in for " + request.path + "\n").getBytes("UTF-8"));
            zip.close();
            return Reply.bytes(200, "application/vnd.android.package-archive", apk.toByteArray());
        }
        if ("GET".equals(request.method) && request.path.startsWith("avatar/")) {
            return accounts.avatar(request.path);
        }
        return Reply.notFound(request.path);
    }

    private void serve(HttpServer http, HttpHandler handler) {
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();
        servers.add(http);
    }

    /** Binds HTTP, or HTTPS when {@code tls} is given. */
    private HttpServer bindHttp(int port, SSLContext tls) throws IOException {
        long end = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
                if (tls == null) {
                    return HttpServer.create(address, 50);
                }
                HttpsServer https = HttpsServer.create(address, 50);
                https.setHttpsConfigurator(new HttpsConfigurator(tls));
                return https;
            } catch (BindException e) {
                waitOrThrow(end, e);
            }
        }
    }

    private static SSLContext tlsContext() throws IOException {
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // SunJSSE reads its EC groups once per JVM from the first EC provider, and Conscrypt (which
            // Robolectric puts first) fails on them: its first engine is made with Conscrypt set aside.
            Provider conscrypt = Security.getProvider("Conscrypt");
            Security.removeProvider("Conscrypt");
            tls.createSSLEngine();
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private void bindPush() throws IOException {
        long end = System.currentTimeMillis() + BIND_WAIT_MILLIS;
        while (true) {
            try {
                push.start(PUSH_PORT);
                return;
            } catch (BindException e) {
                waitOrThrow(end, e);
            }
        }
    }

    /** Waits a moment for a port that another run still holds, or throws e once {@code end} is past. */
    public static void waitOrThrow(long end, BindException e) throws BindException {
        if (System.currentTimeMillis() > end) {
            throw e;
        }
        try {
            Thread.sleep(250);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw e;
        }
    }

    /** Runs the server until the process is stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = start();
        StringBuilder ports = new StringBuilder();
        for (int port : HTTP_PORTS) {
            ports.append(port).append(' ');
        }
        System.out.println("Stand-in server on 127.0.0.1: HTTP ports " + ports + "HTTPS port " + HTTPS_PORT
                + " push channel " + PUSH_PORT);
        new CountDownLatch(1).await();
        server.stop();
    }
}
