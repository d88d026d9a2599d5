/*
 * Represents one Bluetooth device, identified by name and trimmed MAC, and owns the BlueToothP25
 * link that all sends go through. Callers queue DataPrinter items with append(). Then print() or
 * print2() concatenates the items' format bytes into one buffer, stores it and the concatenated
 * readable content as the last-printed copies, and sends it. Only printer type 1 wraps the buffer
 * in a PocketPos frame. Printing does not empty the queue, so clearPrinters() is needed before
 * building the next job. Card scanning is started and stopped through the link's receive thread.
 */
package com.fenrino.p25.data;

import android.util.Log;

import com.fenrino.p25.DeviceManager;
import com.fenrino.p25.Printer;
import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.bb.pockdata.PocketPos;
import com.fenrino.p25.bb.util.StringUtil;
import com.fenrino.p25.event.CardListener;

import java.util.ArrayList;
import java.util.List;

public class Device {

	private String name;
	private String mac;
	private BlueToothP25 bP25;
	private CardListener cardListener ; 
	/**
	 * print() and print2() send only for types 1, 2, 9 and 5. Any other value still builds and
	 * stores the buffers but sends nothing.
	 */
	private int tipoImpresora = 2;
	private List<DataPrinter>printers;
	private DeviceManager deviceManager;
	/**
	 * Unframed concatenation of every item's format bytes from the latest print() or print2(),
	 * plus the type 1 trailer added by print().
	 */
	private byte[] lastPrintableContent;
	/**
	 * Concatenation of every item's getContent() bytes from the latest print, kept as a readable
	 * copy of the job.
	 */
	private byte[] lastHumanReadableContent;
		
	public Device(String name,String mac,String singleintension,DeviceManager deviceManager){
		this.name = name;
		this.mac = mac.trim();
		this.deviceManager = deviceManager;
		// The adapter is taken from the manager at construction, and the link also receives this
		// Device.
		bP25 = new BlueToothP25(deviceManager.getBluetoothAdapter(),this);
		cardListener = null;
		printers = new ArrayList<DataPrinter>();
	}
	
	public BlueToothP25 getbP25() {
		return bP25;
	}

	public void setbP25(BlueToothP25 bP25) {
		this.bP25 = bP25;
	}

	public void startScanCard(){
		// Skipped when the link already reports receiving, so repeated calls neither resend the
		// command nor start a second receive thread.
		if (!bP25.isIsreceive()) {
			byte[] Command = StringUtil.hexStringToBytes("C0 48 32 30 30 30 32 20 20 20 20 C1");
			bP25.sendSocketMsg(Command);
			bP25.startReceiveThread();
		}
	}
	
	public void stopScanCard(){
		if (bP25.isIsreceive()) {
			bP25.stopReceiveThread();
		} 
	}
	
	
	public void setCardListener(CardListener cardListener) {
		this.cardListener = cardListener;
	}

	public CardListener getCardListener() {
		return cardListener;
	}
	
	public void append(DataPrinter dp){
		printers.add(dp);
	}

	/**
	 * Sends the string's bytes in the platform default charset directly, without framing and
	 * without touching the queue or the last-content fields.
	 */
	public void print(String texto){
		bP25.sendSocketMsg(texto.getBytes());
	}
	
	// Tipo 1 se envia dentro de una trama PocketPos; los tipos 2, 9 y 5 se envian sin trama
	public void print(){
		int lenghtFormat = 0;
		int lenghtContent = 0;
		byte [] finalString = new byte[] {};
		// For type 1, a printfont-encoded pair of newlines is appended after all items; the other
		// types add no trailer.
		if(tipoImpresora == 1){
			finalString = Printer.printfont("\n\n", (byte) 1, (byte) 49, (byte) 26, (byte) 0);
		}else if(tipoImpresora == 2){
			finalString = new byte[] {};
		}else if(tipoImpresora == 9){
			finalString = new byte[] {};
		}else if(tipoImpresora == 5){
			finalString = new byte[] {};
		}
			
		
		// The first pass only sums lengths to size the two arrays, and null arrays are skipped
		// here and in the copy pass. getFormatContent() is called again while copying, so it must
		// return the same length each time. Otherwise the copy overruns or leaves trailing zeros.
		for(DataPrinter dp:printers){
			if (dp.getFormatContent()!= null) {
				lenghtFormat += dp.getFormatContent().length;
			}
			if (dp.getContent()!= null) {
				lenghtContent += dp.getContent().length;
			}
			
		}
		
		lenghtFormat = lenghtFormat + finalString.length;
		byte[] src = new byte[lenghtFormat];
		byte[] contentTMP = new  byte[lenghtContent];
		// j and k are running write offsets. E.g. items with format lengths 10 and 5 are copied at
		// 0 and 10, and a type 1 trailer then lands at 15.
		int j = 0, k = 0;
		for(DataPrinter dp:printers){
			if (dp.getFormatContent()!= null) {
				System.arraycopy(dp.getFormatContent(), 0, src, j, dp.getFormatContent().length);
				j = j +  dp.getFormatContent().length;
			}
			if (dp.getContent()!= null) {
				System.arraycopy(dp.getContent(), 0, contentTMP, k, dp.getContent().length);
				k = k +  dp.getContent().length;
			}
		}
		System.arraycopy(finalString, 0, src, j, finalString.length);
		// Stored before framing, so the kept copy never includes the PocketPos frame.
		lastPrintableContent = src;
		lastHumanReadableContent = contentTMP; 
		if(tipoImpresora == 1){
				// Type 1 wraps the whole buffer in a single PocketPos frame instead of sending it
				// raw.
				byte[] srcFramePack = PocketPos.FramePack((byte) 68,src, 0, src.length);
				Log.d(this.getClass().getSimpleName(),"Tama\ufffdo bytearray a imprimir: " + srcFramePack.length);
				bP25.sendSocketMsg(srcFramePack);
		}else if(tipoImpresora == 2){
			bP25.sendSocketMsg(src);
		}else if(tipoImpresora == 9){			
			bP25.sendSocketMsg(src);
		}else if(tipoImpresora == 5){
			bP25.sendSocketMsg(src);
		}
	}

