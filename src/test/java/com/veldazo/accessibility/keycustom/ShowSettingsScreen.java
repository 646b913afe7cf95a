/*
 * The README's start command: launches the app's launcher Activity under Robolectric and prints
 * what the settings screen shows. Command-line properties named ro.* or persist.* are set on the
 * host as the device's system properties before the app starts.
 */
package com.veldazo.accessibility.keycustom;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class ShowSettingsScreen {

    @Test
    public void show() {
        // Properties passed on the command line, for example -Dro.build.version.sdk=28
        // -Dro.vendor.bluebird.hardware.model=2, give the RP350 screen that Rp350Test sets up;
        // other JVM properties are not copied.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("ro.") || name.startsWith("persist.")) {
                ShadowSystemProperties.override(name, System.getProperty(name));
            }
        }
        // The overrides come before Device.open so that the app reads them on its first load.
        print(Device.screen(Device.open()).getPreferenceScreen(), "");
        Device.hostSdk();
    }

    /**
     * Depth first: a group prints its title, and its children follow indented four spaces further,
     * so categories show as headings with their entries beneath them.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                System.out.println(indent + preference.getTitle());
                print((PreferenceGroup) preference, indent + "    ");
                continue;
            }
            String state = preference.isEnabled() ? "enabled" : "disabled";
            CharSequence summary = preference.getSummary();
            // For a switch or checkbox, the summary for the current state replaces the plain
            // summary unless it is null or empty; e.g. a checked switch prints as "Title |
            // summaryOn [enabled, on]".
            if (preference instanceof TwoStatePreference) {
                TwoStatePreference toggle = (TwoStatePreference) preference;
                state += toggle.isChecked() ? ", on" : ", off";
                CharSequence shown = toggle.isChecked() ? toggle.getSummaryOn() : toggle.getSummaryOff();
                summary = shown != null && shown.length() > 0 ? shown : summary;
            }
            System.out.println(indent + preference.getTitle()
                    + (summary == null ? "" : " | " + summary)
                    + " [" + state + "]");
        }
    }
}
