/*
 * Caches the views of one item_cambio_list row, looking them up once at creation so that binding
 * does not repeat findViewById. The fields are package-private so that CambioFisicoListAdapter can
 * set them directly.
 */
package com.alrerix.fensmovil.listview.cambioFisico;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;

class CambioListViewHolder extends RecyclerView.ViewHolder {
     TextView tvNombre;
     TextView tvFecha;
     TextView tvIdMovil;
     TextView tvIdServer;
     TextView tvMonto;
    LinearLayout llContent;
    CambioListViewHolder(View itemView) {
        super(itemView);
        llContent=itemView.findViewById(R.id.llContent);
        tvIdMovil=itemView.findViewById(R.id.tvIdMovil);
        tvIdServer=itemView.findViewById(R.id.tvIdServer);
        tvNombre=itemView.findViewById(R.id.tvNombre);
        tvFecha=itemView.findViewById(R.id.tvFecha);
        // The tvMonto id is resolved through the com.alrerix.demo.fensmovil R class, while the
        // other ids come from com.alrerix.fensmovil.R.
        tvMonto=itemView.findViewById(com.alrerix.demo.fensmovil.R.id.tvMonto);
    }
}
