/*
 * Converts a drawable's bitmap into printer bytes. Each getFormatContent() call compresses the
 * bitmap to JPEG at quality 100 and prefixes a fixed five-byte header. getContent() is empty, so
 * an image adds nothing to the device's readable copy. print() sends nothing, leaving output to
 * the device's buffered print.
 */
package com.fenrino.p25.prints;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.data.DataPrinter;

import java.io.ByteArrayOutputStream;

public class BitmapPrinter extends DataPrinter{
	private Bitmap bitmap ; 
	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public BitmapPrinter(Drawable drawable) {
		
		// The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
		bitmap = ((BitmapDrawable)drawable).getBitmap();
	}
	@Override
	public void print(BlueToothP25 bP25) {
		
	}
	
	@Override
	public byte[] getFormatContent() {
		// Compresses again on every call, and Device.print calls this several times per item, so
		// the result must keep the same length across calls.
		ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100,jpegStream);
		byte[] jpegBytes = jpegStream.toByteArray();
		int size = jpegBytes.length;
		// Cabecera de 5 bytes seguida del JPEG
		byte[] b = new byte[size+5];
		b[0] = 0x1b;
		b[1] = 0x58;
		b[2] = 0x31;
		b[3] = 0x07;
		b[4] = 0x3C;
		System.arraycopy(jpegBytes, 0, b, 5, jpegBytes.length );
		return b;
	}

	@Override
	public byte[] getContent() {
		return new byte [] {};
	}
	
	
	
	
	
}
