/*
 * Application object that caches the logged-in user and tracks open activities. getCurrentUser
 * builds the user once from the database and the "user" SharedPreferences, and setUser writes both
 * stores and replaces the cache. Activities add and remove themselves through setAddActivities and
 * removeActivity, and exit finishes every listed one before killing the process.
 */
package com.jaltarix.kjf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.elvatra.jaltarix.XApplication;
import com.elvatra.jaltarix.db.XDB;
import com.jaltarix.kjf.model.UserEntity;

import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class MyApp extends XApplication {

    public Vibrator mVibrator;

    private UserEntity user;

    private List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public static MyApp getInstance() {
        // x.app() returns the application instance held by xUtils; the cast only holds while MyApp
        // is the app's Application class.
        return (MyApp) x.app();
    }

    public UserEntity getCurrentUser() {
        if (user == null) {
            // Loaded only while the cache is null; the first saved row is used, or a blank entity
            // if there is none.
            user = XDB.findFirst(UserEntity.class);
            if (user == null)
                user = new UserEntity();

            // The preference values overwrite these fields even when a row was found; missing keys
            // give empty strings and uid 0.
            SharedPreferences usershared = this.getSharedPreferences("user", MODE_PRIVATE);
            user.username = usershared.getString("username", "");
            user.token = usershared.getString("token", "");
            user.uid = usershared.getInt("uid", 0);
            user.places_type = usershared.getString("places_type", "");
            user.firstplace = usershared.getString("firstplace", "");
            user.groupid = usershared.getString("groupid", "");
        }
        return user;
    }

    /**
     * Passing null logs out: the table is dropped and empty strings and uid 0 are written. After a
     * null, the cache is null, so the next getCurrentUser rebuilds an empty user.
     */
    public void setUser(UserEntity user) {
        SharedPreferences usershared = this.getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = usershared.edit();
        String token = "";
        String username = "";
        int uid = 0;
        String places_type = "";
        String firstplace = "";
        String groupid = "";
        if (user != null) {
            // Only a non-null user is saved to the database, and the preference values below are
            // taken from it.
            XDB.save(user);
            token = user.token;
            uid = user.uid;
            username = user.username;
            places_type = user.places_type;
            groupid = user.groupid;
            firstplace = user.firstplace;
        } else {
            XDB.dropTable(UserEntity.class);
        }
        editor.putString("token", token);
        editor.putString("username", username);
        editor.putInt("uid", uid);
        editor.putString("places_type", places_type);
        editor.putString("firstplace", firstplace);
        editor.putString("groupid", groupid);
        editor.commit();
        this.user = user;
    }

    public List<Activity> getActivities() {
        return this.activities;
    }

    public void setAddActivities(Activity activity) {
        if (this.activities == null)
            this.activities = new LinkedList<Activity>();
        this.activities.add(activity);
    }

    public void exit() {
        try {
            for (Activity activity : this.activities) {
                if (activity != null) {
                    // Caught per activity so one failing finish does not stop the rest.
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process is killed even if the loop throws.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    public void removeActivity(Activity activity) {
        if (activity != null)
            this.activities.remove(activity);
    }
}
