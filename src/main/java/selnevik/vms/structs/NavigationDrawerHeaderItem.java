package selnevik.vms.structs;

/**
 * One row of the navigation drawer: its title, icon, selected-state icon (-1 for none) and the
 * module it opens.
 */
public class NavigationDrawerHeaderItem {

    private final String itemTitle;
    private final int itemIcon;
    private final int moduleId;
    private final int itemSelectedIcon;

    public NavigationDrawerHeaderItem(String itemTitle, int itemIcon, int moduleId, int itemSelectedIcon) {
        this.itemTitle = itemTitle;
        this.itemIcon = itemIcon;
        this.moduleId = moduleId;
        this.itemSelectedIcon = itemSelectedIcon;
    }

    public String getItemTitle() { return itemTitle; }
    public int getItemIcon() { return itemIcon; }
    public int getModuleId() { return moduleId; }
    public int getItemSelectedIcon() { return itemSelectedIcon; }
}
