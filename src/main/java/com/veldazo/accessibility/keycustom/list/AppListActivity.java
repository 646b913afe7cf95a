/*
 * Shows a list of applications and, when the user picks one, records its package for the key named
 * in the launch intent's "keycode_select" extra, then closes. onCreate reads the key string, and
 * onItemSelected uses it again. onItemSelected writes the package to the settings provider for
 * three known keys, and always to shared preferences under the key string itself. When the layout
 * has a detail container, an image fills it until a detail fragment exists.
 */
package com.veldazo.accessibility.keycustom.list;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.veldazo.accessibility.keycustom.R;
import com.veldazo.accessibility.keycustom.util.KeyCustomConstants;
import com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo;
import com.veldazo.accessibility.keycustom.util.SharedPrefsUtils;

/**
 * Lets the user pick the application to launch for the key passed in the
 * "keycode_select" extra. In two-pane layouts an artwork image is shown in the
 * detail container until an item is selected.
 */
public class AppListActivity extends Activity implements Callbacks {

    private static final String TAG = AppListActivity.class.getSimpleName();

    /**
     * Key identifier from the launch intent, such as "ptt_scan_l". onItemSelected uses it both to
     * choose the settings-provider setter and as the preference key.
     */
    private String aKeycode;

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mIsDualPane;
    private boolean mIsArtShowed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);

        // The launching intent must carry extras. Without them getExtras() returns null and this
        // line throws.
        aKeycode = getIntent().getExtras().getString("keycode_select");
        if(KeyCustomDeviceInfo.debug) Log.d(TAG, "onCreate aKeycode : " + aKeycode);

        // Two-pane mode is decided by the layout alone: it is true only when the inflated layout
        // contains the detail container.
        mIsDualPane = findViewById(R.id.item_detail_container) != null;

        // The image is added only if no fragment tagged "fragment_detail" is attached yet, so it
        // is not stacked over an existing detail view.
        if (mIsDualPane && getFragmentManager().findFragmentByTag("fragment_detail") == null) {
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.icon_art);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout contentView = (FrameLayout) findViewById(R.id.item_detail_container);
            contentView.addView(view);
            mIsArtShowed = true;
        }
    }


    /**
     * Callback method from {@link Callbacks} indicating that the
     * item with the given package name was selected.
     */
    @Override
    public void onItemSelected(String packagename) {

        // The app name is looked up only for the toast text.
        String pname = KeyCustomConstants.getAppNameFromPkgName(this, packagename);

        // set default key settings ////////
        if(aKeycode.equals("ptt_scan_l")) {
            KeyCustomConstants.setPTT_SCAN_L_Package_SettingProvider(this, packagename);
        } else if(aKeycode.equals("ptt_scan_r")) {
            KeyCustomConstants.setPTT_SCAN_R_Package_SettingProvider(this, packagename);
        } else if(aKeycode.equals("ptt_group")) {
            KeyCustomConstants.setPTT_SCAN_GROUP_Package_SettingProvider(this, packagename);
        }
        /////////////////////////////////////

            Toast.makeText(this, " app - " + pname + " package - " + packagename, Toast.LENGTH_SHORT).show();

            if(KeyCustomDeviceInfo.debug) Log.d(TAG, "aKeycode : " + aKeycode + ", packageName : " + packagename);

            // This runs for every key string, including the three handled above. For example,
            // picking an app for "ptt_group" stores the preference "ptt_group" with the chosen
            // package as its value.
            SharedPrefsUtils.setStringPreference(AppListActivity.this, aKeycode, packagename);

            finish();
    }


    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_applist, menu);
        return true;
    }

    /**
     * Nothing is handled here; every item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
