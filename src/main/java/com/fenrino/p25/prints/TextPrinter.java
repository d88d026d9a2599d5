/*
 * Holds one text block with language, alignment and font bytes and turns it into printer bytes.
 * getFormatContent() encodes through Printer.printfont for the device's buffered print. print()
 * instead encodes through PocketPos.convertPrintData and sends one framed message straight to the
 * link. getContent() returns the text plus a newline for the readable copy. The separator,
 * signature-line and saltoLinea helpers overwrite the text and set alignment 49 and font 1.
 */
package com.fenrino.p25.prints;

import com.fenrino.p25.Printer;
import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.bb.pockdata.PocketPos;
import com.fenrino.p25.data.DataPrinter;

public class TextPrinter extends DataPrinter{

	
	
	private byte language;
	private byte aling;
	private byte font_type;
	private String text;
	
	/**
	 * Defaults are language 7, alignment 48, font 1 and empty text, so an item that was never set
	 * encodes an empty string.
	 */
	public TextPrinter() {
		super();
		this.language = (byte) 7;
		this.aling =  (byte) 48;
		this.font_type = (byte) 1;
		this.text = "";
	}
	public void createlineSeparator(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("\n-------------------------------\n");
	}
	
	public void saltoLinea(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("\n");
	}
	
	public void createlineFirma(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("________________________________");
	}
	
	public void createlineSeparator1(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("-------------------------------");
	}
	
	public void createlineSeparator2(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText(">>>>>>>>>>>>>>>><<<<<<<<<<<<<<<<");
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public void setAling(byte aling) {
		this.aling = aling;
	}
	public byte getFont_type() {
		return font_type;
	}
	public void setFont_type(byte font_type) {
		this.font_type = font_type;
	}
	public byte getLanguage() {
		return language;
	}
	public void setLanguage(byte language) {
		this.language = language;
	}
	public byte getAling() {
		return aling;
	}
	public String getText() {
		return text;
	}
	@Override
	public void print(BlueToothP25 bP25) {
		System.out.println(text);
		// The argument order differs from printfont: here language comes before font and
		// alignment, with 0x1a last.
		byte[] cmd = PocketPos.convertPrintData(text, 0, text.length(), language, font_type, aling, (byte) 0x1a);
		bP25.sendSocketMsg(PocketPos.FramePack((byte) 68,cmd, 0, cmd.length));
	}

	@Override
	public byte[] getFormatContent() {
		// printfont takes font, alignment, 0x1a and then language; keep this order when editing.
		return Printer.printfont(text, font_type, aling, (byte) 0x1a, language);
	}

	@Override
	public byte[] getContent() {
		// One newline is added, so each item's readable text ends on its own line.
		return (text+"\n").getBytes();
	}

}
