/*
 * Binds each prospect to a three-line row showing its mobile id, its razon social and its contact.
 * It follows the holder pattern: a row is inflated and its three TextViews looked up only when no
 * recycled view is passed in. After that, the Holder stored as the view's tag is reused.
 */
package com.alrerix.fensmovil.listview.prospectos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.listview.clientes.Holder;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<ProspectoMovil>{
    public CustomArrayAdapter(final Context context, final int textViewResourceId, final List<ProspectoMovil> objects) {
        super(context, textViewResourceId, objects);
    } 

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        View view = convertView;
        if (view == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated without a parent, so the layout parameters on the XML root are
            // not resolved against the ListView.
            view = inflater.inflate(R.layout.listview_custom_prospectos, null);
            holder.setTextView1( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView1) );
            holder.setTextView2( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView2) );
            holder.setTextView3( (TextView) view.findViewById(com.alrerix.demo.fensmovil.R.id.textView3) );
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // All three texts are set on every call, so a recycled row never keeps values from the
        // prospect it showed before.
        holder.getTextView1().setText( "ID: " + getItem(position).getIdMovilProspecto() );
        holder.getTextView2().setText( getItem(position).getRazonSocial() );
        holder.getTextView3().setText( "Contacto: " + getItem(position).getContacto() );
        return view;
    } 
}
