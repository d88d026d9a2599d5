package com.alrerix.fensmovil.listview.geocercas;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.GeocercaMovil;

import java.util.List;

/**
 * Clase usada para formatear las vistas de cada uno de los items de la lista 
 * adicional, tambien se recibe la informacion especificamente del Objeto a 
 * mostrar, es el objeto bean que se uso en el datasource
 * 
 * 
 * */
public class CustomArrayAdapter extends ArrayAdapter<GeocercaMovil> {

	public CustomArrayAdapter(Context context, int resource, 
			List<GeocercaMovil> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;

		if (row == null) {
			holder = new Holder();
			
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_geocercas, null);

			holder.setTextView1((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));

			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		
		// Type codes 1 to 3 map to circle, rectangle and polygon; any other code shows "No
		// definido".
		String tipo="";	
		
		switch (getItem(position).getTipoGeocerca()) {
		case 1:
			tipo="Círculo";
			break;
		case 2:
			tipo="Rectángulo";
			break;
		case 3:
			tipo="Polígono";
			break;
		default:
			tipo="No definido";
			break;
		}

		holder.getTextView1().setText("ID: " + getItem(position).getIdGeocerca());

		holder.getTextView2().setText("Tipo: " + tipo);

		// Cleared on every call so a recycled row shows no leftover text.
		holder.getTextView3().setText("");

		return row;
	}

}
