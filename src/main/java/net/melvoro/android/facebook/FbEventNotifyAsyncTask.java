/*
 * Exchanges user settings with a remote API and applies the replies, one action per task instance.
 * A public starter (notifyLogin, notifyLogout, downloadRemoteProps or
 * pushModifAndDownloadRemoteProps) stores its inputs and the action in fields, then calls
 * execute(). doInBackground dispatches on the action to one POST request that fills success,
 * httpStatusCode and jsonResponse, and onPostExecute reads those fields on the main thread to
 * update the app's state. AsyncTask runs an instance only once, so each request needs a new
 * instance.
 */
package net.melvoro.android.facebook;

import android.os.AsyncTask;
import android.util.Base64;

import net.melvoro.android.CalJApp;
import net.melvoro.android.CustomEvent;
import net.melvoro.android.tasks.HttpResponse;
import net.melvoro.android.tasks.Wpost;
import net.melvoro.jdate.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class FbEventNotifyAsyncTask extends AsyncTask<Void, Void, Void> {

    /**
     * Selects which request doInBackground makes and which branch of onPostExecute applies its
     * result.
     */
    private enum actions {
        LOGIN,
        LOGOUT,
        DOWNLOAD_PROPS,
        PUSH_MODIFS_AND_DOWNLOAD_PROPS
    }

    private final String apiRootUrl = "https://api.service.example";

    private actions action;

    private String fbid;
    /**
     * Written on the background thread and read in onPostExecute; they keep these defaults when a
     * request stops before setting them.
     */
    private boolean success = false;
    private JSONObject jsonResponse = null;
    private int httpStatusCode = 0;

    /**
     * Set only by pushModifAndDownloadRemoteProps, and committed locally after a successful push.
     */
    private JSONArray jsonModifs;

    private OnSuccessfulLogin onSuccessfulLogin;

    private Long lastDownloadTime;

    public FbEventNotifyAsyncTask() {

    }

    public interface OnSuccessfulLogin {
        void OnResponse(JSONObject res);
    }

    public void notifyLogout(String fbid) {
        this.fbid = fbid;
        action = actions.LOGOUT;
        execute();
    }

    /**
     * The callback runs only when the login returns HTTP 200, and receives the parsed body, or
     * null if the body was not JSON.
     */
    public void notifyLogin(String fbid, OnSuccessfulLogin onSuccessfulLogin) {
        this.fbid = fbid;
        action = actions.LOGIN;
        this.onSuccessfulLogin = onSuccessfulLogin;
        execute();

    }

    @Override
    protected Void doInBackground(Void... voids) {

        switch (action) {
            case LOGIN:
                performLogin();
                break;
            case LOGOUT:
                performLogout();
                break;
            case DOWNLOAD_PROPS:
                performDownloadProps();
                break;
            case PUSH_MODIFS_AND_DOWNLOAD_PROPS:
                performModify();
                break;
        }

        return null;
    }

    public static byte[] base64Decode(String v) {
        return Base64.decode(v, Base64.NO_WRAP);
    }

    /**
     * NO_WRAP yields a single Base64 line with no newline characters, so the text travels as one
     * POST value.
     */
    private static String base64Encode(final String str) {
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Pushes the pending modifications as Base64 JSON under the current user's id; a null response
     * leaves success false and jsonResponse null.
     */
    private void performModify() {

        Wpost wpost = new Wpost(apiRootUrl + "/v1/fbmod")
                .withPostParam("fbid", CalJApp.getInstance().getFbUserId())
                .withPostParam("modb64", base64Encode(jsonModifs.toString()))
        ;

        try {
            HttpResponse httpres = wpost.execute();

            if(httpres == null)
                return;
            httpStatusCode = httpres.getStatusCode();
            success = HttpURLConnection.HTTP_OK == httpres.getStatusCode();
            String response = httpres.getBody();

            JSONObject o = new JSONObject(response);

            jsonResponse = o;

        } catch (JSONException e) {
        }
    }

    /**
     * Asks for settings changed since lastDownloadTime and parses the body only on HTTP 200. The
     * date must be non-null, because toString() is called on it before the try block.
     */
    private void performDownloadProps() {
        Wpost wpost = new Wpost(
                apiRootUrl + "/v2/fbdl")
                .withPostParam("fbid", fbid)
                .withPostParam("last", lastDownloadTime.toString());

        try {
            HttpResponse httpres = wpost.execute();

            httpStatusCode = httpres.getStatusCode();
            success = HttpURLConnection.HTTP_OK == httpres.getStatusCode();

            if (success) {
                String response = httpres.getBody();

                JSONObject o = new JSONObject(response);

                jsonResponse = o;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // On 200, the downloaded settings are merged, and the flag is true only when no local
        // modifications are pending.
        if(action == actions.DOWNLOAD_PROPS) {
            if (httpStatusCode == 200) {
                if (jsonResponse != null) {
                    CalJApp.getInstance().mergeSettings(jsonResponse, !CalJApp.getInstance().hasPropModificationsPending());
                }
            }
            else if (httpStatusCode == 205) {
                // resend our settings through a new login
                new FbEventNotifyAsyncTask().notifyLogin(fbid, (res) -> {
                    // A 205 reply triggers a fresh login that uploads the local settings, and that
                    // login's response is merged with the flag false.
                    CalJApp.getInstance().mergeSettings(res, false);
                });
            }
        }
        else if(action == actions.LOGIN) {
            // Login results go to the caller's callback instead of being merged here.
            if(success && onSuccessfulLogin != null) {
                onSuccessfulLogin.OnResponse(jsonResponse);
            }
        }
        else if(action == actions.LOGOUT) {

            // The account preferences are removed only after the server confirms the logout with
            // 200; otherwise they stay.
            if(success) {
                CalJApp.getInstance().deletePreference("facebook_id");
                CalJApp.getInstance().deletePreference("facebook_provision_name");
                CalJApp.getInstance().deletePreference("facebook_provision_email");
                CalJApp.getInstance().deletePreference("facebook_provision_id");

            }

        }
        else if(action == actions.PUSH_MODIFS_AND_DOWNLOAD_PROPS) {
            // The local commit comes before the merge, and neither happens unless the push
            // returned 200.
            if(success) {
                CalJApp.getInstance().commitPendingModifications(jsonModifs);
                CalJApp.getInstance().mergeSettings(jsonResponse, true);
            }
        }
    }

    /**
     * Sends the user id and the device id; only the status code is used, and the body is ignored.
     */
    private void performLogout() {
        Wpost wpost = new Wpost(
                apiRootUrl + "/v2/fblo")
                .withPostParam("fbid", fbid)
                .withPostParam("aid", CalJApp.getInstance().getDeviceID())
                ;

        try {
            HttpResponse httpres = wpost.execute();
            httpStatusCode = httpres.getStatusCode();
            success = HttpURLConnection.HTTP_OK == httpres.getStatusCode();
        } catch (Exception e) {
        }
    }

    /**
     * The user id is taken from the app, not from a parameter; the date becomes the "last" value
     * of the request.
     */
    public void downloadRemoteProps(Long date) {
        this.fbid = CalJApp.getInstance().getFbUserId();
        this.action = actions.DOWNLOAD_PROPS;
        this.lastDownloadTime = date;

        execute();
    }


    public void pushModifAndDownloadRemoteProps(JSONArray jsonModifs) {
        this.fbid = CalJApp.getInstance().getFbUserId();
        this.action = actions.PUSH_MODIFS_AND_DOWNLOAD_PROPS;
        this.jsonModifs = jsonModifs;

        execute();
    }

    /**
     * Builds one JSON object from bookmarked cities, custom events and three display settings.
     * Each group has its own try, so a failure in one group still lets the others be sent.
     */
    private void performLogin() {

        JSONObject jsons = new JSONObject();
        try {
            JSONArray cities = new JSONArray();
            for (City city : CalJApp.getInstance().getBookmarkedCities()) {
                cities.put(city.toJson());
            }
            jsons.put("cities", cities);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray events = new JSONArray();
            for (CustomEvent ev : CalJApp.getInstance().getCustomEvents()) {
                events.put(ev.toJson());
            }
            jsons.put("events", events);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsons.put("displayHebrew", CalJApp.getInstance().getDisplayHebrew());
            jsons.put("minchaGdolaLachumra", CalJApp.getInstance().getMinchaGdolaLachumra());
            jsons.put("shitat_alot_hashachar", CalJApp.getInstance().getShitatAlotHaShachar());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String props = jsons.toString();

        Wpost wpost = new Wpost(apiRootUrl + "/v3/fbli")
                .withPostParam("fbid", fbid)
                .withPostParam("did", CalJApp.getInstance().getDeviceID())
                .withPostParam("propb64", base64Encode(props));

        try {
            HttpResponse httpres = wpost.execute();

            // The body is parsed whatever the status, but onPostExecute uses it only when success
            // is true. A non-JSON body leaves jsonResponse null and logs nothing.
            success = HttpURLConnection.HTTP_OK == httpres.getStatusCode();
            httpStatusCode = httpres.getStatusCode();

            String response = httpres.getBody();
            JSONObject o = new JSONObject(response);

            jsonResponse = o;
        } catch (JSONException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
