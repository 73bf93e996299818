/*
 * Keeps the app's local SQLite database "contactsManager" and the one-off moves of older data into
 * it, through Android's SQLiteOpenHelper callbacks. A single lazily built helper and two static
 * cached handles, one readable and one writable, are shared by every caller. The first open of a
 * handle is where the framework runs onCreate, onUpgrade or onDowngrade. onCreate builds every
 * current table from the CREATE constants. onUpgrade picks a branch by the AppBasedFunctions app
 * check and the exact stored old version, carrying rows forward with a rename, recreate, copy and
 * drop sequence; when no branch matches, it drops every table and calls onCreate. saveInfoInSP and
 * copySavedCampaignsToPref move values from the "myPrefs" preferences and old tables into the
 * "account_data" preferences, reading through the static ctx that the constructor and the handle
 * getters set.
 */
package selnevik.vms.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import selnevik.vms.log.LogUploader;
import selnevik.vms.util.AppBasedFunctions;
import selnevik.vms.util.NumberUtil;
import selnevik.vms.util.PreferenceUtility;
import selnevik.vms.util.Util;

/**
 * Subclass of SQLiteOpenHelper with a private constructor. Instances come only from getInstance or
 * the two handle getters, and each of them stores the one object in mInstance and reuses it
 * afterwards.
 */
public class Databasehelper extends SQLiteOpenHelper {

	/**
	 * Log tag passed to LogUploader.addLog by saveInfoInSP. It holds the simple class name,
	 * "Databasehelper".
	 */
	private String TAG = Databasehelper.class.getSimpleName();
	
	/**
	 * Passed to the SQLiteOpenHelper constructor as the file name and also returned by
	 * getDatabaseName, so both report the same database. Changing it makes the helper open a new
	 * empty file under the new name, while nothing here deletes the file under the old name.
	 */
	public static final String DATABASE_NAME = "contactsManager" ;
	/**
	 * Current schema version. The framework calls onUpgrade when the stored version is lower and
	 * onDowngrade when it is higher. onUpgrade matches only exact old versions (1 and values from
	 * 20016 to 20024), so raising this number without adding a matching branch sends every
	 * existing install down the drop-all-and-recreate path, and the stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 20025;
	/**
	 * The single helper, created lazily by getInstance, getWritableInstance or getReadableInstance
	 * with the application context. Once set, it is never reset anywhere in this class.
	 */
	private static Databasehelper mInstance = null;
	/**
	 * Table name constant for the key/value table. The CREATE statement spells it 'KeyValue', but
	 * SQLite matches table names without regard to case, so the DROP of keyValue in onUpgrade and
	 * dropAndrecreateTables removes that same table.
	 */
	static final String DATABASE_KEY_VALUE_TABLE_NAME = "keyValue";
	/**
	 * This is the only table with an AUTOINCREMENT primary key. Every other table here declares
	 * '_id' as a plain INTEGER column, so SQLite does not assign their '_id' values; a row holds
	 * whatever the inserting code writes there, or NULL when nothing is given.
	 */
	private static final String DATABASE_CREATE_KEY_VALUE_TABLE = "CREATE TABLE if not exists 'KeyValue' ('_id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'key' TEXT, 'value' TEXT)";
	/**
	 * 'expiry' is declared LONG, and SQLite's type-affinity rules treat that as NUMERIC. Whole
	 * numbers such as millisecond timestamps are therefore kept as 64-bit integers rather than
	 * text.
	 */
	private static final String DATABASE_CREATE_SOCIAL_MEDIA_LOGIN_DETAILS = "CREATE TABLE if not exists 'SocialMediaLoginDetails' ('_id' INTEGER,'whichlogin' INTEGER,'access_token' TEXT,'username' TEXT,'expiry' LONG,'email' TEXT,'authid' TEXT,'profileid' TEXT,'msisdn' TEXT,'phoneauth' TEXT)";
	/**
	 * 'categoryid' is UNIQUE, so an insert or copy that brings a categoryid already present fails
	 * with a constraint error. The oldVersion 20016 copy in onUpgrade therefore depends on the old
	 * rows having distinct ids. The six title_* columns carry the suffixes en, nb, nl, es, sv and
	 * de.
	 */
	private static final String DATABASE_CREATE_CATEGORY_DATA = "CREATE TABLE if not exists 'CategoriesData' ('_id' INTEGER,'categoryid' INTEGER UNIQUE,'title_en' TEXT,'title_nb' TEXT,'title_nl' TEXT,'title_es' TEXT,'title_sv' TEXT,'title_de' TEXT,'selected' INTEGER,'selected_store' INTEGER,'isstoreassociated' INTEGER,'ismandatory' INTEGER,'isfollowing' INTEGER)";
	/**
	 * Campaigns, SavedCampaigns, CampaignsServerSaved, CampaignsSurveys and
	 * CampaignsCompletedSurveys share this exact 25-column list. A change to one has to be
	 * repeated in each copy, and in the literal copies inside onUpgrade, for fresh and upgraded
	 * installs to end with the same shape. 'desc' is quoted because DESC is an SQL keyword.
	 */
	private static final String DATABASE_CREATE_CAMPAIGNS = "CREATE TABLE if not exists 'Campaigns' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)";
	/**
	 * copySavedCampaignsToPref reads this table during several per-app upgrades. The 'itemid'
	 * values of its rows become the campaignidsavepref string in "account_data".
	 */
	private static final String DATABASE_CREATE_SAVED_CAMPAIGNS = "CREATE TABLE if not exists 'SavedCampaigns' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)";
	/**
	 * 'storelat' and 'storelong' are TEXT, as is 'kms', so these values come back from a cursor as
	 * strings. Any numeric distance or coordinate comparison must convert them first.
	 */
	private static final String DATABASE_CREATE_STAMP_CARDS = "CREATE TABLE if not exists 'StampCards' ('_id' INTEGER,'cardid' INTEGER,'storeid' INTEGER,'storename' TEXT,'storecatid' TEXT,'storelat' TEXT,'storelong' TEXT,'cardtitle' TEXT,'carddesc' TEXT,'cardimage' TEXT,'cardqrcode' TEXT,'cardcatid' TEXT, 'actionstatus' INTEGER,'stamptype' INTEGER,'kms' TEXT)";
	/**
	 * 'unqid' is TEXT, while 'cardid' and 'storeid' are INTEGER. Rows link to StampCards only
	 * through equal 'cardid' values, because no foreign key is declared, so deleting a card leaves
	 * its stamps in place unless they are deleted too.
	 */
	private static final String DATABASE_CREATE_STAMPS = "CREATE TABLE if not exists 'Stamps' ('_id' INTEGER,'unqid' TEXT,'cardid' INTEGER,'storeid' INTEGER,'text' TEXT,'isscanned' INTEGER)";
	/**
	 * Each configurable card field appears as a triple of *_rename, *_value and *_active columns,
	 * for the prefixes fn, ln, mi, ct, sd, ed and bc. With the ten leading columns,
	 * 'typeserverorcustom' and the closing status columns, that makes 36 columns, and
	 * LoyaltyMoreCards repeats the same list exactly.
	 */
	private static final String DATABASE_CREATE_LOYALTY_CARDS = "CREATE TABLE if not exists 'LoyaltyCards' ('_id' INTEGER,'storeid' INTEGER,'storename' TEXT,'cardid' INTEGER,'title' TEXT,'desc' TEXT,'imageurl' TEXT,'storecatid' TEXT,'supportnumber' TEXT,'supporturl' TEXT,'loyaltycardtype' TEXT,'typeserverorcustom' INTEGER,'fn_rename' TEXT,'fn_value' TEXT,'fn_active' INTEGER,'ln_rename' TEXT,'ln_value' TEXT,'ln_active' INTEGER,'mi_rename' TEXT,'mi_value' TEXT,'mi_active' INTEGER,'ct_rename' TEXT,'ct_value' TEXT,'ct_active' INTEGER,'sd_rename' TEXT,'sd_value' TEXT,'sd_active' INTEGER,'ed_rename' TEXT,'ed_value' TEXT,'ed_active' INTEGER,'bc_rename' TEXT,'bc_value' TEXT,'bc_active' INTEGER,'status' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT)";
	private static final String DATABASE_CREATE_LOYALTY_MORE_CARDS = "CREATE TABLE if not exists 'LoyaltyMoreCards' ('_id' INTEGER,'storeid' INTEGER,'storename' TEXT,'cardid' INTEGER,'title' TEXT,'desc' TEXT,'imageurl' TEXT,'storecatid' TEXT,'supportnumber' TEXT,'supporturl' TEXT,'loyaltycardtype' TEXT,'typeserverorcustom' INTEGER,'fn_rename' TEXT,'fn_value' TEXT,'fn_active' INTEGER,'ln_rename' TEXT,'ln_value' TEXT,'ln_active' INTEGER,'mi_rename' TEXT,'mi_value' TEXT,'mi_active' INTEGER,'ct_rename' TEXT,'ct_value' TEXT,'ct_active' INTEGER,'sd_rename' TEXT,'sd_value' TEXT,'sd_active' INTEGER,'ed_rename' TEXT,'ed_value' TEXT,'ed_active' INTEGER,'bc_rename' TEXT,'bc_value' TEXT,'bc_active' INTEGER,'status' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT)";
	/**
	 * TOProfile ends with 27 columns. The upgrade copies add defaults after SELECT * on older
	 * shapes: ten extra values for a 17-column table, or two values (storeProfileId and
	 * departmentid, both 0) for a 25-column one. The old column count has to match exactly, or the
	 * INSERT fails.
	 */
	private static final String DATABASE_CREATE_TO_PROFILE = "CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)";
	/**
	 * The column is spelled 'storeId' here but 'storeid' in other tables. SQLite column names are
	 * case-insensitive, so either spelling addresses it in a query.
	 */
	private static final String DATABASE_CREATE_STORE_FAV = "CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)";
	private static final String DATABASE_CREATE_STORES = "CREATE TABLE if not exists 'Stores' ('_id' INTEGER,'storeid' INTEGER,'title' TEXT,'isfollowed' INTEGER,'actionstatus' INTEGER)";
	/**
	 * EmployeeData ends with 50 columns, the last two being storename and departmentname. Upgrade
	 * copies fill those two with null when the old table has 48 columns. 'campaignotitification'
	 * keeps this exact spelling, and queries must use it.
	 */
	private static final String DATABASE_CREATE_EMPLOYEE_DATA = "CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)";
	/**
	 * MaintenanceRepair has 15 columns. The column name 'reaons' is spelled this way here and is
	 * referenced by that name in the Odden 20018 copy. The "select *,0" copies expect a 14-column
	 * old table and add profilestore as 0.
	 */
	private static final String DATABASE_CREATE_MAINTENANCE_REPAIR = "CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)";
	/**
	 * 'itemid' is declared TEXT here, while the campaign tables declare it INTEGER. Under TEXT
	 * affinity, a numeric id written here is stored and returned as a string.
	 */
	private static final String DATABASE_CREATE_CAMPAIGN_STATUS = "CREATE TABLE if not exists 'CampaignStatus' ('_id' INTEGER,'itemid' TEXT,'delstatus' INTEGER,'readstatus' INTEGER,'savestatus' INTEGER)";
	/**
	 * VehicleType, ProfileStore, Brand and Services share one five-column shape: '_id' followed by
	 * itemid, typetext, imageurl and link.
	 */
	private static final String DATABASE_CREATE_VEHICLE_TYPE = "CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)";
	private static final String DATABASE_CREATE_PROFILE_STORE = "CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)";
	private static final String DATABASE_CREATE_BRAND = "CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)";
	private static final String DATABASE_CREATE_SERVICES = "CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)";
	private static final String DATABASE_CREATE_CAMPAIGNS_SERVER_SAVED = "CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)";
	/**
	 * 'date', 'month' and 'year' are separate TEXT columns. Sorting by time needs the caller to
	 * combine them, because a plain TEXT sort of 'month' goes character by character and puts "10"
	 * before "9".
	 */
	private static final String DATABASE_CREATE_HISTORY = "CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)";
	/**
	 * 'totalsize' and 'currentsize' are declared long, which SQLite gives NUMERIC affinity. Byte
	 * counts above the 32-bit range are therefore still stored exactly as 64-bit integers, while
	 * 'status' and 'progress' are INTEGER.
	 */
	private static final String DATABASE_CREATE_OFFLINE_AUDIOS = "CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)";
	/**
	 * No uniqueness is declared on 'trackid', so each insert for the same track adds another row
	 * instead of replacing the earlier 'bookmarklength'.
	 */
	private static final String DATABASE_CREATE_BOOKMARK_AUDIOS = "CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)";
	private static final String DATABASE_CREATE_CAMPAIGNS_SURVEYS = "CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)";
	private static final String DATABASE_CREATE_CAMPAIGNS_COMPLETED_SURVEYS = "CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)";

