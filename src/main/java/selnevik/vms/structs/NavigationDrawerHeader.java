/*
 * Builds one titled group of drawer rows: the constructor keeps the title, each addHeaderItem call
 * appends a NavigationDrawerHeaderItem in call order, and getHeaderItems returns that same list,
 * so changes a caller makes to it change the group.
 */
package selnevik.vms.structs;

import android.content.Context;

import java.util.ArrayList;

/**
 * One group of the navigation drawer: its title and its rows.
 */
public class NavigationDrawerHeader {

    private final String headerText;
    private final ArrayList<NavigationDrawerHeaderItem> headerItems = new ArrayList<>();

    public NavigationDrawerHeader(Context context, String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }

    public ArrayList<NavigationDrawerHeaderItem> getHeaderItems() {
        return headerItems;
    }

    /**
     * Passes -1 as the selected icon, which marks a row with no selected-state icon.
     */
    public void addHeaderItem(String title, int icon, int module) {
        addHeaderItem(title, icon, module, -1);
    }

    public void addHeaderItem(String title, int icon, int module, int selectedIcon) {
        headerItems.add(new NavigationDrawerHeaderItem(title, icon, module, selectedIcon));
    }
}
