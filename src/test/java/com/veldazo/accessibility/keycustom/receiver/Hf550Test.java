/*
 * Robolectric tests for an HF550, which has only one hot key: the settings screen drops the right
 * switch and the scan-up field and retitles the key entries, and the left key, bound to
 * com.example.left with its switch on, launches that app on a double tap only. The key tests reuse
 * Rp350Test's launched helpers, which start the service, send one broadcast and return the next
 * started activity. tearDown restores the host's SDK property after each test.
 */
package com.veldazo.accessibility.keycustom.receiver;

import static com.veldazo.accessibility.keycustom.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.veldazo.accessibility.keycustom.Device;
import com.veldazo.accessibility.keycustom.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An HF550 (model 8 at SDK 28): one hot key, left 287, right 288. */
@RunWith(RobolectricTestRunner.class)
public class Hf550Test {

    @Before
    public void setUp() throws Exception {
        // Must come first in setUp, before anything loads the app's device classes, or they would
        // see the host's properties.
        Device.model(8, 28);
        Device.install("com.example.left", "Left App", true);
        // Only the left binding is written; this device has no right key for a row to exist for.
        Settings.System.putInt(app().getContentResolver(), "sys_prefer_ptt_scan_l", 1);
        Settings.System.putString(app().getContentResolver(), "sys_ptt_scan_l", "com.example.left");
    }

    @After
    public void tearDown() {
        Device.hostSdk();
    }

    @Test
    public void settingsScreenKeepsOneHotKey() {
        PreferenceFragment screen = Device.screen(Device.open());

        assertNull(screen.findPreference("prefer_ptt_scan_r"));
        assertNull(screen.findPreference("prefer_ptt_scan_up_event"));
        assertEquals(app().getString(R.string.preferencence_category_app_launch_doubletab_title), screen.findPreference("hardware_key_button").getTitle());
        assertEquals(app().getString(R.string.preferencence_hot_key_title), screen.findPreference("prefer_ptt_scan_l").getTitle());
        assertEquals(app().getString(R.string.preferencence_category_hotkeyintent_title), screen.findPreference("ptt_scan_category").getTitle());
    }

    @Test
    public void doubleTapLaunchesTheLeftAppAndSinglePressNothing() {
        // On this model a single press (keyevent) starts nothing, and a double tap with the same
        // keycode 287 starts the left app, the reverse of the RP350.
        assertNull(Rp350Test.launched("com.veldazo.android.keyevent", 287));
        assertEquals("com.example.left", Rp350Test.launchedPackage("com.veldazo.android.doubletabevent", 287));
    }
}
