/*
 * Dismisses the dialog whose button was pressed; onClick never uses the stored activity.
 */
package com.alrerix.fensmovil.vista.productos;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
	final ProductosListProActivity activity;
	DismissDialogListener(ProductosListProActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialogo1, int id) {
		dialogo1.dismiss();
	}

}
