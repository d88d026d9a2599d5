/*
 * Binds one row's six views in its constructor. Because the fields are package-private, a
 * RecyclerView adapter in this package can read them directly on every bind without getters.
 */
package com.alrerix.fensmovil.listview.cambioFisico;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;

/**
 * Caches the views of one row of the physical-change session (product, quantity, price, row total
 * and the remove / modify actions) once per inflated row.
 */
class CambioViewHolder extends RecyclerView.ViewHolder {
    TextView tvNombre;
    TextView tvCantidad;
    TextView tvPrecio;
    TextView tvTotal;
    TextView tvQuitar;
    TextView tvModificar;

    CambioViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the inflated layout lacks that id, and the failure only
        // shows later, when the field is used.
        tvNombre = itemView.findViewById(R.id.tvNombre);
        tvCantidad = itemView.findViewById(R.id.tvCantidad);
        tvPrecio = itemView.findViewById(R.id.tvPrecio);
        tvTotal = itemView.findViewById(R.id.tvTotal);
        tvQuitar = itemView.findViewById(R.id.tvQuitar);
        tvModificar = itemView.findViewById(R.id.tvModificar);
    }
}
