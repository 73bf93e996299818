/*
 * Maps the app's model objects to rows of the Databasehelper tables and back, always through the
 * database that db() fetches, with str and num turning absent columns and nulls into "" and 0.
 * Server lists are merged in one of three ways: update-or-insert by a key (stores, repair orders,
 * employees), replace a whole table or one store's rows inside a transaction (categories, profile
 * lists, loyalty and stamp cards), or diff against the stored ids (campaigns). A separate status
 * table keyed by item id holds each campaign's deleted, saved and read flags, so the flags outlive
 * the campaign rows: merges skip deleted ids and list readers overlay the read flag. Chosen
 * categories are read before their table is refilled, and favourite stores live in a table of
 * their own that insertStores only reads.
 */
package selnevik.vms.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import selnevik.vms.log.LogUploader;
import selnevik.vms.mediaplayer.MusicDownloadService;
import selnevik.vms.structs.CampaignItem;
import selnevik.vms.structs.CampaignListData;
import selnevik.vms.structs.CategoryData;
import selnevik.vms.structs.CategoryDataList;
import selnevik.vms.structs.EmployeeItem;
import selnevik.vms.structs.EmployeeListData;
import selnevik.vms.structs.LoyaltyCardField;
import selnevik.vms.structs.LoyaltyCardItem;
import selnevik.vms.structs.LoyaltyCardsListData;
import selnevik.vms.structs.MaintenanceRepairDataModel;
import selnevik.vms.structs.MaintenanceRepairListData;
import selnevik.vms.structs.StampCardItem;
import selnevik.vms.structs.StampCardsListData;
import selnevik.vms.structs.StampItem;
import selnevik.vms.structs.StoreItem;
import selnevik.vms.structs.StoresDataList;
import selnevik.vms.structs.TOProfile;
import selnevik.vms.structs.TrackItem;
import selnevik.vms.structs.TracksListData;
import selnevik.vms.structs.VMSCParsedResponse;
import selnevik.vms.structs.VehicleTypeData;
import selnevik.vms.structs.VehicleTypeDataList;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;
import selnevik.vms.util.UtilityFuncsKt;

/**
 * The app's store: reads and writes the tables of Databasehelper for the screens and for the
 * request pipeline, which keeps some server replies here. Changes the open lists must see are
 * sent as local broadcasts ("filter.camapignsdeleted", "filter.camapignssaved",
 * "filter.storefavset").
 */
public class ContentProviderManager {

    private static final String TAG = "ContentProviderManager";

    /**
     * The server's date format, which also sorts as text.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Download states of the OfflineAudio table.
     */
    private static final int TRACK_DOWNLOADING = 1;
    /**
     * insertUpdateOfflineTracks sets this once a progress report reaches 100 %, and
     * startPendingDownloads restarts the rows still at TRACK_DOWNLOADING.
     */
    public static final int TRACK_DOWNLOADED = 2;

