/*
 * A RecyclerView adapter that lists the physical-change entries in the current session. Each row
 * shows the product name, the quantity, the unit price and the line total, with both amounts
 * prefixed by the currency symbol from the application permissions. Taps on "remove" and "modify"
 * are passed to the callback together with the item and its index. getTotal sums price times
 * quantity over the same list the rows are drawn from, and its overload leaves out one concept.
 */
package com.alrerix.fensmovil.listview.cambioFisico;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.interfaces.ICambioFisicoCallback;
import com.alrerix.fensmovil.sesion.CambioFisicoSesion;
import com.alrerix.fensmovil.util.Converter;

import java.util.List;

public class CambioFisicoAdapter extends RecyclerView.Adapter<CambioViewHolder> {

    /**
     * Held by reference, so binding, click handling and both totals all read the caller's list as
     * it currently stands.
     */
    private List<CambioFisicoSesion> cambioFisicoSesionList;
    private ICambioFisicoCallback iCambioFisicoCallback;
    private Context mContext;

    public CambioFisicoAdapter(Context mContext,
                               List<CambioFisicoSesion> cambioFisicoSesionList,
                               ICambioFisicoCallback iCambioFisicoCallback) {
        this.mContext = mContext;
        this.cambioFisicoSesionList = cambioFisicoSesionList;
        this.iCambioFisicoCallback = iCambioFisicoCallback;
    }

    @Override
    public CambioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cambios_item, parent, false);
        return new CambioViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CambioViewHolder holder, final int position) {
        holder.tvNombre.setText(cambioFisicoSesionList.get(position).getProducto().getNombre());
        // Quantity gets an "x" suffix, so a quantity of 3 shows as "3x".
        holder.tvCantidad.setText(cambioFisicoSesionList.get(position).getCantidad() + "x");
        // A new PermisoAplicacionMovilBO is built on every bind just to read the currency symbol.
        holder.tvPrecio.setText(new PermisoAplicacionMovilBO(mContext).getPermisosAplicacion().getMonedaSimbolo() + " " +Converter.doubleToStringFormatMexico(cambioFisicoSesionList.get(position).getProducto().getPrecio()));
        // Line total is price times quantity, for example 12.5 × 3 = 37.5, which is then formatted
        // by Converter.
        holder.tvTotal.setText(new PermisoAplicacionMovilBO(mContext).getPermisosAplicacion().getMonedaSimbolo() + " " +Converter.doubleToStringFormatMexico(cambioFisicoSesionList.get(position).getProducto().getPrecio()*cambioFisicoSesionList.get(position).getCantidad()));
        holder.tvQuitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used to look up the item and is passed to
                // the callback, so the caller can remove that index.
                iCambioFisicoCallback.selectRemove(cambioFisicoSesionList.get(position), position);
            }
        });
        holder.tvModificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCambioFisicoCallback.selectModified(cambioFisicoSesionList.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cambioFisicoSesionList.size();
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller has to trigger
     * the refresh.
     */
    public void setCambioFisicoSesionList(List<CambioFisicoSesion> cambioFisicoSesionList) {
        this.cambioFisicoSesionList = cambioFisicoSesionList;
    }

    /**
     * Returns 0 for an empty list.
     */
    public double getTotal(){
        double total = 0;
        for (CambioFisicoSesion cambioFisicoSesion : cambioFisicoSesionList)
            total += (cambioFisicoSesion.getProducto().getPrecio() * cambioFisicoSesion.getCantidad());
        return total;
    }

    /**
     * Skips items whose product has this idConcepto. For example, with items (concept 1, 10 × 2)
     * and (concept 2, 5 × 1), getTotal(1) returns 5.
     */
    public double getTotal(int idConcepto){
        double total = 0;
        for (CambioFisicoSesion cambioFisicoSesion : cambioFisicoSesionList)
            if (idConcepto != cambioFisicoSesion.getProducto().getIdConcepto())
            total += (cambioFisicoSesion.getProducto().getPrecio() * cambioFisicoSesion.getCantidad());
        return total;
    }
}
