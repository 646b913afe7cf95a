/*
 * The app's start: shows KeyPreferenceFragment as the whole content of the screen.
 */
package com.veldazo.accessibility.keycustom;

import android.app.Activity;
import android.os.Bundle;

public class KeyPreferenceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new KeyPreferenceFragment()).commit();
        }
    }
}
