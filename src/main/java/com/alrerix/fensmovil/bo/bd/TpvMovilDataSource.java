/*
 * Opens a SQLite database whose file path joins a directory and a file name read from
 * Configuration, and hands that path to MySQLiteOpenHelper; open() must run before close(), since
 * close() uses the handle open() stores.
 */
package com.alrerix.fensmovil.bo.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.fensmovil.config.Configuration;

import java.io.File;

public class TpvMovilDataSource {

  private SQLiteDatabase db;
  private MySQLiteOpenHelper dbHelper;
  private static String DATABASE_NAME = "";
  private static String DATABASE_PATH = "";
  private static Configuration appConfig;

  public TpvMovilDataSource( Context context ){
    appConfig = new Configuration( context );
    if( appConfig.getBdName() != null ){
      DATABASE_NAME = appConfig.getBdName();
    }
    if( appConfig.getRepositorioBD() != null ){
      // The path is built from DATABASE_NAME as set just above, so the name has to be read first;
      // because both fields are static, a null directory leaves the path from an earlier instance,
      // or the empty string, in place.
      DATABASE_PATH = appConfig.getRepositorioBD() + File.separator + DATABASE_NAME;
    }
    dbHelper = new MySQLiteOpenHelper( context, DATABASE_PATH );
  }

  public void open() { db = dbHelper.getWritableDatabase(); }

  public void close() {
    db.close();
    dbHelper.close();
  }

  
}
