package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImpresionBO_Rongta {
	private Device deviceP25 = null;
	private Context parent_activity = null;
	private ClienteMovilBO clienteMovilBO = null;

	private boolean copyReceipt = false;			// Para saber si se trata de una reimpresión o no.
	private boolean isCancelacion = false;			// Para saber si es una CANCELACION.
	private boolean noAgruparPorMarcas = false;

	/**
	 * Determina la fecha limite para consultar el total de dia
	 * 
	 * @return date (fecha de corte)
	 */
	private Date getFechaHasta(int hourForDay) {
		Date date = new Date();
		try {
			Calendar calendar = Calendar.getInstance();
			int cHour = calendar.get(Calendar.HOUR_OF_DAY);
			
			calendar.set(Calendar.HOUR_OF_DAY, 23);
			calendar.set(Calendar.MINUTE, 59);
			calendar.set(Calendar.SECOND, 59);
			
			if (hourForDay>0) {
				calendar.set(Calendar.HOUR_OF_DAY, hourForDay -1);
				// When the current hour equals hourForDay, the cutoff stays on today even though
				// it is already in the past.
				if (cHour>hourForDay) {
					// Si ya pasa de la hora de corte solo enviar el siguiente día
					calendar.add(Calendar.DAY_OF_YEAR, 1);
				}
			}

			date.setTime(calendar.getTimeInMillis());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	private void initializePrinter()
	{
		// Closing first means every call starts from a new connection state before the printer is
		// woken.
		BluetoothPrintDriver.close();
		BluetoothPrintDriver.WakeUpPritner();
	}						

	/**
	 * Imprime una línea separadora
	 */
	private void printSeparator1() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString("-------------------------------------------------------");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}
	

private void printSeparator2() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString(":::::::::::::::::::::::::::::::::::::::::::::::::::::");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}					

	private void printLineaFirma() {
		int align_center = 1;
		int inverse_mode = 48;
		int zoom_level = 0;
		BluetoothPrintDriver.AddAlignMode((byte) align_center);
		BluetoothPrintDriver.AddInverse((byte) inverse_mode);
		BluetoothPrintDriver.SetZoom((byte) zoom_level);
		BluetoothPrintDriver.excute();
		BluetoothPrintDriver.printString("______________________________");			
		BluetoothPrintDriver.excute();	
		BluetoothPrintDriver.ClearData();
	}

   /**
     * 将bitmap转换成打印机可以使用的字节流
    */
    public static byte[] getReadBitMapBytes(Bitmap bitmap) {
        int bufferSize;
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        System.out.println("width=" + mWidth + ", height=" + mHeight);
        // Each output byte holds a vertical strip of 8 pixel rows for one column, so a height of
        // 20 needs (20-1)/8+1 = 3 bands and a width of 384 needs 384*3 = 1152 bytes.
        ByteBuffer imageBuffer = ByteBuffer.allocate(bufferSize = mWidth * ((mHeight - 1) / 8 + 1));
        int[] pixels = new int[mWidth * mHeight];
        int pixel = 0;
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        for (int j = 0; j < mHeight; ++j) {
            for (int i = 0; i < mWidth; ++i) {
                int grey = pixels[mWidth * j + i];
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                // Only pure white pixels stay blank; any other color, even very light, sets a dot.
                if (!(red == 255 && green == 255 && blue == 255)) {
                    int n8=j/8;
                    // The top row of each 8-row band goes in the high bit: row j=10 is band 1, bit
                    // 7-2, so the mask is 0x20.
                    int temp= (byte) (1 << (7-(byte)(j-n8*8)));
                    int pos=(int) (n8*mWidth+i);
                    imageBuffer.put(pos,(byte) (imageBuffer.get(pos) | temp));
                }
            }
        }
        int k = 0;
        int packageMaxSize = 322;
        byte[] inBuffer_L = new byte[packageMaxSize];
        ByteArrayOutputStream baos_L = new ByteArrayOutputStream();
        // The buffer is cut into blocks of 322 bytes; a final block shorter than that is never
        // written, so trailing image data is dropped unless the buffer size is a multiple of 322.
        for (int i = 0; i < imageBuffer.array().length; i++) {
            inBuffer_L[k++] = imageBuffer.array()[i];
            if (k == packageMaxSize) {
                // At most 40 blocks are emitted; anything after them is read but discarded.
                if (pixel < 40) {
                    pixel++;
                    // Each block is wrapped as 5 header bytes, 322 data bytes and a closing CR LF,
                    // which gives 329 bytes, so the data ends at index 326 and the CR LF sits at
                    // 327 and 328.
                    byte[] data = new byte[7 + packageMaxSize];
                    data[0] = 27;
                    data[1] = 42;
                    data[2] = 1;
                    data[3] = ((byte) 66);
                    data[4] = 1;
                    System.arraycopy(inBuffer_L, 0, data, 5, packageMaxSize);
                    data[327] = 13;
                    data[328] = 10;
                    baos_L.write(data, 0, data.length);
                    try {
                        baos_L.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                k = 0;
  
           }
        }
        byte[] src = baos_L.toByteArray();
        return src;
    }	

	/**
	 * A null argument gives an empty string. The interior number appears only when it is not
	 * empty, preceded by " int. ". The postal code is always added, so an empty code still prints
	 * "C.P. ".
	 */
	public String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto) {
		StringBuffer retorno = new StringBuffer();
		if(ubicacionDto != null) {
			// CALLE
			retorno.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
			retorno.append(" ");

			// NO. EXTERIOR
			retorno.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
			retorno.append(" ");

			// NO. INTERIOR
			if(StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0) {
				retorno.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
				retorno.append(" ");
			}

			// COLONIA
			retorno.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
			retorno.append(" ");

			// MUNICIPIO
			retorno.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
			retorno.append(" ");

			// ESTADO
			retorno.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
			retorno.append(" ");

			// CODIGO POSTAL
			retorno.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));
		}
		return retorno.toString();
	}

	public Device getDeviceP25() {
		return deviceP25;
	}


	public void setDeviceP25(Device deviceP25) {
		this.deviceP25 = deviceP25;
	}


	public Context getParent_activity() {
		return parent_activity;
	}


	public void setParent_activity(Context parent_activity) {
		this.parent_activity = parent_activity;
	}


	public boolean isCopyReceipt() {
		return copyReceipt;
	}

	public void setCopyReceipt(boolean copyReceipt) {
		this.copyReceipt = copyReceipt;
	}

	public boolean isCancelacion() {
		return isCancelacion;
	}

	public void setCancelacion(boolean isCancelacion) {
		this.isCancelacion = isCancelacion;
	}

	public ClienteMovilBO getClienteMovilBO() {
		return clienteMovilBO;
	}

	public void setClienteMovilBO(ClienteMovilBO clienteMovilBO) {
		this.clienteMovilBO = clienteMovilBO;
	}

	public boolean isNoAgruparPorMarcas() {
		return noAgruparPorMarcas;
	}

	public void setNoAgruparPorMarcas(boolean noAgruparPorMarcas) {
		this.noAgruparPorMarcas = noAgruparPorMarcas;
	}
}