    /**
     * Every method here, reads included, goes through this call, and none keeps the database in a
     * field.
     */
    private static SQLiteDatabase db(Context context) {
        return Databasehelper.getInstance(context).getWritableInstance(context);
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks. That, like an SQL NULL, reads as "",
     * so the readers here never set a null string on a model object.
     */
    private static String str(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        String value = index < 0 ? null : cursor.getString(index);
        return value == null ? "" : value;
    }

    /**
     * A column the cursor lacks reads as 0, as when a projection leaves it out.
     */
    private static int num(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * Only _id is fetched, with LIMIT 1, so the query stops at the first match. The table needs an
     * _id column for the query to run.
     */
    private static boolean exists(Context context, String table, String where, String... args) {
        try (Cursor cursor = db(context).query(table, new String[]{"_id"}, where, args, null, null, null, "1")) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Updates the rows matching where, or inserts the values when there is none.
     */
    private static void upsert(SQLiteDatabase db, String table, ContentValues values, String where, String... args) {
        // update returns the number of rows it changed, so 0 means no row matched. When several
        // rows match, all of them are updated and nothing is inserted. The callers that merge
        // lists hold a transaction, so each update-or-insert pair commits with the rest.
        if (db.update(table, values, where, args) == 0) {
            db.insert(table, null, values);
        }
    }

    /**
     * Locale.US keeps the digits ASCII so the text compares correctly with stored dates; the time
     * is in the device's default zone. A negative offset moves back, e.g.
     * -TimeUnit.DAYS.toMillis(7) = -604800000 ms gives the moment a week ago.
     */
    private static String now(long offsetMillis) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    // ---------------------------------------------------------------- key / value

    /**
     * Sets the value of a key of the key/value table, adding the key when it is new.
     */
    public static void setValueIntoKeyValueTable(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // The key is in the values too, so the insert branch creates a complete row; on update it
        // only rewrites the key with itself.
        upsert(db(context), Databasehelper.DATABASE_KEY_VALUE_TABLE_NAME, values, "key = ?", key);
    }

    /**
     * The value of a key of the key/value table, or null when the key is absent.
     */
    public static String getValueFromKeyValueTable(Context context, String key) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_KEY_VALUE_TABLE_NAME, new String[]{"value"},
                "key = ?", new String[]{key}, null, null, null)) {
            // A key stored with a null value also gives null, so a caller cannot tell it from an
            // absent key.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // ---------------------------------------------------------------- campaigns

    /**
     * The table of a campaign view: 2 saved, 5 coupons (server saved), 6 surveys, 7 completed
     * surveys, any other the inbox.
     */
    private static String campaignTable(int whichCampaignView) {
        switch (whichCampaignView) {
            case 2:
                return Databasehelper.DATABASE_SAVED_CAMPAIGNS_DATA;
            case 5:
                return Databasehelper.DATABASE_CAMPAIGNS_SERVER_SAVED_DATA;
            case 6:
                return Databasehelper.DATABASE_CAMPAIGNS_SURVEYS_DATA;
            case 7:
                return Databasehelper.DATABASE_CAMPAIGNS_COMPLETED_SURVEYS_DATA;
            // View numbers 1, 3 and 4, and any unknown number, all read and write the inbox table.
            default:
                return Databasehelper.DATABASE_CAMPAIGNS_DATA;
        }
    }

    /**
     * These are the columns every campaign table shares. readCampaign reads the same names back,
     * so a new CampaignItem field needs a line in both.
     */
    private static ContentValues campaignValues(CampaignItem item) {
        ContentValues values = new ContentValues();
        values.put("itemid", item.getId());
        values.put("campaignid", item.getCampaignId());
        values.put("name", item.getcName());
        values.put("desc", item.getcDesc());
        values.put("url", item.getcUrl());
        values.put("rawurl", item.getcRawUrl());
        values.put("image", item.getImage());
        values.put("sendername", item.getSenderName());
        values.put("senddate", item.getSendDate());
        values.put("fblikes", item.getFbLikes());
        values.put("fbshares", item.getFbShares());
        values.put("twshares", item.getTwShares());
        values.put("isliked", item.getIsLiked());
        values.put("actionstatus", item.getActionStatus());
        values.put("startdate", item.getStartDate());
        values.put("enddate", item.getEndDate());
        values.put("storeid", item.getStoreId());
        values.put("categoryids", item.getCategoryIds());
        values.put("isstorefollow", item.getIsStoreFollow());
        values.put("fbpostid", item.getFbPostId());
        values.put("readstatus", item.getReadStatus());
        values.put("savestatus", item.getSaveStatus());
        values.put("campaigntype", item.getCampaignType());
        values.put("shareenabled", item.getIsShareEnabled());
        return values;
    }

    /**
     * readStatusFromLocal is not a column here; readCampaigns and getSavedCampaignsData fill it
     * from the status table after this.
     */
    private static CampaignItem readCampaign(Cursor cursor) {
        CampaignItem item = new CampaignItem();
        item.setId(num(cursor, "itemid"));
        item.setCampaignId(str(cursor, "campaignid"));
        item.setcName(str(cursor, "name"));
        item.setcDesc(str(cursor, "desc"));
        item.setcUrl(str(cursor, "url"));
        item.setcRawUrl(str(cursor, "rawurl"));
        item.setImage(str(cursor, "image"));
        item.setSenderName(str(cursor, "sendername"));
        item.setSendDate(str(cursor, "senddate"));
        item.setFbLikes(num(cursor, "fblikes"));
        item.setFbShares(num(cursor, "fbshares"));
        item.setTwShares(num(cursor, "twshares"));
        item.setIsLiked(num(cursor, "isliked"));
        item.setActionStatus(num(cursor, "actionstatus"));
        item.setStartDate(str(cursor, "startdate"));
        item.setEndDate(str(cursor, "enddate"));
        item.setStoreId(num(cursor, "storeid"));
        item.setCategoryIds(str(cursor, "categoryids"));
        item.setIsStoreFollow(num(cursor, "isstorefollow"));
        item.setFbPostId(str(cursor, "fbpostid"));
        item.setReadStatus(num(cursor, "readstatus"));
        item.setSaveStatus(num(cursor, "savestatus"));
        item.setCampaignType(num(cursor, "campaigntype"));
        item.setIsShareEnabled(num(cursor, "shareenabled"));
        return item;
    }

    /**
     * The ids of the campaigns whose status column (delstatus, readstatus, savestatus) is 1.
     */
    private static Set<String> campaignIdsWithStatus(Context context, String column) {
        // column is spliced into the SQL, so only the fixed names that statusColumn returns may be
        // passed. The ids come back as strings, which is why callers look up
        // String.valueOf(item.getId()).
        Set<String> ids = new HashSet<>();
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_CAMPAIGN_STATUS, new String[]{"itemid"},
                column + " = 1", null, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    private static CampaignListData readCampaigns(Context context, String table, String where, String[] args) {
        CampaignListData list = new CampaignListData();
        Set<String> read = campaignIdsWithStatus(context, "readstatus");
        // Because DATE_FORMAT sorts as text, startdate DESC puts the newest first; campaigns with
        // the same start date show the higher itemid first.
        try (Cursor cursor = db(context).query(table, null, where, args, null, null, "startdate DESC, itemid DESC")) {
            while (cursor.moveToNext()) {
                CampaignItem item = readCampaign(cursor);
                // The read flag lives in the status table rather than in the row, so it survives
                // insertUpdateCampaigns rewriting the row.
                item.setReadStatusFromLocal(read.contains(String.valueOf(item.getId())) ? 1 : 0);
                list.getListData().add(item);
            }
        }
        return list;
    }

    /**
     * The stored campaigns of a view, newest first: all of them (storeId -1) or those of one store,
     * and with nameFilter only those whose name contains it.
     */
    public static CampaignListData getCampaignsData(Context context, String nameFilter, int storeId, int whichCampaignView) {
        List<String> args = new ArrayList<>();
        // The always-true "1 = 1" lets each optional condition begin with AND. For storeId 12 and
        // nameFilter "sale" this gives "1 = 1 AND storeid = ? AND name LIKE ?" with the args "12"
        // and "%sale%".
        StringBuilder where = new StringBuilder("1 = 1");
        if (storeId != -1) {
            where.append(" AND storeid = ?");
            args.add(String.valueOf(storeId));
        }
        if (nameFilter != null && nameFilter.length() > 0) {
            where.append(" AND name LIKE ?");
            // SQLite's LIKE ignores ASCII case, and a % or _ inside nameFilter acts as a wildcard.
            args.add("%" + nameFilter + "%");
        }
        return readCampaigns(context, campaignTable(whichCampaignView), where.toString(), args.toArray(new String[0]));
    }

    /**
     * The campaigns the user saved, last saved first.
     */
    public static CampaignListData getSavedCampaignsData(Context context) {
        CampaignListData list = new CampaignListData();
        Set<String> read = campaignIdsWithStatus(context, "readstatus");
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_SAVED_CAMPAIGNS_DATA, null, null, null,
                null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                CampaignItem item = readCampaign(cursor);
                item.setReadStatusFromLocal(read.contains(String.valueOf(item.getId())) ? 1 : 0);
                list.getListData().add(item);
            }
        }
        return list;
    }

    /**
     * Keeps the campaign among the saved ones; false when it is saved already. With notify the
     * saved list is told ("filter.camapignssaved").
     */
    public static boolean insertSavedCampaigns(Context context, CampaignItem item, boolean notify) {
        // A campaign that is already saved keeps its first row; the caller learns of it from
        // false, and no broadcast is sent.
        if (exists(context, Databasehelper.DATABASE_SAVED_CAMPAIGNS_DATA, "itemid = ?", String.valueOf(item.getId()))) {
            return false;
        }
        ContentValues values = campaignValues(item);
        // The stored copy is marked saved, whatever savestatus the item came with.
        values.put("savestatus", 1);
        db(context).insert(Databasehelper.DATABASE_SAVED_CAMPAIGNS_DATA, null, values);
        // statusType 2 also sets the saved flag in the status table, which deleteCampaign clears
        // again for view 2.
        campaignIdStatusUpdate(context, String.valueOf(item.getId()), 2, 1);
        if (notify) {
            UtilityFuncsKt.sendLocalBroadcast(context, new Intent("filter.camapignssaved"));
        }
        return true;
    }

    /**
     * Deletes a campaign of a view; one deleted from the inbox lists is not taken again from the
     * server. The open lists drop it on "filter.camapignsdeleted".
     */
    public static void deleteCampaign(Context context, int whichCampaignView, int campaignId) {
        db(context).delete(campaignTable(whichCampaignView), "itemid = ?", new String[]{String.valueOf(campaignId)});
        // Deleting from the saved view only clears the saved flag, so the campaign stays wherever
        // else it is stored and can be saved again. From any other view it is flagged deleted
        // (statusType 1), which makes insertUpdateCampaigns skip it in every later sync of any
        // view.
        if (whichCampaignView == 2) {
            campaignIdStatusUpdate(context, String.valueOf(campaignId), 2, 0);
        } else {
            campaignIdStatusUpdate(context, String.valueOf(campaignId), 1, 1);
        }
        // The extras let each open list drop just this campaign of this view.
        Intent intent = new Intent("filter.camapignsdeleted");
        intent.putExtra("whichCampaignView", whichCampaignView);
        intent.putExtra("campaignid", campaignId);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    /**
     * Removes stored campaigns of a view that the user did not delete: those of store storeId when
     * byStore, else those whose ids are in the comma list campaignIds. The server sends them again.
     */
    public static void deleteCampaigns(Context context, String campaignIds, boolean byStore, String storeId,
                                       int whichCampaignView) {
        String table = campaignTable(whichCampaignView);
        // Unlike deleteCampaign, this changes no status flag, so the next insertUpdateCampaigns
        // can insert these campaigns again.
        if (byStore) {
            db(context).delete(table, "storeid = ?", new String[]{storeId});
        } else if (campaignIds != null) {
            // E.g. "4, 9,,12" deletes the items 4, 9 and 12: pieces are trimmed and empty ones are
            // skipped.
            for (String id : campaignIds.split(",")) {
                if (id.trim().length() > 0) {
                    db(context).delete(table, "itemid = ?", new String[]{id.trim()});
                }
            }
        }
    }

    /**
     * Deletes the inbox campaigns whose end date has passed; true when there were any.
     */
    public static boolean deleteCampaignsManually(Context context) {
        // Rows with an empty enddate never expire. The text comparison holds because stored dates
        // and now(0) share DATE_FORMAT.
        return deleteInboxCampaigns(context, "enddate <> '' AND enddate < ?", now(0)) > 0;
    }

    /**
     * Deletes inbox campaigns for good (they are not taken again from the server).
     */
    private static int deleteInboxCampaigns(Context context, String where, String arg) {
        // The matching ids are collected and flagged deleted before the delete, with the same
        // where and arg, so the flagged campaigns are the ones removed and later syncs skip them.
        // Returns the number of rows deleted, 0 when none matched.
        SQLiteDatabase db = db(context);
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.query(Databasehelper.DATABASE_CAMPAIGNS_DATA, new String[]{"itemid"}, where,
                new String[]{arg}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        for (String id : ids) {
            campaignIdStatusUpdate(context, id, 1, 1);
        }
        return db.delete(Databasehelper.DATABASE_CAMPAIGNS_DATA, where, new String[]{arg});
    }

    /**
     * True when the campaign's status is set: statusType 1 deleted, 2 saved, 3 read.
     */
    public static boolean getCampaignStatus(Context context, String itemId, int statusType) {
        // statusType selects the column, and any value but 1 or 2 reads readstatus. A campaign
        // with no status row counts as not set.
        return exists(context, Databasehelper.DATABASE_CAMPAIGN_STATUS, "itemid = ? AND " + statusColumn(statusType) + " = 1",
                itemId);
    }

    /**
     * Sets a status of the campaign (statusType 1 deleted, 2 saved, 3 read) to value.
     */
    public static void campaignIdStatusUpdate(Context context, String itemId, int statusType, int value) {
        ContentValues values = new ContentValues();
        values.put("itemid", itemId);
        values.put(statusColumn(statusType), value);
        // Only one flag is in the values, so the other two flags of an existing row stay as they
        // were.
        upsert(db(context), Databasehelper.DATABASE_CAMPAIGN_STATUS, values, "itemid = ?", itemId);
    }

    private static String statusColumn(int statusType) {
        // E.g. statusType 3, 0 or 9 all map to readstatus.
        return statusType == 1 ? "delstatus" : statusType == 2 ? "savestatus" : "readstatus";
    }

    /**
     * Makes the stored campaigns of a view (of one store, or all when storeId is -1) those the
     * server sent, leaving out the ones the user deleted. Returns the counts inserted, updated and
     * removed. For the inbox it then applies the user's automatic deletion.
     */
    public static int[] insertUpdateCampaigns(Context context, CampaignListData list, int whichCampaignView, int storeId) {
        String table = campaignTable(whichCampaignView);
        SQLiteDatabase db = db(context);
        // The ids the user deleted, from any view, are read once, and server items with these ids
        // are skipped below.
        Set<String> deleted = campaignIdsWithStatus(context, "delstatus");
        Set<Integer> stored = new HashSet<>();
        // Only rows of the given store are candidates for update or removal, so syncing one store
        // leaves the other stores' campaigns alone.
        try (Cursor cursor = db.query(table, new String[]{"itemid"}, storeId == -1 ? null : "storeid = ?",
                storeId == -1 ? null : new String[]{String.valueOf(storeId)}, null, null, null)) {
            while (cursor.moveToNext()) {
                stored.add(cursor.getInt(0));
            }
        }
        int[] counts = new int[3];
        // The inserts, updates and removals commit together; an exception rolls all of them back
        // and the counts are never returned.
        db.beginTransaction();
        try {
            for (CampaignItem item : list.getListData()) {
                if (item == null || deleted.contains(String.valueOf(item.getId()))) {
                    continue;
                }
                ContentValues values = campaignValues(item);
                // remove both tests and consumes the id, so whatever is left in stored afterwards
                // is what the server no longer sends. E.g. with stored {1, 2} and the server
                // sending 2, 3 and 5, where 5 was deleted by the user: 2 is updated, 3 inserted, 5
                // skipped and 1 removed, giving counts {1, 1, 1}.
                if (stored.remove(item.getId())) {
                    db.update(table, values, "itemid = ?", new String[]{String.valueOf(item.getId())});
                    counts[1]++;
                } else {
                    db.insert(table, null, values);
                    counts[0]++;
                }
            }
            for (Integer id : stored) {
                db.delete(table, "itemid = ?", new String[]{String.valueOf(id)});
                counts[2]++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Automatic deletion runs after the commit and only for the inbox table; what it removes
        // is not in the returned counts.
        if (table.equals(Databasehelper.DATABASE_CAMPAIGNS_DATA)) {
            autoDeleteCampaigns(context);
        }
        return counts;
    }

    /**
     * The inbox settings' automatic deletion ("campaigndelete" 1): campaigns past their end date
     * ("whichautodelete" 1), or older than "autodeletionmaxdate" days (2).
     */
    private static void autoDeleteCampaigns(Context context) {
        // The user's settings are read on every inbox sync; with "campaigndelete" other than 1
        // nothing is removed.
        if (PreferenceUtility.getPrefsForTOAppInt(context, "campaigndelete") != 1) {
            return;
        }
        // Any mode other than 1 or 2 removes nothing.
        int mode = PreferenceUtility.getPrefsForTOAppInt(context, "whichautodelete");
        if (mode == 1) {
            deleteInboxCampaigns(context, "enddate <> '' AND enddate < ?", now(0));
        } else if (mode == 2) {
            int days;
            try {
                // E.g. "30" gives 30 days and a cut-off of now(-2592000000). Text that is not a
                // number, 0, or a negative count removes nothing.
                days = Integer.parseInt(PreferenceUtility.getPrefsForTOApp(context, "autodeletionmaxdate").trim());
            } catch (NumberFormatException e) {
                days = 0;
            }
            if (days > 0) {
                deleteInboxCampaigns(context, "startdate <> '' AND startdate < ?", now(-TimeUnit.DAYS.toMillis(days)));
            }
        }
    }

    // ---------------------------------------------------------------- categories

    /**
     * All categories, with the user's choice for campaigns (selected) and for stores.
     */
    public static CategoryDataList getCategoriesData(Context context) {
        CategoryDataList list = new CategoryDataList();
        // Rows come ordered by categoryid, and each choice column turns true only when it holds
        // exactly 1.
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_CATEGORY_DATA, null, null, null, null, null,
                "categoryid")) {
            while (cursor.moveToNext()) {
                CategoryData item = new CategoryData();
                item.setCatId(num(cursor, "categoryid"));
                item.setTitle_english(str(cursor, "title_en"));
                item.setTitle_norwegian(str(cursor, "title_nb"));
                item.setTitle_dutch(str(cursor, "title_nl"));
                item.setTitle_spanish(str(cursor, "title_es"));
                item.setTitle_swedish(str(cursor, "title_sv"));
                item.setTitle_german(str(cursor, "title_de"));
                item.setSelected(num(cursor, "selected") == 1);
                item.setSelectedStore(num(cursor, "selected_store") == 1);
                item.setIsStoreAssociated(num(cursor, "isstoreassociated"));
                item.setIsMandatory(num(cursor, "ismandatory"));
                item.setIsFollowing(num(cursor, "isfollowing"));
                list.getListData().add(item);
            }
        }
        return list;
    }

    /**
     * The ids of the chosen categories, e.g. "0,3,7": for campaigns, or for stores; "" when none.
     */
    public static String getSelectedCategoriesData(Context context, boolean forCampaign) {
        StringBuilder ids = new StringBuilder();
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_CATEGORY_DATA, new String[]{"categoryid"},
                (forCampaign ? "selected" : "selected_store") + " = 1", null, null, null, "categoryid")) {
            while (cursor.moveToNext()) {
                // A comma goes before every id but the first.
                ids.append(ids.length() > 0 ? "," : "").append(cursor.getInt(0));
            }
        }
        return ids.toString();
    }

    /**
     * Chooses the categories of ids (comma or dash list) for campaigns and stores; reset clears the
     * choice instead.
     */
    public static void updateSelectedCategories(Context context, String ids, boolean reset) {
        // The campaign choice is set first, then the store choice, from the same ids.
        updateSelectedCategories(context, ids, reset, true);
        updateSelectedCategories(context, ids, reset, false);
    }

    /**
     * Chooses the categories of ids (comma or dash list) for campaigns (forCampaign) or stores; reset
     * clears that choice instead.
     */
    public static void updateSelectedCategories(Context context, String ids, boolean reset, boolean forCampaign) {
        String column = forCampaign ? "selected" : "selected_store";
        ContentValues values = new ContentValues();
        SQLiteDatabase db = db(context);
        // Reset clears the column on every row and ignores ids.
        if (reset) {
            values.put(column, 0);
            db.update(Databasehelper.DATABASE_CATEGORY_DATA, values, null, null);
            return;
        }
        // This adds to the choice: the listed ids are set to 1 and the others keep their value.
        // "-" splits like ",", so "2-5,8" chooses 2, 5 and 8, not a range, and an id with no row
        // changes nothing.
        values.put(column, 1);
        for (String id : ids.split("[,-]")) {
            if (id.trim().length() > 0) {
                db.update(Databasehelper.DATABASE_CATEGORY_DATA, values, "categoryid = ?", new String[]{id.trim()});
            }
        }
    }

    /**
     * Makes the stored categories those the server sent, keeping the user's choices; a new
     * category starts chosen for campaigns when the user follows it.
     */
    public static void insertCategories(Context context, CategoryDataList list) {
        SQLiteDatabase db = db(context);
        Map<Integer, int[]> choices = new HashMap<>();
        // The choices are saved before the table is emptied; index 0 holds the campaign choice and
        // index 1 the store choice.
        try (Cursor cursor = db.query(Databasehelper.DATABASE_CATEGORY_DATA,
                new String[]{"categoryid", "selected", "selected_store"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                choices.put(cursor.getInt(0), new int[]{cursor.getInt(1), cursor.getInt(2)});
            }
        }
        db.beginTransaction();
        try {
            // The whole table is refilled inside the transaction, so a category the server no
            // longer sends is dropped together with its choices.
            db.delete(Databasehelper.DATABASE_CATEGORY_DATA, null, null);
            for (CategoryData item : list.getListData()) {
                int[] choice = choices.get(item.getCatId());
                ContentValues values = new ContentValues();
                values.put("categoryid", item.getCatId());
                values.put("title_en", item.getTitle_english());
                values.put("title_nb", item.getTitle_norwegian());
                values.put("title_nl", item.getTitle_dutch());
                values.put("title_es", item.getTitle_spanish());
                values.put("title_sv", item.getTitle_swedish());
                values.put("title_de", item.getTitle_german());
                // A known category keeps both its choices. A new one is chosen for campaigns only
                // when isFollowing is 1, and it is never chosen for stores.
                values.put("selected", choice != null ? choice[0] : (item.getIsFollowing() == 1 ? 1 : 0));
                values.put("selected_store", choice != null ? choice[1] : 0);
                values.put("isstoreassociated", item.getIsStoreAssociated());
                values.put("ismandatory", item.getIsMandatory());
                values.put("isfollowing", item.getIsFollowing());
                // With CONFLICT_REPLACE, a row that breaks a table constraint replaces the older
                // row instead of failing.
                db.insertWithOnConflict(Databasehelper.DATABASE_CATEGORY_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- stores

    /**
     * Keeps the stores of a list (id, name, follow state) and gives each its favourite state from
     * the device (2, not a favourite, when never set).
     */
    public static void insertStores(Context context, StoresDataList list) {
        SQLiteDatabase db = db(context);
        // Favourites come from their own table, which this method only reads, so a server sync
        // cannot overwrite them.
        Map<Integer, Integer> favs = new HashMap<>();
        try (Cursor cursor = db.query(Databasehelper.DATABASE_STORE_FAV_DATA, new String[]{"storeId", "isfav"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                favs.put(cursor.getInt(0), cursor.getInt(1));
            }
        }
        db.beginTransaction();
        try {
            for (StoreItem item : list.getListData()) {
                // Null entries and store ids of 0 or less are skipped.
                if (item == null || item.getStoreId() <= 0) {
                    continue;
                }
                Integer fav = favs.get(item.getStoreId());
                // This sets the favourite state on the caller's items for the lists that show
                // them; it is not written to the stores table.
                item.setIsStoreFav(fav != null ? fav : 2);
                ContentValues values = new ContentValues();
                values.put("storeid", item.getStoreId());
                values.put("title", item.getTitle());
                values.put("isfollowed", item.getIsFollowing());
                values.put("actionstatus", item.getActionStatus());
                // Each store is updated or inserted by storeid, and stores missing from the list
                // stay stored.
                upsert(db, Databasehelper.DATABASE_STORES_DATA, values, "storeid = ?", String.valueOf(item.getStoreId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keeps the follow state the server accepted for a store.
     */
    public static void updateStoreFollowStatus(Context context, int storeId, int status) {
        ContentValues values = new ContentValues();
        values.put("isfollowed", status);
        // This only updates, so a store without a row is not added.
        db(context).update(Databasehelper.DATABASE_STORES_DATA, values, "storeid = ?", new String[]{String.valueOf(storeId)});
    }

    /**
     * Keeps the user's favourite state of a store (1 favourite, 2 not) and tells the store lists
     * ("filter.storefavset").
     */
    public static void setStoreFavItem(Context context, int storeId, int isFav) {
        ContentValues values = new ContentValues();
        values.put("storeId", storeId);
        values.put("isfav", isFav);
        // The favourite table's column is "storeId", unlike "storeid" in the stores table;
        // insertStores reads this value on the next sync.
        upsert(db(context), Databasehelper.DATABASE_STORE_FAV_DATA, values, "storeId = ?", String.valueOf(storeId));
        Intent intent = new Intent("filter.storefavset");
        intent.putExtra("storeidmetadata", storeId);
        intent.putExtra("storeidfavstatus", isFav);
        UtilityFuncsKt.sendLocalBroadcast(context, intent);
    }

    // ---------------------------------------------------------------- profile

    /**
     * Keeps the user's profile (one row).
     */
    public static void insertTOProfile(Context context, TOProfile profile) {
        ContentValues values = new ContentValues();
        values.put("firstname", profile.getFirstname());
        values.put("lastname", profile.getLastname());
        values.put("gender", profile.getGender());
        values.put("dob", profile.getDob());
        values.put("company", profile.getCompany());
        values.put("countrycode", profile.getCountrycode());
        values.put("mobilenumber", profile.getMobilenumber());
        values.put("email", profile.getEmail());
        values.put("imageurl", profile.getImageurl());
        values.put("address", profile.getAddress());
        values.put("zip", profile.getZip());
        values.put("country", profile.getCountry());
        values.put("state", profile.getState());
        values.put("skypeid", profile.getSkypeid());
        values.put("interests", profile.getInterests());
        values.put("hobbiesxml", profile.getHobbiesxml());
        values.put("mobile1", profile.getMobilenumber1());
        values.put("isocountrycode1", profile.getIsoCountrycode1());
        values.put("email1", profile.getEmail1());
        values.put("company1", profile.getCompany1());
        values.put("vehicleid", profile.getVehicleid());
        values.put("licenseplate", profile.getLicensePlate());
        values.put("driverfirstname", profile.getDriverFirstname());
        values.put("driverlastname", profile.getDriverLastname());
        values.put("storeProfileId", profile.getStoreProfileID());
        values.put("departmentid", profile.getDepartmentid());
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            // Deleting and inserting in one transaction keeps the table at one row, which the
            // readers fetch with LIMIT 1.
            db.delete(Databasehelper.DATABASE_TO_PROFILE_DATA, null, null);
            db.insert(Databasehelper.DATABASE_TO_PROFILE_DATA, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The user's profile with the name of the profile's store; when none is stored, an empty one
     * if createIfMissing, else null.
     */
    public static TOProfile readTOProfile(Context context, boolean createIfMissing) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_TO_PROFILE_DATA, null, null, null, null, null,
                null, "1")) {
            if (!cursor.moveToFirst()) {
                // A caller passing false must handle null.
                return createIfMissing ? new TOProfile() : null;
            }
            // readContactPart fills the fields both readers share; the rest follow here, and the
            // store name comes from the profile store list.
            TOProfile profile = readContactPart(cursor);
            profile.setGender(num(cursor, "gender"));
            profile.setDob(str(cursor, "dob"));
            profile.setCompany(str(cursor, "company"));
            profile.setImageurl(str(cursor, "imageurl"));
            profile.setAddress(str(cursor, "address"));
            profile.setZip(str(cursor, "zip"));
            profile.setCountry(str(cursor, "country"));
            profile.setState(str(cursor, "state"));
            profile.setSkypeid(str(cursor, "skypeid"));
            profile.setInterests(str(cursor, "interests"));
            profile.setHobbiesxml(str(cursor, "hobbiesxml"));
            profile.setCompany1(str(cursor, "company1"));
            profile.setVehicleid(num(cursor, "vehicleid"));
            profile.setLicensePlate(str(cursor, "licenseplate"));
            profile.setDepartmentid(num(cursor, "departmentid"));
            profile.setStoreProfileName(profileStoreName(context, profile.getStoreProfileID()));
            return profile;
        }
    }

    /**
     * The part of the profile the forms start from: names, contact details and store; an empty
     * profile when none is stored.
     */
    public static TOProfile readLimitedTOProfile(Context context) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_TO_PROFILE_DATA, new String[]{"firstname",
                        "lastname", "countrycode", "mobilenumber", "email", "mobile1", "isocountrycode1", "email1",
                        "driverfirstname", "driverlastname", "storeProfileId"}, null, null, null, null, null, "1")) {
            // The projection must list every column readContactPart reads, because a column left
            // out would silently read as "" or 0.
            return cursor.moveToFirst() ? readContactPart(cursor) : new TOProfile();
        }
    }

    private static TOProfile readContactPart(Cursor cursor) {
        TOProfile profile = new TOProfile();
        profile.setFirstname(str(cursor, "firstname"));
        profile.setLastname(str(cursor, "lastname"));
        profile.setCountrycode(str(cursor, "countrycode"));
        profile.setMobilenumber(str(cursor, "mobilenumber"));
        profile.setEmail(str(cursor, "email"));
        profile.setMobilenumber1(str(cursor, "mobile1"));
        profile.setIsoCountrycode1(str(cursor, "isocountrycode1"));
        profile.setEmail1(str(cursor, "email1"));
        profile.setDriverFirstname(str(cursor, "driverfirstname"));
        profile.setDriverLastname(str(cursor, "driverlastname"));
        profile.setStoreProfileID(num(cursor, "storeProfileId"));
        return profile;
    }

    /**
     * The store of the user's profile, 0 when none.
     */
    public static int readStoreIdFromProfile(Context context) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_TO_PROFILE_DATA, new String[]{"storeProfileId"},
                null, null, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Looks the id up in the type 1 list of insertProfileTypeData; gives "" when the id is not
     * there or its text is NULL.
     */
    private static String profileStoreName(Context context, int storeId) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_PROFILE_STORE, new String[]{"typetext"},
                "itemid = ?", new String[]{String.valueOf(storeId)}, null, null, null, "1")) {
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        }
    }

    /**
     * Makes a list the profile picks from the one the server sent: type 1 stores, 2 brands,
     * 3 services, 4 vehicle types.
     */
    public static void insertProfileTypeData(Context context, VehicleTypeDataList list, int type) {
        // Any other type is logged and changes nothing.
        String table = type == 1 ? Databasehelper.DATABASE_PROFILE_STORE
                : type == 2 ? Databasehelper.DATABASE_BRAND
                : type == 3 ? Databasehelper.DATABASE_SERVICES
                : type == 4 ? Databasehelper.DATABASE_VEHICLE_TYPE : null;
        if (table == null) {
            LogUploader.addLog(TAG, "insertProfileTypeData : no type " + type);
            return;
        }
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            // The table is emptied and refilled in one transaction, so an empty list leaves it
            // empty.
            db.delete(table, null, null);
            for (VehicleTypeData item : list.getList()) {
                ContentValues values = new ContentValues();
                values.put("itemid", item.getTypeId());
                values.put("typetext", item.getTypeText());
                values.put("imageurl", item.getImageUrl());
                values.put("link", item.getLink());
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- repair orders

    /**
     * Keeps the repair orders the server sent, one row per order id.
     */
    public static void insertMaintenanceRepairList(Context context, MaintenanceRepairListData list) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (MaintenanceRepairDataModel order : list.getListData()) {
                ContentValues values = new ContentValues();
                values.put("name", order.getName());
                values.put("mobile", order.getMobile());
                values.put("isocountrycode", order.getIsocountrycode());
                values.put("email", order.getEmail());
                values.put("licenseplate", order.getLicense());
                values.put("mileage", order.getMileage());
                values.put("reaons", order.getReasonForService());
                values.put("serviceordertype", order.getServiceOrderType());
                values.put("orderidfromserver", order.getOrderID());
                values.put("actionstatus", order.getActionStatus());
                values.put("status", order.getStatus());
                values.put("insertdatetime", order.getInsertDateTime());
                values.put("actiondatetime", order.getActionDateTime());
                values.put("profilestore", order.getProfileStoreID());
                // Orders are keyed by the server's order id, so a second sync of an order updates
                // its row. Orders missing from the list stay stored.
                upsert(db, Databasehelper.DATABASE_MAINTENANCE_REPAIR, values, "orderidfromserver = ?",
                        String.valueOf(order.getOrderID()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * True when a row with this server order id is stored.
     */
    public static boolean ifRepairIdAlreadyExists(Context context, int orderId) {
        return exists(context, Databasehelper.DATABASE_MAINTENANCE_REPAIR, "orderidfromserver = ?", String.valueOf(orderId));
    }

    /**
     * The stored repair order orderId, or all of them (newest first) when orderId is 0 or less.
     */
    public static MaintenanceRepairListData getMaintenanceRepairList(Context context, int orderId) {
        MaintenanceRepairListData list = new MaintenanceRepairListData();
        // An orderId of 0 or less drops the filter, and orders with a higher server id come first.
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_MAINTENANCE_REPAIR, null,
                orderId > 0 ? "orderidfromserver = ?" : null, orderId > 0 ? new String[]{String.valueOf(orderId)} : null,
                null, null, "orderidfromserver DESC")) {
            while (cursor.moveToNext()) {
                MaintenanceRepairDataModel order = new MaintenanceRepairDataModel();
                order.setOrderID(num(cursor, "orderidfromserver"));
                order.setName(str(cursor, "name"));
                order.setMobile(str(cursor, "mobile"));
                order.setIsocountrycode(str(cursor, "isocountrycode"));
                order.setEmail(str(cursor, "email"));
                order.setLicense(str(cursor, "licenseplate"));
                order.setMileage(str(cursor, "mileage"));
                order.setReasonForService(str(cursor, "reaons"));
                order.setServiceOrderType(num(cursor, "serviceordertype"));
                order.setActionStatus(num(cursor, "actionstatus"));
                order.setStatus(str(cursor, "status"));
                order.setInsertDateTime(str(cursor, "insertdatetime"));
                order.setActionDateTime(str(cursor, "actiondatetime"));
                order.setProfileStoreID(num(cursor, "profilestore"));
                list.getListData().add(order);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- employees

    /**
     * The getters of the employee columns "extinfo1" .. "extinfo20".
     */
    private static String extInfo(EmployeeItem item, int i) {
        try {
            // The public getter is called by name, e.g. i 7 calls getExtinfo7. A missing getter or
            // any thrown exception gives "", so every row still gets all twenty columns.
            Object value = EmployeeItem.class.getMethod("getExtinfo" + i).invoke(item);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static void setExtInfo(EmployeeItem item, int i, String value) {
        try {
            // A failing setter is logged and leaves that field as it was.
            EmployeeItem.class.getMethod("setExtinfo" + i, String.class).invoke(item, value);
        } catch (Exception e) {
            LogUploader.addLog(TAG, "setExtInfo : " + e.getMessage());
        }
    }

    /**
     * Keeps the employees the server sent, one row per contact id.
     */
    public static void insertEmployees(Context context, EmployeeListData list) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            for (EmployeeItem item : list.getListData()) {
                // Null entries are skipped. Every other employee updates the row of its contactId
                // or adds one, and employees missing from the list stay stored.
                if (item == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("contactId", item.getEmpId());
                values.put("firstname", item.getFirstname());
                values.put("lastname", item.getLastname());
                values.put("gender", item.getGender());
                values.put("dob", item.getDob());
                values.put("company", item.getCompany());
                values.put("mobilecountrycode", item.getMobile_country_code());
                values.put("mobilenumber", item.getMobile());
                values.put("email", item.getEmail());
                values.put("image", item.getImage());
                values.put("address", item.getAddress());
                values.put("state", item.getState());
                values.put("zip", item.getZip());
                values.put("country", item.getCountry());
                values.put("city", item.getCity());
                values.put("skypeid", item.getSkypeid());
                values.put("creationtypeid", item.getCreationTypeId());
                values.put("isactive", item.getIsActive());
                values.put("interest", item.getInterest());
                values.put("insertdatetime", item.getInsertDateTime());
                values.put("actionstatus", item.getActionStatus());
                values.put("actiondatetime", item.getActionDateTime());
                values.put("campaignotitification", item.getCampaignNotification());
                values.put("isocountrycode", item.getIsoCountryCode());
                values.put("ismobileuser", item.getIsMobileUser());
                values.put("billingstatus", item.getBillingStatus());
                values.put("isvalidnumber", item.getIsValidMobileNumber());
                // Writes extinfo1 to extinfo20, each read through the getter that extInfo finds by
                // name.
                for (int i = 1; i <= 20; i++) {
                    values.put("extinfo" + i, extInfo(item, i));
                }
                values.put("storename", item.getStoreName());
                values.put("departmentname", item.getDepartmentName());
                upsert(db, Databasehelper.DATABASE_EMPLOYEE_DATA, values, "contactId = ?", String.valueOf(item.getEmpId()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static boolean isEmployeeExists(Context context, int contactId) {
        return exists(context, Databasehelper.DATABASE_EMPLOYEE_DATA, "contactId = ?", String.valueOf(contactId));
    }

    /**
     * The stored employee, or null.
     */
    public static EmployeeItem getEmployeeData(Context context, int contactId) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_EMPLOYEE_DATA, null, "contactId = ?",
                new String[]{String.valueOf(contactId)}, null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            EmployeeItem item = new EmployeeItem();
            item.setEmpId(num(cursor, "contactId"));
            item.setFirstname(str(cursor, "firstname"));
            item.setLastname(str(cursor, "lastname"));
            // Built from the two names and trimmed, so an empty last name leaves no trailing
            // space.
            item.setFullName((item.getFirstname() + " " + item.getLastname()).trim());
            item.setGender(num(cursor, "gender"));
            item.setDob(str(cursor, "dob"));
            item.setCompany(str(cursor, "company"));
            item.setMobile_country_code(str(cursor, "mobilecountrycode"));
            item.setMobile(str(cursor, "mobilenumber"));
            item.setEmail(str(cursor, "email"));
            item.setImage(str(cursor, "image"));
            item.setAddress(str(cursor, "address"));
            item.setState(str(cursor, "state"));
            item.setZip(str(cursor, "zip"));
            item.setCountry(str(cursor, "country"));
            item.setCity(str(cursor, "city"));
            item.setSkypeid(str(cursor, "skypeid"));
            item.setCreationTypeId(str(cursor, "creationtypeid"));
            item.setIsActive(num(cursor, "isactive"));
            item.setInterest(str(cursor, "interest"));
            item.setInsertDateTime(str(cursor, "insertdatetime"));
            item.setActionStatus(num(cursor, "actionstatus"));
            item.setActionDateTime(str(cursor, "actiondatetime"));
            item.setCampaignNotification(str(cursor, "campaignotitification"));
            item.setIsoCountryCode(str(cursor, "isocountrycode"));
            item.setIsMobileUser(str(cursor, "ismobileuser"));
            item.setBillingStatus(str(cursor, "billingstatus"));
            item.setIsValidMobileNumber(str(cursor, "isvalidnumber"));
            for (int i = 1; i <= 20; i++) {
                setExtInfo(item, i, str(cursor, "extinfo" + i));
            }
            item.setStoreName(str(cursor, "storename"));
            item.setDepartmentName(str(cursor, "departmentname"));
            return item;
        }
    }

    // ---------------------------------------------------------------- loyalty and stamp cards

    private static void putField(ContentValues values, String prefix, LoyaltyCardField field) {
        // Each card field becomes three columns named from the prefix, e.g. "bc" gives bc_rename,
        // bc_value and bc_active.
        values.put(prefix + "_rename", field.getRename());
        values.put(prefix + "_value", field.getValue());
        values.put(prefix + "_active", field.getIsActive());
    }

    private static ContentValues loyaltyCardValues(LoyaltyCardItem card) {
        // Shared by insertCustomLoyaltyCard and insertLoyaltyCards, so both write the same
        // columns.
        ContentValues values = new ContentValues();
        values.put("storeid", card.getStoreId());
        values.put("storename", card.getStoreName());
        values.put("cardid", card.getCardId());
        values.put("title", card.getTitle());
        values.put("desc", card.getDesc());
        values.put("imageurl", card.getImageUrl());
        values.put("storecatid", card.getStoreCatId());
        values.put("supportnumber", card.getSupportNumber());
        values.put("supporturl", card.getSupportUrl());
        values.put("loyaltycardtype", card.getLoyaltyCardType());
        values.put("typeserverorcustom", card.getType_custom_or_server());
        putField(values, "fn", card.getFirstName());
        putField(values, "ln", card.getLastName());
        putField(values, "mi", card.getMembershipID());
        putField(values, "ct", card.getType());
        putField(values, "sd", card.getStartDate());
        putField(values, "ed", card.getEndDate());
        putField(values, "bc", card.getBarcode());
        values.put("status", card.getStatus());
        values.put("actionstatus", card.getActionStatus());
        values.put("actiondatetime", card.getActionDateTime());
        return values;
    }

    /**
     * Keeps a card the user made or changed, one row per card id.
     */
    public static void insertCustomLoyaltyCard(Context context, LoyaltyCardItem card) {
        // Keyed by cardid, so saving a changed card rewrites its row instead of adding a second
        // one.
        upsert(db(context), Databasehelper.DATABASE_LOYALTY_CARDS_DATA, loyaltyCardValues(card), "cardid = ?",
                String.valueOf(card.getCardId()));
    }

    /**
     * Makes the stored loyalty cards (of one store, or all when storeId is -1) those the server sent.
     */
    public static void insertLoyaltyCards(Context context, LoyaltyCardsListData list, int storeId) {
        SQLiteDatabase db = db(context);
        db.beginTransaction();
        try {
            // storeId -1 empties the whole table, and any other id removes only that store's rows.
            // The inserts run in the same transaction, so an empty list just removes those rows.
            db.delete(Databasehelper.DATABASE_LOYALTY_CARDS_DATA, storeId == -1 ? null : "storeid = ?",
                    storeId == -1 ? null : new String[]{String.valueOf(storeId)});
            for (LoyaltyCardItem card : list.getListData()) {
                db.insert(Databasehelper.DATABASE_LOYALTY_CARDS_DATA, null, loyaltyCardValues(card));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Makes the stored stamp cards and their stamps (of one store, or all when storeId is -1) those
     * the server sent.
     */
    public static void insertStampCards(Context context, StampCardsListData list, int storeId) {
        SQLiteDatabase db = db(context);
        String where = storeId == -1 ? null : "storeid = ?";
        String[] args = storeId == -1 ? null : new String[]{String.valueOf(storeId)};
        db.beginTransaction();
        try {
            // Cards and stamps are cleared with the same store filter, so a store's stamps go
            // together with its cards.
            db.delete(Databasehelper.DATABASE_STAMP_CARDS_DATA, where, args);
            db.delete(Databasehelper.DATABASE_STAMPS_DATA, where, args);
            for (StampCardItem card : list.getListData()) {
                ContentValues values = new ContentValues();
                values.put("cardid", card.getCardId());
                values.put("storeid", card.getStoreId());
                values.put("storename", card.getStoreName());
                values.put("storecatid", card.getStoreCatId());
                values.put("storelat", card.getStoreLat());
                values.put("storelong", card.getStoreLong());
                values.put("cardtitle", card.getCardTitle());
                values.put("carddesc", card.getCardDesc());
                values.put("cardimage", card.getCardImage());
                values.put("cardqrcode", card.getCardQrCode());
                values.put("cardcatid", card.getCardCatId());
                values.put("actionstatus", card.getActionStatus());
                values.put("stamptype", card.getStampType());
                values.put("kms", card.getKms());
                db.insert(Databasehelper.DATABASE_STAMP_CARDS_DATA, null, values);
                for (StampItem stamp : card.getStamps()) {
                    ContentValues stampValues = new ContentValues();
                    stampValues.put("unqid", stamp.getUnqId());
                    // Each stamp is linked to its card by cardid and takes the card's storeid,
                    // which the store-scoped delete above relies on.
                    stampValues.put("cardid", card.getCardId());
                    stampValues.put("storeid", card.getStoreId());
                    stampValues.put("text", stamp.getText());
                    stampValues.put("isscanned", stamp.getIsScanned());
                    db.insert(Databasehelper.DATABASE_STAMPS_DATA, null, stampValues);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- music

    private static TrackItem readTrack(Cursor cursor) {
        // A row without trackid gives track 0. Callers add the columns of their own table, such as
        // speakerthumbnail or filepath.
        TrackItem track = new TrackItem(num(cursor, "trackid"));
        track.setSpeechId(num(cursor, "speechid"));
        track.setSpeakerId(num(cursor, "speakerid"));
        track.setTrackUrl(str(cursor, "trackurl"));
        track.setChapterName(str(cursor, "chaptername"));
        track.setCategoryName(str(cursor, "categoryname"));
        track.setSpeakerName(str(cursor, "speakername"));
        track.setSpeechName(str(cursor, "speechname"));
        track.setCreatedDate(str(cursor, "createddate"));
        track.setTrackLength(str(cursor, "tracklength"));
        return track;
    }

    /**
     * The playlist, or its one track trackId (-1 for all).
     */
    public static TracksListData getPlaylistTracks(Context context, int trackId) {
        TracksListData list = new TracksListData();
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_AUDIO_PLAYLIST_DATA, null,
                trackId == -1 ? null : "trackid = ?", trackId == -1 ? null : new String[]{String.valueOf(trackId)},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                TrackItem track = readTrack(cursor);
                track.setSpeakerThumbnail(str(cursor, "speakerthumbnail"));
                list.addItem(track);
            }
        }
        return list;
    }

    public static void deletePlayListTrack(Context context, int trackId) {
        // Removes every playlist row of the track.
        db(context).delete(Databasehelper.DATABASE_AUDIO_PLAYLIST_DATA, "trackid = ?", new String[]{String.valueOf(trackId)});
    }

    /**
     * Bookmarks the track at position (ms); a track already bookmarked loses its bookmark instead.
     */
    public static void insertDeleteBookMark(Context context, int trackId, long position) {
        SQLiteDatabase db = db(context);
        String[] args = {String.valueOf(trackId)};
        // The delete doubles as the test: when it removes any row, the track was bookmarked and
        // the call ends there with position unused. E.g. a first call at 90000 ms stores 90000 and
        // the next call removes it. MediaPlayerService seeks to the stored position when it is
        // above 0 and below the track's length.
        if (db.delete(Databasehelper.DATABASE_BOOKMARK_TRACKS_DATA, "trackid = ?", args) == 0) {
            ContentValues values = new ContentValues();
            values.put("trackid", trackId);
            values.put("bookmarklength", position);
            db.insert(Databasehelper.DATABASE_BOOKMARK_TRACKS_DATA, null, values);
        }
    }

    /**
     * The bookmarked position of the track (ms), 0 when it has none.
     */
    public static long getBookMarkLength(Context context, int trackId) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_BOOKMARK_TRACKS_DATA, new String[]{"bookmarklength"},
                "trackid = ?", new String[]{String.valueOf(trackId)}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * The download state of the track: 1 downloading, 2 downloaded, 3 cancelled; 0 when never
     * downloaded.
     */
    public static int getTrackStatus(Context context, int trackId) {
        return offlineTrackValue(context, trackId, "status");
    }

    /**
     * The downloaded part of the track in percent, 0 when never downloaded.
     */
    public static int getProgress(Context context, int trackId) {
        return offlineTrackValue(context, trackId, "progress");
    }

    /**
     * column goes into the projection, and a track without a row reads 0.
     */
    private static int offlineTrackValue(Context context, int trackId, String column) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_OFFLINE_TRACKS_DATA, new String[]{column},
                "trackid = ?", new String[]{String.valueOf(trackId)}, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    public static void updateTrackStatus(Context context, int trackId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // This only updates, so a track without a row still has none afterwards.
        db(context).update(Databasehelper.DATABASE_OFFLINE_TRACKS_DATA, values, "trackid = ?",
                new String[]{String.valueOf(trackId)});
    }

    /**
     * Keeps the tracks of the response (a TracksListData) among the offline tracks. progressOnly
     * keeps just a download's progress, sizes and file (status 2 once at 100 %). With a
     * sendAction, the response is then sent on as from the provider under that action.
     *
     * MusicDownloadService reports its progress as "filter.updatedownloadprogress"; a receiver of
     * that action passes it on here with ("filter.updatedownloadprogressdirect", true), which the
     * player listens to.
     */
    public static void insertUpdateOfflineTracks(Context context, VMSCParsedResponse response, String sendAction,
                                                 boolean progressOnly) {
        Parcelable data = response.getData();
        if (data instanceof TracksListData) {
            // Data of any other type stores nothing, but it is still forwarded below.
            SQLiteDatabase db = db(context);
            for (TrackItem track : ((TracksListData) data).getList()) {
                ContentValues values = new ContentValues();
                values.put("progress", track.getProgress());
                values.put("totalsize", track.getTotalFileSize());
                values.put("currentsize", track.getCurrentFileSize());
                values.put("filepath", track.getFilePath());
                // A progress report sets the status only at 100 % or more: 57 leaves it as it was,
                // and 100 sets TRACK_DOWNLOADED.
                if (progressOnly) {
                    if (track.getProgress() >= 100) {
                        values.put("status", TRACK_DOWNLOADED);
                    }
                } else {
                    values.put("trackid", track.getTrackId());
                    values.put("speechid", track.getSpeechId());
                    values.put("speakerid", track.getSpeakerId());
                    values.put("trackurl", track.getTrackUrl());
                    values.put("chaptername", track.getChapterName());
                    values.put("categoryname", track.getCategoryName());
                    values.put("speakername", track.getSpeakerName());
                    values.put("speechname", track.getSpeechName());
                    values.put("createddate", track.getCreatedDate());
                    values.put("tracklength", track.getTrackLength());
                }
                String[] args = {String.valueOf(track.getTrackId())};
                // A progress report for a track without a row is dropped, while a full record is
                // inserted when no row matches. The full branch does not set status.
                if (db.update(Databasehelper.DATABASE_OFFLINE_TRACKS_DATA, values, "trackid = ?", args) == 0
                        && !progressOnly) {
                    db.insert(Databasehelper.DATABASE_OFFLINE_TRACKS_DATA, null, values);
                }
            }
        }
        if (sendAction != null && sendAction.length() > 0) {
            // The forwarded response is a new one carrying the request id, the codes and the data,
            // with bcSource set to Util.BC_SOURCE_PROVIDER; no other field of the original is
            // carried over.
            VMSCParsedResponse copy = new VMSCParsedResponse();
            copy.setReqId(response.getReqId());
            copy.setResponseCode(response.getResponseCode());
            copy.setErrorCode(response.getErrorCode());
            copy.setData(data);
            copy.setBcSource(Util.BC_SOURCE_PROVIDER);
            Intent intent = new Intent(sendAction);
            intent.putExtra("resultMetaData", copy);
            UtilityFuncsKt.sendLocalBroadcast(context, intent);
        }
    }

    /**
     * Starts again the downloads a previous run left unfinished (status 1).
     */
    public static void startPendingDownloads(Context context) {
        List<TrackItem> pending = new ArrayList<>();
        // The pending rows are gathered first, so the cursor is closed before any service starts.
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_OFFLINE_TRACKS_DATA, null, "status = ?",
                new String[]{String.valueOf(TRACK_DOWNLOADING)}, null, null, null)) {
            while (cursor.moveToNext()) {
                TrackItem track = readTrack(cursor);
                track.setFilePath(str(cursor, "filepath"));
                // Each track carries its stored file path and status 1 to MusicDownloadService.
                track.setStatus(TRACK_DOWNLOADING);
                pending.add(track);
            }
        }
        for (TrackItem track : pending) {
            Intent intent = new Intent(context, MusicDownloadService.class);
            intent.putExtra("trackDatafordownload", track);
            // Makes one startService call per pending track, each with the track as
            // "trackDatafordownload".
            context.startService(intent);
        }
    }
}
