package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import com.alrerix.fensmovil.util.DateManage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/*
 * Helpers for the Sewoo printer: saving QR and logo images to external
 * storage, wrapping long text into printable lines, loading a bitmap from
 * assets, and computing the start and end dates of a working day from an hour.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
public class ImpresionBO_Sewoo {
	private Context parent_activity = null;
	

	
	public void creaQRImagen(Bitmap bmp){
		File filer = new File(Environment.getExternalStorageDirectory(),
				"qr.jpg");
		if (filer.exists())
			filer.delete();
		try {
			// Scaled to 370x370 before saving; any existing qr.jpg is deleted first.
			bmp = Bitmap.createScaledBitmap(bmp,370,370,true);

			FileOutputStream fos = new FileOutputStream(filer.getPath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.e("PictureCBB", "Exception in Image", e);
		}
	}
	
	public void crearLogo(Bitmap bmp){
		
		
		File filer = new File(Environment.getExternalStorageDirectory(),
				"logo.jpg");
		if (filer.exists())
			filer.delete();
		try {
			// The logo is scaled to 50x25, which ignores the source aspect ratio.
			bmp = Bitmap.createScaledBitmap(bmp,50,25,true);

			FileOutputStream fos = new FileOutputStream(filer.getPath());
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

		} catch (IOException e) {
			Log.e("PictureCBB", "Exception in Image", e);
		}
		
	}
	
	/**
	 * Wraps text longer than 31 chars into 28-char chunks joined by newlines; tamano is not read.
	 * A chunk whose last char is not whitespace gets a trailing hyphen. Example: 40 chars gives
	 * chars 0-27 plus "-\n", then 28-39.
	 */
	public String multilineString(String cadena, int  tamano){
		int limite = 28;
		// Strings of 31 chars or fewer are returned unchanged.
		if(cadena.length()>31){
			String cadenaNueva = "";
			
			for(int i=0;i< cadena.length();i= i+limite){
				
				// The final chunk may run to limite+1 chars; this keeps a single leftover char
				// from going on its own line.
				if((i+limite+1)>= cadena.length()){
					cadenaNueva += cadena.substring(i,cadena.length());
				}else{
					Log.d("Ultimo","*"+cadena.charAt((i+limite-1))+"*");
					if(Character.isWhitespace(cadena.charAt((i+limite-1)))){
						cadenaNueva += cadena.substring(i,(i+limite)) + "\n";
					}else {
						cadenaNueva += cadena.substring(i,(i+limite)) + "-\n";
					}
				}
			}
			
			return cadenaNueva;
		}else return cadena;
	 
	}
	
	
	/**
	 * Load an image from assets folder and return as a Bitmap object
	 * @param strName : relative path of the asset file
	 * @return Bitmap
	 * @throws IOException
	 */
	private Bitmap getBitmapFromAsset(String strName)
            throws IOException
    {
        // Throws if parent_activity is still null.
        AssetManager assetManager = parent_activity.getAssets();
        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        
        istr.close();
		return bitmap;
	}
	
	
	private Date getFechaInicio(int hora) {
		Date fecha = new Date();
		try {
			Calendar c = Calendar.getInstance();

			int horaActual = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			// A hora of 0 or less keeps midnight as the start.
			if (hora > 0) {
				c.set(Calendar.HOUR_OF_DAY, hora);
			}

			// If the current hour is before the start hour, the working day began yesterday at
			// that hour.
			if (horaActual < hora) {
				c.add(Calendar.DAY_OF_YEAR, -1);
			}

			fecha.setTime(c.getTimeInMillis());

			Log.d(":::::::::::::", "Fecha de inicio "
					+ DateManage.dateTimeToHumanReadableString(fecha));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fecha;
	}

	private Date getFechaHasta(int hora) {
		Date fecha = new Date();
		try {
			Calendar c = Calendar.getInstance();

			int horaActual = c.get(Calendar.HOUR_OF_DAY);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			c.set(Calendar.SECOND, 59);

			if (hora > 0) {
				// The day ends at 59:59 of the hour before hora. Example: hora 6 ends at 05:59:59,
				// moved to tomorrow once the current hour is past 6.
				c.set(Calendar.HOUR_OF_DAY, hora - 1);
				if (horaActual > hora) {
					c.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			fecha.setTime(c.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fecha;
	}
	
	
}
