/*
 * Feeds a two-level navigation drawer from a NavigationDrawerListing: groups show header texts,
 * and children show item titles with a normal or selected icon. The adapter remembers the active
 * group/child pair. Tapping a child row goes to handleSwitching, which records the new pair and
 * calls setFragment. setFragment asks fetchFragementBasedOnActiveModule for a fragment matching
 * the module constant that the listing maps to that pair, then puts it into the content area of
 * the hosting HomeScreenActivityTEO. Some modules start an activity or open a web view instead and
 * produce no fragment, so no transaction is committed for them.
 */
package selnevik.vms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.log.LogUploader;
import selnevik.vms.structs.NavigationDrawerHeader;
import selnevik.vms.structs.NavigationDrawerHeaderItem;
import selnevik.vms.structs.NavigationDrawerListing;
import selnevik.vms.structs.ReferenceId;
import selnevik.vms.ui.HomeScreenActivityTEO;
import selnevik.vms.ui.teo.AboutUs;
import selnevik.vms.ui.teo.AddMemberFragment;
import selnevik.vms.ui.teo.BeaconsLocationDisplayFragment;
import selnevik.vms.ui.teo.CampaignSettings;
import selnevik.vms.ui.teo.CampaignsList;
import selnevik.vms.ui.teo.CentresList;
import selnevik.vms.ui.teo.EmployeeList;
import selnevik.vms.ui.teo.GiftCardFragment;
import selnevik.vms.ui.teo.HistoryList;
import selnevik.vms.ui.teo.HomePageFragment;
import selnevik.vms.ui.teo.LanguageSetting;
import selnevik.vms.ui.teo.LoyaltyCardsList;
import selnevik.vms.ui.teo.MaintenanceOptionsFragment;
import selnevik.vms.ui.teo.MaintenanceOrderList;
import selnevik.vms.ui.teo.MaintenanceViewFragment;
import selnevik.vms.ui.teo.ManageSpaceFragment;
import selnevik.vms.ui.teo.MembershipCardsList;
import selnevik.vms.ui.teo.MusicCategoriesFragment;
import selnevik.vms.ui.teo.MusicHomeFragment;
import selnevik.vms.ui.teo.MusicSpeakersFragment;
import selnevik.vms.ui.teo.MusicTrackPlayActivity;
import selnevik.vms.ui.teo.MusicVideoFragment;
import selnevik.vms.ui.teo.OtherSettings;
import selnevik.vms.ui.teo.ProfileView;
import selnevik.vms.ui.teo.SettingsPageFragment;
import selnevik.vms.ui.teo.Settings_Other_Fragment;
import selnevik.vms.ui.teo.StampCardsList;
import selnevik.vms.ui.teo.StoresList;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.TypeFaceSettings;
import selnevik.vms.util.UIUtil;
import selnevik.vms.util.UtilityFuncsKt;
import selnevik.vms.util.VideoImageUrlHandling;

import targeteveryone.teo.R;

/**
 * Holds no item data of its own; every group and child lookup reads through drawerListing, so
 * swapping the listing and notifying the list is enough to rebuild the drawer.
 */
public class NavigationDrawerAdapter extends BaseExpandableListAdapter {
    /**
     * Must be an Activity for the constructor and a HomeScreenActivityTEO for switching, because
     * both are reached by casting this field.
     */
    Context context;
    /**
     * Stays null until setDrawerListing is called; the list accessors treat null as an empty
     * drawer, but getActiveModule and getModule dereference it directly.
     */
    NavigationDrawerListing drawerListing = null;
    LayoutInflater inflater = null;

    /**
     * Position of the entry whose content is on screen, starting at the first child of the first
     * group; it survives setDrawerListing, so a new listing is read at the same positions.
     */
    int activeGroupPosition = 0, activeChildPosition = 0;

    /**
     * Used as the tag for LogUploader entries written when a row is tapped.
     */
    private String TAG = NavigationDrawerAdapter.class.getSimpleName();

