/*
 * Holds the constants the key-customization code works with: model and hardware-type numbers,
 * preference keys, system property names and default target apps. Two static blocks fill in the
 * non-final fields once, at class initialization. The first picks one of two sets of system
 * property names from KeyCustomConstants.isAndroidPieLater(). The second picks the default left
 * and right key package and app names from KeyCustomConstants.isOnlyOneHotKey(). Every later
 * reader sees whichever set matched when the class loaded, unless other code reassigns these
 * public fields.
 */
package com.veldazo.accessibility.keycustom.util;

public class KeyCustomDeviceInfo {

    /**
     * ERROR is -1, outside the model, hardware type and SP500 values below, which are all
     * non-negative.
     */
    public static final int ERROR = -1;

    // Bluebird model
    public static final int EF500 = 0;
    public static final int EF400 = 1;
    public static final int EF501 = 1;
    public static final int RT080 = 0;
    public static final int RP350 = 2;
    public static final int VF550 = 6;
    public static final int EF501_APQ = 4;
    public static final int EF501_MIMO = 5;
    public static final int HF550 = 8;
    public static final int HF450 = 9;
    public static final int EF401 = 3;
    public static final int EF401_APQ = 7;

    // Bluebird hardware type values
    public static final int PTT_SCAN = 0;
    public static final int SCAN_PTT = 1;
    public static final int PTT_PTT = 2;
    public static final int SCAN_SCAN = 3;

    /**
     * SP500 has the value 0, the same as EF500, RT080 and PTT_SCAN.
     */
    public static final int SP500 = 0;

    public static final String HAS_ALREADY_SETUP = "has_already_setup";

    /**
     * These property names get no value in their declarations; the static block below sets every
     * one of them in both of its branches.
     */
    public static String PERSIST_USE_PTT;
    public static String PERSIST_PTT_PRESS;
    public static String PERSIST_PTT_RELEASE;
    public static String PERSIST_LEFT_PACKAGE;
    public static String PERSIST_RIGHT_PACKAGE;
    public static String PERSIST_GROUP_PACKAGE;
    public static String PERSIST_KEY_CUSTOM;

    public static String RO_BLUEBIRD_HARDWARE_MODEL;
    public static String RO_BLUEBIRD_HARDWARE_TYPE;
    public static String RO_BLUEBIRD_HARDWARE_BOARD;

    static {
        // The version check runs only once, during class initialization, so the chosen property
        // names stay fixed for the rest of the process unless reassigned.
        if(KeyCustomConstants.isAndroidPieLater()) {
            PERSIST_USE_PTT = "persist.vendor.bluebird.use_ptt";
            PERSIST_PTT_PRESS = "persist.vendor.bluebird.ptt.press";
            PERSIST_PTT_RELEASE = "persist.vendor.bluebird.ptt.release";
            PERSIST_LEFT_PACKAGE = "persist.vendor.bluebird.left.package";
            PERSIST_RIGHT_PACKAGE = "persist.vendor.bluebird.right.package";
            PERSIST_GROUP_PACKAGE = "persist.vendor.bluebird.group.package";
            PERSIST_KEY_CUSTOM = "persist.vendor.bluebird.key_custom";

            RO_BLUEBIRD_HARDWARE_MODEL = "ro.vendor.bluebird.hardware.model";
            RO_BLUEBIRD_HARDWARE_TYPE = "ro.vendor.bluebird.hardware.type";
            RO_BLUEBIRD_HARDWARE_BOARD = "ro.vendor.bluebird.hardware.board";
        } else {
            PERSIST_USE_PTT = "persist.bluebird.use_ptt";
            PERSIST_PTT_PRESS = "persist.bluebird.ptt.press";
            PERSIST_PTT_RELEASE = "persist.bluebird.ptt.release";
            PERSIST_LEFT_PACKAGE = "persist.bluebird.left.package";
            PERSIST_RIGHT_PACKAGE = "persist.bluebird.right.package";
            PERSIST_GROUP_PACKAGE = "persist.bluebird.group.package";
            PERSIST_KEY_CUSTOM = "persist.bluebird.key_custom";

            RO_BLUEBIRD_HARDWARE_MODEL = "ro.bluebird.hardware.model";
            RO_BLUEBIRD_HARDWARE_TYPE = "ro.bluebird.hardware.type";
            RO_BLUEBIRD_HARDWARE_BOARD = "ro.bluebird.hardware.board";
        }
    }

