/*
 * Robolectric tests for an RP350, checking which app a key broadcast makes
 * KeyCustomBroadcastService start. setUp sets the model, turns the PTT-scan key off, installs
 * three apps, and binds left and group with their switches on and right with its switch off.
 * launched starts the service, sends a single broadcast and returns whatever activity was started,
 * or null; Hf550Test uses it too. Tests that change a binding or use_ptt do so before calling
 * launched, and tearDown gives the host its SDK property back.
 */
package com.veldazo.accessibility.keycustom.receiver;

import static com.veldazo.accessibility.keycustom.Device.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import com.veldazo.accessibility.keycustom.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** An RP350 (model 2 at SDK 28): left 287, right 288, group 292; the PTT-scan key unused. */
@RunWith(RobolectricTestRunner.class)
public class Rp350Test {

    private final ContentResolver resolver = app().getContentResolver();

    @Before
    public void setUp() throws Exception {
        Device.model(2, 28);
        // With use_ptt at "0" the keys go to their bound apps; pttScanInUseStartsDefaultPttApp
        // sets it to "1" to test the other path.
        ShadowSystemProperties.override("persist.vendor.bluebird.use_ptt", "0");
        Device.install("com.example.left", "Left App", true);
        Device.install("com.example.group", "Group App", true);
        Device.install("com.example.right", "Right App", true);
        Settings.System.putInt(resolver, "sys_prefer_ptt_scan_l", 1);
        Settings.System.putString(resolver, "sys_ptt_scan_l", "com.example.left");
        Settings.System.putInt(resolver, "sys_prefer_ptt_scan_group", 1);
        Settings.System.putString(resolver, "sys_ptt_group", "com.example.group");
        // Right has an installed app but its switch is 0, which lets
        // switchOffOrMissingAppLaunchesNothing test the switch by itself.
        Settings.System.putInt(resolver, "sys_prefer_ptt_scan_r", 0);
        Settings.System.putString(resolver, "sys_ptt_scan_r", "com.example.right");
    }

    static Intent launched(String action, int keycode) {
        // A new service is created and started, flags 0 and start id 1, before each broadcast, and
        // idling the looper after sending delivers it before the started-activity queue is read.
        Robolectric.buildService(KeyCustomBroadcastService.class).create().startCommand(0, 1);
        app().sendBroadcast(new Intent(action).putExtra("keycode", keycode).putExtra("keyaction", true));
        Device.idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    static String launchedPackage(String action, int keycode) {
        Intent intent = launched(action, keycode);
        // Returns null when nothing was started, so a test can assertNull on the package alone.
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    @After
    public void tearDown() {
        Device.hostSdk();
    }

    @Test
    public void groupSwitchStays() {
        assertNotNull(Device.screen(Device.open()).findPreference("prefer_ptt_group"));
    }

    @Test
    public void bootStartsServiceAndAppliesDefaultsOnce() {
        // The first boot must start the service, write the setup row, set use_ptt to "1" and copy
        // the left package into its property.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();

        assertEquals(KeyCustomBroadcastService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(1, Settings.System.getInt(resolver, "sys_has_already_setup", 0));
        assertEquals("1", SystemProperties.get("persist.vendor.bluebird.use_ptt"));
        assertEquals("com.example.left", SystemProperties.get("persist.vendor.bluebird.left.package"));

        // A second boot with use_ptt set back to "0" must leave it at "0": with the setup row at 1
        // the defaults are not applied again.
        ShadowSystemProperties.override("persist.vendor.bluebird.use_ptt", "0");
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();
        assertEquals("0", SystemProperties.get("persist.vendor.bluebird.use_ptt"));
    }

    @Test
    public void keyPressesLaunchTheBoundApps() {
        assertEquals("com.example.left", launchedPackage("com.veldazo.android.keyevent", 287));
        assertEquals("com.example.group", launchedPackage("com.veldazo.android.keyevent", 292));
    }

    @Test
    public void serviceStartedTwiceLaunchesOnce() {
        // The same service instance gets two start commands; one key broadcast must still start
        // exactly one activity.
        Robolectric.buildService(KeyCustomBroadcastService.class).create().startCommand(0, 1).startCommand(0, 2);

        app().sendBroadcast(new Intent("com.veldazo.android.keyevent").putExtra("keycode", 287).putExtra("keyaction", true));
        Device.idle();

        assertNotNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void classRowLaunchesThatComponent() {
        // A class row for a key names the activity to launch, so the started component's class
        // must be com.example.left.Scanner, not the package's launch activity.
        Settings.System.putString(resolver, "sys_ptt_scan_class_l", "com.example.left.Scanner");

        assertEquals("com.example.left.Scanner", launched("com.veldazo.android.keyevent", 287).getComponent().getClassName());
    }

    @Test
    public void switchOffOrMissingAppLaunchesNothing() {
        // 288 is the right key, whose switch is 0.
        assertNull(launched("com.veldazo.android.keyevent", 288));

        // The switch is on, but the bound package is not installed, so there is no app to start.
        Settings.System.putString(resolver, "sys_ptt_scan_l", "com.example.missing");
        assertNull(launched("com.veldazo.android.keyevent", 287));
    }

    @Test
    public void pttScanInUseStartsDefaultPttApp() throws Exception {
        // With use_ptt at "1", key 287 starts the default PTT package even though the left key is
        // bound to com.example.left.
        ShadowSystemProperties.override("persist.vendor.bluebird.use_ptt", "1");
        Device.install("com.example.ptt", "Push To Talk", true);
        Settings.System.putString(resolver, "sys_ptt_push_intent_default_package", "com.example.ptt");

        assertEquals("com.example.ptt", launchedPackage("com.veldazo.android.keyevent", 287));
    }

    @Test
    public void doubleTapLaunchesNothing() {
        // On the RP350 a double tap starts nothing; the HF550 test expects the reverse.
        assertNull(launched("com.veldazo.android.doubletabevent", 287));
    }
}
