/*
 * Holds the row's RelativeLayout background and four TextViews behind getter and setter pairs,
 * with no logic of its own. Every field is null until it is set.
 */
package com.alrerix.fensmovil.listview.paquetes;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Keeps the views of one package row so getView can reuse them through the view tag.
 */
public class Holder {
	/**
	 * Keeping the container lets a reused row have its background changed directly. Anything set
	 * on it persists into the next item bound to that row unless it is set again.
	 */
	private RelativeLayout backgroundPaquetes;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	public RelativeLayout getBackgroundPaquetes() {
		return backgroundPaquetes;
	}
	public void setBackgroundPaquetes(RelativeLayout backgroundPaquetes) {
		this.backgroundPaquetes = backgroundPaquetes;
	}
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