    // Customized PTT key value
    public static final String PREFER_PTT_PRESS_EVENT = "prefer_ptt_scan_down_event";
    public static final String PREFER_PTT_RELEASE_EVENT = "prefer_ptt_scan_up_event";
    public static final String PREFER_PTT_GROUP = "prefer_ptt_group";

    public static final String PREFER_PTT_SCAN_L = "prefer_ptt_scan_l";
    public static final String PREFER_PTT_SCAN_R = "prefer_ptt_scan_r";

    public static final String SYS_PUSH_INTENT_PTT_DEFAULT_PACAKGENAME = "sys_ptt_push_intent_default_package";
    public static final String SYS_PTT_SCAN_L_PACAKGENAME = "sys_ptt_scan_l";
    public static final String SYS_PTT_SCAN_R_PACAKGENAME = "sys_ptt_scan_r";
    public static final String SYS_PTT_SCAN_GROUP_PACAKGENAME = "sys_ptt_group";
    public static final String SYS_PTT_SCAN_L_CLASSNAME = "sys_ptt_scan_class_l";
    public static final String SYS_PTT_SCAN_R_CLASSNAME = "sys_ptt_scan_class_r";
    public static final String SYS_PTT_SCAN_GROUP_CLASSNAME = "sys_ptt_class_group";

    public static final String SYS_PREFER_PTT_SCAN_L = "sys_prefer_ptt_scan_l";
    public static final String SYS_PREFER_PTT_SCAN_R = "sys_prefer_ptt_scan_r";
    public static final String SYS_PREFER_PTT_GROUP = "sys_prefer_ptt_scan_group";

    public static final String SYS_HAS_ALREADY_SETUP = "sys_has_already_setup";

    /**
     * Unlike the ro. names above, this name is final and does not depend on the version check.
     */
    public static final String RO_BUILD_VERSION_SDK = "ro.build.version.sdk";
    public static boolean debug = true;

    public static final String APP_VERSION_NAME = "app_verison_name";

    /**
     * These defaults get no value here and are set by the static block below.
     */
    public static String LEFT_KEY_DEFAULT_PACAKGENAME;
    public static String LEFT_KEY_DEFAULT_APPNAME;
    public static String RIGHT_KEY_DEFAULT_PACAKGENAME;
    public static String RIGHT_KEY_DEFAULT_APPNAME;

    public static final String KEYCODE_PTT_SCAN_L_PACAKGENAME = "ptt_scan_l";
    public static final String KEYCODE_PTT_SCAN_R_PACAKGENAME = "ptt_scan_r";
    public static final String KEYCODE_PTT_GROUP_PACAKGENAME = "ptt_group";

    public static final String KEYCODE_SELECT = "keycode_select";
    public static final String PTT_DEFAULT_PACAKGENAME = "com.slacorp.eptt.android";
    public static String DEFAULT_PTT_PRESS_INTENT;
    public static String DEFAULT_PTT_RELEASE_INTENT;

    static {
        // In both branches the left and right keys get the same package and app name, so
        // isOnlyOneHotKey() alone decides the defaults. The default PTT intent strings are set the
        // same way whichever branch runs.
        if(KeyCustomConstants.isOnlyOneHotKey()) {
            LEFT_KEY_DEFAULT_PACAKGENAME = "org.codeaurora.snapcam";
            LEFT_KEY_DEFAULT_APPNAME = "Camera";
            RIGHT_KEY_DEFAULT_PACAKGENAME = "org.codeaurora.snapcam";
            RIGHT_KEY_DEFAULT_APPNAME = "Camera";
        } else {
            LEFT_KEY_DEFAULT_PACAKGENAME = "com.slacorp.eptt.android";
            LEFT_KEY_DEFAULT_APPNAME = "EsChat";
            RIGHT_KEY_DEFAULT_PACAKGENAME = "com.slacorp.eptt.android";
            RIGHT_KEY_DEFAULT_APPNAME = "EsChat";
        }

        DEFAULT_PTT_PRESS_INTENT = "";
        DEFAULT_PTT_RELEASE_INTENT = "";
    }
}
