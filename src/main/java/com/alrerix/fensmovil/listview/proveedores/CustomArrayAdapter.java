/*
 * Renders each supplier as three lines: its id, its razon social, and its category together with
 * its contact. Rows are inflated and their TextViews looked up only when no recycled view is
 * given; otherwise the Holder kept in the view tag is reused. The category name comes from a
 * ProveedorCategoriaMovilDaoImpl query made while the row is bound.
 */
package com.alrerix.fensmovil.listview.proveedores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;
import com.alrerix.fensmovil.dto.ProveedorMovil;
import com.alrerix.fensmovil.listview.clientes.Holder;

import java.util.ArrayList;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<ProveedorMovil> {
    public CustomArrayAdapter(final Context context, final int textViewResourceId, final ArrayList<ProveedorMovil> list) {
        super(context, textViewResourceId, list);
    } 

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
		Holder holder;
        View view = convertView;
        if (view == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_custom_proveedores, null);
            holder.setTextView1( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView1) );
            holder.setTextView2( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView2) );
            holder.setTextView3( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView3) );
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        ProveedorMovil proveedorMovil = getItem(position);
        // A positive idProveedor is shown as the server id. Zero or less means no server id exists
        // yet, so the mobile id is shown with a not-synchronized note.
        if (proveedorMovil.getIdProveedor() > 0) {
            holder.getTextView1().setText( "ID servidor: " + proveedorMovil.getIdProveedor());
        } else {
            holder.getTextView1().setText( "ID m\u00f3vil: " + proveedorMovil.getIdMovilProveedor() + "  |  No Sincronizado.");
        }
        holder.getTextView2().setText( proveedorMovil.getRazonSocial() );

        // This default is kept when the category id is zero or negative, and when the lookup fails
        // in any way. That includes an empty result, whose get(0) throws.
        String categoria = "Categoria: Sin categoria";
        try {
            int idServerCategoria = getItem(position).getIdCategoriaProveedor();
            if (idServerCategoria > 0) {
                ProveedorCategoriaMovilDaoImpl categoriaMovilDaoImpl = new ProveedorCategoriaMovilDaoImpl(this.getContext());
                // The query runs each time this row is bound, and the first matching category
                // supplies the name.
                List<ProveedorCategoriaMovil> prods1 = categoriaMovilDaoImpl.findByDynamicWhere(" id_server_categoria=" + idServerCategoria);
                categoria = "Categoria: "+prods1.get(0).getNombre();
            }
        } catch (Exception e) {}
        holder.getTextView3().setText( categoria + "\n Contacto: " + proveedorMovil.getContacto() );

        return view;
    } 
}
