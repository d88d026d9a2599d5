/*
 * Holds one text block with language, size and alignment bytes and encodes it through
 * PocketPos.convertPrintDataZijiang. print() sends the encoded bytes straight to the link without
 * a PocketPos frame. getFormatContent() returns the same bytes for the device's buffered print.
 * setText() always appends a newline, and getContent() appends another. The font type is stored
 * but is not passed to the encoder.
 */
package com.fenrino.p25.prints;

import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.bb.pockdata.PocketPos;
import com.fenrino.p25.data.DataPrinter;

public class TextPrinter_Zjiang extends DataPrinter{
	
	/**
	 * size, aling and font_type are 0 until set; the constructor sets language to 0.
	 */
	private byte size;
	private byte aling;
	private byte font_type;
	private byte language;
	/**
	 * Null until setText() is called, so print() and getFormatContent() throw NullPointerException
	 * before then, and getContent() returns "null\n".
	 */
	private String text;
	
	
	/**
	 * Separators whose text already ends in a newline end with two once setText adds one; the
	 * others end with one.
	 */
	public void createlineSeparator(){
		setAling((byte) 49);
		setText("\n-------------------------------\n");
	}
	
	public void createlineSeparator1(){
		setAling((byte) 49);
		setText("--------------------------------\n");
	}
	public void createlineSeparator2(){
		setAling((byte) 49);
		setText(">>>>>>>>>>>>>>> <<<<<<<<<<<<<<<");
	}
	public void createlineSeparator3(){
		setAling((byte) 49);
		setText("-------------------------------");
	}
	
	public void createlineSeparator4(){
		setAling((byte) 49);
		setText("-------------------------------\n");
	}
	
	public void saltoLinea(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("\n");
	}
	
	public void createlineFirma(){
		setAling((byte) 49);
		setFont_type((byte) 1);
		setText("______________________________");
	}
	
	

	public void setText(String text) {
		// E.g. setText("A") stores "A\n", so getContent() returns "A\n\n".
		this.text = text+"\n";
	}
	public void setAling(byte aling) {
		this.aling = aling;
	}
	public void setSize(byte size) {
		this.size = size;
	}
	
	public byte getLanguage() {
		return language;
	}
	public void setLanguage(byte language) {
		this.language = language;
	}
	public byte getSize() {
		return size;
	}
	public byte getAling() {
		return aling;
	}
	public String getText() {
		return text;
	}

	public byte getFont_type() {
		return font_type;
	}

	public void setFont_type(byte font_type) {
		this.font_type = font_type;
	}

	public TextPrinter_Zjiang() {
		super();
		this.setLanguage((byte) 0);
	}
	@Override
	public void print(BlueToothP25 bP25) {
		// Unlike TextPrinter, nothing is framed here; the encoded bytes are sent as they are.
		bP25.sendSocketMsg(PocketPos.convertPrintDataZijiang(getText(), 0, getText().length(),
				getLanguage(), getSize(), getAling(),
				(byte) 0x1a));
	}

	@Override
	public byte[] getFormatContent() {
		
		return PocketPos.convertPrintDataZijiang(getText(), 0, getText().length(),
				getLanguage(), getSize(), getAling(),
				(byte) 0x1a);
	}

	@Override
	public byte[] getContent() {
		return (text+"\n").getBytes();
	}

}