    /**
     * The cast fails with a ClassCastException if the context is not an Activity, so the adapter
     * must be built from an Activity.
     */
    public NavigationDrawerAdapter(Context context) {
        this.context = context;
        inflater = ((Activity) context).getLayoutInflater();
    }

    /**
     * Maps a module constant back to its {group, child} pair through the listing; before any
     * listing is set it answers {0, 0}, the first child of the first group.
     */
    public int[] getGroupChildPositonFromModule(int module) {
        if (drawerListing != null)
            return drawerListing.getGroupChildValue(module);
        else {
            int[] temp = new int[2];
            temp[0] = 0;
            temp[1] = 0;
            return temp;
        }
    }

    /**
     * Translates the stored active pair into a module constant through the listing, so
     * setDrawerListing must have run first.
     */
    public int getActiveModule() {
        return drawerListing.getModuleConstant(activeGroupPosition, activeChildPosition);
    }

    /**
     * Same lookup for any pair; handleSwitching and getChildView use it to branch on module
     * constants without changing the active pair.
     */
    public int getModule(int coPos, int chPos) {
        return drawerListing.getModuleConstant(coPos, chPos);
    }

    /**
     * Gives the title for the active entry; when the active pair has no item, getChild yields an
     * empty string, so the result is empty rather than null.
     */
    public String getActiveModuleString() {
        // module 8 is the profile view
        if (getActiveModule() == 8)
            return context.getString(R.string.personal_profile);

        return getChild(activeGroupPosition, activeChildPosition).toString();

    }

    /**
     * Only records the pair; it neither replaces the fragment nor redraws rows, so callers that
     * need either must follow with setFragment or notifyDataSetChanged.
     */
    public void setActiveModule(int coPos, int chPos) {
        activeGroupPosition = coPos;
        activeChildPosition = chPos;
    }

    public NavigationDrawerListing getDrawerListing() {
        return drawerListing;
    }

    /**
     * A null argument is replaced by a fresh NavigationDrawerListing built from the context, so
     * after this call drawerListing is never null.
     */
    public void setDrawerListing(NavigationDrawerListing drawerListing) {
        this.drawerListing = drawerListing == null ? new NavigationDrawerListing(context) : drawerListing;
        setActiveModule(activeGroupPosition, activeChildPosition);
    }

    /**
     * Walks listing, group and item, checking each level for null; if any is missing the method
     * returns an empty string, so callers can call toString or cast to String without a null
     * check.
     */
    public Object getChild(int groupPosition, int childPosition) {

        if (drawerListing != null && drawerListing.getDrawerMenuListing() != null &&
                drawerListing.getDrawerMenuListing().get(groupPosition) != null

                && drawerListing.getDrawerMenuListing()
                .get(groupPosition).getHeaderItems() != null &&
                drawerListing.getDrawerMenuListing()
                        .get(groupPosition).getHeaderItems().get(childPosition) != null) {
            return drawerListing.getDrawerMenuListing()
                    .get(groupPosition).getHeaderItems().get(childPosition).getItemTitle();
        }
        return "";
    }

    /**
     * asSelected chooses between the item's selected icon and its plain icon; getChildView passes
     * true only for the active row when the selection indicator is on. When the item is missing
     * the result is an empty string, not an icon value.
     */
    public Object getChildIcon(int groupPosition, int childPosition, boolean asSelected) {

        if (asSelected) {
            if (drawerListing != null && drawerListing.getDrawerMenuListing() != null &&
                    drawerListing.getDrawerMenuListing().get(groupPosition) != null

                    && drawerListing.getDrawerMenuListing()
                    .get(groupPosition).getHeaderItems() != null &&
                    drawerListing.getDrawerMenuListing()
                            .get(groupPosition).getHeaderItems().get(childPosition) != null) {
                return drawerListing.getDrawerMenuListing()
                        .get(groupPosition).getHeaderItems().get(childPosition).getItemSelectedIcon();
            }
        } else {
            if (drawerListing != null && drawerListing.getDrawerMenuListing() != null &&
                    drawerListing.getDrawerMenuListing().get(groupPosition) != null

                    && drawerListing.getDrawerMenuListing()
                    .get(groupPosition).getHeaderItems() != null &&
                    drawerListing.getDrawerMenuListing()
                            .get(groupPosition).getHeaderItems().get(childPosition) != null) {
                return drawerListing.getDrawerMenuListing()
                        .get(groupPosition).getHeaderItems().get(childPosition).getItemIcon();
            }
        }
        return "";
    }

