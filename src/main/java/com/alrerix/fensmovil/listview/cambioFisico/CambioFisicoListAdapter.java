/*
 * A RecyclerView adapter that lists stored physical-change records. Each row shows the product
 * name, the mobile id, the server id (or "No sincronizado" when that id is below 1), the applied
 * total with the currency symbol, and a readable date. A long press on a row's content asks the
 * callback to open the ticket for that record's mobile id. The setter replaces the list without
 * notifying the view.
 */
package com.alrerix.fensmovil.listview.cambioFisico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.interfaces.ICambioFisicoListCallback;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;

import java.util.List;

public class CambioFisicoListAdapter extends RecyclerView.Adapter<CambioListViewHolder> {

    private List<CambioFisicoMovil> cambioFisicoMovils;
    private ICambioFisicoListCallback iCambioFisicoCallback;
    private Context mContext;

    public CambioFisicoListAdapter(Context mContext,
                                   List<CambioFisicoMovil> cambioFisicoMovils,
                               ICambioFisicoListCallback iCambioeCallback) {
        this.mContext = mContext;
        this.cambioFisicoMovils = cambioFisicoMovils;
        this.iCambioFisicoCallback = iCambioeCallback;
    }

    @Override
    public CambioListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cambio_list, parent, false);
        return new CambioListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CambioListViewHolder holder, final int position) {
        // All fields are read from the record at this adapter position.
        holder.tvNombre.setText(cambioFisicoMovils.get(position).getNombreProducto());
        holder.tvIdMovil.setText("ID movil: "+cambioFisicoMovils.get(position).getIdCambioFisicoMovil());
        // A server id below 1 marks a record not yet synced: 0 shows "ID server: No sincronizado",
        // while 42 shows "ID server: 42".
        holder.tvIdServer.setText("ID server:"+(cambioFisicoMovils.get(position).getIdCambioFisicoServer()<1?" No sincronizado":" "+cambioFisicoMovils.get(position).getIdCambioFisicoServer()));
        // The currency symbol is fetched through a new PermisoAplicacionMovilBO on every bind.
        holder.tvMonto.setText(new PermisoAplicacionMovilBO(mContext).getPermisosAplicacion().getMonedaSimbolo() +" "+Converter.doubleToStringFormatMexico(cambioFisicoMovils.get(position).getTotalAplicado()));
        holder.tvFecha.setText(DateManage.dateTimeToHumanReadableString(cambioFisicoMovils.get(position).getFecha()));
        // The long-press listener is on llContent, not on the whole item view.
        holder.llContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                iCambioFisicoCallback.openTicket(cambioFisicoMovils.get(position).getIdCambioFisicoMovil());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return cambioFisicoMovils.size();
    }

    /**
     * Despite its name, this takes a list of CambioFisicoMovil records and only replaces the
     * reference.
     */
    public void setCambioFisicoSesionList(List<CambioFisicoMovil> cambioFisicoMovils) {
        this.cambioFisicoMovils = cambioFisicoMovils;
    }
}
