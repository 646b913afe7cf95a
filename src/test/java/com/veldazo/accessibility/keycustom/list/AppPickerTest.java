/*
 * Robolectric tests of binding a key to an app: a switch on the settings screen starts
 * AppListActivity with the key name in the keycode_select extra, the picker lists apps that can be
 * launched, and a pick writes the package to the settings row "sys_" plus that name and to the
 * shared preference of that name. setUp writes the setup row and the version preference so the
 * screen opens as on a device already set up. It also installs two launchable apps and one with no
 * launcher activity, which the list must leave out.
 */
package com.veldazo.accessibility.keycustom.list;

import static com.veldazo.accessibility.keycustom.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldazo.accessibility.keycustom.Device;
import com.veldazo.accessibility.keycustom.KeyPreferenceActivity;
import com.veldazo.accessibility.keycustom.KeyPreferenceFragment;
import com.veldazo.accessibility.keycustom.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Binding a key to an app on the default device, set up already and with the PTT-scan key unused. */
@RunWith(RobolectricTestRunner.class)
public class AppPickerTest {

    private final ContentResolver resolver = app().getContentResolver();

    @Before
    public void setUp() throws Exception {
        Settings.System.putInt(resolver, "sys_has_already_setup", 1);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("app_verison_name", "1.0").commit();
        // Beta is installed before Alpha, so Alpha coming first in the list comes from the label
        // sort.
        Device.install("com.example.beta", "Beta Notes", true);
        Device.install("com.example.alpha", "Alpha Maps", true);
        // With no MAIN/LAUNCHER activity, getLaunchIntentForPackage returns null and
        // AppListFragment skips this app.
        Device.install("com.example.hidden", "Hidden Service", false);
    }

    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, null);
    }

    /**
     * Each row is built fresh through the adapter with a null convertView, and the label is read
     * from text1, which AppListFragment's getView fills.
     */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return labels;
    }

    @Test
    public void switchOnPickAppAndSeeItsNameOnTheSwitch() throws Exception {
        ActivityController<KeyPreferenceActivity> settings = Device.open();
        KeyPreferenceFragment screen = Device.screen(settings);

        // Turning the switch on both stores 1 in its settings row and starts the picker.
        Device.click(screen, "prefer_ptt_scan_l");

        // getNextStartedActivity removes the intent from the queue, so the picker's intent is read
        // only once.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ptt_scan_l", started.getStringExtra("keycode_select"));
        assertEquals(1, Settings.System.getInt(resolver, "sys_prefer_ptt_scan_l"));

        // The picker is built from the captured intent so it sees the same keycode_select extra.
        AppListActivity picker = Robolectric.buildActivity(AppListActivity.class, started).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        List<String> labels = labels(list);
        assertTrue(labels.indexOf("Alpha Maps") >= 0);
        assertTrue(labels.indexOf("Alpha Maps") < labels.indexOf("Beta Notes"));
        assertFalse(labels.contains("Hidden Service"));
        // With the default qualifiers the picker's layout has no detail container; the
        // large-screen test covers the other case.
        assertNull(picker.findViewById(R.id.item_detail_container));

        int beta = labels.indexOf("Beta Notes");
        // performItemClick reaches AppListFragment.onListItemClick, which passes com.example.beta
        // to the Activity's onItemSelected.
        list.performItemClick(list.getAdapter().getView(beta, null, list), beta, list.getAdapter().getItemId(beta));

        assertEquals("com.example.beta", Settings.System.getString(resolver, "sys_ptt_scan_l"));
        assertEquals("com.example.beta", pref("ptt_scan_l"));
        assertTrue(picker.isFinishing());

        // Pausing and resuming the screen makes it read the stored package again and show that
        // app's label, "Beta Notes" for com.example.beta, as the switch's summary.
        settings.pause().resume();
        assertEquals("Beta Notes", screen.findPreference("prefer_ptt_scan_l").getSummary().toString());

        // A second click turns the switch off: the preference is cleared to "" and the settings
        // row goes to 0.
        Device.click(screen, "prefer_ptt_scan_l");
        assertEquals("", pref("ptt_scan_l"));
        assertEquals(0, Settings.System.getInt(resolver, "sys_prefer_ptt_scan_l"));
    }

    @Test
    public void groupPickWritesGroupRow() {
        // The group key has no switch on this default device, so its picker is started straight
        // from an intent.
        Intent intent = new Intent(app(), AppListActivity.class).putExtra("keycode_select", "ptt_group");
        AppListActivity picker = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();

        // Calls the Callbacks method directly, skipping the list, to test only what a pick writes.
        picker.onItemSelected("com.example.alpha");

        assertEquals("com.example.alpha", Settings.System.getString(resolver, "sys_ptt_group"));
        assertEquals("com.example.alpha", pref("ptt_group"));
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsArtInDetailContainer() {
        Intent intent = new Intent(app(), AppListActivity.class).putExtra("keycode_select", "ptt_scan_r");
        AppListActivity picker = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();

        FrameLayout detail = picker.findViewById(R.id.item_detail_container);
        assertEquals(1, detail.getChildCount());
        assertEquals(R.drawable.icon_art, shadowOf(((ImageView) detail.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
