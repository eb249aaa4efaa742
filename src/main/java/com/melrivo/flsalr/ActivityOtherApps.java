/*
 * Builds the app list once per activity creation. It asks the PackageManager for every installed
 * application and keeps those that have a launch intent, copying each one's package name, label
 * and icon into an AppInfo. It then hands that list to an AppsAdapter on a vertical RecyclerView,
 * together with the default SharedPreferences.
 */
package com.melrivo.flsalr;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the installed apps that a user can launch, each with a switch. AppsAdapter keeps the
 * enabled ones in the default SharedPreferences, beside SmsActivity's settings.
 */
public class ActivityOtherApps extends AppCompatActivity {

    /**
     * Holds one row's data, filled only in onCreate with one instance per launchable package.
     */
    public static class AppInfo {
        public String packageName;
        public String appName;
        public Drawable icon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);

        PackageManager pm = getPackageManager();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Packages with no launch intent are skipped here. The tests make their fake apps pass
            // this check by registering a MAIN/LAUNCHER activity for each.
            if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                AppInfo app = new AppInfo();
                app.packageName = info.packageName;
                // The label is converted to a String so that the row holds plain text.
                app.appName = pm.getApplicationLabel(info).toString();
                app.icon = pm.getApplicationIcon(info);
                apps.add(app);
            }
        }

        RecyclerView appsList = findViewById(R.id.apps_list);
        appsList.setLayoutManager(new LinearLayoutManager(this));
        appsList.setAdapter(new AppsAdapter(apps, PreferenceManager.getDefaultSharedPreferences(this)));
    }
}
