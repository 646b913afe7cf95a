/*
 * An unbound service that, when started, registers a KeyCustomReceiver subclass for the key-event
 * and double-tap actions and four PTT press/release actions, and unregisters it when destroyed.
 * The subclass runs the parent's handling through super.onReceive, so the launches happen there,
 * and then only logs which action arrived. START_STICKY asks the system to restart the service after it is killed,
 * which keeps the dynamic registration alive.
 */
package com.veldazo.accessibility.keycustom.receiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo;

public class KeyCustomBroadcastService extends Service {


    private static final String TAG = "KeyBroadcastService";
    /**
     * Holds the receiver registered by the first onStartCommand; onDestroy unregisters this one.
     */
    private KeyCustomReceiver mkeyCustomReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only as a started service.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        if(KeyCustomDeviceInfo.debug) Log.d(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(KeyCustomDeviceInfo.debug) Log.d(TAG, "onDestroy");

        // If no receiver was registered, for example when onStartCommand never ran, unregistering
        // throws. The catch prints the exception instead of letting onDestroy crash.
        try {
            unregisterReceiver(mkeyCustomReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(KeyCustomDeviceInfo.debug) Log.d(TAG, "onStartCommand");

        // Started again while running: the receiver registered then still listens.
        if(mkeyCustomReceiver != null) return START_STICKY;

        mkeyCustomReceiver = new KeyCustomReceiver() {
            @Override
            public void onReceive(Context context, Intent receivedIntent) {
                // This call must stay first, because the parent receiver does the actual
                // key-to-app launching and the code below only logs.
                super.onReceive(context, receivedIntent);

                String intentAction = receivedIntent.getAction();

                if(KeyCustomDeviceInfo.debug) {
                    Log.d(TAG, "intentAction:" + intentAction);
                }

                // The key-event action is compared case-sensitively, while the four PTT actions
                // below use equalsIgnoreCase.
                if ("com.veldazo.android.keyevent".equals(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.keyevent");

                } else if ("com.veldazo.android.doubletabevent".equals(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.doubletabevent");


                } else if ("com.veldazo.android.barcodeservice.KEY_PTT_PRESS".equalsIgnoreCase(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.barcodeservice.KEY_PTT_PRESS");


                } else if ("com.veldazo.android.barcodeservice.KEY_PTT_RELEASE".equalsIgnoreCase(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.barcodeservice.KEY_PTT_RELEASE");


                } else if ("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_PRESS".equalsIgnoreCase(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.barcodeservice.KEY_PTT_GROUP_PRESS");


                } else if ("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_RELEASE".equalsIgnoreCase(intentAction)) {
                    if(KeyCustomDeviceInfo.debug) Log.d(TAG, "com.veldazo.android.barcodeservice.KEY_PTT_GROUP_RELEASE");

                }
            }
        };

        // The actions added here decide which broadcasts reach the receiver while the service is
        // running.
        IntentFilter intentfilter = new IntentFilter();

// Bluebird Scan Buttons /////////////////////////////////////////////////////////////////////////////////////////////////////////////
        intentfilter.addAction("com.veldazo.android.keyevent");
        intentfilter.addAction("com.veldazo.android.doubletabevent");
        intentfilter.addAction("com.veldazo.android.barcodeservice.KEY_PTT_PRESS");
        intentfilter.addAction("com.veldazo.android.barcodeservice.KEY_PTT_RELEASE");
        intentfilter.addAction("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_PRESS");
        intentfilter.addAction("com.veldazo.android.barcodeservice.KEY_PTT_GROUP_RELEASE");
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        registerReceiver(mkeyCustomReceiver, intentfilter);


        return START_STICKY;
    }
}
