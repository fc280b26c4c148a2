// Stand-in for the service's HTTP servers (README "Stand-in server"): the table of endpoint paths
// and the request checks the real servers make (the "auth" signature and the hour token).
package standin.server;

import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.ParamSigner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps a path to its endpoint. Paths are matched without the host: the app's hosts all reach the
 * one server, and a path means the same on each of them.
 * <p>
 * A request that carries "auth" must carry the digest of its other fields joined by the project's
 * ParamSigner (sorted {@code name=value&...}); the SMS endpoint instead carries the hour token
 * (the digest of year - month + day - hour, this hour or the last one). A wrong value is answered
 * with status {@link Reply#BAD_SIGN} and the endpoint does not run.
 */
final class Routes {

    interface Endpoint {
        Reply handle(ApiRequest request);
    }

    enum Check {
        /** "auth", when sent, must be the signature of the other fields. */
        SIGNED,
        /** "auth" must be the hour token. */
        TIME_TOKEN
    }

    private static final class Route {
        final Endpoint endpoint;
        final Check check;
        final boolean encryptedReply;

        Route(Endpoint endpoint, Check check, boolean encryptedReply) {
            this.endpoint = endpoint;
            this.check = check;
            this.encryptedReply = encryptedReply;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final List<ApiRequest> handled = Collections.synchronizedList(new ArrayList<ApiRequest>());

    /** An endpoint whose replies are plain JSON. */
    void add(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, Check.SIGNED, false));
    }

    /** An endpoint whose replies are the encrypted {@code BaseEncryptData} form, failures too. */
    void addEncrypted(String path, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, Check.SIGNED, true));
    }

    void add(String path, Check check, Endpoint endpoint) {
        routes.put(path, new Route(endpoint, check, false));
    }

    Reply dispatch(ApiRequest request) {
        Route route = routes.get(request.path);
        if (route == null) {
            return null;
        }
        handled.add(request);
        String error = verify(request, route.check);
        if (error != null) {
            Map<String, Object> failure = Reply.envelope(false, Reply.BAD_SIGN, error, null);
            return route.encryptedReply ? Reply.encrypted(failure) : Reply.json(failure);
        }
        return route.endpoint.handle(request);
    }

    /** The requests routed so far to {@code path}, oldest first. */
    List<ApiRequest> requestsTo(String path) {
        List<ApiRequest> list = new ArrayList<>();
        synchronized (handled) {
            for (ApiRequest request : handled) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    void clearLog() {
        handled.clear();
    }

    private static String verify(ApiRequest request, Check check) {
        if (check == Check.TIME_TOKEN) {
            String auth = request.get("auth");
            long now = System.currentTimeMillis();
            if (auth.equals(hourToken(now)) || auth.equals(hourToken(now - 3600 * 1000L))) {
                return null;
            }
            return "token expired";
        }
        if (!request.has("auth")) {
            return null;
        }
        Map<String, String> signed = new LinkedHashMap<>(request.fields);
        signed.remove("auth");
        String expected = CryptoUtil.digest(ParamSigner.sign(signed));
        return expected.equals(request.get("auth")) ? null : "signature error";
    }

    /** The app's hour token: the digest of year - month + day - hour at {@code millis}. */
    static String hourToken(long millis) {
        String[] parts = new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date(millis)).split("-");
        int value = Integer.parseInt(parts[0]) - Integer.parseInt(parts[1])
                + Integer.parseInt(parts[2]) - Integer.parseInt(parts[3]);
        return CryptoUtil.digest(String.valueOf(value));
    }
}
