/*
 * Turns parsed style and name JSON into list items, and stores favourite styles in one SQLite
 * table. getFormats runs every format string over one nickname through MainActivity.applyFormat,
 * and getNames picks one name array by category. The favourite methods all share the favorites
 * table: saveFavorite adds a row, isFavorite and removeFavorite match rows on the exact formatted
 * text, and getFavorites rebuilds FormatItems from the stored rows. SQLiteOpenHelper creates the
 * database on the first getWritableDatabase or getReadableDatabase call, and that is when onCreate
 * runs.
 */
package com.brinorex.playergenerator.names;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brinorex.playergenerator.ActionListener;
import com.brinorex.playergenerator.MainActivity;
import com.brinorex.playergenerator.items.FormatItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads styles and names from the JSON assets and keeps the favourites in a SQLite database on
 * the device, keyed by the formatted name.
 */
public class NameRepository extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public NameRepository(Context context, ActionListener actionListener) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // formatted_name has no unique constraint, so saving the same style twice inserts two
        // rows, and one removeFavorite call then deletes both.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, format_id INTEGER,"
                + " nickname TEXT, formatted_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** One style of the nickname for each entry of unicode.json's "formats". */
    public List<FormatItem> getFormats(JSONObject obj, String nickname) throws JSONException {
        JSONArray formats = obj.getJSONArray("formats");
        List<FormatItem> items = new ArrayList<>();
        for (int i = 0; i < formats.length(); i++) {
            JSONObject format = formats.getJSONObject(i);
            String data = format.getString("format");
            // A missing "id" or "format" key throws JSONException, and no list is returned.
            items.add(new FormatItem(format.getInt("id"), data, nickname, MainActivity.applyFormat(nickname, data)));
        }
        return items;
    }

    /** Category 1 lists the "male" names of nm_all.json, 2 the "female" ones. */
    public List<NameItem> getNames(JSONObject obj, int category) throws JSONException {
        // Any category other than 1, including 0, reads the female array.
        JSONArray names = obj.getJSONArray(category == 1 ? "male" : "female");
        List<NameItem> items = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            items.add(new NameItem(names.getString(i)));
        }
        return items;
    }

    public boolean saveFavorite(int formatId, String nickname, String formattedName) {
        ContentValues values = new ContentValues();
        values.put("format_id", formatId);
        values.put("nickname", nickname);
        values.put("formatted_name", formattedName);
        // SQLiteDatabase.insert returns -1 on failure, so false means no row was stored.
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public boolean removeFavorite(String formattedName) {
        // delete returns the number of rows removed, so a second call for the same text returns
        // false.
        return getWritableDatabase().delete(TABLE, "formatted_name = ?", new String[]{formattedName}) > 0;
    }

    public boolean isFavorite(String formattedName) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "formatted_name = ?",
                new String[]{formattedName}) > 0;
    }

    /** The saved styles, oldest first. */
    public List<FormatItem> getFavorites() {
        List<FormatItem> items = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"format_id", "nickname", "formatted_name"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                // The format string is not stored, so rebuilt items have a null format; the
                // FormatItem constructor recomputes the displayed text from formatted_name.
                items.add(new FormatItem(c.getInt(0), null, c.getString(1), c.getString(2)));
            }
        }
        return items;
    }
}
