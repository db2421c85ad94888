/*
 * Provides static helpers for checking the network, showing one shared progress dialog and
 * producing MD5 hex hashes.
 */
package ixmenia.com.pds;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utilities {
    /**
     * At most one progress dialog is tracked at a time, and showProgressDialog dismisses the
     * previous one before showing another.
     */
    private static ProgressDialog progressDialog;

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, and that counts as offline.
        return info != null && info.isConnected();
    }

    public static void showProgressDialog(Context context, String message) {
        dismissProgressDialog();
        // The dialog is indeterminate and not cancelable, so it stays until dismissProgressDialog
        // is called.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static String getMD5EncryptedString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive, and %032x pads with leading zeros, so the result
            // is always 32 lowercase hex characters, even when the digest starts with a zero byte.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
