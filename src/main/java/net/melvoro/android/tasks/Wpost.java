package net.melvoro.android.tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Minimal form POST request builder, the counterpart of Wget.
 */
public class Wpost {
    private final String urlString;
    private final StringBuilder form = new StringBuilder();

    public Wpost(String urlString) {
        this.urlString = urlString;
    }

    /**
     * Key and value are URL-encoded as UTF-8. A null value leaves the parameter out.
     */
    public Wpost withPostParam(String k, String v) {
        if (v == null) {
            return this;
        }
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(k, "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /**
     * Blocks until the server answers, so it must not run on the main thread. Any HTTP status is
     * returned with its body (the error body for 4xx and 5xx); a failed request is logged and
     * gives null.
     */
    public HttpResponse execute() {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(Wget.route(urlString)).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = httpURLConnection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int statusCode = httpURLConnection.getResponseCode();
            InputStream in = statusCode < HttpURLConnection.HTTP_BAD_REQUEST
                    ? httpURLConnection.getInputStream() : httpURLConnection.getErrorStream();
            String body = in == null ? null : readStream(in);
            httpURLConnection.disconnect();
            return new HttpResponse.Builder().withStatusCode(statusCode).withBody(body).build();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
