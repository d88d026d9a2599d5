/*
 * Renders each point-of-interest row: getView reuses a recycled row or inflates the task row
 * layout, caching its four text views and icon in a Holder stored as the view's tag. It then fills
 * in the name, description, address, type label and type icon of the item at that position.
 */
package com.alrerix.fensmovil.listview.puntosinteres;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PuntoInteresMovilBO;
import com.alrerix.fensmovil.dto.PuntoInteresMovil;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<PuntoInteresMovil> {

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<PuntoInteresMovil> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		com.alrerix.fensmovil.listview.agenda.Holder holder = null;
		View v = convertView;
		// Inflation and view lookups happen only for new rows; recycled rows reuse the Holder
		// saved in their tag.
		if (v == null) {
			holder = new com.alrerix.fensmovil.listview.agenda.Holder();
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_custom_tarea, null);
			holder.setTextView1((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) v.findViewById(R.id.textView4));
			holder.setImageView1((ImageView) v.findViewById(R.id.imageView1));
			v.setTag(holder);
		} else
			holder = (com.alrerix.fensmovil.listview.agenda.Holder) convertView.getTag();

		String nombre = this.getItem(position).getNombre();
		String descripcion = this.getItem(position).getDescripcion();
		String direccion = this.getItem(position).getDireccion();
		// The type label and the icon both come from the item's type id, through a
		// PuntoInteresMovilBO built on each call.
		String tipoDescripcion = new PuntoInteresMovilBO(getContext())
				.getNombreByTipo(this.getItem(position).getIdTipoPunto());

		holder.getTextView1().setText(nombre);
		holder.getTextView2().setText(descripcion);
		holder.getTextView3().setText(direccion);
		holder.getTextView4().setText(tipoDescripcion);

		int idIcon = new PuntoInteresMovilBO(getContext())
				.getIconByTipo(this.getItem(position).getIdTipoPunto());
		// idIcon must be a valid drawable resource id, or getDrawable throws
		// Resources.NotFoundException.
		holder.getImageView1().setImageDrawable(
				getContext().getResources().getDrawable(idIcon));

		return v;
	}
}
