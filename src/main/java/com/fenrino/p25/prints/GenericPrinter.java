/*
 * Passes a caller's raw byte array through unchanged as both the formatted and the readable
 * content; print() sends nothing itself.
 */
package com.fenrino.p25.prints;

import com.fenrino.p25.bb.bluetooth.BlueToothP25;
import com.fenrino.p25.data.DataPrinter;

public class GenericPrinter extends DataPrinter{
	private byte [] content;
	public void setContent(byte[] content) {
		this.content = content;
	}

	public GenericPrinter(byte [] content) {
		super();
		// Stored by reference; Device.print skips a null array.
		this.content = content;
	}
	@Override
	public void print(BlueToothP25 bP25) {
		
	}
	@Override
	public byte[] getFormatContent() {
		return content;
	}
	@Override
	public byte[] getContent() {
		return content;
	}
}
