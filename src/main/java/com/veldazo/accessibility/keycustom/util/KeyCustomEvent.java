/*
 * Gathers the key codes the key-customization code matches against. The navigation and volume
 * codes are copied from KeyEvent when the class loads. The PTT, scan, group and KEYCODE_PISTOLGUN
 * codes are set once by a static block that tests model predicates in KeyCustomConstants in order,
 * and the first matching branch wins.
 */
package com.veldazo.accessibility.keycustom.util;

import android.view.KeyEvent;

public class KeyCustomEvent {
    public static int KEYCODE_HOME = KeyEvent.KEYCODE_HOME;
    public static int KEYCODE_APP_SWITCH = KeyEvent.KEYCODE_APP_SWITCH;
    public static int KEYCODE_BACK = KeyEvent.KEYCODE_BACK;
    public static int KEYCODE_MENU = KeyEvent.KEYCODE_MENU;
    public static int KEYCODE_VOLUME_UP = KeyEvent.KEYCODE_VOLUME_UP;//24
    public static int KEYCODE_VOLUME_DOWN = KeyEvent.KEYCODE_VOLUME_DOWN;//25
    /**
     * These four fields start at Java's default of 0 and keep it on a device that matches none of
     * the branches below.
     */
    public static int KEYCODE_PTT_SCAN_L;
    public static int KEYCODE_PTT_SCAN_R;
    public static int KEYCODE_PTT_GROUP;
    public static int KEYCODE_PISTOLGUN;

    // Key codes of the PTT/scan buttons differ per device model
    static {
        if (KeyCustomConstants.isRT080N() || KeyCustomConstants.isEF501N() || KeyCustomConstants.isEF501APQ_N() ||
                KeyCustomConstants.isRP350N() || KeyCustomConstants.isEF401N()) {
            KEYCODE_PTT_SCAN_L = 285;
            KEYCODE_PTT_SCAN_R = 286;
            KEYCODE_PTT_GROUP = 290;
            KEYCODE_PISTOLGUN = 288;
        } else if (KeyCustomConstants.isEF500M() || KeyCustomConstants.isEF400M() || KeyCustomConstants.isEF500L()) {
            KEYCODE_PTT_SCAN_L = 280;
            KEYCODE_PTT_SCAN_R = 281;
            KEYCODE_PISTOLGUN = 278;
        } else if (KeyCustomConstants.isVF550() || KeyCustomConstants.isEF401APQ() || KeyCustomConstants.isHF550() || KeyCustomConstants.isHF450()) {
            KEYCODE_PTT_SCAN_L = 287;
            KEYCODE_PTT_SCAN_R = 288;
            KEYCODE_PISTOLGUN = 290;
        } else if (KeyCustomConstants.isEF501P() || KeyCustomConstants.isEF501APQ_P() || KeyCustomConstants.isRT080P() || KeyCustomConstants.isRP350P()) {
            KEYCODE_PTT_SCAN_L = 287;
            KEYCODE_PTT_SCAN_R = 288;
            KEYCODE_PTT_GROUP = 292;
            KEYCODE_PISTOLGUN = 290;
        }
    }
}
