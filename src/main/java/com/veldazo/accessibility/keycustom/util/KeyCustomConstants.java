/*
 * Holds static helpers that find which app is in front, identify the device from system
 * properties, and read and write the key-assignment settings. Device checks compare the
 * hardware-model property and the SDK-level property, both read through SystemPropertiesProxy,
 * with fixed values. Composite checks OR together the variants for each SDK level. Key settings
 * live in two stores that are kept in step: Settings.System rows hold the per-key enable flags and
 * the package and class names, while persistent system properties hold the PTT switch, the press
 * and release intents, and the package bound to each key. The reset methods copy the
 * Settings.System values into SharedPreferences and the properties, and they decide when to reset
 * from a setup flag or a stored app version.
 */
package com.veldazo.accessibility.keycustom.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.DEFAULT_PTT_PRESS_INTENT;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.DEFAULT_PTT_RELEASE_INTENT;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF400;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF401;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF401_APQ;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF500;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF501;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.EF501_APQ;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.HF450;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.HF550;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.LEFT_KEY_DEFAULT_PACAKGENAME;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_GROUP_PACKAGE;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_KEY_CUSTOM;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_LEFT_PACKAGE;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_PTT_PRESS;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_PTT_RELEASE;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_RIGHT_PACKAGE;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.PERSIST_USE_PTT;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RIGHT_KEY_DEFAULT_PACAKGENAME;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RO_BLUEBIRD_HARDWARE_BOARD;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RO_BLUEBIRD_HARDWARE_MODEL;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RO_BLUEBIRD_HARDWARE_TYPE;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RP350;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.RT080;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.SP500;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.VF550;
import static com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo.debug;

/**
 * Holds no instance state; every member is static and reads the live system state on each call, so
 * no result is cached between calls.
 */
public class KeyCustomConstants {
    private static final String TAG = "KeyCustomConstants";

