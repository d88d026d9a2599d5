/*
 * Binds each delivery record to a list row, showing its delivery id, order id and readable
 * delivery date, and always hiding the fourth text field. Rows are recycled by keeping the
 * looked-up views in a Holder stored as the view's tag.
 */
package com.alrerix.fensmovil.listview.pedidos.entregas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.listview.pedidos.Holder;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<TkEntregaMercanciaMovil> {

    public CustomArrayAdapter(Context context, int resource, List<TkEntregaMercanciaMovil> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its views looked up only when there is no recycled view; a
        // recycled view reuses the Holder from its tag.
        if(convertView == null) {
            holder = new Holder();
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row is not attached here; the list attaches the
            // returned view.
            convertView = inflater.inflate(R.layout.listview_custom_pedidos, null);

            holder.setTextView1((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1));
            holder.setTextView2((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2));
            holder.setTextView3((TextView)convertView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3));
            holder.setTextView4((TextView)convertView.findViewById(R.id.textView4));

            // Storing the holder in the tag is what allows the else branch to skip the view
            // lookups on later binds.
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        String idEntrega=String.valueOf(getItem(position).getIdTkEntrega());
        String idPedido=String.valueOf(getItem(position).getIdPedido());
        holder.getTextView1().setText("ID Entrega: " + idEntrega);
        holder.getTextView2().setText("ID Pedido: " + idPedido);
        holder.getTextView3().setText("Fecha entrega: "+DateManage.dateTimeToHumanReadableString(getItem(position).getFechaHrEntrega()));          
        
        // Hidden on every bind, so a recycled row never shows a leftover fourth field.
        holder.getTextView4().setVisibility(View.GONE);
        return(convertView);
    }
}
