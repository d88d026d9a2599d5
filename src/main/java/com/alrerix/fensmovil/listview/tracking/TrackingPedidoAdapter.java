/*
 * Lists orders in a RecyclerView, showing for each one the mobile id and date, folio, payment
 * method, total and status text. Binding a row looks up the order's location-manager record by
 * server order id to choose the payment label, and attaches a click handler that opens a
 * two-button dialog. 'Ver detalles' starts TrackingDetalleActivity. 'En camino' starts
 * TrackingPedidoActivity only for orders that are neither cancelled nor delivered and whose
 * products pass the stock check in checkDisponibilidadProductos. Both pass the server order id and
 * an OPCION code.
 */
package com.alrerix.fensmovil.listview.tracking;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.tracking.TrackingDetalleActivity;
import com.alrerix.fensmovil.vista.tracking.TrackingPedidoActivity;

import java.util.ArrayList;
import java.util.List;

public class TrackingPedidoAdapter extends RecyclerView.Adapter<TrackingPedidoAdapter.TrackingPedidoViewHolder> {

    private List<PedidoMovil> pedidoMovil = null;
    private Dialog dialog = null;

    /**
     * Order status codes, matched against getIdEstatusPedido when building the status text and
     * when deciding whether 'En camino' may proceed.
     */
    public static final int ESTATUS_PENDIENTE = 1;
    public static final int ESTATUS_ENTREGADO = 2;
    public static final int ESTATUS_CANCELADO = 3;
    public static final int ESTATUS_ENTREGADO_PARCIAL = 4;
    public static final int ESTATUS_CONSIGNA = 5;
    public static final int ESTATUS_CONSIGNA_PARCIAL = 6;
    public static final int ESTATUS_EN_CAMINO = 7;

    /**
     * Values sent as the OPCION extra: 15 for the en-route screen and 20 for details. They are not
     * final, so unlike the payment codes below they could not serve as case labels.
     */
    private int EN_CAMINO = 15;
    private int DETALLES = 20;

    /**
     * Payment method codes compared with getMetodoPago. Being final with constant initializers
     * makes them compile-time constants, which is what lets them be used as switch case labels.
     */
    private final int EN_LINEA = 10;
    private final int EN_SITIO = 20;
    private final int CREDITO = 30;
    private final int CUPON = 40;
    private final int CHEQUE = 50;

    private Context adapterContext;

    /**
     * setTrackingPedido runs before the log, so the logged size reflects the given list, or 0 for
     * null.
     */
    public TrackingPedidoAdapter(List<PedidoMovil> items, Context context){
        super();
        setTrackingPedido(items);
        Log.v("TrackingPedidoSize", String.valueOf(this.getTrackingPedido().size()));
        adapterContext = context;
    }

    public List<PedidoMovil> getTrackingPedido(){
        // Replacing null with an empty list on first read lets getItemCount return 0 instead of
        // failing when no orders were given.
        if(pedidoMovil==null) pedidoMovil = new ArrayList<>();
        return pedidoMovil;
    }

    public void setTrackingPedido(List<PedidoMovil> items){
        this.pedidoMovil = items;
    }

