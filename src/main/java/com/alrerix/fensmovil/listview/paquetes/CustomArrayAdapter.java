/*
 * Builds each paquete row and reuses recycled rows through a Holder tag. For each concept attached
 * to the paquete, it looks up the matching ConceptoMovil in local storage and appends a line with
 * stock, quantity, description and price to the fourth text view. It also adds each item price to
 * a running total. Zero-stock counts decide the background: yellow when some concepts have zero
 * stock, red when all do, none otherwise. The concept items come from the WsItemPaqueteConcepto
 * list that Datasource attaches to each PaqueteMovil.
 */
package com.alrerix.fensmovil.listview.paquetes;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PaqueteMovil;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.sgfens.ws.response.WsItemPaqueteConcepto;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<PaqueteMovil> {
	
	public CustomArrayAdapter(Context context, int resource,
			List<PaqueteMovil> objects) {
		super(context, resource, objects);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		Holder holder;
		// A row is inflated only when no recycled view is passed in. The Holder is stored as its
		// tag so later calls skip the findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.listview_custom_paquetes, null);
			holder.setTextView1((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView) row.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView) row.findViewById(R.id.textView4));
			holder.setBackgroundPaquetes((RelativeLayout) row.findViewById(R.id.backgroundPaquetes));
			
			row.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Set values
		holder.getTextView1().setText("ID: " + this.getItem(position).getIdPaquete());
		holder.getTextView2().setText(this.getItem(position).getNombre());
		holder.getTextView3().setText(this.getItem(position).getDescripcion());
		// Cleared first because a recycled row still carries the previous paquete's lines, and the
		// loop below appends to the current text.
		holder.getTextView4().setText("");
		
		Log.d("Filas", "-F: " + this.getItem(position).getWsItemPaqueteConcepto().size());
		int totalProductos = this.getItem(position).getWsItemPaqueteConcepto().size();
		
		Log.d("totalProductos", "-F: " + totalProductos);
		// cadena counts concepts whose stock is exactly 0, for the comparison with totalProductos
		// below.
		int cadena = 0;
		boolean isStockCero = false;
		double precio=0;
		
		//Consulta a SQLite, los conceptos/productos de un paquete
		for(WsItemPaqueteConcepto item : this.getItem(position).getWsItemPaqueteConcepto()  )
		{ 
			try 
			{
				// Each iteration creates a new DAO and a new PermisoAplicacionMovilBO. Any
				// exception, such as from a failed lookup, is logged and the rest of that
				// concept's work is skipped. A concept that fails before the price step adds
				// nothing to precio or cadena.
				ConceptoMovil concepto = new ConceptoMovilDaoImpl(
						this.getContext()).findByPrimaryKeyServer(
						"id_server_concepto=", item.getIdConcepto());
				
				Log.d("Concepto", "Descripcion: " + concepto.getDescripcion());

				
				precio += item.getPrecio();
				// Each appended line reads stock, quantity, description, then the currency symbol
				// with the formatted price, ending in a newline.
				holder.getTextView4().setText(holder.getTextView4().getText().toString() + concepto.getStock() + " - " + item.getCantidad() + " - " + concepto.getDescripcion() + " - " + new PermisoAplicacionMovilBO(this.getContext()).getPermisosAplicacion() .getMonedaSimbolo()+Converter.doubleToStringFormatMexico(item.getPrecio())+"\n" );
				
				if(concepto.getStock() == 0)
				{ 
					cadena++;
					isStockCero = true;
				}
				
				
			}catch(Exception e){ Log.d("Error", ":-: " +  e.getMessage()); }
		}
		Log.d("contador", "-C: "+cadena);
		// Yellow marks a row with at least one zero-stock concept; the next block can override it.
		if(isStockCero)
		{
			holder.getBackgroundPaquetes().setBackgroundResource(com.alrerix.fensmovil.R.color.yellow_700); //Amarillo
			
		}
		else
		{
			holder.getBackgroundPaquetes().setBackgroundResource(0);
		}
		
		// When every concept has zero stock, e.g. 3 of 3, red replaces yellow. A paquete with no
		// concepts also turns red, since both counts are 0. Otherwise a yellow row keeps its color
		// and any other row is reset to no background.
		if(totalProductos == cadena)
		{
			holder.getBackgroundPaquetes().setBackgroundResource(com.alrerix.fensmovil.R.color.red);	//Rojo 
		}
		else
		{
			if(isStockCero){
				
			}
			else
				holder.getBackgroundPaquetes().setBackgroundResource(0);
		}
		 
		// The package price is the plain sum of item prices, not multiplied by quantity, and is
		// printed as a raw double without the currency formatter.
		holder.getTextView4().setText(holder.getTextView4().getText() + "\n Precio paquete: " + precio);
 
		return row;
	}

}
