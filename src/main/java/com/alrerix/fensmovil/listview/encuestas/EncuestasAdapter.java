/*
 * Binds a list of GrupoFormularioMovil survey groups to RecyclerView rows inflated from
 * encuesta_item. Each row shows the group ID, its name and description, and a type label. Tapping
 * the row's main layout passes the bound item to EncuestaListActivity.onItemClick, but only when
 * the constructor's context is that activity. The list is read through getEncuestas on every bind,
 * so a list swapped in with setEncuestas shows only after the caller notifies the adapter.
 */
package com.alrerix.fensmovil.listview.encuestas;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.vista.encuestas.EncuestaListActivity;

import java.util.List;

public class EncuestasAdapter extends RecyclerView.Adapter<EncuestasAdapter.ImpuestoViewHolder> {

    /**
     * Stored as the caller's own reference, so changes the caller makes to this list appear at the
     * next bind.
     */
    private List<GrupoFormularioMovil> encuestas = null;
    private Dialog dialog=null;
    /**
     * Used only to route row taps; any context other than EncuestaListActivity leaves the rows
     * inert.
     */
    private Context adapterContext;

    public EncuestasAdapter(List<GrupoFormularioMovil> encuestas, Context pContext ) {
        setEncuestas(encuestas);
        this.adapterContext = pContext;
    }

    @Override
    public ImpuestoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.encuesta_item, viewGroup, false);
        ImpuestoViewHolder vh = new ImpuestoViewHolder(v);
        return vh;
    }


    /**
     * Looks up the row's views once, when the row is inflated, so later binds just set their
     * contents.
     */
    public static class ImpuestoViewHolder extends RecyclerView.ViewHolder {

        public TextView nombreEncuesta;
        public TextView cantidadPreguntas;
        public TextView tipoEncuesta;
        public ImageView imageView;
        public RelativeLayout layoutMain;

        public ImpuestoViewHolder(View v) {
            super(v);
            nombreEncuesta = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.nombreEncuesta);
            cantidadPreguntas = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.cantidadPreguntas);
            tipoEncuesta = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.tipoEncuesta);
            imageView = (ImageView) v.findViewById(com.alrerix.demo.fensmovil.R.id.imageView);
            layoutMain = (RelativeLayout) v.findViewById(com.alrerix.demo.fensmovil.R.id.layoutMain);

        }
    }

    @Override
    public void onBindViewHolder(ImpuestoViewHolder viewHolder, final int position){
        // With a null or empty list nothing is bound, and the row keeps whatever it showed before.
        if(getEncuestas()!=null && getEncuestas().size()>0){
            viewHolder.imageView.setImageResource(R.drawable.paste);
            // For example, an item with id 7 shows as "ID: 7".
            String idEncuesta = "ID: "+getEncuestas().get(position).getIdMovilGrupoFormulario();

            viewHolder.nombreEncuesta.setText(idEncuesta);
            // The cantidadPreguntas view holds two lines, name and description, joined by a
            // newline.
            String cantPreSol ="Nombre: "+ getEncuestas().get(position).getNombre()+"\n" +
                    "Descripción: "+getEncuestas().get(position).getDescripcion();
            viewHolder.cantidadPreguntas.setText(cantPreSol);

            String tipoEnc = "";
            // Type 1 and any unlisted value both set an empty label, so a recycled row never keeps
            // the label of the item it showed before.
            switch (getEncuestas().get(position).getTipoFormulario()){
                case 1:
                    tipoEnc = "";
                    break;
                case 2:
                    tipoEnc = "Tipo encuesta: Satisfaccion";
                    break;
                case 3:
                    tipoEnc = "Tipo encuesta: Prospeccion";
                    break;
                default:
                    tipoEnc = "";
                    break;
            }
            viewHolder.tipoEncuesta.setText(tipoEnc);
            // The listener is replaced on each bind and captures the position it was bound at, not
            // the row's current position.
            viewHolder.layoutMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterContext instanceof EncuestaListActivity) {
                        ((EncuestaListActivity) adapterContext).onItemClick(getEncuestas().get(position));
                    }

                }
            });


        }

    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, while binding reads the same list through
        // getEncuestas.
        return encuestas.size();
    }


    public List<GrupoFormularioMovil> getEncuestas() {
        return encuestas;
    }

    /**
     * Only replaces the reference; notifying the RecyclerView is left to the caller.
     */
    public void setEncuestas(List<GrupoFormularioMovil> encuestas) {
        this.encuestas = encuestas;
    }
}
