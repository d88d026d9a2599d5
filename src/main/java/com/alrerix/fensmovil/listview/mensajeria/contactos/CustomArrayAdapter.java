/*
 * ArrayAdapter of EmpleadoMovil contacts in which each row shows the full name, the latest message
 * exchanged with that employee and its date. getView reuses or inflates the row and caches its
 * views in a Holder kept as the view tag. It then asks MensajeMovilBO for the messages the
 * employee sent or received, newest first, and shows the first one.
 */
package com.alrerix.fensmovil.listview.mensajeria.contactos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.MensajeMovilBO;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.MensajeMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<EmpleadoMovil> {


	public CustomArrayAdapter(Context context, int resourceId,List<EmpleadoMovil> objects) {
		super(context, resourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h;
		View row = convertView;
		
		if(convertView == null) {
			h = new Holder();

			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_empleados_contactos, null);

			h.setTextView1((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			h.setTextView2((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			h.setTextView3((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			// The layout's textView4 goes into the holder's textView5 slot, which later receives
			// the message date.
			h.setTextView5((TextView) row.findViewById(R.id.textView4));
			row.setTag(h);
		}else{ h = (Holder) convertView.getTag(); }

		String nombreCompleto 	= "";
		// These defaults stay when the employee has no messages or the lookup throws.
		String ultimoMensaje	= "--Sin mensajes--";
		String fechaMensaje = "";

		try {
			MensajeMovilBO mensajeBO = new MensajeMovilBO(this.getContext());
			
			
			// This fragment is appended to the query of findMensajes: it begins with AND and ends
			// with ORDER BY id_movil_mensaje DESC, so index 0 is the message with the highest id.
			String where = " AND (id_empleado_emisor = "+this.getItem(position).getIdEmpleado()+" OR id_empleado_receptor = "+this.getItem(position).getIdEmpleado()+") "
					+ "ORDER BY id_movil_mensaje DESC";
			List<MensajeMovil> mensajes = mensajeBO.findMensajes(where);
			if(mensajes.size() > 0){
				ultimoMensaje = mensajes.get(0).getMensaje();
				fechaMensaje = DateManage.dateTimeToHumanReadableString(mensajes.get(0).getFechaEmision());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// String concatenation turns a null name part into the text null rather than throwing.
			nombreCompleto = this.getItem(position).getNombre() + " " 
					+ this.getItem(position).getApellidoPaterno() + " " 
					+ this.getItem(position).getApellidoMaterno();
		}catch(Exception e) {e.printStackTrace();}

		h.getTextView1().setText(nombreCompleto);
		h.getTextView2().setText(ultimoMensaje);
		h.getTextView5().setText(fechaMensaje);
		return row;
	}
}
