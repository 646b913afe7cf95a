/*
 * Builds the settings screen for hardware key customization: switches that bind the left, right
 * and group keys to an app, and text fields holding the intent names sent on PTT-scan press and
 * release. onCreate loads the preference layout and caches each entry, and onViewCreated applies
 * the version-reset and first-boot defaults, then removes or retitles entries to suit the device's
 * keys. Each onResume refreshes the switch summaries, enables one of two groups of controls, and
 * copies the key states from the setting provider into stored preferences. Turning a switch on
 * opens an app picker for that key, and turning it off clears the stored package. In both cases
 * the enabled state is written back to the setting provider, while edited intent names are saved
 * by hand and passed to KeyCustomConstants.
 */
package com.veldazo.accessibility.keycustom;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;

import com.veldazo.accessibility.keycustom.list.AppListActivity;
import com.veldazo.accessibility.keycustom.util.KeyCustomConstants;
import com.veldazo.accessibility.keycustom.util.KeyCustomDeviceInfo;
import com.veldazo.accessibility.keycustom.util.SharedPrefsUtils;

/**
 * Serves as its own change listener in two roles: for the two intent text fields, and for the
 * default shared preferences as a whole.
 */
public class KeyPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "KeyPreferenceFragment";
    /**
     * Default shared preferences of the hosting activity, set in onCreate, which is where this
     * fragment registers itself as a change listener.
     */
    private SharedPreferences preferences;
    /**
     * Read once in onCreate from KeyCustomConstants.
     */
    private int currentPeripheralSetting;

    /**
     * Category holding the three app-launch switches, found by the KEY_APP_LAUNCH_PREFERENCE key
     * from the XML layout.
     */
    private PreferenceCategory keyPreferenceCategory;
    private static final String KEY_APP_LAUNCH_PREFERENCE = "hardware_key_button";

    private SwitchPreference button_ptt_scan_l;
    private SwitchPreference button_ptt_scan_r;
    /**
     * Removed from its category in onViewCreated when the device has no group key, but the field
     * still refers to the preference afterwards.
     */
    private SwitchPreference button_ptt_group;

    /**
     * Category holding the press and release intent fields. With a single hotkey, the release
     * field is removed from it.
     */
    private PreferenceCategory pttscanPreferenceCategory;
    private static final String KEY_PTT_SCAN_PREFERENCE = "ptt_scan_category";
    private EditTextPreference edit_ptt_scan_press;
    private EditTextPreference edit_ptt_scan_release;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onCreate");

        // The casts assume the XML defines these keys with exactly these preference types. A
        // missing key leaves the field null, which makes the listener calls below fail.
        keyPreferenceCategory = (PreferenceCategory) findPreference(KEY_APP_LAUNCH_PREFERENCE);
        button_ptt_scan_l = (SwitchPreference) findPreference("prefer_ptt_scan_l");
        button_ptt_scan_r = (SwitchPreference) findPreference("prefer_ptt_scan_r");
        button_ptt_group = (SwitchPreference) findPreference("prefer_ptt_group");

        pttscanPreferenceCategory = (PreferenceCategory) findPreference(KEY_PTT_SCAN_PREFERENCE);
        edit_ptt_scan_press = (EditTextPreference) findPreference("prefer_ptt_scan_down_event");
        edit_ptt_scan_release = (EditTextPreference) findPreference("prefer_ptt_scan_up_event");
        // Only the two text fields get this listener. Switch changes are handled through
        // onPreferenceTreeClick instead.
        edit_ptt_scan_press.setOnPreferenceChangeListener(this);
        edit_ptt_scan_release.setOnPreferenceChangeListener(this);

        currentPeripheralSetting = KeyCustomConstants.getPeripheralSetting();

        //current setting
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

        // The callback only logs the changed key. It does not update the screen.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onViewCreated");

        //reset setting to default action if app version changed
        KeyCustomConstants.defaultResetSettingAfterAppUpVersionCheck(getActivity());

        //base setting first boot
        KeyCustomConstants.defaultInitSettingFirstBoot(getActivity());

        //remove group key setting if the device has no group key
        if(KeyCustomConstants.isRemoveGroupKey()){
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onViewCreated, isRemoveGroupKey is true");

            keyPreferenceCategory.removePreference(button_ptt_group);
        }

        //only one hotkey, so all keys share the same setting
        if(KeyCustomConstants.isOnlyOneHotKey()){
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onViewCreated, isOnlyOneHotKey is true");

            keyPreferenceCategory.removePreference(button_ptt_scan_r);
            keyPreferenceCategory.setTitle(getResources().getString(R.string.preferencence_category_app_launch_doubletab_title));
            button_ptt_scan_l.setTitle(getResources().getString(R.string.preferencence_hot_key_title));
            button_ptt_scan_l.setSummaryOff(getResources().getString(R.string.preferencence_hotkey_button_summay));

            pttscanPreferenceCategory.removePreference(edit_ptt_scan_release);
            pttscanPreferenceCategory.setTitle(getResources().getString(R.string.preferencence_category_hotkeyintent_title));
            edit_ptt_scan_press.setTitle(getResources().getString(R.string.preferencence_hotkey_down_event_title));
            edit_ptt_scan_press.setDialogTitle(getResources().getString(R.string.preferencence_hotkey_down_event_title));
            edit_ptt_scan_press.setText(SharedPrefsUtils.getStringPreference(getActivity(), "prefer_ptt_scan_down_event"));
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onResume");

        // Summaries and enabled states are refreshed before setOnSettingProvider overwrites the
        // stored key settings with the provider's values.
        setSummaryONOFF();
        setPTTScanPreferenceButton();
        setOnSettingProvider();
    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceTreeClick");

        //PTT-L button is checked or not
        if ( preference == button_ptt_scan_l ){
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceTreeClick button_ptt_scan_l.isChecked() : "+ button_ptt_scan_l.isChecked());
            if(button_ptt_scan_l.isChecked()){
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                // NEW_TASK with TASK_ON_HOME starts the picker in its own task, which returns to
                // the home screen when it finishes instead of to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                // AppListActivity reads "keycode_select" to know which key's package to store. The
                // value matches the preference key that setSummaryONOFF reads.
                intent.putExtra("keycode_select", "ptt_scan_l");  //left key
                getActivity().startActivity(intent);

            }else{
                // An empty string makes setSummaryONOFF leave the summary untouched if the switch
                // is later shown as checked.
                SharedPrefsUtils.setStringPreference(getActivity(), "ptt_scan_l","");
            }
            KeyCustomConstants.setPTT_SCAN_L_Enable_SettingProvider(getActivity(),button_ptt_scan_l.isChecked());

            //PTT-R button is checked or not
        }else if ( preference == button_ptt_scan_r ){
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceTreeClick button_ptt_scan_r.isChecked() : "+ button_ptt_scan_r.isChecked());
            if(button_ptt_scan_r.isChecked()){
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                intent.putExtra("keycode_select", "ptt_scan_r");  //right key
                getActivity().startActivity(intent);

            }else{
                SharedPrefsUtils.setStringPreference(getActivity(), "ptt_scan_r","");
            }
            KeyCustomConstants.setPTT_SCAN_R_Enable_SettingProvider(getActivity(),button_ptt_scan_r.isChecked());

            //Group button is checked or not
        }else if ( preference == button_ptt_group ){
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceTreeClick button_ptt_group.isChecked() : "+ button_ptt_group.isChecked());
            if(button_ptt_group.isChecked()){
                Intent intent = new Intent(getActivity(), AppListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                intent.putExtra("keycode_select", "ptt_group");  //group key
                getActivity().startActivity(intent);

            }else{
                SharedPrefsUtils.setStringPreference(getActivity(), "ptt_group","");
            }

            KeyCustomConstants.setPTT_SCAN_GROUP_Enable_SettingProvider(getActivity(),button_ptt_group.isChecked());

            //Edit PTT-Scan down intent
        }else if ( preference == edit_ptt_scan_press ){
            // Before the dialog shows, its edit box is refilled with the intent currently held by
            // KeyCustomConstants rather than the text the preference last stored. The cursor is
            // then moved to the end of the text just filled in.
            edit_ptt_scan_press.getEditText().setText(KeyCustomConstants.getPTTScanPressButtonIntent());
            if(edit_ptt_scan_press.getEditText().getText() != null) {
                edit_ptt_scan_press.getEditText().setSelection(edit_ptt_scan_press.getEditText().getText().length());
            }

            //Edit PTT-Scan up intent
        }else if ( preference == edit_ptt_scan_release ){
            edit_ptt_scan_release.getEditText().setText(KeyCustomConstants.getPTTScanReleaseButtonIntent());
            if(edit_ptt_scan_release.getEditText().getText() != null) {
                edit_ptt_scan_release.getEditText().setSelection(edit_ptt_scan_release.getEditText().getText().length());
            }
        }

        // Handing the click to the superclass lets the framework carry out its default handling,
        // such as opening the text field's dialog.
        return super.onPreferenceTreeClick(preferenceScreen,preference);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceChange");

        String intent_name;

        if (preference == edit_ptt_scan_press){
            intent_name = SharedPrefsUtils.getStringPreference(getActivity(),"prefer_ptt_scan_down_event");
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceChange edit_ptt_scan_press : "+newValue.toString()+", intent_name : "+intent_name);
            // newValue is used through toString(), so a null value would throw here.
            if(!newValue.toString().equals(intent_name)){
                SharedPrefsUtils.setStringPreference(getActivity(), "prefer_ptt_scan_down_event",newValue.toString());
                KeyCustomConstants.setPTTScanPressButtonIntent(newValue.toString());
            }
        }

        if (preference == edit_ptt_scan_release){
            intent_name = SharedPrefsUtils.getStringPreference(getActivity(),"prefer_ptt_scan_up_event");
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onPreferenceChange edit_ptt_scan_release : "+newValue.toString()+", intent_name : "+intent_name);
            if(!newValue.toString().equals(intent_name)){
                SharedPrefsUtils.setStringPreference(getActivity(), "prefer_ptt_scan_up_event",newValue.toString());
                KeyCustomConstants.setPTTScanReleaseButtonIntent(newValue.toString());
            }
        }

        return false;
    }

    /**
     * Sets each switch's summary from its checked state. When checked, the summary names the app
     * bound to the key, and a null or empty stored package leaves the previous summary in place.
     * When unchecked, the summary is a fixed resource string.
     */
    private void setSummaryONOFF(){
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF");

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF button_ptt_scan_l.isChecked() : "+ button_ptt_scan_l.isChecked());
        if(button_ptt_scan_l.isChecked()){
            String ptt_l_packagename = SharedPrefsUtils.getStringPreference(getActivity(),"ptt_scan_l");
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF ptt_l_packagename : "+ptt_l_packagename);
            if (ptt_l_packagename != null && !ptt_l_packagename.isEmpty()) {
                // The left and right keys each have a default package mapped to a fixed display
                // name instead of a lookup. The group key has no such default, so it always uses
                // getAppNameFromPkgName.
                if (ptt_l_packagename.equals(KeyCustomDeviceInfo.LEFT_KEY_DEFAULT_PACAKGENAME)) {
                    button_ptt_scan_l.setSummary(KeyCustomDeviceInfo.LEFT_KEY_DEFAULT_APPNAME);
                } else {
                    button_ptt_scan_l.setSummary(KeyCustomConstants.getAppNameFromPkgName(getActivity(), ptt_l_packagename));
                }
            }
        }else{
            button_ptt_scan_l.setSummary(getString(R.string.preferencence_left_button_summay));
        }

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF button_ptt_scan_r.isChecked() : "+ button_ptt_scan_r.isChecked());
        if(button_ptt_scan_r.isChecked()){
            String ptt_r_packagename = SharedPrefsUtils.getStringPreference(getActivity(),"ptt_scan_r");
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF ptt_r_packagename : "+ptt_r_packagename);
            if (ptt_r_packagename != null && !ptt_r_packagename.isEmpty()) {
                if (ptt_r_packagename.equals(KeyCustomDeviceInfo.RIGHT_KEY_DEFAULT_PACAKGENAME)) {
                    button_ptt_scan_r.setSummary(KeyCustomDeviceInfo.RIGHT_KEY_DEFAULT_APPNAME);
                } else {
                    button_ptt_scan_r.setSummary(KeyCustomConstants.getAppNameFromPkgName(getActivity(), ptt_r_packagename));
                }
            }
        }else{
            button_ptt_scan_r.setSummary(getString(R.string.preferencence_right_button_summay));
        }

        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF button_ptt_group.isChecked() : "+ button_ptt_group.isChecked());
        if(button_ptt_group.isChecked()){
            String ptt_group_packagename = SharedPrefsUtils.getStringPreference(getActivity(),"ptt_group");
            if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setSummaryONOFF ptt_group_packagename : "+ptt_group_packagename);
            if (ptt_group_packagename != null && !ptt_group_packagename.isEmpty()) {
                button_ptt_group.setSummary(KeyCustomConstants.getAppNameFromPkgName(getActivity(), ptt_group_packagename));
            }
        }else{
            button_ptt_group.setSummary(getString(R.string.preferencence_p_button_summay));
        }
    }

    /**
     * Apart from single-hotkey devices, where everything stays enabled, the intent fields and the
     * left and right launch switches are mutually exclusive. When the PTT-scan button is in use,
     * the intent fields are enabled and the switches are disabled, and the reverse applies
     * otherwise. The group switch is never changed here.
     */
    private void setPTTScanPreferenceButton(){
        //Enable PTT-Scan preference buttons and Disable PTT-Scan preference buttons
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setPTTScanPreferenceButton");
        if(KeyCustomConstants.isOnlyOneHotKey()){
            edit_ptt_scan_press.setEnabled(true);
            edit_ptt_scan_release.setEnabled(true);
            button_ptt_scan_l.setEnabled(true);
            button_ptt_scan_r.setEnabled(true);
        }else{
            if(!KeyCustomConstants.isUsePTTScanButton()) {
                edit_ptt_scan_press.setEnabled(false);
                edit_ptt_scan_release.setEnabled(false);
                button_ptt_scan_l.setEnabled(true);
                button_ptt_scan_r.setEnabled(true);
            }else{
                edit_ptt_scan_press.setEnabled(true);
                edit_ptt_scan_release.setEnabled(true);
                button_ptt_scan_l.setEnabled(false);
                button_ptt_scan_r.setEnabled(false);
            }
        }
    }

    /**
     * Copies the enabled flag and package name of each of the three keys from the setting provider
     * into stored preferences, under the same keys the switches and setSummaryONOFF use. The
     * setting provider is the source of truth each time the screen resumes.
     */
    private void setOnSettingProvider(){
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"setOnSettingProvider");

        //get SettingProvider
        SharedPrefsUtils.setBooleanPreference(getActivity(),"prefer_ptt_scan_l",
                KeyCustomConstants.getPTT_SCAN_L_Enable_SettingProvider(getActivity()));

        SharedPrefsUtils.setStringPreference(getActivity(),"ptt_scan_l",
                KeyCustomConstants.getPTT_SCAN_L_Package_SettingProvider(getActivity()));

        SharedPrefsUtils.setBooleanPreference(getActivity(),"prefer_ptt_scan_r",
                KeyCustomConstants.getPTT_SCAN_R_Enable_SettingProvider(getActivity()));

        SharedPrefsUtils.setStringPreference(getActivity(),"ptt_scan_r",
                KeyCustomConstants.getPTT_SCAN_R_Package_SettingProvider(getActivity()));

        SharedPrefsUtils.setBooleanPreference(getActivity(),"prefer_ptt_group",
                KeyCustomConstants.getPTT_SCAN_GROUP_Enable_SettingProvider(getActivity()));

        SharedPrefsUtils.setStringPreference(getActivity(),"ptt_group",
                KeyCustomConstants.getPTT_SCAN_GROUP_Package_SettingProvider(getActivity()));
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (KeyCustomDeviceInfo.debug) Log.d(TAG,"onSharedPreferenceChanged, key : "+key);
    }



}
