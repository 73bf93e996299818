package selnevik.vms.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NavigationDrawerHeader;
import selnevik.vms.structs.NavigationDrawerHeaderItem;
import selnevik.vms.structs.NavigationDrawerListing;
import selnevik.vms.util.AppBasedFunctions;

import java.util.HashMap;
import java.util.Map;

import targeteveryone.teo.R;

/**
 * The side menu as one flat list of items, for the apps with single-item navigation: the twin of
 * NavigationDrawerAdapter's expandable list. It shows the drawer listing's items as menu items
 * and leaves the active module and the screen switching to a NavigationDrawerAdapter, so both
 * menus open the same screens. The inbox item (module 1) carries the badge view
 * txtNotificationCount as its action view.
 */
public class CustomNavigationView extends NavigationView {

    private String TAG = CustomNavigationView.class.getSimpleName();
    private NavigationDrawerAdapter drawerAdapter = null;
    /** group and child position of each menu item */
    private final Map<MenuItem, int[]> itemPositions = new HashMap<>();

    public CustomNavigationView(Context context) {
        super(context);
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Made on first use, since it needs the home screen activity as its context.
     */
    private NavigationDrawerAdapter adapter() {
        if (drawerAdapter == null) {
            drawerAdapter = new NavigationDrawerAdapter(getContext());
            drawerAdapter.setDrawerListing(null);
        }
        return drawerAdapter;
    }

    /**
     * A tap on an item switches to its module, as a tap on a row of the expandable list does.
     */
    public void setNavigationClickListener() {
        setNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int[] position = itemPositions.get(item);
                if (position == null) {
                    return false;
                }
                LogUploader.addLog(TAG, position[0] + "-" + position[1]);
                handleSwitching(position[0], position[1], true);
                return true;
            }
        });
    }

    /**
     * Reloads the listing (the language or the flavour's items may have changed) and rebuilds the
     * menu from it.
     */
    public NavigationDrawerListing getDrawerListing() {
        adapter().setDrawerListing(null);
        fillMenu();
        return drawerAdapter.getDrawerListing();
    }

    private void fillMenu() {
        Menu menu = getMenu();
        menu.clear();
        itemPositions.clear();
        int order = 0;
        int groupPosition = 0;
        for (NavigationDrawerHeader header : drawerAdapter.getDrawerListing().getDrawerMenuListing()) {
            int childPosition = 0;
            for (NavigationDrawerHeaderItem headerItem : header.getHeaderItems()) {
                boolean isInbox = headerItem.getModuleId() == 1;
                MenuItem item = menu.add(groupPosition, isInbox ? R.id.nav_inbox : Menu.NONE, order++,
                        headerItem.getItemTitle());
                item.setIcon(headerItem.getItemIcon());
                item.setCheckable(true);
                if (isInbox && AppBasedFunctions.showBadgeCountInApp()) {
                    TextView badge = new TextView(getContext());
                    badge.setId(R.id.txtNotificationCount);
                    item.setActionView(badge);
                }
                itemPositions.put(item, new int[]{groupPosition, childPosition});
                childPosition++;
            }
            groupPosition++;
        }
        checkActiveItem();
    }

    private void checkActiveItem() {
        for (Map.Entry<MenuItem, int[]> entry : itemPositions.entrySet()) {
            entry.getKey().setChecked(entry.getValue()[0] == drawerAdapter.activeGroupPosition
                    && entry.getValue()[1] == drawerAdapter.activeChildPosition);
        }
    }

    public void setActiveModule(int groupPosition, int childPosition) {
        adapter().setActiveModule(groupPosition, childPosition);
        checkActiveItem();
    }

    public int getActiveModule() {
        return adapter().getActiveModule();
    }

    public String getActiveModuleString() {
        return adapter().getActiveModuleString();
    }

    public int[] getGroupChildPositonFromModule(int module) {
        return adapter().getGroupChildPositonFromModule(module);
    }

    public void setFragment(boolean isOnlyContentMove, boolean switchByUser) {
        adapter().setFragment(isOnlyContentMove, switchByUser);
    }

    public void handleSwitching(int groupPosition, int childPosition, boolean switchByUser) {
        adapter().handleSwitching(groupPosition, childPosition, switchByUser);
        checkActiveItem();
    }
}
