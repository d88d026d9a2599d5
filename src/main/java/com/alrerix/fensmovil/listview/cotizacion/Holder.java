package com.alrerix.fensmovil.listview.cotizacion;

import android.widget.TextView;

/**
 * Keeps the four text views of one row so getView does not look them up again on reuse.
 */
public class Holder {

	private TextView textView1=null;
	private TextView textView2=null;
	private TextView textView3=null;
	private TextView textView4=null;

	public TextView getTextView1() {
		return textView1;
	}
	public void setTextView1(TextView textView1) {
		this.textView1 = textView1;
	}
	public TextView getTextView2() {
		return textView2;
	}
	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}
	public TextView getTextView3() {
		return textView3;
	}
	public void setTextView3(TextView textView3) {
		this.textView3 = textView3;
	}
	public TextView getTextView4() {
		return textView4;
	}
	public void setTextView4(TextView textView4) {
		this.textView4 = textView4;
	}
}