    /**
     * Every child reports id 0, which matches hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Reports zero children when the listing, the group or its item list is null, so a group with
     * no items shows no rows.
     */
    public int getChildrenCount(int groupPosition) {
        if (drawerListing != null && drawerListing.getDrawerMenuListing() != null &&
                drawerListing.getDrawerMenuListing().get(groupPosition) != null

                && drawerListing.getDrawerMenuListing()
                .get(groupPosition).getHeaderItems() != null)

            return drawerListing.getDrawerMenuListing()
                    .get(groupPosition).getHeaderItems().size();

        return 0;
    }

    /**
     * Returns the group's header text, or an empty string when the listing or the group is null;
     * getGroupView calls toString on it.
     */
    public Object getGroup(int groupPosition) {

        if (drawerListing != null && drawerListing.getDrawerMenuListing() != null &&
                drawerListing.getDrawerMenuListing().get(groupPosition) != null)

            return drawerListing.getDrawerMenuListing()
                    .get(groupPosition).getHeaderText();
        return "";
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * An unset listing or one without a menu list gives zero groups, so the drawer renders empty
     * instead of failing.
     */
    public int getGroupCount() {
        if (drawerListing != null && drawerListing.getDrawerMenuListing() != null)

            return drawerListing.getDrawerMenuListing().size();
        return 0;
    }

    /**
     * Ids are all zero, so the list must not rely on them to track rows across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Children report as not selectable; taps are handled by the click listener that getChildView
     * sets on each row.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Reuses convertView when the list supplies one. The checked state of the title mirrors
     * isExpanded, so the row layout can show an expanded or collapsed look.
     */
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.drawer_header_row, null);

