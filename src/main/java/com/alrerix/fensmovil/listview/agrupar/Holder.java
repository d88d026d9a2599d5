/*
 * Holds the three text views and the checkbox of a payment row, stored as the view's tag by
 * CustomArrayAdapter, so recycled rows reuse them.
 */
package com.alrerix.fensmovil.listview.agrupar;

import android.widget.CheckBox;
import android.widget.TextView;

public class Holder {
	
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	/**
	 * Its tag carries the id of the payment it currently shows.
	 */
	private CheckBox checkBox;
	
	public TextView getTextView1() {
		return textView1;
	}
	public void setTextView1(TextView tv) {
		this.textView1 = tv;
	}
	
	public TextView getTextView2() {
		return textView2;
	}
	public void setTextView2(TextView tv) {
		this.textView2 = tv;
	}
	public TextView getTextView3() {
		return textView3;
	}
	public void setTextView3(TextView textView3) {
		this.textView3 = textView3;
	}
	public CheckBox getCheckBox() {
		return checkBox;
	}
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}	
	
}
