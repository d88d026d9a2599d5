/*
 * Three TextView fields with getter and setter pairs. Nothing is looked up here, and each getter
 * returns null until its setter has been called when the row is first built.
 */
package com.alrerix.fensmovil.listview.geocercas;

import android.widget.TextView;

/**
 * View holder kept in a row view's tag so that recycled rows skip findViewById.
 */
public class Holder {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;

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
}
