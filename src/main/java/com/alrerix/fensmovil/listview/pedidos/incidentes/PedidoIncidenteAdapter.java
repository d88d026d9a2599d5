/*
 * Shows incident records in a RecyclerView. onCreateViewHolder inflates a row layout, and the
 * holder looks up its views once. onBindViewHolder fills in the local id, the server id or a
 * not-synced note, the reason and a readable date. Tapping a row opens IncidenteTkActivity with
 * the incident's local id as the IDINCIDENTE extra. The list is held by reference and can be
 * swapped with setIncidentes.
 */
package com.alrerix.fensmovil.listview.pedidos.incidentes;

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
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.impresion.IncidenteTkActivity;

import java.util.List;

public class PedidoIncidenteAdapter extends RecyclerView.Adapter<PedidoIncidenteAdapter.PedidoIncidenteViewHolder> {

    /**
     * The adapter reads this list directly; getItemCount calls size() on it, so it must not be
     * null when the RecyclerView asks for the count.
     */
    private List<PedidoIncidenteMovil> incidentes=null;
    private Context adapterContext;
    private Dialog dialog = null;

    public List<PedidoIncidenteMovil> getIncidentes() {
        return incidentes;
    }

    public void setIncidentes(List<PedidoIncidenteMovil> incidentes) {
        this.incidentes = incidentes;
    }

    /**
     * The context is kept to start IncidenteTkActivity on click, so it must be able to start
     * activities.
     */
    public PedidoIncidenteAdapter(List<PedidoIncidenteMovil> incidentesTemp, Context activityContext) {
        setIncidentes(incidentesTemp);
        adapterContext = activityContext;
    }

    @Override
    public void onBindViewHolder(PedidoIncidenteViewHolder viewHolder, final int position) {
        // A bind with a null or empty list leaves the row unchanged.
        if (getIncidentes() == null || getIncidentes().size() <= 0) {
            return;
        }

        String concept = "ID: "+String.valueOf(getIncidentes().get(position).getIdMovilIncidente());
        // A server id above 0 marks the incident as synced; with 0 the row shows the not-synced
        // note instead.
        if ( getIncidentes().get(position).getIdServerIncidete() > 0) {
            concept = concept + "\nID Servidor: "+String.valueOf(getIncidentes().get(position).getIdServerIncidete());
        } else {
            concept = concept + "\nNo sincronizado con el servidor";
        }
        viewHolder.textView1.setText(concept);
        viewHolder.textView2.setText("Incidente: "+getIncidentes().get(position).getMotivoIncidente());
        viewHolder.textView3.setText("Fecha: "+ DateManage.dateTimeToHumanReadableString(getIncidentes().get(position).getFechaHora()));

        // The listener is set again on every bind, so a recycled row never keeps the previous
        // item's click action.
        viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent( adapterContext, IncidenteTkActivity.class );
                // The item is read from the current list at click time, using the position
                // captured at bind.
                intent.putExtra("IDINCIDENTE", getIncidentes().get(position).getIdMovilIncidente());
                adapterContext.startActivity( intent );
            }
        });


    }

    /**
     * Looks up the three text fields and the clickable layout once per inflated row, so binding
     * only sets values.
     */
    public static class PedidoIncidenteViewHolder extends RecyclerView.ViewHolder {

        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
        public RelativeLayout layoutMain;

        public PedidoIncidenteViewHolder(View view) {
            super(view);
            textView1 = (TextView)view.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            textView2 = (TextView)view.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            textView3 = (TextView)view.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            layoutMain = (RelativeLayout)view.findViewById(com.alrerix.demo.fensmovil.R.id.layoutMain);

        }
    }

    @Override
    public PedidoIncidenteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.listview_custom_pedido_incidente, viewGroup, false);
        return new PedidoIncidenteViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Unlike onBindViewHolder, there is no null check here, so a null list throws
        // NullPointerException.
        return incidentes.size();
    }
}
