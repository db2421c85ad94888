/*
 * Sign-in screen: after a network check it hashes the typed password with MD5, posts it with the
 * user name through WebServicesClient.login and reads the plain-text reply. An accepted reply is
 * the user id. That id is stored with the name and password hash in DataManager and saved to
 * preferences, then HomeActivity opens while this screen stays on the back stack. A rejected or
 * failed request is reported in a toast.
 */
package ixmenia.com.pds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    @Bind(R.id.etUserName) EditText userNameEt;
    @Bind(R.id.etPassword) EditText passwordEt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);
    }

    @OnClick(R.id.btnLogin)
    public void loginBtnPressed(){
        requestLogin();
    }

    private void requestLogin(){
        if(Utilities.haveNetworkConnection(this)) {
            Utilities.showProgressDialog(this, "Signing-in...");

            // Only the hash is sent and later stored; declaring it final lets the callback reuse
            // it.
            final String md5Pwd = Utilities.getMD5EncryptedString(passwordEt.getText().toString());

            WebServicesClient.getInstance().login(
                    userNameEt.getText().toString(), md5Pwd, new WebServicesCallback() {
                        @Override
                        public void responseReceived(Object data, JSONObject error, int statusCode) {
                            // login passes the body string on success and null on failure, so null
                            // here means the request failed.
                            String response = (String) data;
                            Utilities.dismissProgressDialog();
                            if (response != null) {
                                try {
                                    // Server answers "0" (or "O") for rejected credentials, otherwise the user id
                                    if (response.equalsIgnoreCase("0") || response.equalsIgnoreCase("O")) {
                                        Toast.makeText(LoginActivity.this, "Invalid username/password", Toast.LENGTH_LONG).show();
                                    } else {
                                        DataManager.getInstance().setUserID(response);
                                        // The name is read from the field when the reply arrives,
                                        // not when the request was sent.
                                        DataManager.getInstance().setUserName(userNameEt.getText().toString());
                                        DataManager.getInstance().setPassword(md5Pwd);

                                        DataManager.getInstance().saveUserData(LoginActivity.this);

                                        Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                                        startActivity(i);

                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                Toast.makeText(LoginActivity.this, "Some error occured. Please try again!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
            );
        } else {
            // With no connection, no request is made and no progress dialog is shown.
            ErrorMessages.showPromptForInternet(this);
        }
    }
}
