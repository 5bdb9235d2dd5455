/*
 * Keeps login state and user details in a private SharedPreferences file, reading through pref and
 * writing through one editor created in the constructor. createLoginSession stores the login flag
 * and the user fields together, and getData and getintData read them back. logoutUser,
 * sessionlogoutUser and timeOutSession wipe every stored key; the first two also start a fresh
 * task.
 */
package singa.tech.ghartak.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

import singa.tech.ghartak.activity.LoginActivity;
import singa.tech.ghartak.activity.MainActivity;

public class SessionManager {

    public static final String KEY_NAME = "name";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_ADDRESS = "address";


        public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_LOGIN = "user";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String PREF_NAME = "sessionmanager";
    public static final String KEY_PROVIDER_CITY_ID = "providercityid";
    public static final String KEY_PROVIDER_CITY_NAME = "providercityname";

    Context ctx;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context ctx) {
        this.ctx = ctx;

        pref = ctx.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // Every write reuses this single editor, and each write method calls commit, which
        // persists synchronously.
        editor = pref.edit();
    }

    public void createLoginSession(
                                   String user_id,
                                   String name,
                                   String mobile,
                                   String address ) {
        // The flag and the user fields go into one commit, so isLoggedIn and the stored user id
        // are written together.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, user_id);
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_ADDRESS, address);

        editor.commit();
    }

    public void setData(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setintData(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Starts MainActivity only when the flag is absent or false; the calling screen is not
     * finished.
     */
    public void checkLogin() {
        if (!this.isLoggedIn()) {
            Intent i = new Intent(ctx, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
        }
    }

    /**
     * clear removes every key, including values written by setData, before the task is finished
     * and MainActivity is started from the application context.
     */
    public void logoutUser(Activity activity) {
        editor.clear();
        editor.commit();
        ActivityCompat.finishAffinity(activity);
        Intent i = new Intent(ctx.getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Same wipe as logoutUser, but the new task opens LoginActivity.
     */
    public void sessionlogoutUser(Activity activity) {
        editor.clear();
        editor.commit();
        ActivityCompat.finishAffinity(activity);
        Intent i = new Intent(ctx.getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    /**
     * Wipes the stored data without any navigation.
     */
    public void timeOutSession() {
        editor.clear();
        editor.commit();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }


    public String getData(String key) {
        // Returns null when the key was never written or after a clear; getintData gives 0 in that
        // case.
        return pref.getString(key, null);
    }
    public int getintData(String key) {
        return pref.getInt(key, 0);
    }
}
