/*
 * Feeds a RecyclerView with collection records (ClienteCobranzaMovil), one row per list entry.
 * onCreateViewHolder inflates the row layout and caches its views in ClienteCobranzaViewHolder.
 * onBindViewHolder then fills three text lines: the local and server IDs, the payment method, and
 * the amount with its currency symbol and cancellation state. A tap on a row passes that record to
 * the IClienteCobranzaAction given at construction, so the owning screen decides what a selection
 * does. The list is held by reference and read again on every bind and every count.
 */
package com.alrerix.fensmovil.listview.clientes.clienteCobranza;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.clientes.clienteCobranza.IClienteCobranzaAction;

import java.util.List;

public class ClienteCobranzaAdapter extends RecyclerView.Adapter<ClienteCobranzaAdapter.ClienteCobranzaViewHolder> {

    private List<ClienteCobranzaMovil> clienteCobranzaList = null;
    private Dialog dialog = null;
    private Context adapterContext = null;

    /**
     * Receives the record of a tapped row; it is set once in the constructor.
     */
    IClienteCobranzaAction delegate = null;

    public ClienteCobranzaAdapter(List<ClienteCobranzaMovil> items, Context context, IClienteCobranzaAction action) {
        setVisitas(items);
        adapterContext = context;
        delegate = action;
    }

    public List<ClienteCobranzaMovil> getVisitas() {
        return clienteCobranzaList;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to request
     * a refresh for the new list to appear.
     */
    public void setVisitas(List<ClienteCobranzaMovil> clienteCobranzaList) {
        this.clienteCobranzaList = clienteCobranzaList;
    }

    @Override
    public ClienteCobranzaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_custom_cliente_cobranza, parent, false);

        return new ClienteCobranzaViewHolder(itemView);
    }

    /**
     * Remplaza el contenido de la vista (invocado por el layout)
     * @param holder elemento del viewholder que muestra los datos requeridos
     * @param position posición del elemento en la lista
     */
    @Override
    public void onBindViewHolder(final ClienteCobranzaViewHolder holder, final int position) {

        // Rows are filled only when the list has items; otherwise the holder keeps whatever it
        // showed before.
        if (getVisitas() != null && getVisitas().size() > 0) {
            String id = "ID: " +
                    String.valueOf(getVisitas().get(position).getIdClienteCobranzaMovil());
            // A server ID above zero marks a record already synchronized; zero or less shows the
            // not-synced line instead. For example, local 7 with server 0 gives "ID: 7" followed
            // by "No sincronizado con el servidor".
            if (getVisitas().get(position).getIdClienteCobranzaServer() > 0) {
                id += "\nID Servidor: " +
                        String.valueOf(getVisitas().get(position).getIdClienteCobranzaServer());
            } else {
                id += "\nNo sincronizado con el servidor";
            }

            holder.textView1.setText(id);

            String idMetodoDePago = VentaBO.getMetodoPagoDescripcion(
                    getVisitas().get(position).getIdMetodoDePago());
            // The currency symbol is read from the application permissions on every bind, and the
            // amount is formatted by Converter.
            String monto = "Monto: " +
                    new PermisoAplicacionMovilBO(adapterContext).getPermisosAplicacion().getMonedaSimbolo() +
                    Converter.doubleToStringFormatMexico(getVisitas().get(position).getMontoCobro());

            // Status 2 appends the cancelled note and turns the amount red. Every other status
            // resets the colour to dark gray, which matters because holders are reused and could
            // still carry red from an earlier row.
            if (getVisitas().get(position).getIdEstatus() == 2) {
                monto += "\n ( CANCELADO )";
                holder.textView3.setTextColor(Color.RED);
            } else {
                holder.textView3.setTextColor(adapterContext.getResources().getColor(R.color.dark_gray));
            }

            // This check runs after the status colour, so method 10 turns the amount red even when
            // the record is not cancelled. For that method the VentaBO description is not shown,
            // and a fixed refund label takes its place.
            if (getVisitas().get(position).getIdMetodoDePago() == 10) {
                holder.textView2.setText("Devolución de dinero a cliente");
                holder.textView3.setTextColor(Color.RED);
            }
            else {
                holder.textView2.setText("Método: " + idMetodoDePago);
            }
            holder.textView3.setText(monto);
            // The listener captures the position at bind time and hands the record at that index
            // to the delegate.
            holder.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.clicItem(getVisitas().get(position));
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return getVisitas().size();
    }

    /**
     * Holds the row's three text views and its clickable root layout, found once per inflated row
     * so that later binds skip the lookups.
     */
    public static class ClienteCobranzaViewHolder extends RecyclerView.ViewHolder {

        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public RelativeLayout layoutMain;

        public ClienteCobranzaViewHolder(View v) {
            super(v);
            // Views are looked up through the com.alrerix.demo.fensmovil R class while the layout is
            // inflated through com.alrerix.fensmovil.R.
            textView1 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            textView2 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            textView3 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            layoutMain = v.findViewById(com.alrerix.demo.fensmovil.R.id.layoutMain);
        }
    }
}
