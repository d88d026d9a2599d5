/*
 * Renders each supplier product row for a list: getView reuses a recycled row or inflates a new
 * one, caching its four text views in a Holder stored as the view's tag, then fills them from the
 * item at that position. The concept name comes from a database lookup by the item's product id,
 * and the currency symbol from the app permissions; both are fetched again every time a row is
 * bound.
 */
package com.alrerix.fensmovil.listview.proveedores.productos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;
import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<ProveedorConceptoMovil> {

	public CustomArrayAdapter(Context context, int textViewResourceId,List<ProveedorConceptoMovil> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		com.alrerix.fensmovil.listview.productos.Holder holder=null;
		View v = convertView;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; recycled rows already carry that Holder in their tag, so the
		// lookups are skipped.
		if(v==null){
			holder = new com.alrerix.fensmovil.listview.productos.Holder();
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listview_custom_productos, null);
			holder.setTextView1((TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
			holder.setTextView2((TextView)  v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
			holder.setTextView3((TextView)  v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
			holder.setTextView4((TextView)  v.findViewById(R.id.textView4));
			v.setTag(holder);
		}
		else
			holder = (com.alrerix.fensmovil.listview.productos.Holder) convertView.getTag();

		// Default label that stays when the lookup throws, including when no matching row exists
		// and get(0) fails on the empty result.
		String nombreConcepto = "Nombre";
		try {
			ProveedorConceptoServicioMovilDaoImpl dao=new ProveedorConceptoServicioMovilDaoImpl(getContext());
			// The first match is used when several rows share the same product id.
			ProveedorConceptoServicioMovil bean=dao.findByDynamicWhere(" id_movil_producto_proveedor="+this.getItem(position).getIdMovilProducto()).get(0);
			
			nombreConcepto=bean.getNombre();
			
		} catch (Exception e) {}

		holder.getTextView1().setText(nombreConcepto);
		holder.getTextView2().setText(String.valueOf(this.getItem(position).getVolumenDisponible()));
		holder.getTextView3().setText("Disponible: "+DateManage.dateToHumanReadableString(this.getItem(position).getFechaDisponibilidadDate()));
		// Fetched on each bind, so every displayed row reads the permissions again.
		final String moneda=new PermisoAplicacionMovilBO(getContext()).getPermisosAplicacion().getMonedaSimbolo();
		holder.getTextView4().setText("Menudeo: " + moneda + this.getItem(position).getPrecioMenudeo());

		return v;
	}
}
