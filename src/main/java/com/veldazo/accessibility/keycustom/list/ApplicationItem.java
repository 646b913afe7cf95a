/*
 * Holds one application's info, label, date and size; size starts at -1.
 */
package com.veldazo.accessibility.keycustom.list;

import android.content.pm.ApplicationInfo;

public class ApplicationItem {
    Long size = -1L;
    Long date;
    String label;
    ApplicationInfo applicationInfo;
}
