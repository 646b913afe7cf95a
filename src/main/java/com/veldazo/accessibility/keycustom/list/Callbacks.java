package com.veldazo.accessibility.keycustom.list;

/**
 * A callback interface that activities showing the application list must
 * implement. This mechanism allows activities to be notified of item
 * selections.
 */
public interface Callbacks {
    /**
     * Callback for when an item has been selected.
     */
    void onItemSelected(String packagename);
}
