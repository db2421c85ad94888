/*
 * Sends the app's form POST requests to the server and relays the plain-text replies. One lazily
 * created instance owns a static AsyncHttpClient with a long timeout, and get and post prefix each
 * path with Constants.BASE_URL. login and submitQR each build form parameters, post them and turn
 * both outcomes into one callback. On success the callback gets the body text and status; on
 * failure it gets null and the status. The error object is null in both cases.
 */
package ixmenia.com.pds;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServicesClient{

    private static WebServicesClient sharedInstance;
    /**
     * The field is static but assigned only in the constructor, so getInstance must run once
     * before the static get or post is called.
     */
    private static AsyncHttpClient client;

    private WebServicesClient(){
        client = new AsyncHttpClient();
        // The timeout is in milliseconds: 130000 is 130 seconds.
        client.setTimeout(130000);
    }

    public static WebServicesClient getInstance(){
        // Created on the first call without locking; later calls return the same object.
        if (sharedInstance==null){
            sharedInstance = new WebServicesClient();
        }
        return sharedInstance;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    private static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(CustomApplication.getAppContext(), getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Plain concatenation with no separator added: "pdslogin" is appended directly after the
        // trailing slash of BASE_URL.
        return Constants.BASE_URL + relativeUrl;
    }

    private JSONObject getProperError(JSONObject errorObj) {
        JSONObject error = errorObj;

        if (error == null) {
            error = new JSONObject();
            JSONArray errors = new JSONArray();
            errors.put("An unknown error occurred. Please try again.");

            try{

                error.put("errors",errors);

            }catch (JSONException exception){
                exception.printStackTrace();
            }
        }

        return error;
    }

    public void login(String username, String password, final WebServicesCallback callback) {

        RequestParams params = new RequestParams();
        // The password value is already an MD5 hash when LoginActivity calls this.
        params.put("username",username);
        params.put("password",password);

        post("pdslogin",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The body in responseString is discarded; only the status reaches the caller.
                callback.responseReceived(null, null, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.responseReceived(responseString, null, statusCode);
            }
        });
    }

    public void submitQR(String userID, String qrString, String combinedmd5, final WebServicesCallback callback) {

        RequestParams params = new RequestParams();
        params.put("user_id",userID);
        params.put("qr_string",qrString);
        // key is the MD5 that HomeActivity builds from the user id, scanned text and password
        // hash.
        params.put("key",combinedmd5);

        post("getscanresponse",params,new TextHttpResponseHandler(){
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same relaying as login: no body on failure, and the body text with its status on
                // success.
                callback.responseReceived(null, null, statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.responseReceived(responseString, null, statusCode);
            }
        });
    }
}
