/*
 * Shows VentaProductoDto rows with the product name, concept ID, quantity and identification code.
 * A Holder stored as the row view's tag keeps the four TextViews, so a recycled view is refilled
 * without new lookups. The quantity falls back to "0" when reading it throws.
 */
package com.alrerix.fensmovil.listview.autoservinventario;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.StringManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<VentaProductoDto> 
{

	public CustomArrayAdapter(Context context, int textViewResourceId,
			List<VentaProductoDto> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Indica si el producto tiene algun precio a granel (no se usa en esta vista).
		boolean esGranel = getItem(position).getProducto().getPrecioUnitarioGranel() 	> 0 || 
			getItem(position).getProducto().getPrecioMedioGranel() 		> 0 || 
			getItem(position).getProducto().getPrecioMayoreoGranel() 	> 0 || 
			getItem(position).getProducto().getPrecioEspecialGranel() 	> 0;
		
		// Holder is filled only for a newly inflated row; a recycled one returns it through
		// getTag.
		Holder holder = null;
		if (convertView == null) 
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_custom_auto_serv_inv_productos, null);
			
			holder.setTxtNombreProducto((TextView) convertView.findViewById(R.id.txtNombreProducto));
			holder.setTxtIdProducto((TextView) convertView.findViewById(R.id.txtIdProducto));
			holder.setTxtCantidad((TextView) convertView.findViewById(R.id.txtCantidad));
			holder.setTxtCodigo((TextView) convertView.findViewById(R.id.txtCodigo));

			convertView.setTag(holder);
		} 
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// Validar cantidad.
		String cantidad = "0";
		// cantidad keeps "0" if reading the quantity throws; the error is only logged at debug
		// level.
		try{
			cantidad = "" +getItem(position).getCantidad();
		}catch(Exception ex){
			Log.d(getClass().getSimpleName(), ex.toString());
		}
		
		
		// Adding to "" turns the name into text; a null name is shown as "null".
		holder.getTxtNombreProducto().setText( "" + getItem(position).getProducto().getNombre());
		holder.getTxtIdProducto().setText( "ID: " + getItem(position).getProducto().getIdConcepto());
		holder.getTxtCantidad().setText( cantidad );
		holder.getTxtCodigo().setText( StringManage.getValidString(getItem(position).getProducto().getIdentificacion()));
		
		return convertView;
	}
}