    @Override
    public TrackingPedidoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pedido_list_item, parent, false);
        TrackingPedidoViewHolder trackingPedidoViewHolder = new TrackingPedidoViewHolder(v);
        return trackingPedidoViewHolder;

    }

    @Override
    public void onBindViewHolder(final TrackingPedidoViewHolder holder, final int position) {

        // The size check only guards against an empty list; for a non-empty list, RecyclerView
        // supplies a position within getItemCount.
        if(this.getTrackingPedido() != null && this.getTrackingPedido().size() > 0){

            // The record is keyed by the server order id. When none exists, the payment label
            // falls back to 'PAGO: SELECCION', the same as for an unknown method code.
            PurifficLocationManagerMovil purifficLocationManagerMovil = new PurifficLocationManagerDaoImpl(adapterContext).findByPedido(this.getTrackingPedido().get(position).getIdServerPedido());

            holder.fecha.setText("Id Movil: " + String.valueOf(this.getTrackingPedido().get(position).getIdMovilPedido()) + "\nFecha: " + DateManage.dateToHumanReadableSlashString(this.getTrackingPedido().get(position).getFechaPedido()));
            holder.folio.setText("Folio: " + String.valueOf(this.getTrackingPedido().get(position).getFolioPedido()));

            if(purifficLocationManagerMovil != null){

                switch(purifficLocationManagerMovil.getMetodoPago()){
                    case EN_LINEA:
                        holder.estado.setText("PAGO: EN LINEA");
                        break;
                    case EN_SITIO:
                        // Cash payments also show the change to bring, printed with
                        // String.valueOf, so 200.0 appears as 'CAMBIO PARA: $200.0'.
                        holder.estado.setText("PAGO: EFECTIVO\nCAMBIO PARA: $" + String.valueOf(purifficLocationManagerMovil.getCambioEfectivo()));
                        break;
                    case CREDITO:
                        holder.estado.setText("PAGO: CREDITO");
                        break;
                    case CUPON:
                        holder.estado.setText("PAGO: CUPON");
                        break;
                    case CHEQUE:
                        holder.estado.setText("PAGO: CHEQUE");
                        break;
                    default:
                        holder.estado.setText("PAGO: SELECCION");
                        break;
                }

            }else{
                holder.estado.setText("PAGO: SELECCION");
            }

            String estatusTexto = "";

            // Status ids 1 to 7 map to labels; any other id leaves the text empty.
            switch (this.getTrackingPedido().get(position).getIdEstatusPedido()){
                case ESTATUS_EN_CAMINO:
                    estatusTexto = "EN CAMINO";
                    break;
                case ESTATUS_ENTREGADO:
                    estatusTexto  = "ENTREGADO";
                    break;
                case ESTATUS_ENTREGADO_PARCIAL:
                    estatusTexto  = "ENTREGADO PARCIAL";
                    break;
                case ESTATUS_PENDIENTE:
                    estatusTexto  = "PENDIENTE";
                    break;
                case ESTATUS_CANCELADO:
                    estatusTexto  = "CANCELADO";
                    break;
                case ESTATUS_CONSIGNA:
                    estatusTexto  = "CONSIGNA";
                    break;
                case ESTATUS_CONSIGNA_PARCIAL:
                    estatusTexto  = "CONSIGNA PARCIAL";
                    break;
                default:
                    estatusTexto = "";
                    break;
            }

            // The total uses String.valueOf of a double, so 150.5 gives 'Total: $150.5', followed
            // on a new line by the status label, which may be empty.
            holder.total.setText("Total: $" + String.valueOf(this.getTrackingPedido().get(position).getTotal()) + "\n" + estatusTexto);

            // The handlers read the order at this bound position again when a button is pressed,
            // rather than keeping the order object from bind time.
            holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(adapterContext);
                        builder.setTitle("Seleccione una opcion");
                        builder.setMessage("¿Que desea realizar con este pedido?");

                        builder.setPositiveButton("Ver detalles", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The details path applies no status or stock check, so it is open
                                // for every order, including cancelled and delivered ones.
                                Intent intent = new Intent(adapterContext, TrackingDetalleActivity.class);
                                intent.putExtra("idPedido", getTrackingPedido().get(position).getIdServerPedido());
                                intent.putExtra("OPCION", DETALLES);
                                adapterContext.startActivity(intent);

                            }
                        });

                        builder.setNegativeButton("En camino", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Cancelled (3) and delivered (2) orders get a toast instead.
                                // Pending, partial, consignment, en-route and unknown statuses go
                                // on to the stock check.
                                if(getTrackingPedido().get(position).getIdEstatusPedido() != ESTATUS_CANCELADO && getTrackingPedido().get(position).getIdEstatusPedido() != ESTATUS_ENTREGADO){

                                    // When the stock check fails, the dialog closes without
                                    // starting the activity and without any message.
                                    if(checkDisponibilidadProductos(getTrackingPedido().get(position))){
                                        Intent intent = new Intent(adapterContext, TrackingPedidoActivity.class);
                                        intent.putExtra("idPedido", getTrackingPedido().get(position).getIdServerPedido());
                                        intent.putExtra("OPCION", EN_CAMINO);
                                        adapterContext.startActivity(intent);
                                    }
                                }else{
                                    Toast.makeText(adapterContext, "No puede acceder a pedidos cancelados o entregados", Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                        // create and show the alert dialog
                        builder.show();
                }
            });

        }
    }

    /**
     * Same rule as in ProductosTrackingAdapter: false if any product's quantity exceeds the first
     * matching inventory row. Here the inventory is filtered by id_concepto, the server concept id.
     */
    public boolean checkDisponibilidadProductos(PedidoMovil pedidoMovil){
        boolean isDisponible = true;

        if(pedidoMovil != null){

            List<PedidoProductoMovil> productoMovilList = new ArrayList<>();

            // A null order skips the lookup and returns true; so does an order whose mobile id
            // matches no products.
            productoMovilList = new PedidoProductoMovilDaoImpl(adapterContext).findByDynamicWhere(" id_movil_pedido=" + String.valueOf(pedidoMovil.getIdMovilPedido()));

            if(productoMovilList != null && productoMovilList.size()> 0 ){

                for(PedidoProductoMovil productoMovil:productoMovilList){

                    // The server concept id of the order product is matched against the
                    // inventory's id_concepto column, which holds server concept ids.
                    List<InventarioInicialVendedorMovil> inventarioInicialVendedorMovilList = new InventarioInicialMovilDaoImpl(adapterContext).findByDynamicWhere(" id_concepto=" + String.valueOf(productoMovil.getIdServerConcepto()));

                    if(inventarioInicialVendedorMovilList != null && inventarioInicialVendedorMovilList.size() > 0){

                        // Each product's ordered quantity is compared with the first inventory
                        // row: 5 ordered against 3 in stock gives false. The loop keeps going
                        // without setting it back, so one short product is enough.
                        if(productoMovil.getCantidad() > inventarioInicialVendedorMovilList.get(0).getCantidad()){
                            isDisponible = false;
                        }

                    }

                }

            }

        }

        return isDisponible;
    }


    @Override
    public int getItemCount() {
        // Counts the list returned by the getter, so it is 0 when the adapter holds no list.
        return this.getTrackingPedido().size();
    }

    public static class TrackingPedidoViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout baseLayout;

        public TextView fecha;
        public TextView folio;
        public TextView estado;
        public TextView total;

        /**
         * The fields are looked up once per inflated view and reused on every bind. baseLayout
         * must exist in the layout, or setting the click listener in onBindViewHolder fails.
         */
        public TrackingPedidoViewHolder(View v){
            super(v);
            fecha = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            folio = (TextView) v.findViewById(R.id.textView4);
            estado = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            total = (TextView) v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            baseLayout = (RelativeLayout) v.findViewById(R.id.baseLayout);
        }

    }

}
