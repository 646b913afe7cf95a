/*
 * Lists the installed apps that have a launch intent, by label, each row with the app's icon and
 * label. A click hands the app's package to the hosting Activity as a Callbacks.
 */
package com.veldazo.accessibility.keycustom.list;

import android.app.ListFragment;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each row's label is loaded once, when the list is built, and kept in the item, so sorting and
 * binding never go back to the PackageManager for it; row icons, by contrast, are loaded each time
 * a row is bound.
 */
public class AppListFragment extends ListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept final so the anonymous adapter's getView can use the same PackageManager to load
        // each row's icon.
        final PackageManager packageManager = getActivity().getPackageManager();
        List<ApplicationItem> items = new ArrayList<>();
        // Flags 0 asks for no extra metadata; every installed app is checked, and apps without a
        // launcher entry are dropped below.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Only apps that the receiver can start with getLaunchIntentForPackage are offered.
            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                ApplicationItem item = new ApplicationItem();
                item.applicationInfo = info;
                item.label = info.loadLabel(packageManager).toString();
                items.add(item);
            }
        }
        // The order ignores case, so "alpha" sorts before "Beta" just as "Alpha" would.
        Collections.sort(items, (a, b) -> a.label.compareToIgnoreCase(b.label));

        // activity_list_item holds an icon and the text1 view; the stock ArrayAdapter would fill
        // text1 with the item's toString, so getView overwrites it with the label.
        setListAdapter(new ArrayAdapter<ApplicationItem>(getActivity(),
                android.R.layout.activity_list_item, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ApplicationItem item = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.label);
                ((ImageView) row.findViewById(android.R.id.icon)).setImageDrawable(item.applicationInfo.loadIcon(packageManager));
                return row;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // getItemAtPosition returns the adapter's ApplicationItem; the host Activity must
        // implement Callbacks, or the cast throws ClassCastException.
        ApplicationItem item = (ApplicationItem) l.getItemAtPosition(position);
        ((Callbacks) getActivity()).onItemSelected(item.applicationInfo.packageName);
    }
}
