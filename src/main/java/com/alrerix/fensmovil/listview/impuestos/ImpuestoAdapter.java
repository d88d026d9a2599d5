/*
 * Shows a list of ImpuestoMovil tax records in a RecyclerView, one row per tax with its id, its
 * name and description, and its percentage. The constructor stores the list. onCreateViewHolder
 * inflates a row and caches its views in ImpuestoViewHolder. onBindViewHolder fills those cached
 * views from the list entry at the row's position.
 */
package com.alrerix.fensmovil.listview.impuestos;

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
import com.alrerix.fensmovil.dto.ImpuestoMovil;

import java.util.List;

public class ImpuestoAdapter extends RecyclerView.Adapter<ImpuestoAdapter.ImpuestoViewHolder> {
	
	private List<ImpuestoMovil> impuestos = null;
	private Dialog dialog = null;
	private Context adapterContext;
	
	/**
	 * Looks up the row's text views, image and root layout once, when the row is created, so
	 * binding only sets values and does not search the view tree again.
	 */
	public static class ImpuestoViewHolder extends RecyclerView.ViewHolder {
        public TextView textView1,textView2,textView3;
        public ImageView imageView1;
        public RelativeLayout layoutMain;
        
        public ImpuestoViewHolder(View itemView) {
            super(itemView);
            textView1 = (TextView) itemView.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            textView2 = (TextView) itemView.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            textView3 = (TextView) itemView.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            imageView1 = (ImageView) itemView.findViewById(R.id.imageView1);
            layoutMain = (RelativeLayout) itemView.findViewById(com.alrerix.demo.fensmovil.R.id.layoutMain);
        }
    }

    public ImpuestoAdapter(List<ImpuestoMovil> impuestos,Context context) {
        this.setImpuestos(impuestos);
        this.adapterContext = context;
    }

    @Override
    public ImpuestoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_custom_visita_cliente, parent, false);
        ImpuestoViewHolder vh = new ImpuestoViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImpuestoViewHolder holder, final int position) {
		// Binding is skipped when the list is null or empty; otherwise position must index a valid
		// entry of the list.
		if(this.getImpuestos() != null && this.getImpuestos().size() > 0) {
			holder.imageView1.setImageResource(R.drawable.boton_productos);
			String texto = "ID: " + this.getImpuestos().get(position).getIdImpuesto();
			holder.textView1.setText(texto);
			// Name and description share textView2, split by a newline, so the description appears
			// on a second line under the name.
			texto = "Nombre: " + this.getImpuestos().get(position).getNombre() + "\nDescripción: " + this.getImpuestos().get(position).getDescripcion();
			holder.textView2.setText(texto);
			texto = "Porcentaje: " + this.getImpuestos().get(position).getPorcentaje();
			holder.textView3.setText(texto);
		}
	}

    @Override
    public int getItemCount() {
        // The row count comes straight from the list size, so a list must be set before the
        // RecyclerView asks for it.
        return impuestos.size();
    }

	public List<ImpuestoMovil> getImpuestos() {
		return this.impuestos;
	}

	public void setImpuestos(List<ImpuestoMovil> impuestos) {
		this.impuestos = impuestos;
	}

}
