/*
 * Stores four TextView references behind getter and setter pairs and does no lookup itself. Every
 * field is null until its setter runs, so the code that builds a row must set all four before
 * getView reads them back from a reused row.
 */
package com.alrerix.fensmovil.listview.abonos;

import android.widget.TextView;

/**
 * Keeps the child views of one payment row so that getView fills a recycled row without looking
 * them up again.
 */
public class Holder {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;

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
	public TextView getTextView4() {
		return textView4;
	}
	public void setTextView4(TextView textView4) {
		this.textView4 = textView4;
	}
}