	/**
	 * Holds the same track fields as OfflineAudio, without status, progress, totalsize,
	 * currentsize and filepath, and adds 'speakerthumbnail' at the end.
	 */
	private static final String DATABASE_CREATE_AUDIO_PLAYLIST = "CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)";

	static final String DATABASE_RAW_QUERY = "RAW_QUERY";
	/**
	 * Package-private table names. Each must equal the quoted name in its CREATE constant,
	 * ignoring case, since queries and copySavedCampaignsToPref address tables only through these
	 * strings.
	 */
	static final String DATABASE_SOCIAL_MEDIA_LOGIN_DETAILS = "SocialMediaLoginDetails";
	static final String DATABASE_CATEGORY_DATA = "CategoriesData";
	static final String DATABASE_CAMPAIGNS_DATA = "Campaigns";
	static final String DATABASE_BOOKMARK_TRACKS_DATA = "BookmarkAudios";
	static final String DATABASE_SAVED_CAMPAIGNS_DATA = "SavedCampaigns";
	static final String DATABASE_STAMP_CARDS_DATA = "StampCards";
	static final String DATABASE_STAMPS_DATA = "Stamps";
	static final String DATABASE_LOYALTY_CARDS_DATA = "LoyaltyCards";
	static final String DATABASE_LOYALTY_MORE_CARDS_DATA = "LoyaltyMoreCards";
	static final String DATABASE_TO_PROFILE_DATA = "TOProfile";
	static final String DATABASE_STORE_FAV_DATA = "StoreFav";
	static final String DATABASE_STORES_DATA = "Stores";
	static final String DATABASE_EMPLOYEE_DATA = "EmployeeData";
	static final String DATABASE_MAINTENANCE_REPAIR = "MaintenanceRepair";
	static final String DATABASE_CAMPAIGN_STATUS = "CampaignStatus";
	static final String DATABASE_VEHICLE_TYPE = "VehicleType";
	static final String DATABASE_PROFILE_STORE = "ProfileStore";
	static final String DATABASE_BRAND = "Brand";
	static final String DATABASE_SERVICES = "Services";
	static final String DATABASE_CAMPAIGNS_SERVER_SAVED_DATA = "CampaignsServerSaved";
	static final String DATABASE_HISTORY_DATA = "History";
	static final String DATABASE_OFFLINE_TRACKS_DATA = "OfflineAudio";
	static final String DATABASE_CAMPAIGNS_SURVEYS_DATA = "CampaignsSurveys";
	static final String DATABASE_CAMPAIGNS_COMPLETED_SURVEYS_DATA = "CampaignsCompletedSurveys";
	static final String DATABASE_AUDIO_PLAYLIST_DATA = "AudioPlayList";

	/**
	 * Passes a null CursorFactory, so query cursors use the default type. The context is also
	 * stored in the static ctx, which ifRegisteredInOldOdden, saveInfoInSP and
	 * copySavedCampaignsToPref read. This is why those helpers can run inside onCreate and
	 * onUpgrade: any instance has already set ctx.
	 */
	private Databasehelper(Context ctx) {
		super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
		Databasehelper.ctx = ctx;
	}

	/**
	 * Process-wide cached handles. getWritableInstance and getReadableInstance open them on first
	 * request and return the same objects on every later call. Nothing in this class closes or
	 * clears them, and dropAndrecreateTables works directly on dbWritableObj.
	 */
	private static SQLiteDatabase dbWritableObj = null;
	private static SQLiteDatabase dbReadableObj = null;
	/**
	 * Holds the last context given to the constructor or to a handle getter, and the getters
	 * overwrite it with the caller's context. Preference lookups in this class call
	 * getApplicationContext on it first, while Util.getFCMToken and
	 * PreferenceUtility.setAppLocalLanguage receive it as it is.
	 */
	private static Context ctx;

