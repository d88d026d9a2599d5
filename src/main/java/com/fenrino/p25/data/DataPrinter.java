/*
 * Base type for queued print items: the formatted bytes are sent to the printer, and the readable
 * bytes are kept as a copy.
 */
package com.fenrino.p25.data;

import com.fenrino.p25.bb.bluetooth.BlueToothP25;

public abstract class DataPrinter {
	
	public abstract void print(BlueToothP25 bP25);
	
	public abstract byte [] getFormatContent();
	
	public abstract byte [] getContent();
}
