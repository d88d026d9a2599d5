/*
 * Keeps a small SQLite file with two tables: a one-row settings table holding the
 * auto-configuration flag, and a table of parameter strings keyed by phone model. initializeDB
 * must run first, because it builds the helper and opens the database, creating both tables on
 * first use. Until then, or after closeDB, both readers skip the query and return false, so a
 * caller cannot tell a closed database from a false answer.
 */
package com.alrerix.fensmovil.vista.include.lectortiny.unimagbd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local database of the UniMag reader: whether the auto-configuration profile is to be used and
 * the profile found by the last auto-configuration, so the reader can connect with it on this
 * phone model.
 */
public class ProfileDatabase {

    /**
     * Changing DB_NAME points the helper at a new file, which onCreate then fills from scratch.
     */
    private static final String DB_NAME = "unimag_profile.db";
    private static final int DB_VERSION = 1;
    private static final String TABLA_AJUSTES = "ajustes";
    private static final String TABLA_PERFIL = "perfil";

    private final Context context;
    private SQLiteOpenHelper helper = null;
    private SQLiteDatabase db = null;

    public ProfileDatabase(Context context) {
        this.context = context;
    }

    public void initializeDB() {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE " + TABLA_AJUSTES + " (usar_perfil_autoconfig INTEGER NOT NULL)");
                // The single settings row starts at 0, so the flag reads false until that row is
                // changed.
                database.execSQL("INSERT INTO " + TABLA_AJUSTES + " (usar_perfil_autoconfig) VALUES (0)");
                database.execSQL("CREATE TABLE " + TABLA_PERFIL + " (modelo_telefono TEXT, parametros TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        };
        // Opening here runs onCreate on the first launch, so the tables and the default row exist
        // before any query.
        db = helper.getWritableDatabase();
    }

    /** Whether the user chose to connect with the auto-configuration profile. */
    public boolean getIsUseAutoConfigProfile() {
        boolean usar = false;
        if (db != null && db.isOpen()) {
            Cursor c = db.rawQuery("SELECT usar_perfil_autoconfig FROM " + TABLA_AJUSTES, null);
            try {
                if (c.moveToFirst()) {
                    // Only the first row is read, and only the value 1 counts as true; any other
                    // number gives false.
                    usar = c.getInt(0) == 1;
                }
            } finally {
                c.close();
            }
        }
        return usar;
    }

    /**
     * Loads the profile stored for this phone model. Returns true when one was found, false when
     * auto-configuration has not found one yet (or the database is closed).
     */
    public boolean updateProfileFromDB() {
        boolean cargado = false;
        if (db != null && db.isOpen()) {
            Cursor c = db.rawQuery("SELECT parametros FROM " + TABLA_PERFIL + " WHERE modelo_telefono = ?",
                    new String[]{String.valueOf(android.os.Build.MODEL)});
            try {
                // True only when a row for this model exists and its parametros text is neither
                // null nor empty; only the first matching row is looked at.
                cargado = c.moveToFirst() && c.getString(0) != null && c.getString(0).length() > 0;
            } finally {
                c.close();
            }
        }
        return cargado;
    }

    /** Closing twice is harmless. */
    public void closeDB() {
        if (helper != null) {
            helper.close();
        }
        // The helper stays set, but a null db makes both readers return false until initializeDB
        // opens the database again.
        db = null;
    }
}
