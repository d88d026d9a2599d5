/*
 * Builds each payment row with its folio, the amount with the currency symbol from the app's
 * permission settings, the date and time, and a checkbox. The checkbox's state is written back
 * into the CobranzaAbonoMovil item, so selections stay across scrolling and view reuse. A Holder
 * kept in the view's tag avoids repeating view lookups on recycled rows.
 */
package com.alrerix.fensmovil.listview.agrupar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<CobranzaAbonoMovil> {

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<CobranzaAbonoMovil> objects) {
		super(context, textViewResourceId, objects);
	}
	
	public View getView (int position, View convertView, ViewGroup parent){
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.listview_custom_agrupa_referencias, null);
			
			//Defino que elementos tendrá el holder
			holder.setTextView1((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setCheckBox((CheckBox) convertView.findViewById(R.id.checkBox1));			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		
		//Defino valores y acciones del holder
		final CobranzaAbonoMovil cobranzaAbonoMovil = getItem(position);
		
		holder.getTextView1().setText("Folio: "+cobranzaAbonoMovil.getFolioCobranzaMovil());
		// A new PermisoAplicacionMovilBO is created on each call to read the currency symbol.
		PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(getContext());
		
		holder.getTextView2().setText("Monto: "+permisoAplicacionMovilBO.getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(cobranzaAbonoMovil.getMontoAbono()));
		holder.getTextView3().setText("Fecha/Hr: "+DateManage.dateTimeToHumanReadableString(cobranzaAbonoMovil.getFechaAbono()));
		
		// The tag holds this row's id as text, so the listener can check that a change belongs to
		// the item it was created for.
		holder.getCheckBox().setTag(cobranzaAbonoMovil.getIdMovilCobranzaAbono()+"");
		// On a recycled view, the previous row's listener is still attached while this runs. Its
		// id check at the comparison below fails against the new tag, so setChecked does not
		// change the old item.
		holder.getCheckBox().setChecked(cobranzaAbonoMovil.isChecked());
		
		holder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	 // The state is stored only when the checkbox's current tag matches this item's
            	 // id.
            	 if((cobranzaAbonoMovil.getIdMovilCobranzaAbono()+"").equals(buttonView.getTag().toString())){
                 	cobranzaAbonoMovil.setChecked(isChecked);
                 }                 
            }
        });
		
		return convertView;
	}
	
}
