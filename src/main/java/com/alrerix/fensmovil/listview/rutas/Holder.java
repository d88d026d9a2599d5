/*
 * Holds seven TextViews, one ImageView and one RelativeLayout for a route row, each reached
 * through its own getter and setter pair. It does no lookup or binding itself, so the code that
 * inflates a row must call every setter before the reuse path reads them.
 */
package com.alrerix.fensmovil.listview.rutas;

import android.widget.RelativeLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder kept in a row view's tag so that recycled rows skip findViewById.
 */
public class Holder {

	/**
	 * All nine fields start null. A getter called before its setter returns null, and using that
	 * view then throws NullPointerException.
	 */
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	private TextView textView7;
	private ImageView imageView1;
	/**
	 * Keeping the container alongside the child views lets a reused row change it directly.
	 * Whatever is set on it carries over to the next item bound to that row unless it is set
	 * again.
	 */
	private RelativeLayout relativeLayout1;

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

	public TextView getTextView5() {
		return textView5;
	}

	public void setTextView5(TextView textView5) {
		this.textView5 = textView5;
	}

	public TextView getTextView6() {
		return textView6;
	}

	public void setTextView6(TextView textView6) {
		this.textView6 = textView6;
	}

	public TextView getTextView7() {
		return textView7;
	}

	public void setTextView7(TextView textView7) {
		this.textView7 = textView7;
	}

	public ImageView getImageView1() {
		return imageView1;
	}

	public void setImageView1(ImageView imageView1) {
		this.imageView1 = imageView1;
	}

	public RelativeLayout getRelativeLayout1() {
		return relativeLayout1;
	}

	public void setRelativeLayout1(RelativeLayout relativeLayout1) {
		this.relativeLayout1 = relativeLayout1;
	}
}
