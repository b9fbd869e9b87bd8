/*
 * Turns a shared short map link into coordinates. parse(Intent) takes the link's id from the
 * shared text or from a single clip item. fetch() requests the short link on a background thread
 * without following redirects and reads the target from the Location header. Targets with !3d/!4d
 * coordinates resolve at once through onSuccess on the main thread. Otherwise the target loads in
 * a WebView, and once a loaded page's URL shows /@lat,lng, a check after 2.5 s reads the page's
 * current URL. Progress and failure go out as broadcasts named by the three public constants.
 */
package net.melvoro.android.services;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvoro.android.tasks.Wget;

public class GoogleMapsClipParser {
    private final Context context;
    /**
     * Broadcast action names that let receivers tell the stages apart: delayed page check started,
     * page load needed, or failure.
     */
    public static final String MAPS_SHARE_DELAYED_JS = "GoogleMapsClipParser.MAPS_SHARE_DELAYED_JS";
    public static final String MAPS_SHARE_NEED_WV = "GoogleMapsClipParser.MAPS_SHARE_NEED_WV";
    public static final String MAPS_SHARE_FAILED = "GoogleMapsClipParser.MAPS_SHARE_FAILED";

    /**
     * The single live WebView, replaced by each extractCoordsFromWebView call and destroyed after
     * the delayed check.
     */
    WebView webView;

    /**
     * 0 until a loaded page shows coordinates, 1 while the delayed check is pending, and reset to
     * 0 after the check.
     */
    int round = 0;

    public String parse(String txt) {
        Pattern pat = Pattern.compile(".*https://maps.app.goo.gl/(\\S+).*");
        txt = txt.replaceAll("\n", " ");
        Matcher matcher = pat.matcher(txt);
        if(!matcher.matches())
            return null;

        if(matcher.groupCount() == 1)
            return matcher.group(1);
        return null;
    }

    public GoogleMapsClipParser(Context context) {
        this.context = context;
    }

