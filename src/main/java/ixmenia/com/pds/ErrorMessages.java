/*
 * Shows simple alert dialogs with one OK button that only closes the dialog. The no-internet
 * prompt is the fixed-text case of the general title-and-message helper.
 */
package ixmenia.com.pds;

import android.app.AlertDialog;
import android.content.Context;

public class ErrorMessages {

    public static void showPromptForInternet(Context context) {
        showPromptForTitleAndMessage("No Internet", "Please connect to the internet and try again.", context);
    }

    public static void showPromptForTitleAndMessage(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