	/**
	 * Returns the shared helper, building it on the first call with the application context of the
	 * argument. Later calls return the same object and ignore their argument. No database is
	 * opened here; that happens only when a handle is requested.
	 */
	public static Databasehelper getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new Databasehelper(ctx.getApplicationContext());
		}
		return mInstance;
	}
	
	/**
	 * The framework calls this when the database file has no version yet. For the app selected by
	 * AppBasedFunctions.isOddenApp, a registration still recorded in "myPrefs" is first moved into
	 * "account_data" by saveInfoInSP(null), and the null database means no old tables are read or
	 * dropped there. Every current table is then created. The 'if not exists' clauses let
	 * onUpgrade's fall-through call this again after its drops without error.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		if(AppBasedFunctions.isOddenApp()){
			if(ifRegisteredInOldOdden()){
				// saveInfoInSP clears "myPrefs". A later onCreate, such as the one at the end of
				// onUpgrade, then finds no contact id and skips this step, so the move runs at
				// most once per set of old preferences.
				saveInfoInSP(null);
			}
		}

		// No foreign keys link these tables, so the order of the CREATE statements does not affect
		// the result.
		db.execSQL(DATABASE_CREATE_KEY_VALUE_TABLE);

		db.execSQL(DATABASE_CREATE_SOCIAL_MEDIA_LOGIN_DETAILS);
		db.execSQL(DATABASE_CREATE_CATEGORY_DATA);
		db.execSQL(DATABASE_CREATE_CAMPAIGNS);
		db.execSQL(DATABASE_CREATE_SAVED_CAMPAIGNS);
		db.execSQL(DATABASE_CREATE_STAMP_CARDS);
		db.execSQL(DATABASE_CREATE_STAMPS);
		db.execSQL(DATABASE_CREATE_LOYALTY_CARDS);
		db.execSQL(DATABASE_CREATE_LOYALTY_MORE_CARDS);
		db.execSQL(DATABASE_CREATE_TO_PROFILE);
		db.execSQL(DATABASE_CREATE_STORES);
		db.execSQL(DATABASE_CREATE_EMPLOYEE_DATA);
		db.execSQL(DATABASE_CREATE_MAINTENANCE_REPAIR);
		db.execSQL(DATABASE_CREATE_CAMPAIGN_STATUS);
		db.execSQL(DATABASE_CREATE_VEHICLE_TYPE);
		db.execSQL(DATABASE_CREATE_PROFILE_STORE);
		db.execSQL(DATABASE_CREATE_BRAND);
		db.execSQL(DATABASE_CREATE_SERVICES);
		db.execSQL(DATABASE_CREATE_CAMPAIGNS_SERVER_SAVED);
		db.execSQL(DATABASE_CREATE_HISTORY);
		db.execSQL(DATABASE_CREATE_STORE_FAV);
		db.execSQL(DATABASE_CREATE_OFFLINE_AUDIOS);
		db.execSQL(DATABASE_CREATE_BOOKMARK_AUDIOS);
		db.execSQL(DATABASE_CREATE_CAMPAIGNS_SURVEYS);
		db.execSQL(DATABASE_CREATE_CAMPAIGNS_COMPLETED_SURVEYS);
		// AudioPlayList is the last table. A new table needs a CREATE here, a DROP in the drop-all
		// block of onUpgrade and in dropAndrecreateTables, and an if-not-exists create in each
		// per-app branch that returns early. Without that last step, installs upgraded through
		// those branches never get the table, because they return before onCreate.
		db.execSQL(DATABASE_CREATE_AUDIO_PLAYLIST);
	}
	/**
	 * Returns the cached writable handle and opens it on first use. That first getWritableDatabase
	 * call is where the framework runs onCreate, onUpgrade or onDowngrade, so a long migration
	 * runs on the caller's thread. The caller's context replaces the static ctx before the handle
	 * is opened, and the migration helpers then use that context.
	 */
	public SQLiteDatabase getWritableInstance(Context context){
		ctx = context;
		if(mInstance == null){
			mInstance = new Databasehelper(context.getApplicationContext());
		}
		if(dbWritableObj == null){
			// mInstance is always set by the check above, so the open goes through this shared
			// helper even when the method is called on a different object.
			dbWritableObj = mInstance.getWritableDatabase();
		}
		return dbWritableObj;
	}
	/**
	 * Follows the same pattern as getWritableInstance, but caches a separate handle obtained
	 * through the synchronized getReadableDatabase override below. The two handles are requested
	 * and kept independently.
	 */
	public SQLiteDatabase getReadableInstance(Context context){
		ctx = context;
		if(mInstance == null){
			mInstance = new Databasehelper(context.getApplicationContext());
		}
		if(dbReadableObj == null){
			dbReadableObj = mInstance.getReadableDatabase();
		}
		return dbReadableObj;
	}

	/**
	 * Only adds synchronized on this helper to the framework method, so concurrent readable opens
	 * through this instance run one at a time. getWritableDatabase is not overridden and keeps the
	 * framework's own behaviour.
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	/**
	 * Runs when the stored version is below DATABASE_VERSION, and also for downgrades through
	 * onDowngrade. It looks for a per-app branch only when AppBasedFunctions.isTOApps() is true.
	 * The app checks form an else-if chain, so the first true check decides, and within it
	 * oldVersion must equal a listed number exactly. A branch that ends in return keeps the
	 * existing rows; every other case falls to the drop-all block at the end and rebuilds empty
	 * tables through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		/**
		 * to carry forward the contents of old table to new table we will do as follows
		 * rename oldtable to temp i.e, ALTER table table_name RENAME TO temp_table_name
		 * create tablenew
		 * insert contents of temptable to new table
		 * ALTER table temp table name drop it DROP TABLE temp_table_name
		 * */
		
		
		if(AppBasedFunctions.isTOApps()){
			// For the isOddenApp app, oldVersion 1 and oldVersion 20018 are handled. Any other old
			// version reaches the drop-all block.
			if(AppBasedFunctions.isOddenApp()){
				// oldVersion 1 moves the old preferences and the Categories and CampaignsSaved
				// rows into "account_data" and drops the old tables. Because this branch has no
				// return, it then continues to the drop-all block and onCreate, so the current
				// tables start empty.
				if(oldVersion == 1){
					saveInfoInSP(db);
				}else if (oldVersion == 20018){
					//create new tables and retain the data from the existing tables
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					// The rename frees the name TOProfile, so this 'if not exists' create really
					// builds the new 27-column table. Without the rename, the create would find
					// the old table and leave the old shape in place.
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					// Lists the 17 kept columns by name instead of SELECT *, so the old column
					// order does not matter. The ten new columns get null for mobile1,
					// isocountrycode1, email1, company1, licenseplate, driverfirstname and
					// driverlastname, and 0 for vehicleid, storeProfileId and departmentid.
					db.execSQL("INSERT INTO TOProfile select _id,firstname,lastname,gender,dob,company,countrycode,mobilenumber,email,imageurl,address,zip,country,state,skypeid,interests,hobbiesxml,null,null,null,null,0,null,null,null,0,0 from temp1;");
					// temp1 is dropped before the next table is renamed to the same name. If it
					// remained, the next ALTER TABLE ... RENAME TO temp1 would fail because that
					// name is already taken.
					db.execSQL("DROP TABLE temp1;");		
					
					db.execSQL("ALTER TABLE MaintenanceRepair RENAME TO temp1;");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");
					// Copies eleven named columns and fills the four new ones: orderidfromserver
					// and profilestore get 0, and insertdatetime and actiondatetime get null. The
					// old table must contain every named column, including the spelling 'reaons'.
					db.execSQL("INSERT INTO MaintenanceRepair select _id,name,mobile,isocountrycode,email,licenseplate,mileage,reaons,serviceordertype,0,actionstatus,status,null,null,0 from temp1;");
					db.execSQL("DROP TABLE temp1;");				
					
					// EmployeeData is not carried over in this branch. The old table is dropped
					// and recreated empty with the 50-column shape.
					db.execSQL("DROP TABLE IF EXISTS EmployeeData");//employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)");
					
					// From here on, each statement creates its table only when it is absent. A
					// table that already exists keeps its current columns and rows, because 'if
					// not exists' skips it.
					db.execSQL("CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					
					//deleting the unwanted tables
					db.execSQL("DROP TABLE IF EXISTS VehicleRegistration");
					// Drops the legacy tables listed in dropOldTables, and the return then skips
					// the drop-all block so the migrated rows survive. Tables this branch does not
					// touch, such as Campaigns or keyValue, keep their rows unchanged.
					dropOldTables(db);
					return;
				}
			}else if(AppBasedFunctions.isVipApp()){
				// For AppBasedFunctions.isVipApp() with oldVersion 20016, CategoriesData and
				// TOProfile keep their rows in the new shapes and EmployeeData is rebuilt empty.
				// The remaining tables are added if absent, the saved campaign ids go to
				// preferences, and the legacy tables are dropped.
				if(oldVersion == 20016){
					//create new tables and retain the data from the existing tables
					db.execSQL("ALTER TABLE CategoriesData RENAME TO temp1;");//category table
					db.execSQL("CREATE TABLE if not exists 'CategoriesData' ('_id' INTEGER,'categoryid' INTEGER UNIQUE,'title_en' TEXT,'title_nb' TEXT,'title_nl' TEXT,'title_es' TEXT,'title_sv' TEXT,'title_de' TEXT,'selected' INTEGER,'selected_store' INTEGER,'isstoreassociated' INTEGER,'ismandatory' INTEGER,'isfollowing' INTEGER)");
					// SELECT * followed by three zeros expects the old CategoriesData to hold
					// exactly the first ten columns, up to selected_store, in this order.
					// isstoreassociated, ismandatory and isfollowing start at 0 for every row.
					// Because categoryid is UNIQUE, a duplicate id among the old rows aborts this
					// insert.
					db.execSQL("INSERT INTO CategoriesData select *,0,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					// Unlike the isTBApp and isBrynApp 20017 branches, which copy EmployeeData
					// forward, the isVipApp branches empty it.
					db.execSQL("DROP TABLE IF EXISTS EmployeeData");// employee table do not change this table, delete and create it 
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					// Here the old TOProfile must have the 17-column shape, up to hobbiesxml, in
					// declared order, since SELECT * takes its columns by position. Ten defaults
					// follow: nulls for the added text fields and 0 for vehicleid, storeProfileId
					// and departmentid.
					db.execSQL("INSERT INTO TOProfile select *,null,null,null,null,0,null,null,null,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;");	
					
					// MaintenanceRepair and CampaignStatus are created only when absent. This
					// branch copies no rows into them.
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'CampaignStatus' ('_id' INTEGER,'itemid' TEXT,'delstatus' INTEGER,'readstatus' INTEGER,'savestatus' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					
					// Reads itemid from SavedCampaigns after the new tables exist and before
					// dropOldTables. SavedCampaigns is neither dropped nor recreated in this
					// branch, so its rows are still present for this read.
					copySavedCampaignsToPref(db);
					
					dropOldTables(db);//deleting the unwanted tables
					// Returning here keeps every migrated and untouched table. Falling through
					// instead would empty all of them in the drop-all block.
					return;
				}else if(oldVersion == 20017){
					// For the isVipApp app from 20017, the steps match the 20016 branch except
					// that CategoriesData is left unchanged. Only TOProfile is copied forward,
					// with the same ten added defaults.
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,null,null,null,null,0,null,null,null,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("DROP TABLE IF EXISTS EmployeeData");// employee table do not change this table, delete and create it 
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'CampaignStatus' ('_id' INTEGER,'itemid' TEXT,'delstatus' INTEGER,'readstatus' INTEGER,'savestatus' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					
					copySavedCampaignsToPref(db);
					
					dropOldTables(db);//deleting the unwanted tables
					return;
				}
			}else if(AppBasedFunctions.isTBApp()){
				// For AppBasedFunctions.isTBApp() from 20017, TOProfile and EmployeeData both keep
				// their rows. TOProfile comes from a 17-column shape and EmployeeData from a
				// 48-column one.
				if(oldVersion == 20017){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,null,null,null,null,0,null,null,null,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					// Uses the same rename, create, copy and drop sequence as TOProfile. The name
					// temp1 is free again because the previous DROP TABLE temp1 has already run.
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					// Adds null for storename and departmentname, so the old table must hold the
					// first 48 columns in this order. A different count makes execSQL throw, and
					// the framework's upgrade transaction then rolls back, leaving the stored
					// version as it was.
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'CampaignStatus' ('_id' INTEGER,'itemid' TEXT,'delstatus' INTEGER,'readstatus' INTEGER,'savestatus' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
		
					// Like the 20016 and 20017 isVipApp branches, this one stores the saved
					// campaign ids and then drops the legacy tables. The later branches for other
					// apps do neither.
					copySavedCampaignsToPref(db);
					
					dropOldTables(db);//deleting the unwanted tables
					return;
				}
			}else if(AppBasedFunctions.isBrynApp()){
				// For AppBasedFunctions.isBrynApp() from 20017, the statements are the same as in
				// the isTBApp branch.
				if(oldVersion == 20017){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,null,null,null,null,0,null,null,null,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'CampaignStatus' ('_id' INTEGER,'itemid' TEXT,'delstatus' INTEGER,'readstatus' INTEGER,'savestatus' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'VehicleType' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
		
					copySavedCampaignsToPref(db);
					
					dropOldTables(db);//deleting the unwanted tables
					return;
				}
			}else if(AppBasedFunctions.isGirmerApp()){
				// For AppBasedFunctions.isGirmerApp() from 20019, MaintenanceRepair, TOProfile and
				// EmployeeData keep their rows, and the remaining tables are created if absent.
				// Unlike the earlier branches, this one neither copies saved campaign ids nor
				// drops legacy tables.
				if(oldVersion == 20019){
					//create new tables and retain the data from the existing tables
					db.execSQL("ALTER TABLE MaintenanceRepair RENAME TO temp1;");//maintanance table
					db.execSQL("CREATE TABLE if not exists 'MaintenanceRepair' ('_id' INTEGER,'name' TEXT,'mobile' TEXT,'isocountrycode' TEXT,'email' TEXT,'licenseplate' TEXT,'mileage' TEXT,'reaons' TEXT,'serviceordertype' INTEGER,'orderidfromserver' INTEGER,'actionstatus' INTEGER,'status' TEXT,'insertdatetime' TEXT,'actiondatetime' TEXT,'profilestore' INTEGER)");
					// SELECT * followed by 0 takes an old 14-column MaintenanceRepair, up to
					// actiondatetime, and sets profilestore to 0 for every row.
					db.execSQL("INSERT INTO MaintenanceRepair select *,0 from temp1;");
					// Dropped before TOProfile is renamed to temp1 next, for the same reason as in
					// the other branches.
					db.execSQL("DROP TABLE temp1;");		
					
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					// Here the old TOProfile already has 25 columns, up to driverlastname. Only
					// storeProfileId and departmentid are added, both as 0.
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;");	
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;");	
					
					// VehicleType and CampaignStatus are not created in this branch, so they stay
					// as the old database has them.
					db.execSQL("CREATE TABLE if not exists 'ProfileStore' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");//creating new tables with the final database
					db.execSQL("CREATE TABLE if not exists 'Brand' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'Services' ('_id' INTEGER,'itemid' INTEGER,'typetext' TEXT,'imageurl' TEXT,'link' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					// Returns after the copies, so the rows in MaintenanceRepair, TOProfile,
					// EmployeeData and every untouched table remain.
					return;
				}else if(oldVersion == 20022){
					// From 20022 for the isGirmerApp app, only TOProfile and EmployeeData are
					// reshaped and AudioPlayList is added. Every other table is kept as stored.
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					// The 25-column TOProfile gains storeProfileId and departmentid, both 0, for
					// each existing row.
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					// The 48-column EmployeeData gains null storename and departmentname for each
					// row.
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					// AudioPlayList is the only table this branch adds.
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isLyseEnergiApp()){
				// For AppBasedFunctions.isLyseEnergiApp() from 20020, TOProfile is copied with two
				// zeros added and EmployeeData with two nulls added. CampaignsServerSaved,
				// History, StoreFav, OfflineAudio, BookmarkAudios, CampaignsSurveys,
				// CampaignsCompletedSurveys and AudioPlayList are added if absent. No VehicleType,
				// ProfileStore, Brand, Services or MaintenanceRepair create runs here.
				if(oldVersion == 20020){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isTBTrucksApp()){
				// For AppBasedFunctions.isTBTrucksApp() from 20020, the statements are the same as
				// in the isLyseEnergiApp branch.
				if(oldVersion == 20020){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isTBMobilityApp()){
				// For AppBasedFunctions.isTBMobilityApp() from 20020, the statements are again the
				// same as in the isLyseEnergiApp branch.
				if(oldVersion == 20020){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'CampaignsServerSaved' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'History' ('_id' INTEGER,'itemid' INTEGER,'title' TEXT,'date' TEXT, 'month' TEXT,'year' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'StoreFav' ('_id' INTEGER,'storeId' INTEGER, 'isfav' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isDigisApp()){
				// For AppBasedFunctions.isDigisApp() from 20020, the copies match the branches
				// above, but the table additions start at OfflineAudio. CampaignsServerSaved,
				// History and StoreFav are not created here.
				if(oldVersion == 20020){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'OfflineAudio' ('_id' INTEGER,'trackid' INTEGER,'status' INTEGER,'progress' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT, 'totalsize' long, 'currentsize' long, 'filepath' TEXT,'tracklength' TEXT)");
					db.execSQL("CREATE TABLE if not exists 'BookmarkAudios' ('_id' INTEGER,'trackid' INTEGER,'bookmarklength' LONG)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'CampaignsCompletedSurveys' ('_id' INTEGER,'itemid' INTEGER,'campaignid' TEXT,'name' TEXT,'desc' TEXT,'url' TEXT,'rawurl' TEXT,'image' TEXT,'sendername' TEXT,'senddate' TEXT,'fblikes' INTEGER,'fbshares' INTEGER,'twshares' INTEGER,'isliked' INTEGER,'actionstatus' INTEGER,'startdate' TEXT,'enddate' TEXT,'storeid' INTEGER,'categoryids' TEXT,'isstorefollow' INTEGER,'fbpostid' TEXT,'readstatus' INTEGER,'savestatus' INTEGER,'campaigntype' INTEGER,'shareenabled' INTEGER)");
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isGoCoreApp()){
				// For AppBasedFunctions.isGoCoreApp() from 20022, the steps are the same as in the
				// isGirmerApp 20022 branch: two tables reshaped and AudioPlayList added.
				if(oldVersion == 20022){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("CREATE TABLE if not exists 'AudioPlayList' ('_id' INTEGER,'trackid' INTEGER, 'speechid' INTEGER,'speakerid' INTEGER,'trackurl' TEXT,'chaptername' TEXT,'categoryname' TEXT,'speakername' TEXT,'speechname' TEXT,'createddate' TEXT,'tracklength' TEXT,'speakerthumbnail' TEXT)");
					return;
				}
			}else if(AppBasedFunctions.isRWRacing()){
				// For AppBasedFunctions.isRWRacing() from 20023, only TOProfile, with two zeros
				// added, and EmployeeData, with two nulls added, are reshaped. No table is created
				// beyond them.
				if(oldVersion == 20023){
					db.execSQL("ALTER TABLE TOProfile RENAME TO temp1;");//profile table
					db.execSQL("CREATE TABLE if not exists 'TOProfile' ('_id' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'countrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'imageurl' TEXT,'address' TEXT,'zip' TEXT,'country' TEXT,'state' TEXT,'skypeid' TEXT,'interests' TEXT,'hobbiesxml' TEXT,'mobile1' TEXT,'isocountrycode1' TEXT,'email1' TEXT,'company1' TEXT,'vehicleid' INTEGER,'licenseplate' TEXT,'driverfirstname' TEXT,'driverlastname' TEXT, 'storeProfileId' INTEGER, 'departmentid' INTEGER)");
					db.execSQL("INSERT INTO TOProfile select *,0,0 from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;"); 
					// Returns with every other table kept as stored.
					return;
				}
			}else if(AppBasedFunctions.isSWBrandedApp()){
				// For AppBasedFunctions.isSWBrandedApp() from 20024, only EmployeeData gains
				// storename and departmentname as null. TOProfile is not touched.
				if(oldVersion == 20024){
					db.execSQL("ALTER TABLE EmployeeData RENAME TO temp1;");// employee table
					db.execSQL("CREATE TABLE if not exists 'EmployeeData' ('_id' INTEGER,'contactId' INTEGER,'firstname' TEXT,'lastname' TEXT,'gender' INTEGER,'dob' TEXT,'company' TEXT,'mobilecountrycode' TEXT,'mobilenumber' TEXT,'email' TEXT,'image' TEXT,'address' TEXT,'state' TEXT,'zip' TEXT,'country' TEXT,'city' TEXT,'skypeid' TEXT,'creationtypeid' TEXT,'isactive' INTEGER,'interest' TEXT,'insertdatetime' TEXT,'actionstatus' INTEGER,'actiondatetime' TEXT,'campaignotitification' TEXT,'isocountrycode' TEXT,'ismobileuser' TEXT,'billingstatus' TEXT,'isvalidnumber' TEXT,'extinfo1' TEXT,'extinfo2' TEXT,'extinfo3' TEXT,'extinfo4' TEXT,'extinfo5' TEXT,'extinfo6' TEXT,'extinfo7' TEXT,'extinfo8' TEXT,'extinfo9' TEXT,'extinfo10' TEXT,'extinfo11' TEXT,'extinfo12' TEXT,'extinfo13' TEXT,'extinfo14' TEXT,'extinfo15' TEXT,'extinfo16' TEXT,'extinfo17' TEXT,'extinfo18' TEXT,'extinfo19' TEXT,'extinfo20' TEXT,'storename' TEXT,'departmentname' TEXT)"); 
					db.execSQL("INSERT INTO EmployeeData select *,null,null from temp1;");
					db.execSQL("DROP TABLE temp1;");
					return;
				}
			}
		}
	    
		//dropping if any tables exists and creating new tables while once again upgradation
		db.execSQL("DROP TABLE IF EXISTS keyValue");
		// Reached when isTOApps() is false, when no branch matches oldVersion, or after the
		// oldVersion 1 branch. Each current table is dropped, so all their rows are lost. Legacy
		// tables outside this list, such as those in dropOldTables, are not removed here.
		db.execSQL("DROP TABLE IF EXISTS SocialMediaLoginDetails");
		db.execSQL("DROP TABLE IF EXISTS CategoriesData");
		db.execSQL("DROP TABLE IF EXISTS Campaigns");
		db.execSQL("DROP TABLE IF EXISTS SavedCampaigns");
		db.execSQL("DROP TABLE IF EXISTS StampCards");
		db.execSQL("DROP TABLE IF EXISTS Stamps");
		db.execSQL("DROP TABLE IF EXISTS LoyaltyCards");
		db.execSQL("DROP TABLE IF EXISTS LoyaltyMoreCards");
		db.execSQL("DROP TABLE IF EXISTS TOProfile");
		db.execSQL("DROP TABLE IF EXISTS Stores");
		db.execSQL("DROP TABLE IF EXISTS EmployeeData");
		db.execSQL("DROP TABLE IF EXISTS MaintenanceRepair");
		db.execSQL("DROP TABLE IF EXISTS CampaignStatus");
		db.execSQL("DROP TABLE IF EXISTS VehicleType");
		db.execSQL("DROP TABLE IF EXISTS ProfileStore");
		db.execSQL("DROP TABLE IF EXISTS Brand");
		db.execSQL("DROP TABLE IF EXISTS Services");
		db.execSQL("DROP TABLE IF EXISTS CampaignsServerSaved");
		db.execSQL("DROP TABLE IF EXISTS History");
		db.execSQL("DROP TABLE IF EXISTS StoreFav");
		db.execSQL("DROP TABLE IF EXISTS OfflineAudio");
		db.execSQL("DROP TABLE IF EXISTS BookmarkAudios");
		db.execSQL("DROP TABLE IF EXISTS CampaignsSurveys");
		db.execSQL("DROP TABLE IF EXISTS CampaignsCompletedSurveys");
		db.execSQL("DROP TABLE IF EXISTS AudioPlayList");
		// Rebuilds the empty current schema. For the isOddenApp app, onCreate first checks
		// "myPrefs" again, which is already empty after the oldVersion 1 move.
		onCreate(db);
	}


	/**
	 * Delegates to onUpgrade. A downgrade has oldVersion above 20025, which no per-app branch
	 * tests, so it always ends in the drop-all block and a fresh onCreate. Without this override,
	 * the framework's default onDowngrade would throw.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	/**
	 * drop and recreate the tables in the database with the latest create statements
	 */
	public void dropAndrecreateTables(){
		// Needs dbWritableObj to be opened first by getWritableInstance, because the cached handle
		// is used directly. The drop list matches the one at the end of onUpgrade, and keeping the
		// two lists equal makes both paths clear the same tables.
		dbWritableObj.execSQL("DROP TABLE IF EXISTS keyValue");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS SocialMediaLoginDetails");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS CategoriesData");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS Campaigns");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS SavedCampaigns");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS StampCards");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS Stamps");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS LoyaltyCards");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS LoyaltyMoreCards");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS TOProfile");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS Stores");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS EmployeeData");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS MaintenanceRepair");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS CampaignStatus");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS VehicleType");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS ProfileStore");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS Brand");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS Services");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS CampaignsServerSaved");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS History");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS StoreFav");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS OfflineAudio");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS BookmarkAudios");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS CampaignsSurveys");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS CampaignsCompletedSurveys");
		dbWritableObj.execSQL("DROP TABLE IF EXISTS AudioPlayList");
		
		// For the isOddenApp app, onCreate may first run saveInfoInSP(null) with whatever is still
		// in "myPrefs". The tables are then rebuilt empty.
		onCreate(dbWritableObj);
	}

	/**
	 * Static, so the schema version can be read without a helper instance or an open database.
	 */
	public static int getDatabaseVersion(){
		return DATABASE_VERSION;
	}

	public void deleteDBData(){
	}
	
	/**
	 * Returns the same constant that the constructor passes to the framework.
	 */
	@Override
	public String getDatabaseName(){
		return DATABASE_NAME;
	}
	
	/**
	 * Returns true only when myPrefs has a non-blank SP_CONTACT_ID and SP_REGISTRATION_SUCCESS is
	 * YES, Rpager1 or SelectCategoriesForFollowStoresNew, compared without case: the statuses that
	 * saveInfoInSP maps to a start stage after registration. A contact id with an empty or other
	 * status does not count as registered. A missing contact id never does.
	 */
	public boolean ifRegisteredInOldOdden(){
		boolean isRegiterdInOldOdden = false;
		// ctx has been set by the constructor, so this works even when it is reached from onCreate
		// before any handle getter has stored a context.
		Context appContext = ctx.getApplicationContext();
		SharedPreferences prefs = appContext.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		if(prefs!=null){
			String contactId = prefs.getString("SP_CONTACT_ID", "");
			String registrationStatus = prefs.getString("SP_REGISTRATION_SUCCESS", "");
			// trim makes a contact id of only spaces count as missing. The empty default from
			// getString makes an absent key count as missing too.
			if(contactId!=null && contactId.trim().length()>0){
				// equalsIgnoreCase also accepts forms such as "yes" or "RPAGER1". These three
				// statuses are the ones saveInfoInSP turns into start stages 4, 3 and 2.
				if(registrationStatus!=null && (registrationStatus.equalsIgnoreCase("YES") || registrationStatus.equalsIgnoreCase("Rpager1") || registrationStatus.equalsIgnoreCase("SelectCategoriesForFollowStoresNew"))){
					isRegiterdInOldOdden = true;	
				}
			}
		}
		return isRegiterdInOldOdden;
	}
	/**
	 * Moves settings from the "myPrefs" preferences into the "account_data" preferences, then sets
	 * the app language. When db is non-null, it also moves the old Categories and CampaignsSaved
	 * rows. All reads happen before "myPrefs" is cleared and the old tables are dropped, so the
	 * order of the blocks below must be kept. Each local starts at a default, and that default
	 * reaches "account_data" whenever "myPrefs" supplies nothing for it.
	 */
	public void saveInfoInSP(SQLiteDatabase db){
		// -1 means "not set". campaigndelete and whichautodelete are written only when they have
		// changed from -1, while storeFilterSelection is written even when it is still -1.
		int whichautodelete = -1;
		int campaigndelete = -1;
		String campaignautodeletemaxdate = "";
		String contactId = "";
		String countryName = "";
		String storeCountryName = "";
		String mobileNumber = "";
		String isoCountryCode = "";
		String selectedLanguage = "";
		int storeFilterSelection = -1;
		String storeState = "";
		String catIds = "";
		String catTexts = "";
		String storeSelectedScats = "";
		String campaignSelectedScats = "";
		String storeCity = "";
		String storeDistance = "";
		// The start stage. 1 is the value written when no registration status or contact id
		// applies.
		int appStartStatus = 1;
		String stampsCardIds = "";
		String stampsCardIdsUpdate = "";
		String loyaltyCardDelete = "";
		boolean drawerHelpCampiagnList = false;
		boolean drawerHelpPrefs = false;
		boolean drawerHelpStampCardDetail = false;
		boolean drawerHelpLoyaltyCardDetail = false;
		boolean drawerHelpLoyaltyCardList = false;
		boolean drawerHelpCampaignSettings = false;
		boolean drawerHelpStampCardList = false;
		String campaignIdSavePref = "";
		
		// If prefs were null, every local would keep its default. "account_data" would still
		// receive those defaults, and the language step would still run.
		SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
		if(prefs!=null){
			contactId = prefs.getString("SP_CONTACT_ID", "");
			countryName = prefs.getString("SP_COUNTRY_NAME", "");
			storeCountryName = prefs.getString("SP_STORE_FILTER_COUNTRY", "");
			prefs.getString("SP_DEVICE_TOKEN", null);
			String mobileNumberWithIsoCode = prefs.getString("SP_MOBILE_NUM_WITH_CODE", "");
			selectedLanguage = prefs.getString("SP_APP_SELECTED_LANGUAGE", "");
			storeState = prefs.getString("SP_STORE_FILTER_STATE", "");
			storeCity = prefs.getString("SP_STORE_FILTER_CITY", "");
			storeDistance = prefs.getString("SP_STORE_FILTER_DISTANCE", "");
			String storeFilterRbStatus = prefs.getString("SP_STORE_RADIO_BUTTON_STATUS", "");
			stampsCardIds = prefs.getString("SP_STAMPS_CARDIDS_OFFLINE", ""); // serial#-carid,..serial#-cardid
			stampsCardIdsUpdate = prefs.getString("SP_STAMPS_CARDIDS_OFFLINE_RESET", "");
			loyaltyCardDelete = prefs.getString("SP_LOYALTY_CARD_OFFLINE_DELETE", "");//serial-cardid-custom or server     -
			// Each help flag defaults to true when its key is absent, so an absent key is carried
			// over to "account_data" as true.
			drawerHelpCampiagnList = prefs.getBoolean("SP_INBOX_HELP_POPUP", true);
			drawerHelpPrefs = prefs.getBoolean("SP_SIDEMENU_HELP_POPUP", true);
			drawerHelpStampCardDetail = prefs.getBoolean("SP_STAMP_DETAIL_HELP_POPUP", true);
			drawerHelpLoyaltyCardDetail = prefs.getBoolean("SP_MEMBERSHIP_CARD_DETAIL_HELP_POPUP", true);
			drawerHelpLoyaltyCardList = prefs.getBoolean("SP_MEMBERSHIP_CARD_HELP_POPUP", true);
			drawerHelpCampaignSettings = prefs.getBoolean("SP_SETTING_CAMPAGIN", true);
			drawerHelpStampCardList = prefs.getBoolean("SP_STAMPCARDS", true);
			
			String campaignSettingsAutoDeleteOnOff = prefs.getString("SP_CAMPAIGN_SETTING_AUTO_DELETE_ONOFF", "");//on off
			String campaignSettingsAutoDeleteAutoManual = prefs.getString("SP_CAMPAIGN_AUTOMATIC_DELETE", "");//auto manual
			campaignautodeletemaxdate = prefs.getString("SP_CAMPAIGN_AUTOMATIC_DELETE_BY_DAYS", "");
			
			// The stored value is read as isocode-number. For example, "NO-12345678" gives
			// isoCountryCode "NO" and mobileNumber "12345678". If the value has more dashes, only
			// the first two parts are used.
			if(mobileNumberWithIsoCode!=null && mobileNumberWithIsoCode.length()>0){
				String mobileNumberBreakup [] = mobileNumberWithIsoCode.split("-");
				mobileNumber = mobileNumberBreakup[1];
				isoCountryCode = mobileNumberBreakup[0];
			}
			
			// ON maps to 1 and OFF to 2, in any letter case. Any other text, including the empty
			// default, leaves -1, and the key is then not written.
			if(campaignSettingsAutoDeleteOnOff.equalsIgnoreCase("ON")){
				campaigndelete = 1;
			}else if(campaignSettingsAutoDeleteOnOff.equalsIgnoreCase("OFF")){
				campaigndelete = 2;
			}
			
			// Applies the same ON/OFF mapping to whichautodelete, read from
			// SP_CAMPAIGN_AUTOMATIC_DELETE.
			if(campaignSettingsAutoDeleteAutoManual.equalsIgnoreCase("ON")){
				whichautodelete = 1;
			}else if(campaignSettingsAutoDeleteAutoManual.equalsIgnoreCase("OFF")){
				whichautodelete = 2;
			}
			
			
			// OtrLoc maps to 1 and CurLoc to 2, in any letter case. An empty or other value keeps
			// -1, which is still written as storefilterselection.
			if(storeFilterRbStatus!=null && storeFilterRbStatus.length()>0){
				if(storeFilterRbStatus.equalsIgnoreCase("OtrLoc")){
					storeFilterSelection = 1;
				}else if(storeFilterRbStatus.equalsIgnoreCase("CurLoc")){
					storeFilterSelection = 2;
				}
			}
			
			// Stage mapping: YES gives 4, Rpager1 gives 3, SelectCategoriesForFollowStoresNew
			// gives 2, and anything else, including an absent status, gives 1.
			String registrationStatus = prefs.getString("SP_REGISTRATION_SUCCESS", "");
			if(registrationStatus.equalsIgnoreCase("YES")){
				appStartStatus = 4;
			}else if(registrationStatus.equalsIgnoreCase("Rpager1")){
				appStartStatus = 3;
			}else if(registrationStatus.equalsIgnoreCase("SelectCategoriesForFollowStoresNew")){
				appStartStatus = 2;
			}else{
				appStartStatus = 1;	
			}
			
			// Overrides the mapping: without a contact id the stage is 1 whatever the status, so
			// status "YES" with contact id "" gives 1. Unlike in ifRegisteredInOldOdden, a contact
			// id of only spaces passes this check.
			if(contactId==null || contactId.length()<=0){
				appStartStatus = 1;
			}
			
			// Old tables are read only when a database is passed. onCreate passes null, so on that
			// path only preferences move.
			if(db!=null){
				Cursor cursor = db.query(
						"Categories",
						null,
						null, null, null,
						null, null);
				if(cursor!=null){
					int count = cursor.getCount();
					if(count>0){
						// Each row adds one entry and a trailing '-' to all four strings, which
						// keeps them aligned by position. For rows (Id 5, "Food", Selected 1,
						// SelectedStore 0) and (9, "Cars", 0, 1), catIds becomes "5-9-", catTexts
						// "Food-Cars-", campaignSelectedScats "1-0-" and storeSelectedScats
						// "0-1-".
						while (cursor.moveToNext()) {
							String id = cursor.getString(cursor.getColumnIndex("Id"));
							String title = cursor.getString(cursor.getColumnIndex("Title"));
							String selected = cursor.getString(cursor.getColumnIndex("Selected"));
							String selectedStore = cursor.getString(cursor.getColumnIndex("SelectedStore"));
							catIds+=id+"-";
							catTexts+=title+"-";
							storeSelectedScats+=selectedStore+"-";
							campaignSelectedScats+=selected+"-";
						}
					}
					// Closed before the same variable is reused for the second query.
					cursor.close();
				}
				cursor = db.query(
						"CampaignsSaved",
						null,
						null, null, null,
						null, null);
				if(cursor!=null){
					int count = cursor.getCount();
					if(count>0){
						campaignIdSavePref = "";
						// Each old CampaignsSaved Id is read as an int and followed by a comma, so
						// ids 3 and 7 give "3,7,", with the trailing comma kept.
						while (cursor.moveToNext()) {
							int id = cursor.getInt(cursor.getColumnIndex("Id"));
							campaignIdSavePref+=id+",";
						}
					}
					cursor.close();
				}
				
			}
			
			// "myPrefs" is cleared here, after every read above. This removes the old keys, so
			// ifRegisteredInOldOdden returns false on later calls and the move is not repeated.
			// commit writes synchronously before the tables are dropped.
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();


			if(db!=null){
				// IF EXISTS lets each drop succeed whether or not the old install had that table.
				db.execSQL("DROP TABLE IF EXISTS "+ "contacts");
				db.execSQL("DROP TABLE IF EXISTS "+ "stores");
				db.execSQL("DROP TABLE IF EXISTS "+ "campaign");
				db.execSQL("DROP TABLE IF EXISTS "+ "CampaignsSaved");
				db.execSQL("DROP TABLE IF EXISTS "+ "profile");
				db.execSQL("DROP TABLE IF EXISTS "+ "LoyaltyCard_MyCards");
				db.execSQL("DROP TABLE IF EXISTS "+ "LoyaltyCard_More");
				db.execSQL("DROP TABLE IF EXISTS "+ "stampcard");
				// "StampCards" and "Stamps" share their names with current tables, so any table
				// with those names is removed here as well. On the oldVersion 1 path, onUpgrade's
				// drop-all block and onCreate then create them anew.
				db.execSQL("DROP TABLE IF EXISTS "+ "StampCards");
				db.execSQL("DROP TABLE IF EXISTS "+ "Stamps");
				db.execSQL("DROP TABLE IF EXISTS "+ "DabitCard");
				db.execSQL("DROP TABLE IF EXISTS "+ "CharityOrganization");
				db.execSQL("DROP TABLE IF EXISTS "+ "Categories");

			}
			
		}
		
		// Logs the saved campaign id list under this class's TAG. The list is empty when no
		// CampaignsSaved rows were read.
		LogUploader.addLog(TAG, "OfflineInfo : Saved Campaigns - "+campaignIdSavePref);
		
		
		Context appContext = ctx.getApplicationContext();
		// The store that receives the moved values. Its keys differ from the "myPrefs" names; for
		// example, SP_CONTACT_ID becomes prefuniqueauthid and SP_MOBILE_NUM_WITH_CODE becomes the
		// prefIsocountrycode and prefmsisdn pair.
		prefs = appContext.getSharedPreferences("account_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor campaignPrefsEditor = prefs.edit();
		
		campaignPrefsEditor.putString("prefuniqueauthid", contactId);
		campaignPrefsEditor.putString("prefIsocountrycode", isoCountryCode);
		campaignPrefsEditor.putString("prefcountryname", countryName);
		campaignPrefsEditor.putString("prefStorecountryname", storeCountryName);
		// The registration id is taken from Util.getFCMToken(ctx) at this moment, not from the old
		// preferences.
		campaignPrefsEditor.putString("gcm_registration_id", Util.getFCMToken(ctx));
		campaignPrefsEditor.putString("prefmsisdn", mobileNumber);
		campaignPrefsEditor.putString("prefStoredistance", storeDistance);
		campaignPrefsEditor.putString("prefStorestate", storeState);
		campaignPrefsEditor.putString("prefStorecity", storeCity);
		campaignPrefsEditor.putString("campaignidsavepref", campaignIdSavePref);
		campaignPrefsEditor.putInt("storefilterselection", storeFilterSelection);
		campaignPrefsEditor.putString("campaignselectscats", campaignSelectedScats);
		campaignPrefsEditor.putString("storeselectscats", storeSelectedScats);
		campaignPrefsEditor.putString("catids", catIds);
		campaignPrefsEditor.putString("cattext", catTexts);
		
		// dbisupgraded here, and restorepreftodb at the end, are written as true on every call of
		// this method, whether or not any old data was found.
		campaignPrefsEditor.putBoolean("dbisupgraded", true);
		
		campaignPrefsEditor.putInt("appstartstatus", appStartStatus);
		campaignPrefsEditor.putBoolean("drawerhelpcampaignlist", drawerHelpCampiagnList);
		campaignPrefsEditor.putBoolean("drawerhelppref", drawerHelpPrefs);
		campaignPrefsEditor.putBoolean("drawerhelpstampcarddetail", drawerHelpStampCardDetail);
		campaignPrefsEditor.putBoolean("drawerhelpcustomcarddetail", drawerHelpLoyaltyCardDetail);
		campaignPrefsEditor.putBoolean("drawerhelployaltycardlist", drawerHelpLoyaltyCardList);
		campaignPrefsEditor.putBoolean("drawerhelpcampaignsetting", drawerHelpCampaignSettings);
		campaignPrefsEditor.putBoolean("drawerhelpstampcardlist", drawerHelpStampCardList);
		
		if(campaigndelete!=-1){
			campaignPrefsEditor.putInt("campaigndelete", campaigndelete);
		}
		if(whichautodelete!=-1){
			campaignPrefsEditor.putInt("whichautodelete", whichautodelete);
		}
		
		// An empty or blank day count from "myPrefs" is left out, instead of being stored as an
		// empty string.
		if(campaignautodeletemaxdate!=null && campaignautodeletemaxdate.trim().length()>0){
			campaignPrefsEditor.putString("autodeletionmaxdate",campaignautodeletemaxdate);
		}
		
		// Turns the dash-separated list into a comma-separated one: "1-22-custom" becomes
		// "1,22,custom," before NumberUtil.removeEndDelimiter receives it. An empty source gives
		// "," at that point, because splitting "" yields one empty element. A null or empty result
		// is stored as "". If anything inside throws, the message is logged and this key is not
		// written.
		String lodadeletefrombase = "";
		try{
			String [] loyaltyiddelete = loyaltyCardDelete.split("-");
			for(String dltloyalty:loyaltyiddelete){
				lodadeletefrombase+=dltloyalty+",";
			}
		
			lodadeletefrombase = NumberUtil.removeEndDelimiter(lodadeletefrombase, ",");
			if(lodadeletefrombase==null || lodadeletefrombase.length()<=0){
				lodadeletefrombase = "";
			}
			campaignPrefsEditor.putString("loyaltydeleteofflinemetadata", lodadeletefrombase);
		}catch(Exception ex){
			LogUploader.addLog(TAG, ex.getMessage());
		}
		
		// Applies the same dash-to-comma conversion to the offline stamp scans. Since every '-'
		// becomes ',', the serial and card id pairs come out flattened, so "2-15-3-18" gives
		// "2,15,3,18," before the end delimiter is handled.
		String stampcardslist = "";
		try{
			String[] scancardDetailsOffline = stampsCardIds.split("-");
			for(String scancardloop:scancardDetailsOffline) {
				stampcardslist+=scancardloop+",";
			}
			stampcardslist = NumberUtil.removeEndDelimiter(stampcardslist, ",");
			if(stampcardslist==null || stampcardslist.length()<=0){
				stampcardslist = "";
			}
			campaignPrefsEditor.putString("stampsscandata", stampcardslist);
		}catch(Exception ex){
			LogUploader.addLog(TAG, ex.getMessage());
		}
		
		// Applies the same conversion to the offline stamp reset list, which is stored under
		// stampsresetoffline.
		String stampoffllinecardids = "";
		try{
			String[] scancardDetailsOffline = stampsCardIdsUpdate.split("-");
			for(String scancardloop:scancardDetailsOffline) {
				stampoffllinecardids += scancardloop+",";
			}
			stampoffllinecardids = NumberUtil.removeEndDelimiter(stampoffllinecardids, ",");
			if(stampoffllinecardids==null || stampoffllinecardids.length()<=0){
				stampoffllinecardids = "";
			}
			campaignPrefsEditor.putString("stampsresetoffline", stampoffllinecardids);
		}catch(Exception ex){
			LogUploader.addLog(TAG, ex.getMessage());
		}
		
		// commit writes "account_data" synchronously, so the values are on disk before the
		// language changes and before onCreate or onUpgrade continue.
		campaignPrefsEditor.putBoolean("restorepreftodb", true);
		campaignPrefsEditor.commit();
		
		// On the isOddenApp app, a blank stored language falls back to "en". On other apps, the
		// value is passed on as read, which is empty if "myPrefs" had none.
		if(AppBasedFunctions.isOddenApp()){
			if(selectedLanguage==null || selectedLanguage.trim().length()<=0){
				PreferenceUtility.setAppLocalLanguage(ctx,"en");
			}else{
				PreferenceUtility.setAppLocalLanguage(ctx,selectedLanguage);
			}
		}else{
			PreferenceUtility.setAppLocalLanguage(ctx,selectedLanguage);
		}
	}

	/**
	 * dropping the all old tables
	 * 
	 */
	void dropOldTables(SQLiteDatabase db){
		// Removes tables that no current CREATE constant defines, each with IF EXISTS, so a
		// database holding only some of them drops those and skips the rest. None of the current
		// table names appears in this list, so the current rows survive.
		db.execSQL("DROP TABLE IF EXISTS Accounts");
		db.execSQL("DROP TABLE IF EXISTS Outbox");
		db.execSQL("DROP TABLE IF EXISTS Drafts");
		db.execSQL("DROP TABLE IF EXISTS Mailbox");
		db.execSQL("DROP TABLE IF EXISTS Category");
		db.execSQL("DROP TABLE IF EXISTS Transactions");
		db.execSQL("DROP TABLE IF EXISTS Products");
		db.execSQL("DROP TABLE IF EXISTS Recipients");
		db.execSQL("DROP TABLE IF EXISTS GroupsData");
		db.execSQL("DROP TABLE IF EXISTS GroupsInfo");
		db.execSQL("DROP TABLE IF EXISTS MyCountry");
		db.execSQL("DROP TABLE IF EXISTS RecentRecipients");
		db.execSQL("DROP TABLE IF EXISTS ProductsAndSubscriptions");
		db.execSQL("DROP TABLE IF EXISTS Banners");
		db.execSQL("DROP TABLE IF EXISTS MailboxGrouped");
		db.execSQL("DROP TABLE IF EXISTS Comments");
		db.execSQL("DROP TABLE IF EXISTS BasicProfile");
		db.execSQL("DROP TABLE IF EXISTS PopularProducts");
		db.execSQL("DROP TABLE IF EXISTS UserProfile");
		db.execSQL("DROP TABLE IF EXISTS GroupsOperation");
		db.execSQL("DROP TABLE IF EXISTS TMCategory");
		db.execSQL("DROP TABLE IF EXISTS TMMailbox");
		db.execSQL("DROP TABLE IF EXISTS TMGroups");
		db.execSQL("DROP TABLE IF EXISTS FormData");
		db.execSQL("DROP TABLE IF EXISTS NHSDashboard");
		db.execSQL("DROP TABLE IF EXISTS PorscheData");
		db.execSQL("DROP TABLE IF EXISTS Contacts");
		db.execSQL("DROP TABLE IF EXISTS PopularMailbox");
		db.execSQL("DROP TABLE IF EXISTS SpecialNumbers");
		db.execSQL("DROP TABLE IF EXISTS CaseIds");
		db.execSQL("DROP TABLE IF EXISTS LoginDetails");
		db.execSQL("DROP TABLE IF EXISTS SocialMediaLogin");
		db.execSQL("DROP TABLE IF EXISTS TvigChannels");
		db.execSQL("DROP TABLE IF EXISTS SearchSuggestion");
	}
	
	/**
	 * Builds "itemid," entries from every SavedCampaigns row, so items 12 and 40 give "12,40,".
	 * The result is written to campaignidsavepref in "account_data", with campaignstatusretain set
	 * to true. When there are no rows nothing is written, and earlier values under those keys
	 * stay.
	 */
	void copySavedCampaignsToPref(SQLiteDatabase db) {
		// The query has no selection or ordering, so every SavedCampaigns row is read, in the
		// order SQLite returns them.
		Cursor cursor = db.query(DATABASE_SAVED_CAMPAIGNS_DATA, null, null, null,
				null, null, null);

		String savedCampaignIds = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					savedCampaignIds += cursor.getInt(cursor
							.getColumnIndex("itemid"))
							+ ",";
				}
			}
			cursor.close();
		}
		if (savedCampaignIds != null && savedCampaignIds.trim().length() > 0) {
				SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("account_data",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// This overwrites any value that saveInfoInSP stored earlier under the same
				// campaignidsavepref key.
				editor.putString("campaignidsavepref", savedCampaignIds);
				editor.putBoolean("campaignstatusretain", true);
				editor.commit();
		}
	}
		
}
