/*
 * Opens the app's SQLite database at the location given by Configuration, and closes cursors and
 * databases for the DAO classes, logging close errors instead of throwing them.
 */
package com.alrerix.fensmovil.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alrerix.fensmovil.config.Configuration;

import java.io.File;

public class ResourceManager {

	/**
	 * These hold the last resolved name and path; each keeps its previous value when the
	 * configuration returns null.
	 */
	private static String DATABASE_NAME="";
	private static String DATABASE_PATH="";
	private static Configuration appConfig= new Configuration();

	/**
	 * Abre (o crea) la base de datos configurada y devuelve la conexión
	 */
	public static synchronized SQLiteDatabase getConnection(){
		// Each call opens a new handle with openOrCreateDatabase, which creates the file if it is
		// missing. The DAOs close that handle after each operation.
		if(appConfig.getBdName()!=null){
			DATABASE_NAME=appConfig.getBdName();
		}
		if(appConfig.getRepositorioBD() !=null){
			// The path is the repository folder, the platform separator and the name joined
			// together.
			DATABASE_PATH=appConfig.getRepositorioBD()+File.separator+DATABASE_NAME;
		}
		Log.v(ResourceManager.class.getSimpleName(), DATABASE_PATH);
		SQLiteDatabase conexion= SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
		return conexion;
	}

	/**
	 * Cierra un objeto Cursor
	 */
	public static void close(Cursor cursor){
		try {
			// Null is ignored, so callers can close in finally even when the query failed.
			if(cursor!=null){
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cierra una base de datos
	 */
	public static void close(SQLiteDatabase sqliteDatabase){
		try {
			// Null is ignored here too, so a connection that never opened can still be passed in.
			if(sqliteDatabase!=null){
				sqliteDatabase.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
