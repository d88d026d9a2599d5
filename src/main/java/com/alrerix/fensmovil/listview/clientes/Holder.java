/*
 * Plain storage for the container and the three text views of one client row. CustomArrayAdapter
 * keeps it as the row view's tag so that recycled rows skip findViewById.
 */
package com.alrerix.fensmovil.listview.clientes;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class Holder {
	/**
	 * The container whose background CustomArrayAdapter turns green for checked clients.
	 */
	private RelativeLayout rlContainer;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	public RelativeLayout getRlContainer() {
		return rlContainer;
	}
	public void setRlContainer(RelativeLayout rlContainer) {
		this.rlContainer = rlContainer;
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
}
