/*
 * Main screen after sign-in: it shows the stored user name and starts NewScannerActivity to read a
 * QR code. The scanner's result comes back through onActivityResult, which builds a key from
 * DataManager's id and password hash, calls WebServicesClient.submitQR and reports the outcome in
 * a prompt. Logout erases the saved credentials and returns to LoginActivity.
 */
package ixmenia.com.pds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class HomeActivity extends Activity {

    @Bind(R.id.loggedLabel) TextView loggedLabel;

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        ButterKnife.bind(this);
        // The name comes from the in-memory singleton, so it is whatever LoginActivity set or
        // loadData restored; a null name is printed as "null".
        loggedLabel.setText("Logged-in as: "+ DataManager.getInstance().getUserName());
    }

    @OnClick(R.id.scanButton)
    void scanPressed(){
        Intent i = new Intent(this, NewScannerActivity.class);
        startActivityForResult(i, 1);
    }

    @OnClick(R.id.logoutButton)
    void logoutPressed(){
        // Only the stored preferences are removed; DataManager's fields still hold the old user
        // until the next login overwrites them.
        DataManager.getInstance().deleteUserData(this);
        finish();
        Intent i = new Intent(this, LoginActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply is handled as a scan, whatever its requestCode. The scanned text is
        // expected in the QR_STRING extra.
        if (resultCode == RESULT_OK){
            String returnValue = data.getExtras().getString("QR_STRING");
            Utilities.showProgressDialog(HomeActivity.this, "Uploading");

            // Request key: MD5 of user id + scanned text + MD5 of the password (DataManager holds only the MD5)
            String pwdMd5 = DataManager.getInstance().getPassword();
            // Example: id "12" and scan "ABC" give the hash of "12ABC" followed by the stored
            // password hash.
            String md5 = Utilities.getMD5EncryptedString(
                    DataManager.getInstance().getUserID()+returnValue+pwdMd5
            );

            WebServicesClient.getInstance().submitQR(
                    DataManager.getInstance().getUserID(), returnValue, md5, new WebServicesCallback() {
                        @Override
                        public void responseReceived(Object data, JSONObject error, int statusCode) {
                            Utilities.dismissProgressDialog();
                            // onFailure passes null data, so a failed request with a non-200
                            // status takes this branch. Any onSuccess reply carries the body and
                            // goes to the success prompt, even when that body is empty.
                            if (statusCode != 200 && data == null){
                                ErrorMessages.showPromptForTitleAndMessage("Error", "Error while uploading QR",HomeActivity.this);
                            } else {
                                ErrorMessages.showPromptForTitleAndMessage("Success","You are successfully logged in.",HomeActivity.this);
                            }
                        }
                    }
            );
        }
    }
}
