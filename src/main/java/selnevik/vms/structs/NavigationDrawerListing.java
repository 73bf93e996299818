/*
 * Builds the grouped navigation drawer menu for whichever app variant AppBasedFunctions reports.
 * The constructor first fills navigationArray with one integer row per group: the first entry is a
 * group code and the remaining entries are item codes. It then turns each row into a
 * NavigationDrawerHeader, taking titles from string resources and icons from drawable resources.
 * The same table is kept afterwards, so getGroupChildValue and getModuleConstant can convert
 * between item codes and row/item positions. Both skip the leading group code by shifting the item
 * index by one. Nothing rebuilds the table after construction.
 */
package selnevik.vms.structs;

import android.content.Context;

import selnevik.vms.log.LogUploader;
import selnevik.vms.util.AppBasedFunctions;

import java.util.ArrayList;

import targeteveryone.teo.R;

/**
 * The whole menu is built in the constructor; the getter and setter only expose or replace the
 * finished list of headers.
 */
public class NavigationDrawerListing {

	/**
	 * Filled by the constructor with one header per row that has a known group code; the getter
	 * and setter never leave it null.
	 */
	ArrayList<NavigationDrawerHeader> drawerMenuListing = null;
	/**
	 * Default number of groups. Variants with five groups replace the array; variants with fewer
	 * groups leave the trailing rows null.
	 */
	int rowCount = 4;
	private String TAG =NavigationDrawerListing.class.getSimpleName();
	/**
	 * Row layout: index 0 is a group code (101 to 110) and later indexes are item codes handled by
	 * the item switch. Example: {102, 3, 4, 23} is group 102 with items 3, 4 and 23.
	 */
	private int[][] navigationArray;

