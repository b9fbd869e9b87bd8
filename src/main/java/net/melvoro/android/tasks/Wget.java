/*
 * Builds and runs a GET request from a URL, query parameters and headers, and returns the body as
 * text, a JSON array or a JSON object. The with methods collect settings, and response performs
 * the request once and caches the body, so later calls, including those through jsonArray or
 * jsonObject, return the same text without reconnecting. route can send every URL to a server
 * named by a system property.
 */
package net.melvoro.android.tasks;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Wget {
    private String urlString;
    /**
     * Query pairs are stored already joined as k=v, in insertion order.
     */
    private final ArrayList<String> params = new ArrayList<>();
    /**
     * Each header is a two-element list of name and value; headers are applied in order, and a
     * later one replaces an earlier one with the same name.
     */
    private final ArrayList<ArrayList<String>> headers = new ArrayList<>();
    private Map<String, List<String>> responseHeaders;
    private boolean followRedirects = true;
    /**
     * Null until a body has been read; once it is non-null, response returns it at once.
     */
    private String responseBody = null;

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * With the system property net.melvoro.localServer set (e.g. "http://127.0.0.1:8080"), an
     * http(s) URL's scheme, host and port become its value; otherwise the URL is returned as is.
     */
    public static String route(String url) {
        String server = System.getProperty("net.melvoro.localServer");
        // Only the leading scheme and authority are swapped, up to the first slash, ? or #, so the
        // path and query are kept.
        return server == null || url == null ? url : url.replaceFirst("^https?://[^/?#]*", server);
    }

    public Wget withUrl(String urlString) {
        this.urlString = urlString;
        return this;
    }

    public Wget withFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public Wget withQueryParam(String k, String v) {
        // Neither key nor value is encoded here; the URI constructor in response quotes illegal
        // characters but leaves & and = as they are.
        params.add(k + "=" + v);
        return this;
    }

    public Wget withHeader(String k, String v) {
        ArrayList<String> values = new ArrayList<>();
        values.add(k);
        values.add(v);
        headers.add(values);
        return this;
    }

    String response() throws IOException {
        if (responseBody != null) {
            return responseBody;
        }
        try {
            StringBuilder sb = new StringBuilder();
            // Each pair gets a trailing &, so l=en and n=Paris give the query l=en&n=Paris&.
            for (String param : params) {
                sb.append(param).append("&");
            }
            URI uriTmp = new URI(route(urlString));
            // The URI is rebuilt from its parts so that the multi-argument constructor quotes
            // characters not allowed in a query; any query already in urlString is dropped in
            // favor of the collected params.
            URI uri = new URI(
                    uriTmp.getScheme(), uriTmp.getAuthority(),
                    uriTmp.getPath(), sb.toString(), null
            );
            // Non-ASCII query characters (a city name in Hebrew) are sent percent-encoded.
            URL url = new URL(uri.toASCIIString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setInstanceFollowRedirects(followRedirects);

            for (ArrayList<String> header : headers) {
                httpURLConnection.setRequestProperty(header.get(0), header.get(1));
            }
            httpURLConnection.setUseCaches(false);

            httpURLConnection.connect();
            // The headers are captured before the body is read and stay available even if reading
            // fails.
            responseHeaders = httpURLConnection.getHeaderFields();

            // disconnect runs whether or not reading succeeds; for an HTTP error status,
            // getInputStream throws IOException, which reaches the caller.
            try {
                responseBody = readStream(httpURLConnection.getInputStream());
            } finally {
                httpURLConnection.disconnect();
            }

            return responseBody;
        } catch (MalformedURLException | URISyntaxException | ProtocolException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also turns IOException into null, so callers see null for every failure.
     */
    public String responseWithoutException() {
        try {
            return response();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null: failures and bodies that are not arrays give an empty array.
     */
    JSONArray jsonArray() {
        try {
            String result = responseWithoutException();
            if (result != null) {
                return new JSONArray(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * Never returns null: failures and bodies that are not objects give an empty object.
     */
    public JSONObject jsonObject() {
        try {
            String result = responseWithoutException();
            return result == null ? new JSONObject() : new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1.
     */
    private String readStream(InputStream inputStream) throws IOException {
        char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();
        Reader in = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

        int rsz;
        rsz = in.read(buffer, 0, buffer.length);

        while (rsz >= 0) {
            out.append(buffer, 0, rsz);
            rsz = in.read(buffer, 0, buffer.length);
        }

        String ret = out.toString();

        return ret;
    }
}
