/*
 * Builds each expense row from a GastoMovil: the concept name, a readable date, the amount with
 * the currency symbol, the comment and a colour-coded approval status. Rows are reused through a
 * Holder stored as the view's tag, so the five text views are looked up only when a row is first
 * inflated.
 */
package com.alrerix.fensmovil.listview.gastos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.GastoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

/**
 * Clase usada para formatear las vistas de cada uno de los items de la lista 
 * adicional, tambien se recibe la informacion especificamente del Objeto a 
 * mostrar, es el objeto bean que se uso en el datasource
 * 
 * 
 * */
public class CustomArrayAdapter extends ArrayAdapter<GastoMovil> {

	public CustomArrayAdapter(Context context, int resource, 
			List<GastoMovil> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder = null;

		// A null convertView means there is no row to recycle; otherwise the Holder saved by
		// setTag on an earlier call is read back.
		if (row == null) {
			holder = new Holder();
			
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_gasto, null);

			holder.setTextView1((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) row
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) row
					.findViewById(R.id.textView4));
			holder.setTextView5((TextView) row
					.findViewById(R.id.textView5));

			row.setTag(holder);
		} else {
			holder = (Holder) row.getTag();
		}
		
		int idConcepto = getItem(position).getIdConcepto();
		// The concept id is resolved to a name through GastoMovilBO, and the currency symbol
		// through PermisoAplicacionMovilBO, each created anew for every row drawn.
		GastoMovilBO gastoMovilBO = new GastoMovilBO(super.getContext());
		String concepto = gastoMovilBO.getNombreConceptoById(idConcepto);
		holder.getTextView1().setText(" Concepto: "+concepto);

		String fecha = DateManage.dateToHumanReadableString(getItem(position).getFecha());
		holder.getTextView2().setText("Fecha: " + fecha);
		
		PermisoAplicacionMovilBO bo= new PermisoAplicacionMovilBO(super.getContext());
		String monto=bo.getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(getItem(position).getMonto());
		holder.getTextView3().setText("Monto: "+monto);
		
		String comentarios =  getItem(position).getComentario();
		// Null and blank comments both show only the label, so no text from a recycled row stays
		// on screen.
		if (comentarios != null) {
			if (!comentarios.trim().equals("")) {
				holder.getTextView4().setText("Comentarios: " + comentarios);
			}else{
				holder.getTextView4().setText("Comentarios: ");
			}
		}else{
			holder.getTextView4().setText("Comentarios: ");
		}
		
		int validacion =  getItem(position).getValidacion();
		// 0 is pending (yellow), 1 approved (green) and 2 rejected (red); any other value sets
		// nothing, so a recycled row keeps its previous status text and colour.
		switch (validacion) {
		case 0://Pendiente de aprobacion
			holder.getTextView5().setTextColor(Color.YELLOW);
			holder.getTextView5().setText("Estatus: Pendiente de aprobación");
			break;
		case 1://Aprobado
			holder.getTextView5().setTextColor(Color.GREEN);
			holder.getTextView5().setText("Estatus: Aprobado");
			break;
		case 2://Rechazado
			holder.getTextView5().setTextColor(Color.RED);
			holder.getTextView5().setText("Estatus: Rechazado");
			break;
		}


		return row;
	}

}
