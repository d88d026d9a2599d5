/*
 * Renders EstatusMensajeMovil status messages in a ListView. Each row shows the registration date,
 * formatted by DateManage, and the message text. It clears two other text views and shows or hides
 * textView4 depending on the item's getNuevo flag. Inflated rows keep a Holder in their tag, so a
 * recycled row skips the view lookups.
 */
package com.alrerix.fensmovil.listview.estatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.EstatusMensajeMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<EstatusMensajeMovil> {
	
	 private DatosSesion appSesion          = null;

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<EstatusMensajeMovil> objects) {
		super(context, textViewResourceId, objects);
		// The application object must be a DatosSesion, or this cast throws a ClassCastException
		// at construction.
		appSesion = (DatosSesion) context.getApplicationContext();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		View rowView = convertView;
		// A null convertView means a fresh row: inflate it, cache its views in a Holder and store
		// that as the tag. Otherwise the tag set here is read back.
		if (rowView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listview_custom_estatus_mensajes, null);
			holder.setImageView1((ImageView) rowView.findViewById(R.id.imageView1));
			holder.setTextView1((TextView) rowView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) rowView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) rowView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) rowView.findViewById(R.id.textView4));
			holder.setContenedor((LinearLayout)rowView.findViewById(R.id.layout_content_msg));
			rowView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled row keeps the visibility left by
		// its previous item. A value of 1 hides textView4.
		if(getItem(position).getNuevo()==1){
			
			holder.getTextView4().setVisibility(View.GONE);
		}else{
			
			
			holder.getTextView4().setVisibility(View.VISIBLE);
		}
		
		
			
		holder.getTextView1().setText("Registrado el "+DateManage.dateTimeToHumanReadableString(this.getItem(position).getFechaEstatus()));
		holder.getTextView2().setText(this.getItem(position).getMensajeEstatus());
		// Both views are cleared on every bind so that recycled rows show no stale text.
		holder.getTextView3().setText("");
		holder.getTextView4().setText("");
	
		return rowView;

	}

	public DatosSesion getAppSesion() {
		return appSesion;
	}

	public void setAppSesion(DatosSesion appSesion) {
		this.appSesion = appSesion;
	}

}
