// Stand-in for the service's HTTP servers (README "Stand-in server"): one request as the
// endpoints see it, with its form fields already decrypted when the app sent them encrypted.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lornelia.dlbaselib.util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the stand-in server.
 * <p>
 * The fields are those of a form-encoded body, of a multipart body (its text parts; file parts go
 * to {@link #files}) or of the query string. The app sends some requests encrypted: the whole
 * parameter map, written as JSON and encrypted by the project's {@code CryptoUtil} under the
 * secret {@link #SECRET}, as the single field "data". Such a field is replaced by the parameters
 * it holds, and {@link #encrypted} is set. A "data" field that does not decrypt (plain JSON, for
 * example) is left as it is.
 */
final class ApiRequest {

    /** The secret under which the app encrypts requests and decrypts replies. */
    static final String SECRET = "officalNetworkSecret";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    final String method;
    /** Path without the leading slash, for example {@code api/index.php/user/login_app}. */
    final String path;
    final String host;
    final Map<String, String> fields;
    final Map<String, byte[]> files;
    final boolean encrypted;

    ApiRequest(String method, String path, String host, Map<String, String> fields,
               Map<String, byte[]> files, boolean encrypted) {
        this.method = method;
        this.path = path;
        this.host = host;
        this.fields = Collections.unmodifiableMap(fields);
        this.files = Collections.unmodifiableMap(files);
        this.encrypted = encrypted;
    }

    /** The field's value, or "" when it was not sent. */
    String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The field as an int, or {@code fallback} when it is missing or not a number. */
    int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static ApiRequest parse(String method, String rawPath, String query, String host, String contentType,
                            InputStream body) throws IOException {
        String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (query != null) {
            fields.putAll(parseForm(query));
        }
        byte[] bytes = readAll(body);
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(bytes, boundary(contentType), fields, files);
        } else if (bytes.length > 0) {
            fields.putAll(parseForm(new String(bytes, UTF_8)));
        }
        boolean encrypted = false;
        String data = fields.get("data");
        if (data != null) {
            Map<String, String> inner = decryptParams(data);
            if (inner != null) {
                fields.remove("data");
                fields.putAll(inner);
                encrypted = true;
            }
        }
        return new ApiRequest(method, path, host, fields, files, encrypted);
    }

    /** The parameters encrypted in {@code data}, or null when it is not such a text. */
    private static Map<String, String> decryptParams(String data) {
        String json = CryptoUtil.decrypt(data, SECRET);
        if (json == null) {
            return null;
        }
        try {
            Map<String, String> params = new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
            }.getType());
            return params == null ? new LinkedHashMap<String, String>() : params;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Splits {@code a=1&b=2}; a pair without "=" counts as a name with an empty value. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") && b.endsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A multipart/form-data body split into text fields and file parts. */
    private static final class Multipart {

        static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
            if (boundary.isEmpty()) {
                return;
            }
            byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    return;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
                if (headerEnd < 0 || headerEnd > next) {
                    return;
                }
                String headers = new String(body, start, headerEnd - start, UTF_8);
                int contentStart = headerEnd + 4;
                int contentEnd = next - 2; // CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
                System.arraycopy(body, contentStart, content, 0, content.length);
                String name = attribute(headers, "name");
                if (name != null) {
                    if (attribute(headers, "filename") != null) {
                        files.put(name, content);
                    } else {
                        fields.put(name, new String(content, UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String attr) {
            String key = attr + "=\"";
            int i = headers.indexOf("; " + key);
            if (i < 0) {
                return null;
            }
            int start = i + 2 + key.length();
            int end = headers.indexOf('"', start);
            return end < 0 ? null : headers.substring(start, end);
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
