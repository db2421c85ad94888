/*
 * Robolectric tests of the login flow against the local ERP server set up by ErpTestBase. They
 * cover launching, a successful login with saved credentials, a rejected password, the no-network
 * case and logout. Each test builds real activities, fills the login fields and clicks the button.
 * It then polls with await, because the web reply arrives on another thread and the main looper
 * must deliver it. Saved credentials are checked through the MY_PREFS shared preferences.
 */
package ixmenia.com.pds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ErpTestBase {

    /**
     * Builds and starts LoginActivity, types the credentials and clicks login. The request is only
     * sent here, so callers must wait for its outcome themselves.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userNameEt.setText(user);
        login.passwordEt.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void launcherIntentOpensLoginScreen() throws Exception {
        // Resolves the package's launcher activity from the manifest and checks that it is
        // LoginActivity with its input fields. The cast throws ClassCastException if another
        // activity is the launcher.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(launched, launch).setup().get();
        assertNotNull(login.userNameEt);
        assertNotNull(login.passwordEt);
        assertNotNull(login.findViewById(R.id.btnLogin));
    }

    @Test
    public void knownUserIsSavedAndSentHome() throws Exception {
        LoginActivity login = login("alice", "alice-secret");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", prefs().getString("USER_NAME", null));
        // The server's reply to a good login is stored as the user id, and for alice it is
        // expected to be 1.
        assertEquals("1", prefs().getString("USER_ID", null));
        // The password is saved as the MD5 hex of the typed text, not as plain text.
        assertEquals(Utilities.getMD5EncryptedString("alice-secret"), prefs().getString("PASSWORD", null));

        // Starting HomeActivity with the same intent checks that the home screen shows the
        // logged-in user.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals("Logged-in as: alice", home.loggedLabel.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = login("alice", "guess");
        // A refused login shows a toast instead of starting an activity, and nothing is saved to
        // preferences.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid username/password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().contains("USER_NAME"));
    }

    @Test
    public void noNetworkPromptsAndSendsNothing() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes Utilities.haveNetworkConnection return false, so login must
        // stop before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("alice", "alice-secret");
        ShadowLooper.idleMainLooper();
        // Exactly one dialog must have been shown: the No Internet alert, with no progress dialog
        // opened before it.
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void logoutForgetsUserAndOpensLogin() {
        // Saves a user directly, without a login, so HomeActivity starts as if someone had already
        // signed in.
        DataManager.getInstance().setUserName("alice");
        DataManager.getInstance().setUserID("1");
        DataManager.getInstance().setPassword("alice-secret");
        DataManager.getInstance().saveUserData(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.logoutButton).performClick();
        // After idling, logout must have cleared the saved name and password, finished
        // HomeActivity and started LoginActivity.
        ShadowLooper.idleMainLooper();
        assertFalse(prefs().contains("USER_NAME"));
        assertFalse(prefs().contains("PASSWORD"));
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
