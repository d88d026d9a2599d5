/*
 * Shows a client's visit records (RegistroVisitaClienteMovil) in a RecyclerView. Each bind writes
 * the local and server IDs. It then looks up the client through ClienteMovilDaoImpl to show its
 * business and trade names beside the visit comments and date, and maps the visit option code to a
 * reason label. Tapping a row opens MenuImpresionRegistroVisita for that visit's local ID. The
 * context given at construction serves both the database lookup and the start of that activity.
 */
package com.alrerix.fensmovil.listview.clientes.visitas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionRegistroVisita;

import java.util.List;

public class VisitaClienteAdapter extends RecyclerView.Adapter<VisitaClienteAdapter.VisitaClienteViewHolder> {

    /**
     * Held by reference; getItemCount and every bind read it directly.
     */
    private List<RegistroVisitaClienteMovil> visitas = null;
    private Dialog dialog = null;
    private Context adapterContext = null;

    public VisitaClienteAdapter(List<RegistroVisitaClienteMovil> items, Context context) {
        setVisitas(items);
        adapterContext = context;
    }


    public List<RegistroVisitaClienteMovil> getVisitas() {
        return visitas;
    }

    /**
     * Replaces only the reference and does not notify the RecyclerView.
     */
    public void setVisitas(List<RegistroVisitaClienteMovil> visitas) {
        this.visitas = visitas;
    }

    @Override
    public VisitaClienteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_custom_visita_cliente, parent, false);

        return new VisitaClienteViewHolder(itemView);
    }

    /**
     * Remplaza el contenido de la vista (invocado por el layout)
     * @param holder elemento del viewholder que muestra los datos requeridos
     * @param position posición del elemento en la lista
     */
    @Override
    public void onBindViewHolder(final VisitaClienteViewHolder holder, final int position) {

        // Nothing is written when the list is empty, so a reused holder keeps its previous
        // content.
        if (getVisitas() != null && getVisitas().size() > 0) {

            int idOpcion;

            String id = "ID: " +
                    String.valueOf(getVisitas().get(position).getIdMovilResgistroVisitaCliente());
            // A server ID above zero means the visit is synchronized; zero or less adds the
            // not-synced line instead.
            if (getVisitas().get(position).getIdServerRegistroVisitaCliente() > 0) {
                id += "\nID Servidor: " +
                        String.valueOf(getVisitas().get(position).getIdServerRegistroVisitaCliente());
            } else {
                id += "\nNo sincronizado con el servidor";
            }

            holder.textView1.setText(id);

            // A new DAO is created and the database is queried on each bind, once for every row
            // that scrolls into view.
            ClienteMovilDaoImpl clienteDao = new ClienteMovilDaoImpl(adapterContext);
            ClienteMovil cliente = clienteDao.findByPrimaryKey(getVisitas().get(position).getIdCliente());
            // When no client matches the ID, both names fall back to empty strings, so the text
            // still reads "Cliente: " followed by blank lines. The trade name also passes through
            // StringManage.getValidString.
            String razonSocial = (cliente != null) ? cliente.getRazonSocial() : "";
            String nombreComercial = (cliente != null) ? StringManage.getValidString(cliente.getNombreComercial()) : "";

            holder.textView2.setText("Cliente: " + razonSocial + "\n" +
                    nombreComercial +"\nComentarios: " + getVisitas().get(position).getComentarios() +
                    "\nFecha visita: " + DateManage.dateTimeToHumanReadableString(getVisitas().get(position).getFechaHoraDate()));


            idOpcion = getVisitas().get(position).getIdOpcion();
            String tipo_visita;
            // Option codes 1 to 3 each have their own label; any other value, including 0 or a
            // negative one, shows "Otro".
            switch (idOpcion) {
                case 1:
                    tipo_visita = "Local cerrado";
                    break;
                case 2:
                    tipo_visita = "Sin dinero";
                    break;
                case 3:
                    tipo_visita = "Aún cuenta con mercancía";
                    break;
                default:
                    tipo_visita = "Otro";
                    break;
            }
            holder.textView3.setText("Tipo visita: " + tipo_visita);
            holder.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra under the key "registro_visita" carries the local (mobile) visit
                    // ID, not the server ID.
                    Intent intent = new Intent(adapterContext, MenuImpresionRegistroVisita.class);
                    intent.putExtra("registro_visita", getVisitas().get(position).getIdMovilResgistroVisitaCliente());
                    adapterContext.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return getVisitas().size();
    }

    /**
     * Caches the three text views and the clickable layout of one row.
     */
    public static class VisitaClienteViewHolder extends RecyclerView.ViewHolder {

        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public RelativeLayout layoutMain;

        public VisitaClienteViewHolder(View v) {
            super(v);
            textView1 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            textView2 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            textView3 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            layoutMain = v.findViewById(com.alrerix.demo.fensmovil.R.id.layoutMain);
        }
    }
}
