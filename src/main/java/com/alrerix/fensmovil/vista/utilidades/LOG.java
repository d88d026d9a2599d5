/*
 * Saves each logged event twice: as a HistorialMovil row inserted through HistorialMovilDaoImpl,
 * and as a debug line in the Android log. logError stores tipo 2 and logAction stores tipo 1. Both
 * stamp the current time and set sincronizado to 0. e and g only forward to those two methods, so
 * all four entry points produce the same kind of record.
 */
package com.alrerix.fensmovil.vista.utilidades;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.HistorialMovilDaoImpl;
import com.alrerix.fensmovil.dto.HistorialMovil;

import java.util.Date;

public class LOG {

	public static void logMessage(String tag, String message) {
	}

	/**
	 * Short form of logError, the one the rest of the app calls.
	 */
	public static void e(String localizacion, String nombre, String descripcion, Context context) {
		logError(localizacion, nombre, descripcion, context);
	}

	/**
	 * Short form of logAction, the one the rest of the app calls.
	 */
	public static void g(String localizacion, String nombre, String descripcion, Context context) {
		logAction(localizacion, nombre, descripcion, context);
	}

	public static void logError(String localizacion, String nombre,	String descripcion, android.content.Context context) {
		HistorialMovil log = new HistorialMovil();
		log.setDescripcion(descripcion);
		log.setFechaHora(new Date());
		log.setLocalizacion(localizacion);
		log.setNombre(nombre);
		// Every new entry gets sincronizado 0, whichever method creates it.
		log.setSincronizado(0);
		// The tipo value is the only stored field that differs between an error entry (2) and an
		// action entry (1).
		log.setTipo(2);
		
		// A new DAO is built from the caller's context on every call. The row is inserted before
		// the debug line, so if insert throws, nothing is printed.
		HistorialMovilDaoImpl logDao = new HistorialMovilDaoImpl(context);
		logDao.insert(log);
		Log.d("LOG.e", "Error en: " + localizacion + " metodo: " + nombre + " Descripcion: " + descripcion);
	}

	public static void logAction(String localizacion, String nombre,
			String descripcion, android.content.Context context) {
		HistorialMovil log = new HistorialMovil();
		log.setDescripcion(descripcion);
		log.setFechaHora(new Date());
		log.setLocalizacion(localizacion);
		log.setNombre(nombre);
		log.setSincronizado(0);
		log.setTipo(1);
		
		HistorialMovilDaoImpl logDao = new HistorialMovilDaoImpl(context);
		logDao.insert(log);
		Log.d("LOG.d", "Accion en: " + localizacion + " metodo: " + nombre + " Descripcion: " + descripcion);
	}

}
