/*
 * Single method through which WebServicesClient returns each HTTP result to its caller.
 */
package ixmenia.com.pds;

import org.json.JSONObject;

public interface WebServicesCallback {
    void responseReceived(Object data, JSONObject error, int statusCode);
}
