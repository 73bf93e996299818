package selnevik.vms.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's store: reads and writes the tables of Databasehelper for the screens and for the
 * request pipeline, which keeps some server replies here.
 */
public class ContentProviderManager {

    private static SQLiteDatabase db(Context context) {
        return Databasehelper.getInstance(context).getWritableInstance(context);
    }

    /**
     * Sets the value of a key of the key/value table, adding the key when it is new.
     */
    public static void setValueIntoKeyValueTable(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        SQLiteDatabase db = db(context);
        if (db.update(Databasehelper.DATABASE_KEY_VALUE_TABLE_NAME, values, "key = ?", new String[]{key}) == 0) {
            db.insert(Databasehelper.DATABASE_KEY_VALUE_TABLE_NAME, null, values);
        }
    }

    /**
     * The value of a key of the key/value table, or null when the key is absent.
     */
    public static String getValueFromKeyValueTable(Context context, String key) {
        try (Cursor cursor = db(context).query(Databasehelper.DATABASE_KEY_VALUE_TABLE_NAME, new String[]{"value"},
                "key = ?", new String[]{key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
