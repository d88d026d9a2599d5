/*
 * Shows the products of one order in a RecyclerView, one row per order product with its name,
 * quantity, unit price, server concept id and subtotal. Each bind looks up the product name in the
 * local concept table through getProducto, and amounts are formatted with Converter.
 * checkDisponibilidadProductos is a separate stock check against the seller's initial inventory
 * and does not touch the displayed list.
 */
package com.alrerix.fensmovil.listview.tracking;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter para RecycleView de despliegue de productos agregados al pedido seleccionado
 */
public class ProductosTrackingAdapter extends RecyclerView.Adapter<ProductosTrackingAdapter.ProductosTrackingViewHolder> {

    private List<PedidoProductoMovil> pedidoProducto = null;
    private Dialog dialog = null;

    /**
     * Order status codes, with the same values as the constants in TrackingPedidoAdapter.
     */
    public static final int ESTATUS_PENDIENTE = 1;
    public static final int ESTATUS_ENTREGADO = 2;
    public static final int ESTATUS_CANCELADO = 3;
    public static final int ESTATUS_ENTREGADO_PARCIAL = 4;
    public static final int ESTATUS_CONSIGNA = 5;
    public static final int ESTATUS_CONSIGNA_PARCIAL = 6;
    public static final int ESTATUS_EN_CAMINO = 7;

    private final int EN_LINEA = 10;
    private final int EN_SITIO = 20;
    private final int CREDITO = 30;
    private final int CUPON = 40;
    private final int CHEQUE = 50;

    private Context adapterContext;

    /**
     * The list is stored before the size is logged, so the log shows its size. A null list is
     * logged as 0 because the getter replaces it with an empty list.
     */
    public ProductosTrackingAdapter(List<PedidoProductoMovil> items, Context context){
        super();
        setProductosTracking(items);
        Log.v("ProductosTrackingSize", String.valueOf(this.getProductosTracking().size()));
        adapterContext = context;
    }

    public List<PedidoProductoMovil> getProductosTracking(){
        // Replacing null with an empty list on first read keeps getItemCount and onBindViewHolder
        // from failing when the adapter was given no items. setProductosTracking(null) has the
        // same effect on the next read.
        if(pedidoProducto==null) pedidoProducto = new ArrayList<>();
        return pedidoProducto;
    }

    public void setProductosTracking(List<PedidoProductoMovil> items){
        this.pedidoProducto = items;
    }

    @Override
    public ProductosTrackingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but with attachToRoot false lets the layout params come from
        // the RecyclerView while leaving the attaching to it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pedido_producto_item, parent, false);
        ProductosTrackingViewHolder productosTrackingViewHolder = new ProductosTrackingViewHolder(v);
        return productosTrackingViewHolder;

    }

    @Override
    public void onBindViewHolder(final ProductosTrackingViewHolder holder, final int position) {

        if(this.getProductosTracking() != null && this.getProductosTracking().size() > 0){

            // A concept that is not found locally gives an empty name rather than stopping the
            // bind.
            ConceptoMovil producto = getProducto(this.getProductosTracking().get(position).getIdServerConcepto());
            holder.nombreProducto.setText(producto != null ? producto.getNombre() : "");
            holder.cantidadProducto.setText(Converter.doubleToStringFormatMexico(this.getProductosTracking().get(position).getCantidad()));
            holder.montoProducto.setText("$" + (Converter.doubleToStringFormatMexico(this.getProductosTracking().get(position).getPrecioUnitario())));
            holder.idProducto.setText("ID: " + String.valueOf(this.getProductosTracking().get(position).getIdServerConcepto()));
            // Subtotal is unit price times quantity, for example 12.5 times 4 = 50, formatted with
            // the same converter as the other amounts.
            double subTotal = this.getProductosTracking().get(position).getPrecioUnitario() * this.getProductosTracking().get(position).getCantidad();
            holder.subTotalProducto.setText("$" + Converter.doubleToStringFormatMexico(subTotal));
        }
    }

    public boolean checkDisponibilidadProductos(PedidoProductoMovil pedidoMovil){
        boolean isDisponible = true;

        if(pedidoMovil != null){

            List<PedidoProductoMovil> productoMovilList = new ArrayList<>();

            // Order products are fetched from the database by the mobile order id, not taken from
            // the list held by this adapter.
            productoMovilList = new PedidoProductoMovilDaoImpl(adapterContext).findByDynamicWhere(" id_movil_pedido=" + String.valueOf(pedidoMovil.getIdMovilPedido()));

            if(productoMovilList != null && productoMovilList.size()> 0 ){

                for(PedidoProductoMovil productoMovil:productoMovilList){

                    // Inventory rows are matched here by the mobile concept id, whereas
                    // TrackingPedidoAdapter matches them by the server concept id.
                    List<InventarioInicialVendedorMovil> inventarioInicialVendedorMovilList = new InventarioInicialMovilDaoImpl(adapterContext).findByDynamicWhere(" id_movil_concepto=" + String.valueOf(productoMovil.getIdMovilConcepto()));

                    if(inventarioInicialVendedorMovilList != null && inventarioInicialVendedorMovilList.size() > 0){

                        // Only the first inventory row counts: ordering 5 against a first row of 3
                        // sets false. The loop does not stop early, and a product with no
                        // inventory row never fails the check.
                        if(productoMovil.getCantidad() > inventarioInicialVendedorMovilList.get(0).getCantidad()){
                            isDisponible = false;
                        }

                    }

                }

            }

        }

        // A null order, or one with no products, returns true.
        return isDisponible;
    }

    @Override
    public int getItemCount() {
        return this.getProductosTracking().size();
    }

    public static class ProductosTrackingViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout baseLayout;

        public TextView nombreProducto;
        public TextView cantidadProducto;
        public TextView montoProducto;
        public TextView precioProducto;
        public TextView idProducto;
        public TextView subTotalProducto;

        public ProductosTrackingViewHolder(View v){
            super(v);
            nombreProducto = (TextView) v.findViewById(R.id.txtNombreProducto);
            cantidadProducto = (TextView) v.findViewById(R.id.txtCantidad);
            montoProducto = (TextView) v.findViewById(R.id.txtPrecio);
            idProducto = (TextView) v.findViewById(R.id.txtIdProducto);
            subTotalProducto = (TextView) v.findViewById(R.id.txtTotal);
        }

    }

    public ConceptoMovil getProducto(int id){
        Log.v("PruductoId", String.valueOf(id));
        List<ConceptoMovil> conceptos = new ConceptoMovilDaoImpl(adapterContext).findByDynamicWhere(" id_server_concepto=" + String.valueOf(id));
        // The first matching concept wins; a null or empty result gives null.
        ConceptoMovil producto = (conceptos != null && conceptos.size() > 0) ? conceptos.get(0) : null;

        if(producto == null){
            Log.v("PruductoId", "Producto null");
            return null;
        }
        Log.v("PruductoId", producto.getNombre());
        return producto;
    }

}
