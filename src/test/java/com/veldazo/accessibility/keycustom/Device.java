/*
 * Test helper standing in for the handheld: sets its system properties and installed apps through
 * Robolectric's shadows, opens the settings screen and clicks its entries as a user would.
 */
package com.veldazo.accessibility.keycustom;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

public class Device {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A Bluebird model at an SDK level: set before the app's device classes first load. */
    public static void model(int model, int sdk) {
        ShadowSystemProperties.override("ro.build.version.sdk", String.valueOf(sdk));
        ShadowSystemProperties.override(sdk >= 28 ? "ro.vendor.bluebird.hardware.model" : "ro.bluebird.hardware.model", String.valueOf(model));
    }

    /** Gives the host its own SDK property back before Robolectric resets its shadows. */
    public static void hostSdk() {
        ShadowSystemProperties.override("ro.build.version.sdk", String.valueOf(RuntimeEnvironment.getApiLevel()));
    }

    public static void install(String packageName, String label, boolean launchable) throws Exception {
        ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(packageInfo);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            packageManager.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packageManager.addIntentFilterForActivity(main, filter);
        }
    }

    public static ActivityController<KeyPreferenceActivity> open() {
        return Robolectric.buildActivity(KeyPreferenceActivity.class).setup();
    }

    public static KeyPreferenceFragment screen(ActivityController<KeyPreferenceActivity> controller) {
        return (KeyPreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks an entry the way the screen's list does. */
    public static void click(KeyPreferenceFragment fragment, String key) {
        PreferenceScreen screen = fragment.getPreferenceScreen();
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == fragment.findPreference(key)) {
                screen.onItemClick(null, null, i, adapter.getItemId(i));
            }
        }
        idle();
    }

    /** Opens a text field, types the value and presses OK. */
    public static void enter(KeyPreferenceFragment fragment, String key, String value) {
        EditTextPreference field = (EditTextPreference) fragment.findPreference(key);
        click(fragment, key);
        field.getEditText().setText(value);
        ((AlertDialog) field.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
