/*
 * Carries four TextViews and two ImageViews for one row without doing any lookup. Every field
 * stays null until its setter runs when the row is first built, and the reuse path depends on that
 * having happened.
 */
package com.alrerix.fensmovil.listview.lotes;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps the views of one lot row so getView can reuse them through the view tag.
 */
public class Holder {
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	/**
	 * Only the references are kept, so any image shown in a reused row stays until the caller
	 * replaces it.
	 */
	private ImageView imageView1;
	private ImageView imageView2;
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
	public void setImageView1(ImageView imageView1) {
		this.imageView1 = imageView1;
	}
	public void setImageView2(ImageView imageView2) {
		this.imageView2 = imageView2;
	}
}
