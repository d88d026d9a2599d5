/*
 * Renders quotation records (CotizacionMovil) in a ListView through an ArrayAdapter, reusing the
 * order row layout and its Holder. Each row shows the mobile ID and date, the client name, and the
 * total with the configured currency symbol. The layout's fourth text view is hidden. Rows whose
 * client cannot be resolved are labelled as a generic or quick sale.
 */
package com.alrerix.fensmovil.listview.cotizacion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.listview.pedidos.Holder;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.List;

/**
 * Muestra la información de las cotizaciones
 */
public class CustomArrayAdapter extends ArrayAdapter<CotizacionMovil>{
	
	/**
	 * The list becomes the ArrayAdapter's backing data. textViewResourceId goes only to the
	 * superclass, because getView inflates its own layout.
	 */
	public CustomArrayAdapter(Context context, int textViewResourceId, List<CotizacionMovil> objects) {
		
		//Objects represents the data
		super(context, textViewResourceId, objects);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		 
			// A recycled row already carries its Holder in the tag; only a fresh row is inflated,
			// has its views looked up and gets a new Holder stored.
			Holder holder = null;   
			if (convertView == null) {
			    holder = new Holder();
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listview_custom_pedidos, null);
				
				//Mappings tuples with views (this improve listview performance)
				holder.setTextView1((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
				holder.setTextView2((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
				holder.setTextView3((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
				holder.setTextView4((TextView)convertView.findViewById(R.id.textView4));
				
				convertView.setTag(holder);
				
			} else {
			    holder = (Holder) convertView.getTag();
			}
			
			// The currency symbol is read from the permissions again for each row.
			String total = "Total: "+ new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo() + Converter.doubleToStringFormatMexico(getItem(position).getTotal());
			String nombreRazonSocialCompuesto="";

			// Three cases end in the generic label: a client ID of 0 or less, an ID with no client
			// record, or an exception while composing the name, which is also logged.
			if(getItem(position).getIdCliente() >0){

				ClienteMovilBO clienteMovilBO = new ClienteMovilBO(getContext(),getItem(position).getIdCliente());
				if(clienteMovilBO.getClienteMovil() != null){
					try {
						nombreRazonSocialCompuesto = clienteMovilBO.getNombreRazonSocialCompuesto();
					} catch (Exception e) {
						nombreRazonSocialCompuesto = "Genérico/Venta rápida";
						LOG.e(getClass().getSimpleName(), "getView", "Error hay un null " + e.getMessage() + " " + e.getLocalizedMessage(), getContext());
					}
				}else{
					nombreRazonSocialCompuesto="Genérico/Venta rápida";
				}
			}else{
				nombreRazonSocialCompuesto = "Genérico/Venta rápida";
			}
			holder.getTextView1().setText("Móvil ID: "+getItem(position).getIdMovilCotizacion()+"\nFecha/Hr: "+
			        DateManage.dateTimeToHumanReadableString(getItem(position).getFechaCotizacion()));

			holder.getTextView2().setText( "Cliente: "+nombreRazonSocialCompuesto);
			holder.getTextView3().setText(total);
			// Hidden on every bind, so a recycled row never shows the fourth line, for which this
			// adapter has no value.
			holder.getTextView4().setVisibility(View.GONE);

			return convertView;

		}

}
