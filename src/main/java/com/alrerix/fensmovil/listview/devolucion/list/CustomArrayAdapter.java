/*
 * Builds each order row of the returns list. For every getView call it queries the order's return
 * records by the order's mobile id, combines them into a date, sync state, server ids, return type
 * and cash owed, looks up the client, and writes the result into four text views and an icon.
 * Inflated rows keep a Holder in their tag, so recycled rows skip the view lookups.
 */
package com.alrerix.fensmovil.listview.devolucion.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<PedidoMovil> {
	
	/**
	 * Kept to build the return-record DAO for each row.
	 */
	private Context appContext;

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<PedidoMovil> objects) {
		super(context, textViewResourceId, objects);
		appContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// assign the view we are converting to a local variable
		View v = convertView;
		Holder holder;

		// first check to see if the view is null. if so, we have to inflate it.
		// to inflate it basically means to render, or show, the view.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(
							android.app.Activity.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listview_custom_devoluciones, null);

			// Created once per inflated row; later recycled rows read it back from the tag.
			holder = new Holder();
			final ImageView imageView1 = (ImageView) v
					.findViewById(R.id.imageView1);
			holder.setImageView1(imageView1);

			final TextView textView1 = (TextView) v
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
			holder.setTextView1(textView1);

			final TextView textView2 = (TextView) v
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
			holder.setTextView2(textView2);

			final TextView textView3 = (TextView) v
					.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
			holder.setTextView3(textView3);

			final TextView textView4 = (TextView) v
					.findViewById(R.id.textView4);
			holder.setTextView4(textView4);

			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}

		// Defaults for an order with no return records: empty type, no return date, shown as
		// synced with empty ids "Si ()", and labelled BONIFICADO because saldado stays true.
		String tipoDevolucion = "";
		String fechaDevolucion = "";
		String idSAP = "";
		boolean sincronizado = true;
		boolean saldado = true;
		double porDevolver = 0;

		List<DevolucionMovil> listaDevoluciones = new DevolucionMovilDaoImpl(appContext).findByPrimaryKey(getItem(position).getIdMovilPedido());

		// The last record sets the date; any record without a positive server id marks the order
		// unsynced; positive ids are joined with spaces; any record not marked 1 for bonus clears
		// saldado; records with diferenciaFavor 1 add their amount minus cash returned, e.g.
		// 100-40 and 50-50 give 60.
		for (DevolucionMovil d : listaDevoluciones) {
			fechaDevolucion = "Fecha/Hr D: "+DateManage.dateTimeToHumanReadableString(d.getFecha());
			if (d.getIdServerDevolucion() <= 0) {
				sincronizado = false;
			} else {
				idSAP += d.getIdServerDevolucion() + " ";
			}
			if (d.getAplicoBonificacion()!=1) {
				saldado = false;
			}
			if (d.getDiferenciaFavor()==1) {
				porDevolver += (d.getMontoResultant()-d.getDevolucionEfectivo());
			}
		}

		if (listaDevoluciones.size() != 0) {
			// The return type and status come from the first record only; type 1 is a return, 2 an
			// exchange, and other values set no type text.
			int tipo = listaDevoluciones.get(0).getIdTipoDevolucion();
			holder.getTextView3().setTextColor(getContext().getResources().getColor(R.color.green_dark));
			switch (tipo) {
			case 1:
				//Devolucion
				holder.getImageView1().setBackgroundResource(R.drawable.evc_devolucion);
				tipoDevolucion = "TIPO: DEVOLUCIÓN";
				break;
			case 2:
				//Cambio
				holder.getImageView1().setBackgroundResource(R.drawable.evc_cambio);
				tipoDevolucion = "TIPO: CAMBIO";
				break;
			}
			// Status 2 turns the type text red; otherwise it keeps the dark green set just above.
			if (listaDevoluciones.get(0).getIdEstatus() == 2) {
				holder.getTextView3().setTextColor(Color.RED);
			}
		}
		// Used when the order has no client id above zero or the client is not found.
		String strCliente = "Genérico/Venta rápida";
		if (getItem(position).getIdCliente() > 0) {
			ClienteMovilBO clienteBO = new ClienteMovilBO(getContext(),getItem(position).getIdCliente());
			if (clienteBO.getClienteMovil() != null) {
				strCliente = (clienteBO.getNombreRazonSocialCompuesto()+"\n"+ StringManage.getValidString(clienteBO.getClienteMovil().getNombreComercial()));
			}
		}
		
		// Example: ids "12 15 " give "Sincronizado >> Si (12 15)".
		String strSincronizado = "Sincronizado >> Si ("+idSAP.trim()+")";
		
		if(!sincronizado){
			strSincronizado = "Sincronizado >> No";
		}
		
		holder.getTextView1().setText("Móvil ID: "+ getItem(position).getIdMovilPedido()+"\n"+StringManage.getValidString(strSincronizado)+"\nFecha/Hr P: "+DateManage.dateTimeToHumanReadableString(getItem(position).getFechaPedido())+"\n"+fechaDevolucion);
		holder.getTextView2().setText("Cliente: "+strCliente);
		holder.getTextView3().setText(tipoDevolucion);
		// Three outcomes: BONIFICADO when every record applied the bonus, otherwise the cash owed
		// with the currency symbol if above zero, else SALDADO.
		if (!saldado) {
			if(porDevolver>0){
				holder.getTextView4().setText("Efectivo a favor: "+new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo()+Converter.doubleToStringFormatMexico(porDevolver));
				
				// The amount owed stays on the view's tag so it can be read back later.
				holder.getTextView4().setTag(porDevolver);
			}else{
				holder.getTextView4().setText("SALDADO");
			}
		}else{
			holder.getTextView4().setText("BONIFICADO");
		}
		
		// return the view
		return v;
	}
}