	/**
	 * The context supplies every title through getString and is passed on to each header.
	 */
	public NavigationDrawerListing(Context context){
		navigationArray = new int[rowCount][];
		try
		{
			// The first variant check that returns true chooses the layout. If none match, every
			// row stays null and the menu ends up with no headers.
			if(AppBasedFunctions.isMovieTextApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6, 7 };
				navigationArray[2] =	new int[] { 102,3,4 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isTEOApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] =	new int[] { 102,3, 4 ,23};
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isOddenApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] =	new int[] { 102, 3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}else if(AppBasedFunctions.isVipApp()){
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] =	new int[] { 102, 3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isBrynApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6, 7 };
				navigationArray[2] =	new int[] { 102,3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isTBApp())
			{
				// This variant uses only three groups, so row 3 stays null and is skipped later.
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 105, 17,18 };
				navigationArray[2] = new int[] { 104, 9,10,19,11,12 };

			}
			else if(AppBasedFunctions.isSamsungApp()){
				// Only two groups here; rows 2 and 3 stay null.
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isTBMobilityApp())
			{
				// This layout has five groups
				navigationArray = new int[5][];
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3, 4 };
				navigationArray[3] = new int[] { 106, 21,22};
				navigationArray[4] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isTBTrucksApp())
			{
				// This layout has five groups
				navigationArray = new int[5][];
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3, 4 };
				navigationArray[3] = new int[] { 106, 21,22};
				navigationArray[4] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isGirmerApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3, 5 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12,24 };
			}
			else if(AppBasedFunctions.isLyseEnergiApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3, 5 };
				navigationArray[3] = new int[] { 104, 9,10,19,11,12,24 };
			}
			else if(AppBasedFunctions.isBluekensApp())
			{
				// A single group. Code 110 gets the same title as 109 in the group switch, and
				// item 27 gets its Bluekens-specific icon further down.
				navigationArray[0] = new int[] { 110,40 ,1,6,27 };
			}
			else if(AppBasedFunctions.isDigisApp())
			{
				// Item lists differ from the other variants: 30 and 25 are their own store and
				// beacon entries, and the settings group uses 26, 28 and 29.
				navigationArray[0] = new int[] { 101,1 };
				navigationArray[1] = new int[] { 103,30 };
				navigationArray[2] = new int[] { 107,25 };
				navigationArray[3] = new int[] { 104, 8,26, 28,11,10,29 };
			}
			else if(AppBasedFunctions.isPurePicsApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3, 4 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isHypermatApp()){
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isGoCoreApp())
			{
				navigationArray[0] = new int[] { 109,31,1,2};
				navigationArray[1] = new int[] { 108,32,33};
				navigationArray[2] = new int[] { 104, 35,39,8,34,11};
			}
			else if(AppBasedFunctions.isNudgeITApp()){
				navigationArray[0] = new int[] { 101, 36,1,16};
				navigationArray[1] = new int[] { 104, 37,8,10,19,11,12};
			}
			else if(AppBasedFunctions.isRWRacing()){
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 102, 3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
			else if(AppBasedFunctions.isSWEmpApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 105, 17,18 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}else if(AppBasedFunctions.isSWBrandedApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] = new int[] { 104, 8,9,10,19,11,12 };
			}else if(AppBasedFunctions.isLingerieApp())
			{
				navigationArray[0] = new int[] { 101, 1, 2 };
				navigationArray[1] = new int[] { 103, 6 ,7};
				navigationArray[2] =	new int[] { 102, 3 };
				navigationArray[3] = new int[] { 104, 8,9,10,19,11,12 };
			}
		}
		catch (Exception e) {
			// Any exception from the variant checks is only logged. Rows assigned before it keep
			// their values, and the loop below still runs over the array.
			LogUploader.addLog(TAG, e.getMessage());
		}

		drawerMenuListing = new ArrayList<NavigationDrawerHeader>();

		// Rows are visited in index order, so the headers are added to the list in the same order
		// as the rows.
		for(int i=0; i<navigationArray.length; i++)
		{
			// Layouts with fewer groups leave trailing rows unset
			if(navigationArray[i] == null){
				continue;
			}

			String headerTitle  = "";
			NavigationDrawerHeader header;
			// Maps the group code to a title. An unknown code leaves the title empty, so no header
			// is created and the whole row, items included, is dropped.
			switch (navigationArray[i][0]) {
				case 101:
					headerTitle = context.getString(R.string.group_campaigns);
					break;
				case 102:
					headerTitle = context.getString(R.string.group_cards);
					break;
				case 103:
					headerTitle = context.getString(R.string.group_stores);
					break;
				case 104:
					headerTitle = context.getString(R.string.group_settings);
					break;

				case 105:
					headerTitle = context.getString(R.string.employees_settings);
					break;

				case 106:
					headerTitle = context.getString(R.string.maintenance_group);
					break;
				case 107:
					headerTitle = context.getString(R.string.beacons_group);
					break;
				case 108:
					headerTitle = context.getString(R.string.speeches_title);
					break;
				case 109:
				// Codes 109 and 110 fall through to the same music home title.
				case 110:
					headerTitle = context.getString(R.string.music_home_group);
					break;
				default:
					break;
			}

			// A header is only created when the group code produced a title.
			if(headerTitle.length() > 0){
				header = new NavigationDrawerHeader(context, headerTitle);
			}
			else{
				header = null;
			}

			if(header != null)
			{
				// Starts at 1 because index 0 holds the group code, not an item.
				for(int j=1; j<navigationArray[i].length; j++)
				{

					String childTitle = "";
					// Stays -1 for items whose case sets no selected icon, such as 4, 5, 17 and
					// 18.
					int selectedViewId = -1;
					// This fallback icon is kept by any case that never assigns viewId. For
					// example, item 27 in a non-Bluekens app with settings icons shown keeps it.
					int viewId = R.drawable.managespace_teo;
					switch (navigationArray[i][j]) {
						case 1:
							childTitle = context.getString(R.string.inbox);
							viewId = R.drawable.inbox_teo;
							selectedViewId = R.drawable.inbox_teo_selected;
							break;
						case 2:
							childTitle = context.getString(R.string.saved);
							viewId = R.drawable.saved_teo;
							selectedViewId = R.drawable.saved_teo_selected;
							break;
						case 3:
							childTitle = context.getString(R.string.stamp_cards);
							viewId = R.drawable.stampcard_teo;
							selectedViewId = R.drawable.stampcard_teo_selected;
							break;
						case 4:
							childTitle = context.getString(R.string.loyalty_cards);
							viewId = R.drawable.loyaltycard_teo;
							break;
						case 5:
							childTitle = context.getString(R.string.membership_cards);
							viewId = R.drawable.loyaltycard_teo;
							break;
						case 6:
							childTitle = context.getString(R.string.stores_all);
							viewId = R.drawable.all_stores_teo;
							selectedViewId = R.drawable.all_stores_teo_selected;
							break;
						case 7:
							childTitle = context.getString(R.string.stores_followed);
							viewId = R.drawable.my_store_teo;
							selectedViewId = R.drawable.my_store_teo_selected;
							break;
						case 8:
							childTitle = context.getString(R.string.toprofile);
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								// When isIconHiddenOnSettingsMenu is true, 0 is passed instead of
								// a drawable for both the normal and the selected icon.
								viewId = 0;
								selectedViewId = 0;
							} else {
								viewId = R.drawable.profile_teo;
								selectedViewId = R.drawable.profile_teo_selected;
							}
							break;
						case 9:
							childTitle = context.getString(R.string.campaign_settings_frag);
							viewId = R.drawable.campaign_setting_teo;
							selectedViewId = R.drawable.campaign_setting_teo_selected;
							break;
						case 10:
							childTitle = context.getString(R.string.language);
							viewId = R.drawable.language_teo;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
								selectedViewId = 0;
							} else{
								selectedViewId = R.drawable.language_teo_selected;

							}
							break;
						case 11:
							childTitle = context.getString(R.string.about_us);
							viewId = R.drawable.aboutus_teo;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu())
							{
								viewId = 0;
								selectedViewId = 0;
							} else {
								selectedViewId = R.drawable.aboutus_teo_selected;
							}
							break;
						case 12:
							childTitle = context.getString(R.string.other);
							viewId = R.drawable.others_teo;
							selectedViewId = R.drawable.others_teo_selected;
							break;
						case 13:
							childTitle = context.getString(R.string.corporate_signup);
							// Items 13, 14, 15 and 20 pass -1 as their icon.
							viewId = -1;
							break;
						case 14:
							childTitle = context.getString(R.string.popular);
							viewId = -1;
							break;
						case 15:
							childTitle = context.getString(R.string.charity_cards);
							viewId = -1;
							break;
						case 16:
							childTitle = context.getString(R.string.faq);
							viewId = R.drawable.undercover;
							// Only the normal icon is cleared here; selectedViewId keeps its
							// initial -1.
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 17:
							childTitle = context.getString(R.string.employee_list);
							viewId = R.drawable.employeelist_teo;
							break;
						case 18:
							childTitle = context.getString(R.string.search_employee);
							viewId = R.drawable.drawer_search_icon;
							break;
						case 19:
							childTitle = context.getString(R.string.manageSpace);
							viewId = R.drawable.managespace_teo;
							selectedViewId = R.drawable.managespace_teo_selected;
							break;
						case 20:
							childTitle = context.getString(R.string.invitepagetext);
							viewId = -1;
							break;
						case 21:
							childTitle = context.getString(R.string.maintenance_view);
							viewId = R.drawable.maintenance_teo;
							break;
						case 22:
							childTitle = context.getString(R.string.maintenance_list);
							viewId = R.drawable.maintenancelist_teo;
							break;
						case 23:
							childTitle = context.getString(R.string.gift_card);
							viewId = R.drawable.stampcard_teo;
							break;
						case 24:
							childTitle = context.getString(R.string.add_member);
							viewId = R.drawable.add_member;
							break;
						case 25:
							childTitle = context.getString(R.string.beacons);
							viewId = R.drawable.adgang;
							break;
						case 26:
							childTitle = context.getString(R.string.partner_stores);
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							} else {
								viewId = R.drawable.all_stores_teo;
							}
							break;
						case 27:
							childTitle = context.getString(R.string.settings_other);
							// Only Bluekens gets the dedicated settings icon. The hidden-icon
							// check below runs afterwards, so it can still override this one with
							// 0.
							if(AppBasedFunctions.isBluekensApp()){
								viewId = R.drawable.setting_icon;
							}
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 28:
							childTitle = context.getString(R.string.campaign_coupons);
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							} else {
								viewId = R.drawable.managespace_teo;
							}
							break;
						case 29:
							childTitle = context.getString(R.string.history);
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							} else {
								viewId = R.drawable.managespace_teo;
							}
							break;
						case 30:
							childTitle = context.getString(R.string.centres_all);
							viewId = R.drawable.all_stores_teo;
							break;
						case 31:
							childTitle = context.getString(R.string.music_home);
							viewId = R.drawable.music_home;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 32:
							childTitle = context.getString(R.string.speakers);
							viewId = R.drawable.speakers;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 33:
							childTitle = context.getString(R.string.categories);
							viewId = R.drawable.music_categories;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 34:
							childTitle = context.getString(R.string.offline);
							viewId = R.drawable.offline_tracks;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 35:
							childTitle = context.getString(R.string.video_option);
							viewId = R.drawable.video;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 36:
							childTitle = context.getString(R.string.campaign_survey);
							viewId = R.drawable.surveys;
							break;
						case 37:
							childTitle = context.getString(R.string.campaign_completed);
							viewId = R.drawable.completed_surveys;
							break;
						case 38:
							childTitle = context.getString(R.string.video_option);
							viewId = R.drawable.video;
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}
							break;
						case 39:
							childTitle = context.getString(R.string.playlist);
							if (AppBasedFunctions.isIconHiddenOnSettingsMenu()) {
								viewId = 0;
							}else {
								viewId = R.drawable.maintenancelist_teo;
							}
							break;
						case 40:
							childTitle = context.getString(R.string.music_home);
							viewId = R.drawable.others_teo;
							break;
						// An unknown item code leaves childTitle empty, so the check below drops
						// the item.
						default:
							viewId = -1;
							break;
					}

					// Items without a title are not added, so codes that reach the default case
					// never appear in the drawer.
					if(childTitle.length() > 0) {
						// The four-argument overload passes the selected icon only when the
						// selection indicator is enabled; otherwise the three-argument form is
						// used.
						if (AppBasedFunctions.isNavigationSelectionIndicatorON()) {
							header.addHeaderItem(childTitle, viewId, navigationArray[i][j], selectedViewId);
						} else {
							header.addHeaderItem(childTitle, viewId, navigationArray[i][j]);
						}
					}

				}
			}

			// Headers are collected in row order; null rows and rows with unknown group codes
			// contribute nothing.
			if(header != null){
				drawerMenuListing.add(header);
			}
		}
	}

	/**
	 * Returns {row index, item index minus one} for the first row containing moduleViewId. Example
	 * for the TEO layout: code 23 is found in row 2 at j = 3, giving {2, 2}. When the code is
	 * absent, the result is {0, 0}, the same as the first item of the first row.
	 */
	public int[] getGroupChildValue(int moduleViewId) {

		int[] groupArry = new int[2];
		int group = 0;
		int child = 0;
		boolean isValueFound = false;

		for(int i=0; i<navigationArray.length; i++) {

			// Skips the trailing rows that variants with fewer groups leave null.
			if(navigationArray[i] == null){
				continue;
			}

			for(int j=1; j<navigationArray[i].length; j++) {
				if(navigationArray[i][j] == moduleViewId) {
					isValueFound = true;
					group = i;
					// Subtracting one turns the array index into an item position that does not
					// count the group code.
					child = j - 1;
					break;
				}
			}

			// Stops at the first row that contains the code, so if a code appears in several rows
			// only the earliest one is reported.
			if(isValueFound){
				break;
			}
		}

		groupArry[0] = group;
		groupArry[1] = child;
		return groupArry;
	}


	/**
	 * Creates an empty list on demand if it is still null, so callers never receive null.
	 */
	public ArrayList<NavigationDrawerHeader> getDrawerMenuListing() {

		if(drawerMenuListing == null){
			drawerMenuListing = new ArrayList<NavigationDrawerHeader>();
		}

		return drawerMenuListing;
	}

	/**
	 * A null argument is replaced by a new empty list rather than stored.
	 */
	public void setDrawerMenuListing(ArrayList<NavigationDrawerHeader> menuListing) {

		if(menuListing == null){
			drawerMenuListing = new ArrayList<NavigationDrawerHeader>();
		}
		else{
			this.drawerMenuListing = menuListing;
		}
	}

	/**
	 * Returns the module constant at the given drawer position. The first entry
	 * of each row is the group id, so the child position is shifted by one.
	 */
	public int getModuleConstant(int groupPosition, int childPosition)
	{
		// An out-of-range position or a null row throws, is caught and logged, and -1 is returned.
		// Example for the TEO layout: group 3, child 0 reads navigationArray[3][1], which is 8.
		try {
			if (navigationArray != null) {
				return navigationArray[groupPosition][childPosition + 1];
			}
		} catch (Exception e) {
			LogUploader.addLog(TAG, e.getMessage());
		}
		return -1;
	}

}
