/*
 * Turns hardware key broadcasts into app launches. On boot it grants app ops, starts
 * KeyCustomBroadcastService if it is not running, and applies default settings. A single-press key
 * event launches the app set for the left, right or group key, except in one-hot-key mode. A
 * double-tap event launches the left or right app only in that one-hot-key mode. When the PTT scan
 * button is in use, the left, right and KEYCODE_PISTOLGUN keys instead start the default PTT app
 * if it is not running. applyAction reads the key's package and class from the settings provider
 * and builds the launch.
 */
package com.veldazo.accessibility.keycustom.receiver;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.veldazo.accessibility.keycustom.util.KeyCustomConstants;
import com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo;
import com.veldazo.accessibility.keycustom.util.KeyCustomEvent;
import com.veldazo.accessibility.keycustom.util.SharedPrefsUtils;

/**
 * Receiver for custom settings key for Bluebird Key Devices
 */
public class KeyCustomReceiver extends BroadcastReceiver {

    private static final String TAG = KeyCustomReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first two checks put the constant first, but the later ones call action.equals, so
        // an intent without an action throws there.
        String action = intent.getAction();
        if(KeyCustomDeviceInfo.debug) Log.d(TAG, "receiver action : " + action);
        if( "android.intent.action.PRE_BOOT_COMPLETED".equals(action) ){

            if(KeyCustomDeviceInfo.debug) Log.d(TAG, "KeyCustomReceiver PRE_BOOT_COMPLETED");

        } else if( Intent.ACTION_BOOT_COMPLETED.equals(action) ){

            if(KeyCustomDeviceInfo.debug) Log.d(TAG, "KeyCustomReceiver BOOT_COMPLETED");

            setUsageOps(context); //PACKAGE_USAGE_STATS

            // Calling startService on a running service would run onStartCommand again, which
            // builds and registers one more receiver. This check avoids that.
            if(!KeyCustomConstants.isServiceRunning(context, KeyCustomBroadcastService.class.getName())) {

                Intent serviceintent = new Intent(context, KeyCustomBroadcastService.class);
                context.startService(serviceintent);
            }

            KeyCustomConstants.defaultResetSettingAfterAppUpVersionCheck(context);

            KeyCustomConstants.defaultInitSettingFirstBoot(context);

        } else if (action.equals("android.intent.action.PTT.down") ||
                action.equals("com.veldazo.android.barcodeservice.KEY_PTT_PRESS") ||
                action.equals("android.intent.action.PTT.up") ||
                action.equals("com.veldazo.android.barcodeservice.KEY_PTT_RELEASE") ||
                action.equals("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_PRESS") ||
                action.equals("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_RELEASE")){
            // PTT press/release broadcasts are ignored here

        } else if(action.equals("com.veldazo.android.keyevent")) {
            //Event is from Bluebird Hot Keys
            int keycode = intent.getExtras().getInt("keycode");
            // keydown is only logged, so the down and the up broadcast for one key each go through
            // the launch logic below.
            boolean keydown = intent.getExtras().getBoolean("keyaction");

            if (KeyCustomDeviceInfo.debug)
                Log.d(TAG, "com.veldazo.android.keyevent keycode : " + keycode + ", keydown : " + keydown + ", KEYCODE_PTT_SCAN_L : " + KeyCustomEvent.KEYCODE_PTT_SCAN_L + ", KEYCODE_PTT_SCAN_R : " + KeyCustomEvent.KEYCODE_PTT_SCAN_R);

            // In one-hot-key mode single presses launch nothing; the double-tap branch below
            // handles the left and right keys instead.
            if(KeyCustomConstants.isOnlyOneHotKey()) {
                //do nothing
                if (KeyCustomDeviceInfo.debug)
                    Log.d(TAG, "nothing launch");
            } else {
                if (keycode == KeyCustomEvent.KEYCODE_PTT_SCAN_L) {
                    // The prefer_* preferences are read here only for logging and do not affect
                    // the launch.
                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "PREFER_PTT_SCAN_L : " + SharedPrefsUtils.getBooleanPreference(context, "prefer_ptt_scan_l", false));
                    // Example: if the left key is enabled and the PTT scan button is not in use,
                    // the configured app launches. If the PTT scan button is in use, the default
                    // PTT app starts whatever the enable flag says. If the key is disabled and the
                    // button is not in use, nothing happens.
                    if (KeyCustomConstants.getPTT_SCAN_L_Enable_SettingProvider(context) && !KeyCustomConstants.isUsePTTScanButton()) {
                        applyAction(context, "ptt_scan_l");
                    } else {
                        if (KeyCustomConstants.isUsePTTScanButton()) {
                            //Launch the default PTT app if it is not running yet
                            defaultPTTAppRuninFirstTime(context, KeyCustomConstants.getPTT_PUSH_Intent_DefaultPackage_SettingProvider(context));
                        }
                    }
                } else if (keycode == KeyCustomEvent.KEYCODE_PTT_SCAN_R) {
                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "PREFER_PTT_SCAN_R : " + SharedPrefsUtils.getBooleanPreference(context, "prefer_ptt_scan_r", false));
                    // Same rules as the left key, using the right-key enable flag and settings.
                    if (KeyCustomConstants.getPTT_SCAN_R_Enable_SettingProvider(context) && !KeyCustomConstants.isUsePTTScanButton()) {
                        applyAction(context, "ptt_scan_r");
                    } else {
                        if (KeyCustomConstants.isUsePTTScanButton()) {
                            //Launch the default PTT app if it is not running yet
                            defaultPTTAppRuninFirstTime(context, KeyCustomConstants.getPTT_PUSH_Intent_DefaultPackage_SettingProvider(context));
                        }
                    }
                } else if (keycode == KeyCustomEvent.KEYCODE_PTT_GROUP) {
                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "PREFER_PTT_GROUP : " + SharedPrefsUtils.getBooleanPreference(context, "prefer_ptt_group", false));
                    // The group key depends only on its enable flag; the PTT scan button setting
                    // is not consulted.
                    if (KeyCustomConstants.getPTT_SCAN_GROUP_Enable_SettingProvider(context)) {
                        applyAction(context, "ptt_group");
                    }
                } else if (keycode == KeyCustomEvent.KEYCODE_PISTOLGUN) {
                    //Launch the default PTT app if it is not running yet
                    if (KeyCustomConstants.isUsePTTScanButton()) {
                        // KEYCODE_PISTOLGUN never launches a configured app. It only starts the
                        // default PTT app, and only when the PTT scan button is in use.
                        defaultPTTAppRuninFirstTime(context, KeyCustomConstants.getPTT_PUSH_Intent_DefaultPackage_SettingProvider(context));
                    }
                }
            }

        } else if(action.equals("com.veldazo.android.doubletabevent")) {
            //Event is from Bluebird Hot Keys
            int keycode = intent.getExtras().getInt("keycode");
            boolean keydown = intent.getExtras().getBoolean("keyaction");

            if (KeyCustomDeviceInfo.debug)
                Log.d(TAG, "com.veldazo.android.doubletabevent keycode : " + keycode + ", keydown : " + keydown + ", KEYCODE_PTT_SCAN_L : " + KeyCustomEvent.KEYCODE_PTT_SCAN_L + ", KEYCODE_PTT_SCAN_R : " + KeyCustomEvent.KEYCODE_PTT_SCAN_R);


            // Double taps act only in one-hot-key mode and only for the left and right keys. The
            // group key and the PTT scan button setting play no part here.
            if(KeyCustomConstants.isOnlyOneHotKey()) {
                if (keycode == KeyCustomEvent.KEYCODE_PTT_SCAN_L) {
                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "PREFER_PTT_SCAN_L : " + SharedPrefsUtils.getBooleanPreference(context, "prefer_ptt_scan_l", false));
                    if (KeyCustomConstants.getPTT_SCAN_L_Enable_SettingProvider(context)) {
                        applyAction(context, "ptt_scan_l");
                    }
                } else if (keycode == KeyCustomEvent.KEYCODE_PTT_SCAN_R) {
                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "PREFER_PTT_SCAN_R : " + SharedPrefsUtils.getBooleanPreference(context, "prefer_ptt_scan_r", false));
                    if (KeyCustomConstants.getPTT_SCAN_R_Enable_SettingProvider(context)) {
                        applyAction(context, "ptt_scan_r");
                    }
                }
            }

        }
    }

    /**
     * Each case reads its key's package and class and resolves the app name. It launches only when
     * the name is non-empty and the app is not already in the foreground. If isClassBasePackage
     * accepts the package and class pair, an explicit component intent is used; otherwise the
     * package's launch intent is used. A null launch intent makes setFlags throw, and the catch
     * prints it. An unknown key type does nothing.
     */
    private void applyAction(Context context, String keytype) {
        if (KeyCustomDeviceInfo.debug) Log.d(TAG, "applyAction keytype : " + keytype);
        switch (keytype) {
            case "ptt_group":
                try {
                    String pname = KeyCustomConstants.getPTT_SCAN_GROUP_Package_SettingProvider(context);
                    String cname = KeyCustomConstants.getPTT_SCAN_GROUP_Class_SettingProvider(context);
                    String appname = KeyCustomConstants.getAppNameFromPkgName(context, pname);

                    boolean isExistBaseClassName = KeyCustomConstants.isClassBasePackage(pname,cname);

                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "applyAction pname : " + pname + ", cname : " + cname + ", appname : " + appname);

                    // A null or empty app name stops the launch before any intent is built.
                    if(appname != null && !appname.isEmpty()) {

                        Intent intent = null;

                        if(isExistBaseClassName) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(pname, cname)); // className ->주의, 클래스명 대소문자 구별함.
                        } else {
                            intent = context.getPackageManager().getLaunchIntentForPackage(pname);
                        }

                        // NEW_TASK is required because a receiver context is not an activity.
                        // TASK_ON_HOME makes Back from the launched task return to the home
                        // screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                        boolean isAppOnForeground = KeyCustomConstants.isAppOnForeground(context, pname);

                        // The start is skipped while the package is in the foreground, so a
                        // repeated key press leaves the visible app as it is.
                        if(!isAppOnForeground) {
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Same steps as ptt_group, using the right-key package and class.
            case "ptt_scan_r":
                try {
                    String pname = KeyCustomConstants.getPTT_SCAN_R_Package_SettingProvider(context);
                    String cname = KeyCustomConstants.getPTT_SCAN_R_Class_SettingProvider(context);
                    String appname = KeyCustomConstants.getAppNameFromPkgName(context, pname);

                    boolean isExistBaseClassName = KeyCustomConstants.isClassBasePackage(pname,cname);

                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "applyAction pname : " + pname + ", cname : " + cname + ", appname : " + appname);

                    if(appname != null && !appname.isEmpty()) {

                        Intent intent = null;

                        if(isExistBaseClassName) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(pname, cname)); // className ->주의, 클래스명 대소문자 구별함.
                        } else {
                            intent = context.getPackageManager().getLaunchIntentForPackage(pname);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                        boolean isAppOnForeground = KeyCustomConstants.isAppOnForeground(context, pname);

                        if(!isAppOnForeground) {
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same steps again, using the left-key package and class.
            case "ptt_scan_l":
                try {
                    String pname = KeyCustomConstants.getPTT_SCAN_L_Package_SettingProvider(context);
                    String cname = KeyCustomConstants.getPTT_SCAN_L_Class_SettingProvider(context);
                    String appname = KeyCustomConstants.getAppNameFromPkgName(context, pname);

                    boolean isExistBaseClassName = KeyCustomConstants.isClassBasePackage(pname,cname);

                    if (KeyCustomDeviceInfo.debug)
                        Log.d(TAG, "applyAction pname : " + pname + ", cname : " + cname + ", appname : " + appname) ;

                    if(appname != null && !appname.isEmpty()) {

                        Intent intent = null;

                        if(isExistBaseClassName) {
                            intent = new Intent();
                            intent.setComponent(new ComponentName(pname, cname)); // className ->주의, 클래스명 대소문자 구별함.
                        } else {
                            intent = context.getPackageManager().getLaunchIntentForPackage(pname);
                        }

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                        boolean isAppOnForeground = KeyCustomConstants.isAppOnForeground(context, pname);

                        if(!isAppOnForeground) {
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }


    /**
     * Launches the default PTT app if it is not already running.
     * @param context
     * @param defaultpackagename
     */
    private void defaultPTTAppRuninFirstTime(Context context, String defaultpackagename) {
        // Check if App is already running
        if(defaultpackagename != null) {
            // A null or empty package name does nothing. Otherwise the app is launched only when
            // isRunPTT_App reports it is not running, using the package's launch intent with the
            // same flags as applyAction. A missing launch intent throws at setFlags and is caught.
            if(!defaultpackagename.isEmpty()) {
                boolean isappRun = KeyCustomConstants.isRunPTT_App(context, defaultpackagename);

                if (KeyCustomDeviceInfo.debug)
                    Log.d(TAG, "Push isAppRun : " + isappRun);

                if (isappRun == false) {
                    try {
                        String appname = KeyCustomConstants.getAppNameFromPkgName(context, defaultpackagename);

                        if(appname != null && !appname.isEmpty()) {

                            Intent pttintent = context.getPackageManager().getLaunchIntentForPackage(defaultpackagename);
                            pttintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

                            context.startActivity(pttintent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Grants the app ops this app needs (ops 43, 63 and, from API 26, 76) if not yet allowed
    @TargetApi(Build.VERSION_CODES.N)
    private void setUsageOps(Context context) {

        // Below API 24 nothing changes. Ops 43 and 63 are checked from API 24 and op 76 from API
        // 26. Each op is set only when getUsageAccess returns false, so an op already reported
        // true is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            if(KeyCustomConstants.getUsageAccess(context, 43) == false) {
                KeyCustomConstants.setUsageAccess(context, 43, AppOpsManager.MODE_ALLOWED);
            }

            if(KeyCustomConstants.getUsageAccess(context, 63) == false) {
                KeyCustomConstants.setUsageAccess(context, 63, AppOpsManager.MODE_ALLOWED);
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(KeyCustomConstants.getUsageAccess(context, 76) == false) {
                    KeyCustomConstants.setUsageAccess(context, 76, AppOpsManager.MODE_ALLOWED);
                }
            }
        }
    }
}
