/*
 * Robolectric tests of the settings screen on the default device, each opening
 * KeyPreferenceActivity through Device and then reading what the screen left in the settings
 * table, the default shared preferences and the system properties. Robolectric gives each test a
 * fresh environment, so a test sees no sys_has_already_setup row unless it writes one; the
 * reopening test writes that row and the app_verison_name preference to act as an already set-up
 * device. Text fields are driven through Device.enter and Device.click, which idle the main looper
 * so a dialog's result is stored before the assertions read it.
 */
package com.veldazo.accessibility.keycustom;

import static com.veldazo.accessibility.keycustom.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemProperties;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** The default device: no Bluebird model property, the SDK property of the host (35). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Gives null for a key that was never written, so an unwritten value cannot pass for an empty
     * one.
     */
    private static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, null);
    }

    @Test
    public void firstOpenAppliesDefaultsAndRemovesGroupSwitch() throws Exception {
        // setup() has already created and resumed the Activity, so whatever the screen does on
        // first creation has happened by the time the assertions run.
        KeyPreferenceFragment screen = Device.screen(Device.open());

        assertEquals(1, Settings.System.getInt(app().getContentResolver(), "sys_has_already_setup"));
        assertEquals("1.0", pref("app_verison_name"));
        assertEquals("1", SystemProperties.get("persist.vendor.bluebird.use_ptt"));
        // On this device the group switch is gone while the right switch stays.
        assertNull(screen.findPreference("prefer_ptt_group"));
        assertNotNull(screen.findPreference("prefer_ptt_scan_r"));
        // the PTT-scan key is in use: its fields are enabled, the left and right switches are not
        assertEquals(true, screen.findPreference("prefer_ptt_scan_down_event").isEnabled());
        assertEquals(false, screen.findPreference("prefer_ptt_scan_l").isEnabled());
    }

    @Test
    public void reopeningAfterSetupResetsNothing() {
        // These three writes stand for a device that finished setup earlier with the PTT-scan key
        // turned off; the first-open test shows a fresh screen would set use_ptt to "1".
        Settings.System.putInt(app().getContentResolver(), "sys_has_already_setup", 1);
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("app_verison_name", "1.0").commit();
        ShadowSystemProperties.override("persist.vendor.bluebird.use_ptt", "0");

        KeyPreferenceFragment screen = Device.screen(Device.open());

        assertEquals("0", SystemProperties.get("persist.vendor.bluebird.use_ptt"));
        // With use_ptt at "0" the enabled states are the reverse of the first open: the left
        // switch works and the scan-down field does not.
        assertEquals(true, screen.findPreference("prefer_ptt_scan_l").isEnabled());
        assertEquals(false, screen.findPreference("prefer_ptt_scan_down_event").isEnabled());
    }

    @Test
    public void enteredIntentNamesGoToPreferenceAndProperty() {
        KeyPreferenceFragment screen = Device.screen(Device.open());

        // Each field is tied to a property: scan-down to ptt.press and scan-up to ptt.release.
        Device.enter(screen, "prefer_ptt_scan_down_event", "com.example.SCAN_DOWN");
        Device.enter(screen, "prefer_ptt_scan_up_event", "com.example.SCAN_UP");
        assertEquals("com.example.SCAN_DOWN", pref("prefer_ptt_scan_down_event"));
        assertEquals("com.example.SCAN_DOWN", SystemProperties.get("persist.vendor.bluebird.ptt.press"));
        assertEquals("com.example.SCAN_UP", pref("prefer_ptt_scan_up_event"));
        assertEquals("com.example.SCAN_UP", SystemProperties.get("persist.vendor.bluebird.ptt.release"));

        // the same name again leaves the property alone, even where another writer changed it
        ShadowSystemProperties.override("persist.vendor.bluebird.ptt.press", "com.other.DOWN");
        Device.enter(screen, "prefer_ptt_scan_down_event", "com.example.SCAN_DOWN");
        assertEquals("com.other.DOWN", SystemProperties.get("persist.vendor.bluebird.ptt.press"));
    }

    @Test
    public void intentFieldOpensFilledFromProperty() {
        KeyPreferenceFragment screen = Device.screen(Device.open());
        // The property changes only after the screen is built, so the field must take its text
        // from the property when its dialog opens, not from what the screen read at creation.
        ShadowSystemProperties.override("persist.vendor.bluebird.ptt.release", "com.device.SCAN_UP");

        Device.click(screen, "prefer_ptt_scan_up_event");

        EditTextPreference field = (EditTextPreference) screen.findPreference("prefer_ptt_scan_up_event");
        assertEquals("com.device.SCAN_UP", field.getEditText().getText().toString());
    }

    @Test
    public void intentFieldReopensAfterShorterName() {
        // Every Device.open builds a new Activity, but the stored preferences and properties
        // persist, so the third screen starts with both longer names already saved.
        Device.enter(Device.screen(Device.open()), "prefer_ptt_scan_down_event", "com.example.SCAN_DOWN");
        Device.enter(Device.screen(Device.open()), "prefer_ptt_scan_up_event", "com.example.SCAN_UP");
        KeyPreferenceFragment screen = Device.screen(Device.open());

        for (String key : new String[] {"prefer_ptt_scan_down_event", "prefer_ptt_scan_up_event"}) {
            // "a.B" (3 characters) is shorter than either stored name; reopening the field must
            // show exactly "a.B", with nothing of the longer previous name left.
            Device.enter(screen, key, "a.B");
            Device.click(screen, key);
            assertEquals("a.B", ((EditTextPreference) screen.findPreference(key)).getEditText().getText().toString());
        }
    }
}