    /**
     * EXTRA_TEXT is tried first; the clip data is a fallback, read only when it holds exactly one
     * item.
     */
    public String parse(Intent intent) {
        if(intent == null) return null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String txt = bundle.getString(Intent.EXTRA_TEXT);
            if (txt != null) {
                String id = parse(txt);
                if (id != null)
                    return id;
            }
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null && clipData.getItemCount() == 1) {
            ClipData.Item item = clipData.getItemAt(0);
            if (item != null) {
                if (item != null && item.getText() != null) {
                    String txt = item.getText().toString();
                    String id = parse(txt);
                    if (id != null)
                        return id;
                }
            }
        }
        return null;
    }


    /**
     * Works off the main thread and returns to it through a main-looper Handler for the callback
     * and for the WebView, which must be used on the main thread.
     */
    public void fetch(String id, OnSuccess onSuccess) {
        new Thread(() -> {
            try {
                // With redirects turned off, the short link's target comes from the Location
                // header instead of being fetched.
                Wget w = new Wget()
                        .withFollowRedirects(false)
                        .withUrl("https://maps.app.goo.gl/" + id)
                        ;
                w.responseWithoutException();
                if(w.getResponseHeaders() != null) {
                    List<String> locations = w.getResponseHeaders().get("Location");
                    if(locations != null && !locations.isEmpty()) {
                        String redirectUrl = locations.get(0);
                        redirectUrl = redirectUrl.replace("'", "%27"); // escape single quotes in the URL

                        Log.d("MAPURL", "fetched: " + redirectUrl);
                        LatLng coords = extractCoordsFromRedirUrl(redirectUrl);
                        Handler mainHandler = new Handler(Looper.getMainLooper());

                        // Example: a target containing !3d31.77!4d35.21 resolves here with no page
                        // load.
                        if(coords != null) {
                            mainHandler.post(() -> onSuccess.onSuccess(coords));
                        } else {
                            Log.d("MAPURL", "fetch didn't parse: extract from WV");
                            // Receivers learn about the slower page-based path before it starts.
                            context.sendBroadcast(new Intent(MAPS_SHARE_NEED_WV));
                            final String url = redirectUrl;
                            mainHandler.post(() -> extractCoordsFromWebView(url, onSuccess));
                        }
                        return;
                    }
                    // Sent when headers exist but have no Location. Null headers produce no
                    // broadcast.
                    context.sendBroadcast(new Intent(MAPS_SHARE_FAILED));

                }
            } catch (Exception e) {
                e.printStackTrace();
                context.sendBroadcast(new Intent(MAPS_SHARE_FAILED));
            }
        }).start();
    }


    public interface OnSuccess {
        void onSuccess(LatLng coordinates);
    }

    private OnSuccess successCallback;

    public void extractCoordsFromWebView(String redirectUrl, OnSuccess onSuccess) {
        // Kept in a field because the result arrives later in evaluateLocation; a new call
        // replaces the previous callback.
        successCallback = onSuccess;

        // Only one page load runs at a time, so an earlier WebView is destroyed first.
        if (webView != null)
            webView.destroy();
        webView = new WebView(context);
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("MAPURL", "onPageFinished: URL= " + url);
                Log.d("MAPURL", "onPageFinished: round=" + round);
                LatLng coords = checkUrlCandidateWithCoords(url);
                // Only the first page that shows coordinates schedules a check; while round is 1,
                // later page loads are ignored.
                if(coords != null && round == 0) {
                    Log.d("MAPURL", "onPageFinished: Got pos in round 0");
                    round = 1;
                    context.sendBroadcast(new Intent(MAPS_SHARE_DELAYED_JS));
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    // The coordinates reported are those in the URL 2.5 s later, not the ones just
                    // seen.
                    mainHandler.postDelayed(()->evaluateLocation(), 2500);
                }
            }

        };
        webView.setWebViewClient(webViewClient);
        // evaluateJavascript in evaluateLocation needs JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(false);
        webView.loadUrl(redirectUrl);
    }

    private void evaluateLocation() {
        // The value arrives as a JSON string literal with its quotes, which the search still
        // handles because it only looks for /@ and z/.
        webView.evaluateJavascript("window.location.href", (url) -> {
            Log.d("MAPURL", "evaluateLocation: " + url);
            LatLng coords2 = checkUrlCandidateWithCoords(url);
            // round returns to 0 in either case, so this parser can schedule later checks.
            round = 0;
            if(coords2 != null) {
                Log.d("MAPURL", "calling OnSuccess: "+ url);
                successCallback.onSuccess(coords2);
            } else {
                context.sendBroadcast(new Intent(MAPS_SHARE_FAILED));
            }
            // The WebView is destroyed after every check, success or failure, and the field is
            // cleared for the next extraction.
            webView.destroy();
            webView = null;
        });
    }

    public LatLng checkUrlCandidateWithCoords(String url) {

        int start = url.indexOf("/@");

        if(start > -1) {
            int end = url.indexOf("z/", start + 1);
            if (end > -1) {
                String latlng = url.substring(start + 2, end);
                final String[] parts = latlng.split(",");
                String lat = parts[0];
                String lng = parts[1];
                Log.d("MAPURL", "checkUrlCandidateWithCoords FOUND: " + url);

                return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }
        }
        Log.d("MAPURL", "checkUrlCandidateWithCoords NOT found: " + url);
        return null;
    }

    public LatLng extractCoordsFromRedirUrl(String redirectUrl) {
        Log.d("MAPURL", "extractCoordsFromRedirUrl: " + redirectUrl);
        // The whole URL must match; for ...!3d31.77!4d35.21... group 1 is the latitude 31.77 and
        // group 2 the longitude 35.21, and either may be negative.
        Pattern pat = Pattern.compile(".*!3d(-?[0-9.]+)!4d(-?[0-9.]+).*");
        Matcher matcher = pat.matcher(redirectUrl);
        if(matcher.matches()) {
            String lat = matcher.group(1);
            String lng = matcher.group(2);
            if(lng != null && lat != null) {
                Log.d("MAPURL", "extractCoordsFromRedirUrl FOUND: " + redirectUrl);
                return new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            }
        }
        Log.d("MAPURL", "extractCoordsFromRedirUrl NOT found: " + redirectUrl);
        return null;
    }

}