	// Igual que print(), pero sin los saltos de linea finales en el tipo 1
	public void print2(){
		int lenghtFormat = 0;
		int lenghtContent = 0;
		byte [] finalString = new byte[] {};
		if(tipoImpresora == 1){
		}else if(tipoImpresora == 2){
			finalString = new byte[] {};
		}else if(tipoImpresora == 9){
			finalString = new byte[] {};
		}else if(tipoImpresora == 5){
			finalString = new byte[] {};
		}
			
		
		// Same two-pass build as print(): sum the lengths, then copy at running offsets.
		for(DataPrinter dp:printers){
			if (dp.getFormatContent()!= null) {
				lenghtFormat += dp.getFormatContent().length;
			}
			if (dp.getContent()!= null) {
				lenghtContent += dp.getContent().length;
			}
			
		}
		
		lenghtFormat = lenghtFormat + finalString.length;
		byte[] src = new byte[lenghtFormat];
		byte[] contentTMP = new  byte[lenghtContent];
		int j = 0, k = 0;
		for(DataPrinter dp:printers){
			if (dp.getFormatContent()!= null) {
				System.arraycopy(dp.getFormatContent(), 0, src, j, dp.getFormatContent().length);
				j = j +  dp.getFormatContent().length;
			}
			if (dp.getContent()!= null) {
				System.arraycopy(dp.getContent(), 0, contentTMP, k, dp.getContent().length);
				k = k +  dp.getContent().length;
			}
		}
		System.arraycopy(finalString, 0, src, j, finalString.length);
		lastPrintableContent = src;
		lastHumanReadableContent = contentTMP; 
		if(tipoImpresora == 1){
				byte[] srcFramePack = PocketPos.FramePack((byte) 68,src, 0, src.length);
				Log.d(this.getClass().getSimpleName(),"Tama\ufffdo bytearray a imprimir: " + srcFramePack.length);
				bP25.sendSocketMsg(srcFramePack);
		}else if(tipoImpresora == 2){
			bP25.sendSocketMsg(src);
		}else if(tipoImpresora == 9){			
			bP25.sendSocketMsg(src);
		}else if(tipoImpresora == 5){
			bP25.sendSocketMsg(src);
		}
	}
	
	/**
	 * Needed between jobs, because printing leaves the queue intact and the next print would
	 * resend these items.
	 */
	public void clearPrinters(){
		this.printers.clear();
	}
	
	public boolean connect(){
		return bP25.connect();
	}
	
	public void disconnect(){
		// The link is closed first, and then the receive thread is stopped if it was running.
		bP25.disconnet();
		stopScanCard();
	}
	public boolean isConectionActive(){
		boolean isConectionActive = false;
		// Any exception from the link's check is reported as no active connection.
		try{
			isConectionActive = bP25.isConectionActive();
		}catch(Exception e){
		}
		return isConectionActive;
	}

	@Override
	public String toString() {
		return "Dispositivo(Nombre: "+name+", MAC: "+mac+")";
	}


	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public byte[] getLastPrintableContent() {
		return lastPrintableContent;
	}
	public void setLastPrintableContent(byte[] lastPrintableContent) {
		this.lastPrintableContent = lastPrintableContent;
	}
	public byte[] getLastHumanReadableContent() {
		return lastHumanReadableContent;
	}
	public void setLastHumanReadableContent(byte[] lastHumanReadableContent) {
		this.lastHumanReadableContent = lastHumanReadableContent;
	}
	


	public int getTipoImpresora() {
		return tipoImpresora;
	}

	public void setTipoImpresora(int tipoImpresora) {
		this.tipoImpresora = tipoImpresora;
	}
}
