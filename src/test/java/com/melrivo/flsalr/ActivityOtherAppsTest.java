/*
 * Robolectric tests for ActivityOtherApps. Before each test, two fake launchable packages are
 * installed into the shadow PackageManager. Each test then starts the activity and finds rows by
 * the name each one displays, so the outcome does not depend on sort order. The tests expect the
 * following storage rule: an enabled app is saved under its package name as the key, with the same
 * name as the value, and the key is removed when the switch is turned off.
 */
package com.melrivo.flsalr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityOtherAppsTest {

    private static final String ALPHA = "com.example.alpha";
    private static final String BETA = "com.example.beta";

    private SharedPreferences prefs;

    /**
     * Runs before every test. The preferences come from the same application context the activity
     * uses, so values written before launch are seen when rows are bound.
     */
    @Before
    public void installTwoApps() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        install(pm, ALPHA, "Alpha");
        install(pm, BETA, "Beta");
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void install(ShadowPackageManager pm, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Installing the package alone gives no launch intent. The activity and the MAIN/LAUNCHER
        // filter added next are what make ActivityOtherApps keep this package.
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private RecyclerView launchList() {
        // setup() drives the activity through create, start and resume, so the RecyclerView lays
        // out its rows before the tests inspect its children.
        ActivityOtherApps activity = Robolectric.buildActivity(ActivityOtherApps.class).setup().get();
        return activity.findViewById(R.id.apps_list);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows that are currently attached are counted, which is enough because the two rows
        // fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    private static AppsAdapter.AppViewHolder row(RecyclerView list, String name) {
        // The child index matches the list index because names() walks the children in the same
        // order.
        return (AppsAdapter.AppViewHolder) list.getChildViewHolder(list.getChildAt(names(list).indexOf(name)));
    }

    @Test
    public void bothAppsShowAsRowsWithTheirNames() {
        List<String> names = names(launchList());
        assertTrue(names.toString(), names.contains("Alpha"));
        assertTrue(names.toString(), names.contains("Beta"));
    }

    @Test
    public void rowSwitchStoresAndRemovesThePackageName() {
        Switch toggle = row(launchList(), "Alpha").toggle;
        // The first click turns the switch on and saves the entry. The second click turns it off
        // and is expected to remove the key.
        toggle.performClick();
        assertEquals(ALPHA, prefs.getString(ALPHA, null));
        toggle.performClick();
        assertFalse(prefs.contains(ALPHA));
    }

    @Test
    public void savedAppShowsItsSwitchOn() {
        // Written before launch so that binding reads it and starts Alpha's switch checked.
        prefs.edit().putString(ALPHA, ALPHA).apply();
        RecyclerView list = launchList();
        assertTrue(row(list, "Alpha").toggle.isChecked());
        assertFalse(row(list, "Beta").toggle.isChecked());
    }

    @Test
    public void rebindingARowWritesToTheNewAppOnly() {
        prefs.edit().putString(ALPHA, ALPHA).apply();
        RecyclerView list = launchList();
        // Re-binds Alpha's view holder to Beta's position, the way row reuse does. The test
        // expects the switch to change to Beta's unchecked state without removing Alpha's stored
        // entry.
        AppsAdapter.AppViewHolder alphaRow = row(list, "Alpha");
        ((AppsAdapter) list.getAdapter()).bindViewHolder(alphaRow, row(list, "Beta").getAdapterPosition());
        assertEquals(ALPHA, prefs.getString(ALPHA, null));
        assertFalse(alphaRow.toggle.isChecked());
    }
}