            // The bold font is applied only when a row is first inflated; recycled rows keep the
            // font they already have.
            if (AppBasedFunctions.isToApplyCustomFont())
                TypeFaceSettings.INSTANCE.setTypefaceBold(
                        (CheckedTextView) vi.findViewById(targeteveryone.girmer.R.id.header_title), null);
        }
        CheckedTextView headerTitle = (CheckedTextView) vi.findViewById(targeteveryone.girmer.R.id.header_title);
        // getGroup never returns null, so toString is safe here even for a missing group.
        headerTitle.setText(getGroup(groupPosition).toString());
        headerTitle.setChecked(isExpanded);

        return vi;
    }

    /**
     * Binds one drawer item. A row counts as selected only when the selection indicator option is
     * on and both stored active positions match this row.
     */
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);
        // For example, with the indicator on and the active pair at (1, 2), row (1, 2) gets its
        // selected icon and row (1, 0) its plain icon. With the indicator off, every row gets the
        // plain icon.
        int childIcon = (Integer) getChildIcon(groupPosition, childPosition, AppBasedFunctions.isNavigationSelectionIndicatorON() &&
                activeChildPosition == childPosition && activeGroupPosition == groupPosition);

        View vi = convertView;
        // Fonts are set only for newly inflated rows; an app-variant check picks bold or regular
        // for both the title and the badge views.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.drawer_item_row, null);
            if (AppBasedFunctions.isToApplyCustomFont()) {
                if (AppBasedFunctions.isBrynApp()) {
                    TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) vi.findViewById(R.id.item_title), null);
                    TypeFaceSettings.INSTANCE.setTypefaceBold((TextView) vi.findViewById(R.id.badgecount), null);
                } else {
                    TypeFaceSettings.INSTANCE.setTypeface((TextView) vi.findViewById(R.id.item_title), null);
                    TypeFaceSettings.INSTANCE.setTypeface((TextView) vi.findViewById(R.id.badgecount), null);
                }

            }

        }
        TextView childTextTextView = (TextView) vi.findViewById(R.id.item_title);
        ImageView childTextIcon = (ImageView) vi.findViewById(R.id.item_icon);


        childTextTextView.setText(childText);
        childTextIcon.setImageResource(childIcon);
        // A new listener is attached on every bind, so a recycled row always reports its current
        // positions rather than those of the row it showed before.
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Logs the tapped pair as "group-child", for example "0-3" for the fourth item of
                // the first group.
                LogUploader.addLog(TAG, groupPosition + "-" + childPosition);
                // true marks the switch as made by the user; handleSwitching passes this flag on
                // to fragmentUpdated.
                handleSwitching(groupPosition, childPosition, true);
                // For one app variant the whole list is redrawn after the switch, so the selected
                // icon moves to the newly tapped row.
                if (AppBasedFunctions.isLingerieApp())
                    notifyDataSetChanged();
            }
        });

        // the badge count is only shown on the entry for module 1
        if (getModule(groupPosition, childPosition) == 1) {
            // Each branch below that hides the badge also clears its text, so a recycled row
            // cannot show a count left over from an earlier bind.
            if (!AppBasedFunctions.showBadgeCountInApp()) {
                ((TextView) vi.findViewById(R.id.badgecount)).setVisibility(View.GONE);
                ((TextView) vi.findViewById(R.id.badgecount)).setText("");
            } else {
                // The "IsShowBadge" preference reads as true when it was never stored, so the
                // badge shows by default.
                if (PreferenceUtility.getPrefsForTOAppBooleanDefaultTrue(context, "IsShowBadge")) {
                    int count = PreferenceUtility.getPrefsForTOAppInt(context, "badgecount");
                    // Counts of zero or less hide the badge. Values from 1 to 99 are shown as they
                    // are, and larger counts are capped as text: 42 shows "42" and 150 shows
                    // "99+".
                    if (count > 0) {
                        if (count <= 99)
                            ((TextView) vi.findViewById(R.id.badgecount)).setText(count + "");
                        else
                            ((TextView) vi.findViewById(R.id.badgecount)).setText("99+");

                        ((TextView) vi.findViewById(R.id.badgecount)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) vi.findViewById(R.id.badgecount)).setVisibility(View.GONE);
                        ((TextView) vi.findViewById(R.id.badgecount)).setText("");
                    }
                } else {
                    ((TextView) vi.findViewById(R.id.badgecount)).setVisibility(View.GONE);
                    ((TextView) vi.findViewById(R.id.badgecount)).setText("");
                }
            }
        } else {
            ((TextView) vi.findViewById(R.id.badgecount)).setVisibility(View.GONE);
            ((TextView) vi.findViewById(R.id.badgecount)).setText("");
        }
        return vi;
    }

    /**
     * Tapping the entry that is already active only calls fragmentUpdated, with no new fragment.
     * The other paths close the keyboard. Two cases show a "coming soon" toast and leave the
     * active pair unchanged: module 13, and module 4 for one app variant. Every other module
     * switches the content and then sends variant-specific local broadcasts.
     */
    public void handleSwitching(final int groupPosition, final int childPosition, boolean switch_by_user) {
        // modules 34, 38 and 39 open an activity or web view, so they are handled again even when active
        if (groupPosition == activeGroupPosition && childPosition == activeChildPosition
                && getModule(groupPosition, childPosition) != 34
                && getModule(groupPosition, childPosition) != 38
                && getModule(groupPosition, childPosition) != 39)
            ((HomeScreenActivityTEO) context).fragmentUpdated(switch_by_user, true);
        else {
            // Runs before the module checks, so the keyboard also closes when only a toast
            // follows.
            UIUtil.closeKeyboard(context);
            if (getModule(groupPosition, childPosition) == 13)
                UIUtil.showToast(context, context.getString(R.string.corporatesignup_coming_soon));
            else if (AppBasedFunctions.isOddenTypeApp() &&
                    getModule(groupPosition, childPosition) == 4)
                UIUtil.showToast(context, context.getString(R.string.membership_card_coming_soon));
            else {
                // The pair must be stored before setFragment, because
                // fetchFragementBasedOnActiveModule reads the module through getActiveModule.
                activeGroupPosition = groupPosition;
                activeChildPosition = childPosition;

                ((HomeScreenActivityTEO) context).hideOptionsMenu(true);

                // false means setFragment also calls fragmentUpdated after committing, but only
                // when a fragment was produced.
                setFragment(false, switch_by_user);

                // When the profile update button sits at the top, the profile module broadcasts
                // "filter.setupdatebutton" and every other module broadcasts
                // "filter.setbarcodebutton".
                if (AppBasedFunctions.isProfileUpdateButtonAtTop()) {
                    if (getModule(groupPosition, childPosition) == 8) {
                        Intent iB = new Intent("filter.setupdatebutton");
                        UtilityFuncsKt.sendLocalBroadcast(context, iB);
                    } else {
                        Intent iB = new Intent("filter.setbarcodebutton");
                        UtilityFuncsKt.sendLocalBroadcast(context, iB);
                    }
                }
                // For this variant, module 1 broadcasts "filter.setsearchfilter" and all other
                // modules broadcast "filter.hidesearchfilter".
                if (AppBasedFunctions.isBluekensApp()) {
                    if (getModule(groupPosition, childPosition) == 1) {
                        Intent i = new Intent("filter.setsearchfilter");
                        UtilityFuncsKt.sendLocalBroadcast(context, i);
                    } else {
                        Intent i = new Intent("filter.hidesearchfilter");
                        UtilityFuncsKt.sendLocalBroadcast(context, i);
                    }
                }

                // For this variant, two broadcasts are sent on every switch. "showalphanearby" is
                // true only for module 26, and "showIqeybutton" is false only for module 11.
                if (AppBasedFunctions.isDigisApp()) {
                    Intent i = new Intent("filter.showalpha_nearby");
                    if (getModule(groupPosition, childPosition) == 26)
                        i.putExtra("showalphanearby", true);
                    else
                        i.putExtra("showalphanearby", false);
                    UtilityFuncsKt.sendLocalBroadcast(context, i);

                    Intent iqey_iB = new Intent("filter.setiqeybutton");
                    if (getModule(groupPosition, childPosition) == 11)
                        iqey_iB.putExtra("showIqeybutton", false);
                    else
                        iqey_iB.putExtra("showIqeybutton", true);
                    UtilityFuncsKt.sendLocalBroadcast(context, iqey_iB);
                }
            }
        }
    }

    /**
     * Builds a new fragment for the active module, usually with an argument bundle that selects a
     * view mode. It returns null for modules that start an activity or open a web view, and for
     * unknown modules, so setFragment then leaves the content unchanged. For one app variant, each
     * call first resets the stored centre preferences.
     */
    Fragment fetchFragementBasedOnActiveModule(boolean switch_by_user) {
        if (AppBasedFunctions.isDigisApp()) {
            PreferenceUtility.setPrefsForTOApp(context, "centerid", "");
            PreferenceUtility.setPrefsForTOAppInt(context, "centeridFollow", -1);
            PreferenceUtility.setPrefsForTOApp(context, "centeridUserid", "");
        }
        // Read once, so every case below works on the same module value.
        int activeModule = getActiveModule();
        Fragment currentFragment = null;
        switch (activeModule) {
            case 8:
                currentFragment = new ProfileView();
                break;

            case 1:
            case 2:

                currentFragment = new CampaignsList();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);

                // Modules 1 and 2 share CampaignsList: module 1 passes view 3 and module 2 passes
                // view 2.
                if (activeModule == 1)
                    bundle.putInt("whichCampaignView", 3);
                else
                    bundle.putInt("whichCampaignView", 2);

                currentFragment.setArguments(bundle);
                break;
            // Stamp and loyalty card lists get the same non-store arguments as the campaign list:
            // no store details and store id -1.
            case 3:
                currentFragment = new StampCardsList();
                bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);
                currentFragment.setArguments(bundle);
                break;
            case 4:
                currentFragment = new LoyaltyCardsList();
                bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);
                currentFragment.setArguments(bundle);
                break;
            case 5:
                currentFragment = new MembershipCardsList();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 6:
            case 7:
                currentFragment = new StoresList();
                bundle = new Bundle();
                // Module 6 gives store view 1 and module 7 gives store view 2.
                bundle.putInt("whichStoreView",
                        activeModule == 6 ? 1 : 2);
                currentFragment.setArguments(bundle);
                break;

            case 9:
                currentFragment = new CampaignSettings();
                break;

            case 10:
                currentFragment = new LanguageSetting();
                break;
            case 11:
                currentFragment = new AboutUs();
                break;
            case 12:
                currentFragment = new OtherSettings();
                break;

            case 20:

                currentFragment = null;
                bundle = new Bundle();
                bundle.putParcelable("reference_id", new ReferenceId("id.invites", null));
                if (currentFragment != null)
                    currentFragment.setArguments(bundle);

                break;

            // Module 16 reuses AboutUs with the "displayundercover" flag set, while module 11
            // shows it without arguments.
            case 16:
                currentFragment = new AboutUs();
                bundle = new Bundle();
                bundle.putBoolean("displayundercover", true);
                currentFragment.setArguments(bundle);
                break;

            case 17:
            case 18:
                currentFragment = new EmployeeList();
                bundle = new Bundle();
                bundle.putInt("whichEmployeeView",
                        activeModule == 17 ? 1 : 2);
                currentFragment.setArguments(bundle);
                break;
            case 19:

                currentFragment = new ManageSpaceFragment();
                bundle = new Bundle();
                bundle.putBoolean("isFromApplicationSettings", true);
                currentFragment.setArguments(bundle);
                break;
            case 21:
                // The app-variant check chooses between the options screen and the view screen for
                // the maintenance module.
                currentFragment = AppBasedFunctions.isBluekensApp() ? new MaintenanceOptionsFragment() : new MaintenanceViewFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 22:
                currentFragment = new MaintenanceOrderList();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 23:
                currentFragment = new GiftCardFragment();
                break;
            case 24:
                currentFragment = new AddMemberFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;


            case 25:
                currentFragment = new BeaconsLocationDisplayFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;

            case 26:
                // Module 26 reuses StoresList with store view 4, the module whose broadcast also
                // sets "showalphanearby" in handleSwitching.
                currentFragment = new StoresList();
                bundle = new Bundle();
                bundle.putInt("whichStoreView", 4);
                currentFragment.setArguments(bundle);
                break;
            case 27:
                // The same variant check chooses between two settings screens; only the
                // non-matching branch gets an empty argument bundle.
                if (AppBasedFunctions.isBluekensApp())
                    currentFragment = new SettingsPageFragment();
                else {
                    currentFragment = new Settings_Other_Fragment();
                    bundle = new Bundle();
                    currentFragment.setArguments(bundle);
                }
                break;
            case 28:
                // Modules 28, 36 and 37 all open CampaignsList, with views 5, 6 and 7 in that
                // order.
                currentFragment = new CampaignsList();
                bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);
                bundle.putInt("whichCampaignView", 5);
                currentFragment.setArguments(bundle);
                break;
            case 29:
                currentFragment = new HistoryList();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 30:
                currentFragment = new CentresList();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 31:
                currentFragment = new MusicHomeFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 32:
                currentFragment = new MusicSpeakersFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 33:
                currentFragment = new MusicCategoriesFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 34:
                // Starts the track player with view 25. Because no fragment is returned,
                // setFragment skips its callback, so fragmentUpdated is called here with false as
                // its second argument.
                Intent intent = new Intent(context, MusicTrackPlayActivity.class);
                intent.putExtra("whichViewforstore", 25);
                context.startActivity(intent);

                ((HomeScreenActivityTEO) context).fragmentUpdated(switch_by_user, false);

                break;
            case 35:
                currentFragment = new MusicVideoFragment();
                bundle = new Bundle();
                currentFragment.setArguments(bundle);
                break;
            case 36:
                currentFragment = new CampaignsList();
                bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);
                bundle.putInt("whichCampaignView", 6);
                currentFragment.setArguments(bundle);
                break;
            case 37:
                currentFragment = new CampaignsList();
                bundle = new Bundle();
                bundle.putBoolean("fromstoredetails", false);
                bundle.putInt("storeid", -1);
                bundle.putInt("whichCampaignView", 7);
                currentFragment.setArguments(bundle);
                break;
            case 38: {

                // Fills the shared static token from preferences only when server auth is enabled
                // and the token is blank; the assignment changes the token for every later reader
                // of VMSConstants.
                if (AppBasedFunctions.isFetchUserAuthFromServer() && VMSConstants.TEO_USER_AUTHENTICATION_TOKEN.trim().length() <= 0)
                    VMSConstants.TEO_USER_AUTHENTICATION_TOKEN = PreferenceUtility.getPrefsForTOApp(context, "UserAuthTokenKey");

                String ip = VMSConstants.getServerIPForHTML();
                // The string resource is a format that takes the server address and the token as
                // its two arguments.
                String url = context.getString(R.string.video_direct_link, ip, VMSConstants.TEO_USER_AUTHENTICATION_TOKEN);
                // the link carries the user token, so only the server part is logged
                LogUploader.addLog(TAG, "Video Direct Link : " + ip);
                // The link opens through VideoImageUrlHandling, and no fragment is returned, so
                // the current content stays in place.
                new VideoImageUrlHandling().openLinkOnWebView(context, url, true, true, true);
                break;
            }
            case 39:
                // Same path as module 34, but the activity receives view 26.
                intent = new Intent(context, MusicTrackPlayActivity.class);
                intent.putExtra("whichViewforstore", 26);
                context.startActivity(intent);

                ((HomeScreenActivityTEO) context).fragmentUpdated(switch_by_user, false);
                break;

            case 40:
                currentFragment = new HomePageFragment();
                break;
            // Unknown module constants leave the fragment null, so tapping them changes nothing on
            // screen.
            default:

                break;
        }
        return currentFragment;
    }

    /**
     * isOnlyContentMove set to true swaps the content without notifying the activity. The
     * transaction is begun before the fragment is known, and it is committed only when one is
     * produced.
     */
    public void setFragment(boolean isOnlyContentMove, boolean switch_by_user) {

        FragmentManager fragmentManager = ((HomeScreenActivityTEO) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment currentFragment = fetchFragementBasedOnActiveModule(switch_by_user);
        if (currentFragment != null) {

            // replace removes whatever fragment is in content_fragment. commit schedules the
            // change instead of applying it at once.
            fragmentTransaction.replace(R.id.content_fragment, currentFragment);
            fragmentTransaction.commit();

            // The activity is notified only after a real replacement; modules with no fragment
            // either notify it themselves or stay silent.
            if (!isOnlyContentMove)
                ((HomeScreenActivityTEO) context).fragmentUpdated(switch_by_user, true);
        }
    }
}
