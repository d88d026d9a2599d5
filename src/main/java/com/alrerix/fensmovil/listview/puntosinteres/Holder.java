/*
 * Holds one row's four text views and one image view, set once when the row is inflated and read
 * back on each later bind, so findViewById is not repeated.
 */
package com.alrerix.fensmovil.listview.puntosinteres;

import android.widget.ImageView;
import android.widget.TextView;

public class Holder {

	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private ImageView imageView1;
	
	/**
	 * Setters only store the reference; each getter returns null until its setter has been called.
	 */
	public TextView getTextView1() {
		return textView1;
	}
	public void setTextView1(TextView view1) {
		textView1 = view1;
	}
	public TextView getTextView2() {
		return textView2;
	}
	public void setTextView2(TextView view2) {
		textView2 = view2;
	}
	public TextView getTextView3() {
		return textView3;
	}
	public void setTextView3(TextView textView32) {
		textView3 = textView32;
	}
	public ImageView getImageView1() {
		return imageView1;
	}
	public void setImageView1(ImageView imageView12) {
		imageView1 = imageView12;
	}
	public TextView getTextView4() {
		return textView4;
	}
	public void setTextView4(TextView textView42) {
		textView4 = textView42;
	}
	
	
}
