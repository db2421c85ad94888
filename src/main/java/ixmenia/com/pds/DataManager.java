/*
 * Keeps the signed-in user's name, password hash and id in one process-wide instance, mirrored in
 * the private preferences file "MY_PREFS". The instance is built eagerly when the class loads, and
 * its constructor reads saved values through CustomApplication's context, so that context must
 * exist before first use. Setters change memory only. saveUserData writes all three keys, and
 * deleteUserData removes them from storage while the in-memory fields keep their values.
 */
package ixmenia.com.pds;

import android.content.Context;
import android.content.SharedPreferences;

public class DataManager {
    private static DataManager sharedInstance = new DataManager();
    private String userName;
    private String password;
    private String userID;

    public static DataManager getInstance() {
        return sharedInstance;
    }

    private DataManager() {
        loadData(CustomApplication.getAppContext());
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void saveUserData(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS",Context.MODE_PRIVATE).edit();
        editor.putString("USER_NAME", userName);
        editor.putString("USER_ID", userID);
        editor.putString("PASSWORD", password);
        // commit() writes synchronously, so the values are stored by the time the method returns.
        editor.commit();
    }

    public void deleteUserData(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREFS",Context.MODE_PRIVATE).edit();
        editor.remove("USER_NAME");
        editor.remove("USER_ID");
        editor.remove("PASSWORD");
        editor.commit();
    }

    public boolean loadData(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        String u_name = prefs.getString("USER_NAME", null);
        // The user name marks a saved session. Without it, password and id are not read and the
        // fields keep their current values, which are null at construction. The method returns
        // true in every case.
        if (u_name!=null){
            userName = u_name;
            password = prefs.getString("PASSWORD", null);
            userID = prefs.getString("USER_ID", null);
        }
        return true;
    }
}