    /**
     * Returns true when this app's own package is listed in a process of foreground importance.
     * Below SDK 21 it instead compares the package of the single top running task. An early return
     * on a match skips the closing log line.
     */
    public static boolean isAppIsRunning(Context context) {
        if (debug) Log.d(TAG,"isAppIsRunning");
        boolean isRunning = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            // Only processes whose importance is exactly IMPORTANCE_FOREGROUND are examined;
            // visible or service processes are passed over.
            for (ActivityManager.RunningAppProcessInfo pi : pids) {
                if (pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (debug)
                        Log.d(TAG,"isAppIsRunning, importance : " + pi.importance);
                    // pkgList holds every package loaded in that process, so a process that shares
                    // several packages matches on any of them.
                    for (String activeProcess : pi.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            if (debug) Log.d(TAG, "isAppIsRunning, found pkg " +
                                    context.getPackageName());

                            return true;
                        }
                    }
                }
            }
        } else {
            // Asking for at most one task returns the top of the stack, whose top activity's
            // package is then compared with this app's package.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;

            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isRunning = true;
            }
        }

        if (debug) Log.d(TAG,"isRunning, isRunning : " + isRunning);

        return isRunning;
    }

    /**
     * Reports whether the given package owns the top activity of the top running task. The
     * comparison ignores case, so "Com.Example" matches "com.example". packagename must not be
     * null, because equalsIgnoreCase is called on it.
     */
    public static boolean isRunPTT_App(Context context, String packagename) {

        if (debug) Log.d(TAG, "isPTT_AppActivity, packagename : " + packagename);

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rTasks = am.getRunningTasks(1);
        // A null or empty task list gives no top activity to read, so the method answers false
        // instead of indexing into the list.
        if (rTasks == null || rTasks.size() <= 0) {
            if (debug)
                Log.d(TAG, "isPTT_AppActivity, rTasks is null or  rTasks.size() <= 0 return");

            return false;
        }
        ActivityManager.RunningTaskInfo task = rTasks.get(0);
        String pName = task.topActivity.getPackageName();

        if (debug) Log.d(TAG, "isPTT_AppActivity, pName : " + pName);

        if (pName == null ) {
            return false;
        }

        if (packagename.equalsIgnoreCase(pName)) {
            if (debug) Log.d(TAG,"isPTT_AppActivity found, pName : " + pName);
            return true;
        } else {
            if (debug) Log.d(TAG,"isPTT_AppActivity not found, pName : " + pName);

            return false;
        }
    }

    /**
     * Looks back over the last ten seconds of usage events and returns pname as soon as a
     * MOVE_TO_FOREGROUND event for exactly that package is seen. Otherwise, or below SDK 24, it
     * returns the empty string, so the result is always either pname or "". Usage events depend on
     * the usage-access permission.
     */
    public static String getForegroundPackageName(Context context, String pname) {
        if (debug) Log.d(TAG, "getForegroundPackageName");
        String packageName = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endtime = System.currentTimeMillis(); 
            // The window is 10 * 1000 ms: with endtime at 100000 the query spans 90000 to 100000,
            // so an app brought forward before that is not seen.
            long begintime = endtime - 10 * 1000; 
            UsageEvents usageEvents = usageStatsManager.queryEvents(begintime, endtime); 
            while (usageEvents.hasNextEvent()) {
                // A fresh Event is created on each pass and filled in by getNextEvent.
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)  {
                    if (debug) Log.d(TAG, "getForegroundPackageName, event.getPackageName() : " +
                            event.getPackageName());

                    // The test is exact and case-sensitive, unlike the equalsIgnoreCase test in
                    // isRunPTT_App.
                    if (pname.equals(event.getPackageName())) {
                        packageName = event.getPackageName();

                        if (debug)
                            Log.d(TAG, "getForegroundPackageName, found packageName : " +
                                    packageName);
                        return packageName;
                    }
                }
            }
        }

        if (debug) Log.d(TAG, "getForegroundPackageName, not found packageName : " + packageName);

        return packageName;
    }

    /**
     * Returns true when any package at all moved to the foreground in the last ten seconds; it
     * does not check for this app in particular. packageName ends up holding the last such
     * package, but only whether it is null decides the result. Below SDK 24 no query runs and the
     * answer is false.
     */
    public static boolean isForegroundApp(Context context) {
        String packageName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long endtime = System.currentTimeMillis(); 
            long begintime = endtime - 10 * 1000; 
            UsageEvents usageEvents = usageStatsManager.queryEvents(begintime, endtime); 
            while (usageEvents.hasNextEvent()) {
                UsageEvents.Event event = new UsageEvents.Event();
                usageEvents.getNextEvent(event);
                if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)  {
                    packageName = event.getPackageName();
                    if (debug) Log.d(TAG, "isForegroundApp, packageName : " + packageName);
                }
            }
        }
        if(packageName == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Matches on process name rather than on the package list, so a process named
     * "com.example:remote" does not count for "com.example". Only IMPORTANCE_FOREGROUND processes
     * qualify. Any exception is printed and gives false.
     */
    public static boolean isAppOnForeground(Context context, String appPackageName) {
        if (debug) Log.v(TAG, "isAppOnForeground : " + appPackageName);
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            // A null process list is treated the same as having no match and falls through to
            // false.
            if (appProcesses != null) {
                String packageName = appPackageName;
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

                    if (debug) Log.d(TAG, "isAppOnForeground, processName. : " + appProcess.processName);

                    // The importance test comes first, so the name comparison runs only for
                    // foreground processes.
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                        if (debug) Log.d(TAG, "isAppOnForeground, appPackageName : " + appPackageName);

                        return true;
                    }
                }
            } else {
                if (debug) Log.v(TAG, "isAppOnForeground appProcesses is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the label shown for a package. An unknown package raises NameNotFoundException,
     * which is caught, so the caller gets an empty string instead.
     */
    public static String getAppNameFromPkgName(Context context, String Packagename) {
        if (debug) Log.v(TAG, "getAppNameFromPkgName : " + Packagename);
        try {

            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(Packagename, PackageManager.GET_META_DATA);
            // The label comes back as a CharSequence and is cast to String; if that cast fails,
            // the catch handles it too and the result is "".
            String appName = (String) packageManager.getApplicationLabel(info);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the hardware-model property as an int by calling SystemProperties.getInt through
     * reflection, with 0 as its default. If the class or method can't be reached, the exception is
     * printed and 0 is returned as well, so 0 means either "unset" or "lookup failed". This
     * differs from the model checks below, which use SystemPropertiesProxy with a default of -1.
     */
    public static int getHWModel(Context context) {
        int hwModel = 0;
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class, int.class};
            // The default is boxed as an Integer so that it fits the int.class slot in the
            // reflected signature.
            Object[] params = {RO_BLUEBIRD_HARDWARE_MODEL, 0};
            Method get = c.getMethod("getInt", paramTypes);
            // getInt is static, so the receiver passed to invoke is ignored; the boxed Integer
            // result is unboxed to an int.
            hwModel = (Integer) get.invoke(c, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hwModel;
    }

    /**
     * Follows the same reflective path with the one-argument get, which returns the property
     * string. On failure the empty string from the initializer is returned.
     */
    public static String getHWType(Context context) {
        String hwType = "";
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Object[] params = {RO_BLUEBIRD_HARDWARE_TYPE};
            Method get = c.getMethod("get", paramTypes);
            hwType = (String) get.invoke(c, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return hwType;
    }

    /**
     * Uses the same pattern for ro.product.name and returns "" when the reflective call fails.
     */
    public static String getProductName(Context context) {
        String productname = "";
        try {
            Class<?> c = context.getClassLoader().loadClass("android.os.SystemProperties");
            // Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = {String.class};
            Object[] params = {"ro.product.name"};
            Method get = c.getMethod("get", paramTypes);
            productname = (String) get.invoke(c, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return productname;
    }

    /**
     * Each model check below reads the model property (-1 when absent) and ro.build.version.sdk (0
     * when absent), and both must equal fixed values. This one wants model 6 at SDK 28. With debug
     * on, each property is read twice, once for the log and once for the test.
     */
    public static boolean isVF550() {
        if(debug) Log.d(TAG, "isVF550, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        // Both values must match exactly: model 6 at SDK 29, or model 6 with no SDK property,
        // returns false.
        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == VF550 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is VF550");

            return true;
        }
        if(debug) Log.d(TAG, "it is not VF550");

        return false;
    }

    /**
     * True only for model 8 at SDK 28; isOnlyOneHotKey builds on this check.
     */
    public static boolean isHF550() {
        if(debug) Log.d(TAG, "isHF550, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == HF550 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if (debug) Log.d(TAG, "it is isHF550");

            return true;
        }
        if(debug) Log.d(TAG, "it is not isHF550");

        return false;
    }

    /**
     * True only for model 9 at SDK 28; this check also feeds isOnlyOneHotKey.
     */
    public static boolean isHF450() {
        if(debug) Log.d(TAG, "isHF450, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == HF450 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if (debug) Log.d(TAG, "it is isHF450");
            return true;
        }
        if(debug) Log.d(TAG, "it is not isHF450");
        return false;
    }

    /**
     * True only for model 7 at SDK 28, a model value distinct from the 3 used by isEF401.
     */
    public static boolean isEF401APQ() {
        if(debug) Log.d(TAG, "isEF401APQ, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF401_APQ &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if (debug) Log.d(TAG, "it is isEF401APQ");
            return true;
        }
        if(debug) Log.d(TAG, "it is not isEF401APQ");
        return false;
    }

    /**
     * Covers both SDK variants of model value 0: SDK 25 through isRT080N and SDK 28 through
     * isRT080P.
     */
    public static boolean isRT080() {
        if (isRT080N() || isRT080P()) {
            if (debug) Log.d(TAG, "it is RT080");

            return true;
        } else {

            if (debug) Log.d(TAG, "it is not RT080");

            return false;
        }
    }

    /**
     * Requires model 0 at SDK 25.
     */
    public static boolean isRT080N() {
        if(debug) Log.d(TAG, "isRT080N, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == RT080 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.N_MR1) {
            if(debug) Log.d(TAG, "it is RT080N");
            return true;
        }
        if(debug) Log.d(TAG, "it is not RT080N");
        return false;
    }

    /**
     * Requires model 0 at SDK 28. Model 0 at SDK 23 is matched instead by isEF500M, isEF500L and
     * isSP500, so only the SDK value separates these checks.
     */
    public static boolean isRT080P() {
        if(debug) Log.d(TAG, "isRT080, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == RT080 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is isRT080P");
            return true;
        }
        if(debug) Log.d(TAG, "it is not isRT080P");
        return false;
    }

    /**
     * ORs isEF501N (model 1, SDK 25) with isEF501P (model 1, SDK 28).
     */
    public static boolean isEF501() {
        if(isEF501N() || isEF501P()) {
            if(debug) Log.d(TAG, "it is isEF501");
            return true;
        } else {
            if(debug) Log.d(TAG, "it is not isEF501");
            return false;
        }
    }

    /**
     * Requires model 1 at SDK 25; model 1 at SDK 23 belongs to isEF400M instead.
     */
    public static boolean isEF501N() {
        if(debug) Log.d(TAG, "isEF501N, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF501 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.N_MR1) {
            if(debug) Log.d(TAG, "it is EF501N");
            return true;
        }
        if(debug) Log.d(TAG, "it is not EF501N");
        return false;
    }

    /**
     * Requires model 1 at SDK 28.
     */
    public static boolean isEF501P() {
        if(debug) Log.d(TAG, "isEF501P, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF501 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is EF501P");
            return true;
        }
        if(debug) Log.d(TAG, "it is not EF501P");
        return false;
    }

    /**
     * ORs model 4 at SDK 25 with model 4 at SDK 28.
     */
    public static boolean isEF501APQ() {
        if(isEF501APQ_N() || isEF501APQ_P()) {
            if(debug) Log.d(TAG, "it is isEF501APQ");
            return true;
        } else {
            if(debug) Log.d(TAG, "it is not isEF501APQ");
            return false;
        }
    }

    /**
     * Requires model 4 at SDK 25.
     */
    public static boolean isEF501APQ_N() {
        if(debug) Log.d(TAG, "isEF501APQ_N, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF501_APQ  &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.N_MR1) {
            if(debug) Log.d(TAG, "it is isEF501APQ_N");
            return true;
        } 
        if(debug) Log.d(TAG, "it is not isEF501APQ_N");
        return false;
    }

    /**
     * Requires model 4 at SDK 28.
     */
    public static boolean isEF501APQ_P() {
        if(debug) Log.d(TAG, "isEF501APQ_P, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF501_APQ &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is isEF501APQ_P");
            return true;
        }
        if(debug) Log.d(TAG, "it is not isEF501APQ_P");
        return false;
    }

    /**
     * ORs model 2 at SDK 25 with model 2 at SDK 28; the result drives isRemoveGroupKey.
     */
    public static boolean isRP350() {

        if(isRP350N() || isRP350P()) {
            if(debug) Log.d(TAG, "it is isRP350");
            return true;
        } else {
            if(debug) Log.d(TAG, "it is not isRP350");
            return false;
        }
    }

    /**
     * Requires model 2 at SDK 25.
     */
    public static boolean isRP350N() {
        if(debug) Log.d(TAG, "isRP350P, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == RP350 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.N_MR1) {
            if(debug) Log.d(TAG, "it is RP350N");
            return true;
        }
        if(debug) Log.d(TAG, "it is not RP350N");
        return false;
    }

    /**
     * Requires model 2 at SDK 28.
     */
    public static boolean isRP350P() {
        if(debug) Log.d(TAG, "isRP350P, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == RP350 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is RP350P");
            return true;
        }
        if(debug) Log.d(TAG, "it is not RP350P");
        return false;
    }

    /**
     * ORs model 3 at SDK 25 with model 3 at SDK 28; isEF401APQ is a separate check on model 7.
     */
    public static boolean isEF401() {
        if(isEF401N() || isEF401P()) {
            if(debug) Log.d(TAG, "it is isEF401");
            return true;
        } else {
            if(debug) Log.d(TAG, "it is not isEF401");
            return false;
        }
    }

    /**
     * Requires model 3 at SDK 25.
     */
    public static boolean isEF401N() {

        if(debug) Log.d(TAG, "isEF401N, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF401 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.N_MR1) {
            if(debug) Log.d(TAG, "it is EF401N");
            return true;
        }
        if(debug) Log.d(TAG, "it is not EF401N");
        return false;
    }

    /**
     * Requires model 3 at SDK 28.
     */
    public static boolean isEF401P() {
        if(debug) Log.d(TAG, "isEF401P, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF401 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.P) {
            if(debug) Log.d(TAG, "it is EF401P");
            return true;
        }
        if(debug) Log.d(TAG, "it is not EF401P");
        return false;
    }

    /**
     * Requires model 0 at SDK 23 with no further test, so every device that passes isEF500L or
     * isSP500 passes this check as well.
     */
    public static boolean isEF500M() {
        if(debug) Log.d(TAG, "isEF500M, bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF500 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.M) {
            if(debug) Log.d(TAG, "it is EF500M");
            return true;
        }
        if(debug) Log.d(TAG, "it is not EF500M");
        return false;
    }

    /**
     * Requires model 1 at SDK 23.
     */
    public static boolean isEF400M() {
        if(debug) Log.d(TAG, "isEF400M, ro.bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if (SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF400 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.M) {
            if(debug) Log.d(TAG, "it is EF400M");
            return true;
        } 
        if(debug) Log.d(TAG, "it is not EF400M");
        return false;
    }

    /**
     * Narrows model 0 at SDK 23 by the board property, accepting g, h or i in either case. An
     * absent board reads as "" and fails.
     */
    public static boolean isEF500L() {
        if(debug) Log.d(TAG, "isEF500L, ro.bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == EF500 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.M) {
            // The board property is fetched once for each letter tried, up to three reads.
            if(SystemPropertiesProxy.get(RO_BLUEBIRD_HARDWARE_BOARD,"").equalsIgnoreCase("g") ||
                    SystemPropertiesProxy.get(RO_BLUEBIRD_HARDWARE_BOARD,"").equalsIgnoreCase("h") ||
                    SystemPropertiesProxy.get(RO_BLUEBIRD_HARDWARE_BOARD,"").equalsIgnoreCase("i")) {
                if (debug) Log.d(TAG, "it is EF500L");
                return true;
            }
        }
        if(debug) Log.d(TAG, "it is not EF500L");
        return false;
    }

    /**
     * Narrows model 0 at SDK 23 by whether a further version property holds any non-empty value;
     * the value itself is not inspected.
     */
    public static boolean isSP500() {
        if(debug) Log.d(TAG, "isSP500, ro.bluebird.hardware.model : " + SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1)
                + ", ro.build.version.sdk : " + SystemPropertiesProxy.getInt("ro.build.version.sdk", 0));

        if(SystemPropertiesProxy.getInt(RO_BLUEBIRD_HARDWARE_MODEL, -1) == SP500 &&
                SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) == Build.VERSION_CODES.M) {
            if(!SystemPropertiesProxy.get("ro.bluebird.lynx.aai.version","").isEmpty()) {
                if (debug) Log.d(TAG, "it is SP500");
                return true;
            }
        }
        if(debug) Log.d(TAG, "it is not SP500");
        return false;
    }

    /**
     * Returns false only on devices matched by isRP350 (model 2 at SDK 25 or 28), and true on
     * every other device.
     */
    public static boolean isRemoveGroupKey() {
        if(debug) Log.d(TAG, "isRemoveGroupKey");

        if (isRP350()) {
            if(debug) Log.d(TAG, "isRemoveGroupKey is false");
            return false;
        } else {
            if(debug) Log.d(TAG, "isRemoveGroupKey is true");
            return true;
        }
    }

    /**
     * True for models 8 and 9 at SDK 28. On those devices defaultAllSetting forces both the left
     * and right PTT scan keys on, with their default packages.
     */
    public static boolean isOnlyOneHotKey() {
        if(debug) Log.d(TAG, "isOnlyOneHotKey");

        if (isHF550() || isHF450()) {
            if(debug) Log.d(TAG, "isOnlyOneHotKey is true");
            return true;
        } else {
            if(debug) Log.d(TAG, "isOnlyOneHotKey is false");
            return false;
        }
    }

    /**
     * Reads the PERSIST_KEY_CUSTOM property as an int, 0 when absent. setPeripheralSetting stores
     * the int as its decimal string, so a value written by one is read back by the other.
     */
    public static int getPeripheralSetting() {
        return SystemPropertiesProxy.getInt(PERSIST_KEY_CUSTOM, 0);
    }

    public static void setPeripheralSetting(int seq) {
        SystemPropertiesProxy.set(PERSIST_KEY_CUSTOM, String.valueOf(seq));
    }

    /**
     * The PTT switch is on only when the property reads exactly 1; an absent property or any other
     * value means off.
     */
    public static boolean isUsePTTScanButton() {
        boolean use = SystemPropertiesProxy.getInt(PERSIST_USE_PTT, 0) == 1;

        if(debug) Log.v(TAG, "isUsePTTScanButton, use : " + use);

        return use;
    }

    public static void setUsePTTScanButton(boolean use) {
        if(debug) Log.v(TAG, "setUsePTTScanButton : " + use);

        // The value is stored as "1" or "0" so that the == 1 test in isUsePTTScanButton reads it
        // back.
        SystemPropertiesProxy.set(PERSIST_USE_PTT, (use ? "1" : "0"));
    }

    /**
     * The press and release intents are stored as raw strings in properties. Their getters return
     * "" when unset, and defaultAllSetting writes the defaults for both.
     */
    public static void setPTTScanPressButtonIntent(String intent) {
        if(debug) Log.v(TAG, "setPTTScanPressButtonIntent : " + intent);

        SystemPropertiesProxy.set(PERSIST_PTT_PRESS, intent);
    }

    public static String getPTTScanPressButtonIntent() {
        String press = SystemPropertiesProxy.get(PERSIST_PTT_PRESS, "");

        if(debug) Log.v(TAG, "getPTTScanPressButtonIntent : " + press);

        return press;
    }

    public static void setPTTScanReleaseButtonIntent(String intent) {
        if(debug) Log.v(TAG, "setPTTScanReleaseButtonIntent : " + intent);

        SystemPropertiesProxy.set(PERSIST_PTT_RELEASE, intent);
    }

    public static String getPTTScanReleaseButtonIntent() {
        String release = SystemPropertiesProxy.get(PERSIST_PTT_RELEASE, "");

        if(debug) Log.v(TAG, "getPTTScanReleaseButtonIntent : " + release);

        return release;
    }

    /**
     * The left, right and group package accessors below share one pattern: the property is set on
     * write and reads as "" when absent. Each mirrors the matching Settings.System package row,
     * which defaultAllSetting copies across.
     */
    public static void setLeftButtonPackage(String buttonpackage) {
        if(debug) Log.v(TAG, "setLeftButtonPackage : " + buttonpackage);

        SystemPropertiesProxy.set(PERSIST_LEFT_PACKAGE, buttonpackage);
    }

    public static String getLeftButtonPackage() {
        String buttonpackage = SystemPropertiesProxy.get(PERSIST_LEFT_PACKAGE, "");

        if(debug) Log.v(TAG, "getLeftButtonPackage : " + buttonpackage);

        return buttonpackage;
    }

    public static void setRightButtonPackage(String buttonpackage) {
        if(debug) Log.v(TAG, "setRightButtonPackage : " + buttonpackage);

        SystemPropertiesProxy.set(PERSIST_RIGHT_PACKAGE, buttonpackage);
    }

    public static String getRightButtonPackage() {
        String buttonpackage = SystemPropertiesProxy.get(PERSIST_RIGHT_PACKAGE, "");

        if(debug) Log.v(TAG, "getRightButtonPackage : " + buttonpackage);

        return buttonpackage;
    }

    public static void setGroupButtonPackage(String buttonpackage) {
        if(debug) Log.v(TAG, "setGroupButtonPackage : " + buttonpackage);

        SystemPropertiesProxy.set(PERSIST_GROUP_PACKAGE, buttonpackage);
    }

    public static String getGroupButtonPackage() {
        String buttonpackage = SystemPropertiesProxy.get(PERSIST_GROUP_PACKAGE, "");

        if(debug) Log.v(TAG, "getGroupButtonPackage : " + buttonpackage);

        return buttonpackage;
    }

    /**
     * Stores the first-boot flag as 1 or 0 under sys_has_already_setup.
     * defaultInitSettingFirstBoot sets it before applying defaults, so a later call finds it set
     * and skips them.
     */
    public static void setAlready_Setup_Enable_SettingProvider(Context context, boolean enable) {
        int setting = (enable ? 1 : 0);
        if(debug) Log.v(TAG, "setAlready_Setup_Enable_SettingProvider : " + setting);
        Settings.System.putInt(context.getContentResolver(), "sys_has_already_setup", setting);
    }

    /**
     * An absent row reads through the default 0 as false, meaning setup has not run yet.
     */
    public static boolean getAlready_Setup_Enable_SettingProvider(Context context) {
        boolean isEnable = Settings.System.getInt(context.getContentResolver(), "sys_has_already_setup", 0) == 1;

        if(debug) Log.v(TAG, "getAlready_Setup_Enable_SettingProvider : " + isEnable);

        return isEnable;
    }

    /**
     * defaultAllSetting writes "" here as its reset value.
     */
    public static void setPTT_PUSH_Intent_DefaultPackage_SettingProvider(Context context, String defaultname) {
        if(debug) Log.v(TAG, "setPTT_PUSH_Intent_DefaultPackage_SettingProvider : " + defaultname);

        Settings.System.putString(context.getContentResolver(), "sys_ptt_push_intent_default_package", defaultname);
    }

    /**
     * Settings.System.getString returns null for a row never written, so callers may see null as
     * well as "".
     */
    public static String getPTT_PUSH_Intent_DefaultPackage_SettingProvider(Context context) {
        String defaultname = Settings.System.getString(context.getContentResolver(), "sys_ptt_push_intent_default_package");

        if(debug) Log.v(TAG, "getPTT_PUSH_Intent_DefaultPackage_SettingProvider : " + defaultname);

        return defaultname;
    }

    /**
     * The left, right and group enable flags share one scheme: 1 or 0 is stored, and a missing row
     * reads as false through the default 0.
     */
    public static void setPTT_SCAN_L_Enable_SettingProvider(Context context, boolean enable) {
        int setting = (enable ? 1 : 0);

        if(debug) Log.v(TAG, "setPTT_SCAN_L_Enable_SettingProvider : " + setting);

        Settings.System.putInt(context.getContentResolver(), "sys_prefer_ptt_scan_l", setting);
    }

    public static boolean getPTT_SCAN_L_Enable_SettingProvider(Context context) {
        boolean isEnable = Settings.System.getInt(context.getContentResolver(), "sys_prefer_ptt_scan_l", 0) == 1;

        if(debug) Log.v(TAG, "getPTT_SCAN_L_Enable_SettingProvider : " + isEnable);

        return isEnable;
    }

    public static void setPTT_SCAN_R_Enable_SettingProvider(Context context, boolean enable) { 
        int setting = (enable ? 1 : 0);

        if(debug) Log.v(TAG, "setPTT_SCAN_R_Enable_SettingProvider : " + setting);

        Settings.System.putInt(context.getContentResolver(), "sys_prefer_ptt_scan_r", setting);
    }

    public static boolean getPTT_SCAN_R_Enable_SettingProvider(Context context) {
        boolean isEnable = Settings.System.getInt(context.getContentResolver(), "sys_prefer_ptt_scan_r", 0) == 1;

        if(debug) Log.v(TAG, "getPTT_SCAN_R_Enable_SettingProvider : " + isEnable);

        return isEnable;
    }

    public static void setPTT_SCAN_GROUP_Enable_SettingProvider(Context context, boolean enable) { 
        int setting = (enable ? 1 : 0);

        if(debug) Log.v(TAG, "setPTT_SCAN_GROUP_Enable_SettingProvider : " + setting);

        Settings.System.putInt(context.getContentResolver(), "sys_prefer_ptt_scan_group", setting);
    }

    public static boolean getPTT_SCAN_GROUP_Enable_SettingProvider(Context context) {
        boolean isEnable = Settings.System.getInt(context.getContentResolver(), "sys_prefer_ptt_scan_group", 0) == 1;

        if(debug) Log.v(TAG, "getPTT_SCAN_GROUP_Enable_SettingProvider : " + isEnable);

        return isEnable;
    }

    /**
     * Each key's package name is a plain Settings.System string. The getters return null for a row
     * never written, and defaultAllSetting passes whatever they return, null included, to
     * SharedPrefsUtils and the property setters.
     */
    public static void setPTT_SCAN_L_Package_SettingProvider(Context context, String packagename) {
        if(debug) Log.v(TAG, "setPTT_SCAN_L_Package_SettingProvider : " + packagename);

        Settings.System.putString(context.getContentResolver(), "sys_ptt_scan_l", packagename);
    }

    public static String getPTT_SCAN_L_Package_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_scan_l");
    }

    public static void setPTT_SCAN_R_Package_SettingProvider(Context context, String packagename) {
        if(debug) Log.v(TAG, "setPTT_SCAN_R_Package_SettingProvider : " + packagename);

        Settings.System.putString(context.getContentResolver(), "sys_ptt_scan_r", packagename);
    }

    public static String getPTT_SCAN_R_Package_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_scan_r");
    }

    public static void setPTT_SCAN_GROUP_Package_SettingProvider(Context context, String packagename) {
        if(debug) Log.v(TAG, "setPTT_SCAN_GROUP_Package_SettingProvider : " + packagename);

        // The group package row is named sys_ptt_group, without the scan part used by the left and
        // right rows, so a search for sys_ptt_scan_ does not find it.
        Settings.System.putString(context.getContentResolver(), "sys_ptt_group", packagename);
    }

    public static String getPTT_SCAN_GROUP_Package_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_group");
    }

    /**
     * Each key's class name is stored beside its package row; isClassBasePackage can test whether
     * a stored class belongs to a stored package.
     */
    public static void setPTT_SCAN_L_Class_SettingProvider(Context context, String classname) {
        if(debug) Log.v(TAG, "setPTT_SCAN_L_Class_SettingProvider : " + classname);

        Settings.System.putString(context.getContentResolver(), "sys_ptt_scan_class_l", classname);
    }

    public static String getPTT_SCAN_L_Class_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_scan_class_l");
    }

    public static void setPTT_SCAN_R_Class_SettingProvider(Context context, String classname) {
        if(debug) Log.v(TAG, "setPTT_SCAN_R_Class_SettingProvider : " + classname);

        Settings.System.putString(context.getContentResolver(), "sys_ptt_scan_class_r", classname);
    }

    public static String getPTT_SCAN_R_Class_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_scan_class_r");
    }

    public static void setPTT_SCAN_GROUP_Class_SettingProvider(Context context, String classname) {
        if(debug) Log.v(TAG, "setPTT_SCAN_GROUP_Class_SettingProvider : " + classname);

        // The group class row likewise breaks the left and right naming and is called
        // sys_ptt_class_group.
        Settings.System.putString(context.getContentResolver(), "sys_ptt_class_group", classname);
    }

    public static String getPTT_SCAN_GROUP_Class_SettingProvider(Context context) {
        return Settings.System.getString(context.getContentResolver(), "sys_ptt_class_group");
    }

    /**
     * Uses a substring test rather than a prefix test: "com.example" is accepted for
     * "com.example.Main", but also for "org.com.example.X" and "com.exampleother.Y". A null or
     * empty value on either side returns false before the test.
     */
    public static boolean isClassBasePackage(String packagename, String classname) {
        if(debug) Log.v(TAG, "isClassBasePackage, " + " packagename : " + packagename
                + ", classname : " + classname);

        boolean correct = false;

        try {
            if (packagename == null || packagename.isEmpty() || classname == null || classname.isEmpty()) {
                return correct;
            }

            if (classname.contains(packagename)) {
                correct = true;

                if(debug) Log.v(TAG, "isClassBasePackage, " + " class found package");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return correct;
    }

    /**
     * Compares dotted numeric versions part by part and returns -1, 0 or 1 when old is older,
     * equal or newer. For "1.2" against "1.10", 1 equals 1 and then 2 is less than 10, giving -1.
     * For "1.2" against "1.2.1", the shared parts match and the longer version wins, giving -1. A
     * null or empty old version counts as older and returns -1 at once.
     */
    public static int compareVersionNames(String oldVersionName, String newVersionName) {
        int res = 0;

        if(debug) Log.d(TAG, "compareVersionNames oldVersionName : " + oldVersionName
                + ", newVersionName : " + newVersionName);

        if(oldVersionName == null || oldVersionName.isEmpty()) return -1;
        // Each part goes through Integer.valueOf, so "1.02" equals "1.2". A part such as "3-beta"
        // throws NumberFormatException, which this method does not catch.
        final String[] oldNumbers = oldVersionName.split("\\.");
        final String[] newNumbers = newVersionName.split("\\.");

        // To avoid IndexOutOfBounds
        final int maxIndex = Math.min(oldNumbers.length, newNumbers.length);

        if(debug) Log.d(TAG, "compareVersionNames maxIndex : " + maxIndex);

        // The loop stops at the shorter length, so parts beyond it are only counted and never
        // parsed.
        for (int i = 0; i < maxIndex; i ++) {
            final int oldVersionPart = Integer.valueOf(oldNumbers[i]);
            final int newVersionPart = Integer.valueOf(newNumbers[i]);
            if(debug) Log.d(TAG, "compareVersionNames oldVersionPart : " + oldVersionPart
                    + ", newVersionPart : " + newVersionPart);

            if(oldVersionPart < newVersionPart) {
                res = -1;
                break;
            } else if(oldVersionPart > newVersionPart) {
                res = 1;
                break;
            }
        }

        // If versions are the same so far, but they have different length...
        if (res == 0 && oldNumbers.length != newNumbers.length) {
            // Length alone breaks the tie, so "1.0" counts as older than "1.0.0" even though the
            // numbers match.
            res = (oldNumbers.length > newNumbers.length)?1:-1;
        }

        if(debug) Log.d(TAG, "compareVersionNames res : " + res);

        return res;
    }

    /**
     * Sets an app op for this app. op_id and mode are passed through unchanged, and the uid and
     * package name come from this app's own ApplicationInfo. Any failure is printed and swallowed,
     * so the caller gets no sign of it, and below SDK 24 nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static void setUsageAccess(Context context, int op_id, int mode) {
        if (debug) Log.v(TAG, "setUsageAccess, op_id : " + op_id + ", mode : "+ mode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

                setMode(context, op_id, applicationInfo.uid, applicationInfo.packageName, mode);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports whether op_id is MODE_ALLOWED for this app, using checkOp. Below SDK 24, or on any
     * failure, the answer is false.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static boolean getUsageAccess(Context context, int op_id) {
        if (debug) Log.v(TAG, "getUsageAccess, op_id : " + op_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                final PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);

                return checkOp(context, op_id, applicationInfo.uid, applicationInfo.packageName);

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        if (debug) Log.v(TAG, "getUsageAccess return false");

        return false;
    }

    /**
     * Finds setMode by scanning the methods AppOpsManager declares, matching names without regard
     * to case and taking only overloads whose op is an int, and invokes every match with
     * (code, uid, packageName, mode). An exception from any invoke goes to the catch, which ends
     * the loop.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static void setMode(Context context, int code, int uid, String packageName, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (debug)
                Log.v(TAG, "setMode code : " + code + ", uid : " + uid + ", packageName : " + packageName + ", mode : " + mode);

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Method[] methods = AppOpsManager.class.getDeclaredMethods();
                // getDeclaredMethods also lists non-public methods, which is why they can be
                // reached by name here; boxing turns the int arguments into Integer for invoke.
                for (Method method : methods) {
                    if (method.getName().equalsIgnoreCase("setMode") && method.getParameterTypes()[0] == int.class) {
                        if(debug) Log.v(TAG, "setMode is found");

                        method.invoke(appOpsManager, code, uid, packageName, mode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tests the ro.build.version.sdk property instead of Build.VERSION.SDK_INT; a missing property
     * reads as 0 and gives false, while 28 and above give true.
     */
    public static boolean isAndroidPieLater() {

        if(debug) Log.v(TAG, "isAndroidPieLater");
        if (SystemPropertiesProxy.getInt("ro.build.version.sdk", 0) >= Build.VERSION_CODES.P) {
            if(debug) Log.v(TAG, "isAndroidPieLater is true");
            return true;
        } 
        if(debug) Log.v(TAG, "isAndroidPieLater is false");
        return false;
    }

    /**
     * Scans the declared methods for the first one named checkOp, ignoring case, whose op is an
     * int, and returns on it; the answer is true only when the result equals MODE_ALLOWED. An
     * exception from the invoke goes to the catch and gives false.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static boolean checkOp(Context context, int code, int uid, String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(debug) Log.v(TAG, "checkOp code : " + code + ", uid : " + uid + ", packageName : " + packageName);

            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

            try {
                Method[] methods = AppOpsManager.class.getDeclaredMethods();
                for (Method method: methods) {
                    if (method.getName().equalsIgnoreCase("checkOp") && method.getParameterTypes()[0] == int.class) {
                        if(debug) Log.v(TAG, "checkOp is found");
                        // invoke returns a boxed Integer, and the cast to int unboxes it.
                        int property = (int) method.invoke(appOpsManager, code, uid, packageName);

                        if(debug) Log.v(TAG, "checkOp, property : " + property);

                        if (property == AppOpsManager.MODE_ALLOWED)
                            return true;
                        else
                            return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Matches the fully qualified class name of each running service exactly, so a short class
     * name never matches. Integer.MAX_VALUE asks for as many running services as the system will
     * report. The check works for any name passed, whatever the log text says.
     */
    public static boolean isServiceRunning(Context context, String servicename) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (servicename.equals(service.service.getClassName())) {
                if(debug) Log.d(TAG, "SipService is Running : " + service.service.getClassName());
                return true;
            }
        }

        if(debug) Log.d(TAG, "SipService is not Running");
        return false;
    }

    /**
     * Resets the key settings in a fixed order. It turns the PTT switch on, then handles the left
     * key, right key and group in turn, reading each Settings.System row and copying it into
     * SharedPreferences and the system property. Where isOnlyOneHotKey is true, left and right are
     * first forced on with their default packages; elsewhere their current rows are copied
     * unchanged, and the group is always copied unchanged. Finally it clears the default
     * push-intent package and writes the default press and release intents to both properties and
     * preferences.
     */
    public static void defaultAllSetting(Context context) {
        if(debug) Log.d(TAG, "defaultAllSetting");

        setUsePTTScanButton(true);

        isUsePTTScanButton();

        if (isOnlyOneHotKey()) {
            setPTT_SCAN_L_Enable_SettingProvider(context, true);
            setPTT_SCAN_L_Package_SettingProvider(context, LEFT_KEY_DEFAULT_PACAKGENAME);

        }

        // Reading back from Settings.System after the write keeps the preference equal to what the
        // provider holds, which also covers the untouched values on other devices.
        SharedPrefsUtils.setBooleanPreference(context, "prefer_ptt_scan_l", getPTT_SCAN_L_Enable_SettingProvider(context));


        SharedPrefsUtils.setStringPreference(context, "ptt_scan_l", getPTT_SCAN_L_Package_SettingProvider(context));


        setLeftButtonPackage(getPTT_SCAN_L_Package_SettingProvider(context));

        if (isOnlyOneHotKey()) {
            setPTT_SCAN_R_Enable_SettingProvider(context, true);
            setPTT_SCAN_R_Package_SettingProvider(context, RIGHT_KEY_DEFAULT_PACAKGENAME);
        }


        SharedPrefsUtils.setBooleanPreference(context, "prefer_ptt_scan_r", getPTT_SCAN_R_Enable_SettingProvider(context));


        SharedPrefsUtils.setStringPreference(context, "ptt_scan_r", getPTT_SCAN_R_Package_SettingProvider(context));


        setRightButtonPackage(getPTT_SCAN_R_Package_SettingProvider(context));


        SharedPrefsUtils.setBooleanPreference(context, "prefer_ptt_group", getPTT_SCAN_GROUP_Enable_SettingProvider(context));


        SharedPrefsUtils.setStringPreference(context, "ptt_group", getPTT_SCAN_GROUP_Package_SettingProvider(context));


        setGroupButtonPackage(getPTT_SCAN_GROUP_Package_SettingProvider(context));


        // The cleared default package is stored as an empty string, not null.
        setPTT_PUSH_Intent_DefaultPackage_SettingProvider(context, "");

        // The same default intent is written to both the property and the preference, so the two
        // stores start out equal.
        setPTTScanPressButtonIntent(DEFAULT_PTT_PRESS_INTENT);
        SharedPrefsUtils.setStringPreference(context, "prefer_ptt_scan_down_event", DEFAULT_PTT_PRESS_INTENT);

        setPTTScanReleaseButtonIntent(DEFAULT_PTT_RELEASE_INTENT);
        SharedPrefsUtils.setStringPreference(context, "prefer_ptt_scan_up_event", DEFAULT_PTT_RELEASE_INTENT);


    }

    /**
     * Resets all settings when compareVersionNames finds the stored version name older than the
     * installed one. A null or empty stored name makes the comparison return -1, so the reset
     * runs. The new name is saved before defaultAllSetting, so a repeat call with the same version
     * does nothing.
     */
    public static void defaultResetSettingAfterAppUpVersionCheck(Context context) {
        if(debug) Log.d(TAG, "defaultResetSettingAfterAppUpVersionCheck");

        String oldversionName = SharedPrefsUtils.getStringPreference(context, "app_verison_name");
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // If the package lookup fails, versionName stays "", and that value is what gets
            // compared and possibly saved.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(debug) Log.d(TAG, "defaultResetSettingAfterAppUpVersionCheck oldversionName : "
                + oldversionName + ", versionName : " + versionName);

        // Only a result below zero triggers the reset; an equal or downgraded version leaves the
        // settings alone.
        if(compareVersionNames(oldversionName, versionName) < 0) {
            if(debug) Log.d(TAG, "defaultResetSettingAfterAppUpVersionCheck defaultAllSetting, versionName : " + versionName);

            SharedPrefsUtils.setStringPreference(context, "app_verison_name", versionName);

            defaultAllSetting(context);
        }
    }

    /**
     * Applies defaults only while the sys_has_already_setup row is not 1. The flag is set to true
     * and the current version name stored before defaultAllSetting runs, so a later
     * defaultResetSettingAfterAppUpVersionCheck with the same version finds no upgrade and skips a
     * second reset.
     */
    public static void defaultInitSettingFirstBoot(Context context) {
        if(debug) Log.d(TAG, "defaultInitSettingFirstBoot");

        boolean setup = KeyCustomConstants.getAlready_Setup_Enable_SettingProvider(context);

        String versionName = "";

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(debug) Log.d(TAG, "defaultInitSettingFirstBoot HAS_ALREADY_SETUP : " + setup
                + ", versionName : " + versionName);

        if (!setup) {
            if(debug) Log.d(TAG, "defaultInitSettingFirstBoot, already setup is not, versionName : " + versionName);
            KeyCustomConstants.setAlready_Setup_Enable_SettingProvider(context, true);

            SharedPrefsUtils.setStringPreference(context, "app_verison_name", versionName);

            defaultAllSetting(context);
        }
    }
}
