/*
 * Binds a list of PedidoMovil orders into RecyclerView rows and turns each row into an action
 * menu. onBindViewHolder builds the row text from the order plus lookups of its returns, client,
 * payments and product lines, and computes the outstanding balance. A tap opens a PrettyDialog
 * whose buttons depend on the order status, the employee role and permission flags from
 * PermisoAplicacionMovil and the shared Administracion singleton. Most buttons pass the order to
 * methods of the hosting PedidosListActivityV2 or start another activity, and a long tap opens the
 * order receipt. The constructor's context must be that list activity, and its application must be
 * a DatosSesion.
 */
package com.alrerix.fensmovil.listview.pedidos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.vista.impresion.ReciboVentaPedidoActivity;
import com.alrerix.fensmovil.vista.pedidos.EntregaPedidoListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.abonos.CobrosListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.entrega.evidencia.PedidoEntregaEvidenciaActivity;
import com.alrerix.fensmovil.vista.pedidos.incidentes.IncidenteList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Holds the order list and a permission snapshot read at construction. Every bind and every click
 * handler reads orders through getPedidos(), so the list must stay in step with what the
 * RecyclerView was last notified about.
 */
public class PedidosAdapter extends RecyclerView.Adapter<PedidosAdapter.PedidosViewHolder> {

    /**
     * Used to start activities and, in the click handlers, cast to PedidosListActivityV2. A
     * context of any other type makes those buttons throw ClassCastException when tapped.
     */
    private Context adapterContext;
    /**
     * Callers never see this as null: getPedidos() replaces a null list with an empty ArrayList,
     * which getItemCount() then reports as zero rows.
     */
    private List<PedidoMovil> pedidos;
    /**
     * Shared singleton that supplies the folio, description, comment, invoice and
     * delivery-evidence flags. Each flag is compared against 1, so any other value counts as off.
     */
    private Administracion administracion = Administracion.INSTANCE;
    /**
     * Loaded once in the constructor, so role, currency and permission changes made later only
     * appear after a new adapter is built.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Starts as "$", but the constructor replaces it with the configured currency symbol used on
     * the total line.
     */
    String simboloMoneda = "$";
    /**
     * The application object, cast in the constructor. The payment and delivery handlers store the
     * stopwatch client and start time on it.
     */
    DatosSesion appSesion;

    /**
     * Caches the row's views once per inflated layout, so each bind only sets text, colours and
     * visibility.
     */
    public class PedidosViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout baseLayout;
        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView textView5;
        private TextView tvEtiqueta;

        /**
         * Looks up each view once in the inflated row. If an id is missing from the layout,
         * findViewById leaves that field null, and the first bind that uses it throws
         * NullPointerException.
         */
        public PedidosViewHolder(View v) {
            super(v);
            baseLayout = v.findViewById(R.id.baseLayout);
            textView1 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView1);
            textView2 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView2);
            textView3 = v.findViewById(com.alrerix.demo.fensmovil.R.id.textView3);
            textView4 = v.findViewById(R.id.textView4);
            textView5 = v.findViewById(R.id.textView5);
            tvEtiqueta = v.findViewById(R.id.tvEtiqueta);
        }
    }


    /**
     * The order of steps matters. The context is stored before PermisoAplicacionMovilBO is built
     * from it, and the permissions must be loaded before the currency symbol is copied from them.
     * If the application context is not a DatosSesion, the first cast fails at once.
     */
    public PedidosAdapter(List<PedidoMovil> items, Context context) {
        appSesion = (DatosSesion) context.getApplicationContext();
        setAdapterContext(context);
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(adapterContext).getPermisosAplicacion();
        setPedidos(items);
        simboloMoneda = permisoAplicacionMovil.getMonedaSimbolo();
    }

    @Override
    public PedidosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_custom_pedidos, parent, false);
        PedidosViewHolder vh = new PedidosViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(PedidosViewHolder holder, final int position) {

        if (getPedidos() != null) {

            if (getPedidos().size() > 0) {

                // Collects product descriptions only when description display is enabled further
                // down.
                String descripcionTemp = "";

                String textView3Desc = "Total: " + simboloMoneda + Converter.doubleToStringFormatMexico(getPedidos().get(position).getTotal());

                // Status ids 1 to 7 each append one label line and set the text colour: yellow for
                // 1, 4 and 7, green for 2, red for 3 and black for the consignment statuses 5 and
                // 6. The checks are separate ifs, but an order has one status, so at most one
                // applies. Any other id adds no label and leaves the colour unchanged.
                if (getPedidos().get(position).getIdEstatusPedido() == 1) {
                    textView3Desc += "\n ENTREGA PENDIENTE";
                    holder.textView3.setTextColor(Color.YELLOW);
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 2) {
                    textView3Desc += "\n ENTREGADO";
                    holder.textView3.setTextColor(adapterContext.getResources().getColor(R.color.green_dark));
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 3) {
                    textView3Desc += "\n ( CANCELADO )";
                    holder.textView3.setTextColor(Color.RED);
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 4) {
                    textView3Desc += "\n ARTICULOS POR ENTREGAR";
                    holder.textView3.setTextColor(Color.YELLOW);
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 5) {
                    textView3Desc += "\n CONSIGNA";
                    holder.textView3.setTextColor(Color.BLACK);
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 6) {
                    textView3Desc += "\n CONSIGNA PENDIENTES ENTREGA";
                    holder.textView3.setTextColor(Color.BLACK);
                }
                if (getPedidos().get(position).getIdEstatusPedido() == 7) {
                    textView3Desc += "\n ENTREGA EN CAMINO";
                    holder.textView3.setTextColor(Color.YELLOW);
                }

                DevolucionMovilDaoImpl devolucionMovilDaoImpl = new DevolucionMovilDaoImpl(adapterContext);
                // If any return or exchange is recorded for the order's mobile id, a further line
                // is added under the status label.
                int cantidadDevoluciones = devolucionMovilDaoImpl.countByPedido(getPedidos().get(position).getIdMovilPedido());

                if (cantidadDevoluciones > 0) {
                    textView3Desc += "\nCON DEVOLUCIONES/CAMBIOS";
                }

                // Default text for orders whose client id is zero or negative. It is replaced only
                // when a client record is found.
                String textView2Desc = "Genérico/Venta rápida";
                String idEtiqueta = getPedidos().get(position).getEtiqueta();

                if (getPedidos().get(position).getIdCliente() > 0) {
                    // When the client exists, the plain name is taken first and then overwritten
                    // by the composed name and company text. Each call has its own try: if the
                    // second throws, the plain name stays, and if both throw, the default text
                    // stays. The trade name is then appended on its own line.
                    ClienteMovilBO clienteMovilBO = new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente());
                    if (clienteMovilBO.getClienteMovil() != null) {
                        try {
                            textView2Desc = clienteMovilBO.getClienteMovil().getNombreCliente();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            textView2Desc = clienteMovilBO.getNombreRazonSocialCompuesto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (clienteMovilBO.getClienteMovil() != null) {
                        textView2Desc += "\n" + clienteMovilBO.getClienteMovil().getNombreComercial();
                    }
                }

                // One PedidoMovilBO per bind serves both the payments sum and, when enabled, the
                // product lines.
                PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(adapterContext, getPedidos().get(position).getIdMovilPedido());

                // Sum of the payments recorded for this order. The click handlers also capture
                // this value, so they use the figure from this bind rather than a fresh lookup.
                double montoAbonado = pedidoMovilBO.getAbonosSaldoPagadoByVenta();

                // Each amount passes through Converter.roundDouble before the balance is computed,
                // and the balance itself is rounded again.
                double totalPedido = Converter.roundDouble(getPedidos().get(position).getTotal());
                double abonos = Converter.roundDouble(montoAbonado);
                double puntosUsados = Converter.roundDouble(getPedidos().get(position).getPuntosUsados());
                double comision = Converter.roundDouble(getPedidos().get(position).getBonificacionDevolucion());

                Log.d("::::::::::::::::", "----- " + comision);

                double montoAdeudo = 0;

                // Only the sign of the bonificacion matters. A negative value raises what is owed
                // by its absolute value, and zero or positive is ignored. Example: total 1000,
                // payments 400, points 50 and bonificacion -100 give 1000 + 100 - 450 = 650. With
                // bonificacion 30 the result is 1000 - 450 = 550.
                if (comision >= 0) {

                    montoAdeudo = Converter.roundDouble(totalPedido - (abonos + puntosUsados));

                } else if (comision < 0) {

                    montoAdeudo = Converter.roundDouble(totalPedido + Math.abs(comision) - (abonos + puntosUsados));

                }

                // A balance above zero shows as a red debt. Zero or a negative balance
                // (overpayment) shows PAGADO in green.
                if (montoAdeudo > 0) {
                    holder.textView4.setText("Adeudo: " + permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(montoAdeudo));
                    holder.textView4.setTextColor(Color.RED);
                } else {
                    holder.textView4.setText("PAGADO");
                    holder.textView4.setTextColor(adapterContext.getResources().getColor(R.color.green_dark));
                }

                // By default the row is identified by its mobile id. With the server-folio flag at
                // 1, a synced order (server id above zero) shows its server folio, and an unsynced
                // one shows SINCRONIZANDO with no id.
                String textView1Desc = "Móvil ID: " + getPedidos().get(position).getIdMovilPedido();

                if (administracion.getFolioServidor() == 1) {

                    if (getPedidos().get(position).getIdServerPedido() > 0) {
                        textView1Desc = "Folio en servidor: " + getPedidos().get(position).getFolioPedido();
                    } else {
                        textView1Desc = "SINCRONIZANDO";
                    }

                }

                if (administracion.getDescripcionPedido() == 1) {

                    // Descriptions are joined with commas, the single trailing comma is dropped,
                    // and then every comma becomes ", ". Example: A and B give "A,B," then "A,B"
                    // then "A, B". A comma inside a description also gains a space. With no
                    // products, the view is still shown, with empty text.
                    List<PedidoProductoMovil> productos = pedidoMovilBO.getDetallesByVenta();

                    for (PedidoProductoMovil productoTemp : productos) {
                        descripcionTemp += productoTemp.getDescripcion() + ",";
                    }

                    String descripcionTmpFormato = "";
                    if (descripcionTemp != null && descripcionTemp.length() > 0 && descripcionTemp.charAt(descripcionTemp.length() - 1) == ',') {
                        descripcionTmpFormato = descripcionTemp.substring(0, descripcionTemp.length() - 1);
                    } else {
                        descripcionTmpFormato = descripcionTemp;
                    }
                    descripcionTmpFormato = descripcionTmpFormato.replace(",", ", ");
                    holder.textView5.setVisibility(View.VISIBLE);
                    holder.textView5.setText(descripcionTmpFormato);

                } else {
                    // Cleared as well as hidden, so a recycled row does not keep another order's
                    // products.
                    holder.textView5.setVisibility(View.GONE);
                    holder.textView5.setText("");
                }

                // When comments are off, the label uses INVISIBLE rather than GONE, so its space
                // in the layout is kept.
                if (administracion.getVerComentariosPedido() == 1) {
                    holder.tvEtiqueta.setVisibility(View.VISIBLE);
                    holder.tvEtiqueta.setText(idEtiqueta);
                } else {
                    holder.tvEtiqueta.setVisibility(View.INVISIBLE);
                }

                // The order date is always appended, whichever identifier line was chosen above.
                textView1Desc += "\nFecha/Hr: " + DateManage.dateTimeToHumanReadableString(getPedidos().get(position).getFechaPedido());

                holder.textView1.setText(textView1Desc);
                holder.textView2.setText("Cliente: " + textView2Desc);
                holder.textView3.setText(textView3Desc);

                // Cancelled (3) and the consignment statuses (5, 6) hide the debt line. Visibility
                // is set in both branches because the recycled holder may come from a row where it
                // was hidden.
                if (getPedidos().get(position).getIdEstatusPedido() == 3 || getPedidos().get(position).getIdEstatusPedido() == 5
                        || getPedidos().get(position).getIdEstatusPedido() == 6) {
                    holder.textView4.setVisibility(View.GONE);
                } else {
                    holder.textView4.setVisibility(View.VISIBLE);
                }

                // The dialog is built at tap time. Each button condition reads the order again
                // through the position captured at this bind, while montoAbonado keeps the
                // bind-time value. After the list changes, the adapter must be notified and rows
                // rebound, or a tap acts on whatever order now sits at that index.
                holder.baseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PrettyDialog pDialog = new PrettyDialog(adapterContext);
                        pDialog
                                .setMessage("¿Qué desea hacer?");

                        // Details, payments and deliveries are offered for every order, whatever
                        // its status or the user's role.
                        pDialog.addButton(
                                "Ver detalles",
                                R.color.pdlg_color_white,
                                R.color.pdlg_color_blue,
                                new PrettyDialogCallback() {
                                    @Override
                                    public void onClick() {
                                        //Dismiss
                                        pDialog.dismiss();
                                        ((PedidosListActivityV2) adapterContext).muestraPopUpDetalles(getPedidos().get(position));
                                    }
                                }
                        );

                        // The order's payments (CobrosListActivity) and deliveries (EntregaPedidoListActivity).
                        pDialog.addButton("Ver abonos", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                adapterContext.startActivity(new Intent(adapterContext, CobrosListActivity.class).putExtra("idPedido", getPedidos().get(position).getIdMovilPedido()));
                            }
                        });
                        pDialog.addButton("Ver entregas", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                pDialog.dismiss();
                                adapterContext.startActivity(new Intent(adapterContext, EntregaPedidoListActivity.class).putExtra("idPedidoMovil", getPedidos().get(position).getIdMovilPedido()));
                            }
                        });
                        // An order on the server (and its invoice) can be sent again by e-mail.
                        if (getPedidos().get(position).getIdServerPedido() > 0) {
                            pDialog.addButton("Reenviar por correo", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                    ((PedidosListActivityV2) adapterContext).reenviarCorreo(getPedidos().get(position));
                                }
                            });
                        }

                        // Cancelled orders (status 3) skip every role-based action below. Only
                        // invoice viewing, label lookup and Honduras invoicing further down can
                        // still apply to them.
                        if (getPedidos().get(position).getIdEstatusPedido() != 3) {


                            // Payment entry is open to the cobrador, conductor, conductor-vendedor
                            // and representante roles. It is never offered for consignment
                            // statuses 5 and 6, and only while payments plus any negative
                            // bonificacion stay below the total. Example: total 1000, paid 950 and
                            // bonificacion -100 give 850, which is below 1000, so the button
                            // appears.
                            if ((permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_COBRADOR || permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR
                                    || permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR_VENDEDOR || permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_REPRESENTANTE)
                                    && getPedidos().get(position).getIdEstatusPedido() != 5
                                    && getPedidos().get(position).getIdEstatusPedido() != 6
                                    && (montoAbonado + (getPedidos().get(position).getBonificacionDevolucion() < 0 ? getPedidos().get(position).getBonificacionDevolucion() : 0)) < getPedidos().get(position).getTotal()) {

                                pDialog.addButton(
                                        "Realizar abono",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_blue,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                //Dismiss
                                                pDialog.dismiss();
                                                // With the automatic stopwatch on, the client and
                                                // the current time are stored on the session before
                                                // the payment form opens. An exception there is only
                                                // printed, and the form still opens.
                                                if (permisoAplicacionMovil.getCronometroAutomatico() == 1) {

                                                    try {
                                                        appSesion.setClienteCronometro(new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil());
                                                        appSesion.setInicioCronometro(new Date());
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                // The form receives the order reloaded by primary
                                                // key rather than the list's copy, under an extra
                                                // named after the PedidoMovil class.
                                                Intent intent = new Intent(adapterContext, PedidoAbonoFormActivity.class);
                                                PedidoMovilDaoImpl pedidoMovilDaoImpl = new PedidoMovilDaoImpl(adapterContext);
                                                intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedidoMovilDaoImpl.findByPrimaryKey(getPedidos().get(position).getIdMovilPedido()));
                                                adapterContext.startActivity(intent);
                                            }
                                        }
                                );

                            }

                            // Delivery, return, cancel, invoice, incident and consignment actions
                            // are limited to the conductor, conductor-vendedor and representante
                            // roles. A cobrador gets only the payment button above.
                            if (permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR || permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_CONDUCTOR_VENDEDOR || permisoAplicacionMovil.getRolEmpleado() == DatosSesionBO.ROL_REPRESENTANTE) {

                                // For statuses 4 and 6, this delivery button appears only when the
                                // order is flagged neither modificado nor nuevo.
                                if (getPedidos().get(position).getIdEstatusPedido() == 4 || getPedidos().get(position).getIdEstatusPedido() == 6) {

                                    short valorModificado = getPedidos().get(position).getModificado();
                                    short valorNuevo = getPedidos().get(position).getNuevo();

                                    if (valorModificado != 1 && valorNuevo != 1) {
                                        pDialog.addButton(
                                                "Marcar entrega",
                                                R.color.pdlg_color_white,
                                                R.color.pdlg_color_blue,
                                                new PrettyDialogCallback() {
                                                    @Override
                                                    public void onClick() {
                                                        //Dismiss
                                                        pDialog.dismiss();
                                                        // When the client's candado is 1, delivery needs
                                                        // payments (the bind-time sum) of at least half the
                                                        // total. A total of 900 needs 450, so 449.99 shows a
                                                        // toast and 450 passes. With no lock, or no client
                                                        // found, there is no payment check. Every passing
                                                        // path calls marcarEntrega only when
                                                        // descontarPedidoAlmacen is not 1; otherwise the tap
                                                        // just closes the dialog.
                                                        ClienteMovil clienteMovil = null;
                                                        try {
                                                            clienteMovil = new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if (clienteMovil != null) {
                                                            if (clienteMovil.getCandadoVentas() == 1) {
                                                                double abonoMinimoReq = getPedidos().get(position).getTotal() / 2;
                                                                double montoAbonadoTemp = 0;
                                                                try {
                                                                    montoAbonadoTemp = montoAbonado;
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if (montoAbonadoTemp >= abonoMinimoReq) {
                                                                    if (getPedidos().get(position).getDescontarPedidoAlmacen() != 1) {
                                                                        ((PedidosListActivityV2) adapterContext).marcarEntrega(getPedidos().get(position));
                                                                    }
                                                                } else {
                                                                    Toast.makeText(adapterContext, "Para marcar como entregado el pedido, debe haber abonado almenos el 50%", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                if (getPedidos().get(position).getDescontarPedidoAlmacen() != 1) {
                                                                    ((PedidosListActivityV2) adapterContext).marcarEntrega(getPedidos().get(position));
                                                                }
                                                            }
                                                        } else {
                                                            if (getPedidos().get(position).getDescontarPedidoAlmacen() != 1) {
                                                                ((PedidosListActivityV2) adapterContext).marcarEntrega(getPedidos().get(position));
                                                            }
                                                        }
                                                    }
                                                }
                                        );
                                    }

                                }

                                // Status 1 follows the same half-payment rule. Each passing path
                                // starts the automatic stopwatch when enabled, then either marks
                                // delivery directly or collects delivery evidence. The
                                // locked-and-paid, unlocked and no-client branches run the same
                                // steps.
                                if (getPedidos().get(position).getIdEstatusPedido() == 1) {

                                    pDialog.addButton(
                                            "Marcar entrega",
                                            R.color.pdlg_color_white,
                                            R.color.pdlg_color_blue,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    //Dismiss
                                                    pDialog.dismiss();
                                                    ClienteMovil clienteMovil = null;
                                                    try {
                                                        clienteMovil = new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (clienteMovil != null) {
                                                        if (clienteMovil.getCandadoVentas() == 1) {
                                                            double abonoMinimoReq = getPedidos().get(position).getTotal() / 2;
                                                            double montoAbonadoTemp = 0;
                                                            try {
                                                                montoAbonadoTemp = montoAbonado;
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            if (montoAbonadoTemp >= abonoMinimoReq) {
                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 1");
                                                                // Matches the payment button: the client and the
                                                                // time go on the session, and an exception is only
                                                                // printed, so delivery still goes ahead.
                                                                if (permisoAplicacionMovil.getCronometroAutomatico() == 1) {
                                                                    Log.d(getClass().getSimpleName(), "Cronometro trace 2");
                                                                    try {

                                                                        Log.d(getClass().getSimpleName(), "Cronometro trace 3");

                                                                        appSesion.setClienteCronometro(new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil());
                                                                        appSesion.setInicioCronometro(new Date());

                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                        Log.d(getClass().getSimpleName(), "Cronometro trace 5");
                                                                    }
                                                                    Log.d(getClass().getSimpleName(), "Cronometro trace 4");
                                                                } else {
                                                                    Log.d(getClass().getSimpleName(), "Cronometro trace 6");
                                                                }
                                                                PedidosListActivityV2 currentContext = ((PedidosListActivityV2) adapterContext);
                                                                Log.d("::::::::::::::::::::::","Entro aqui 1");
                                                                // If none of the signature, evidence, comment or
                                                                // receiver-name permissions is 1, the order is
                                                                // marked delivered at once. Otherwise the activity's
                                                                // pending-delivery flag and this mobile id are set
                                                                // first. The evidence screen then starts with the
                                                                // server id under "IDPEDIDO".
                                                                if (administracion.getPermisoFirmaEntrega() != 1 && administracion.getPermisoEvidenciaEntrega() != 1
                                                                        && administracion.getPermisoComentarioEntrega() != 1 && administracion.getPermisoPersonaRecibePedido() != 1) {
                                                                    Log.d("::::::::::::::::::::::","Entro aqui 6");
                                                                    currentContext.marcarEntrega(getPedidos().get(position));
                                                                } else {
                                                                    currentContext.setEntregaMarcadaTemp(true);
                                                                    currentContext.setIdPEdidoEntregaMarcadoaTemp(getPedidos().get(position).getIdMovilPedido());
                                                                    Intent intent = new Intent(adapterContext, PedidoEntregaEvidenciaActivity.class);
                                                                    intent.putExtra("IDPEDIDO", getPedidos().get(position).getIdServerPedido());
                                                                    adapterContext.startActivity(intent);
                                                                }
                                                            } else {
                                                                Toast.makeText(adapterContext, "Para marcar como entregado el pedido, debe haber abonado almenos el 50%", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            // Client not locked: the same stopwatch and delivery
                                                            // path as the paid case above, without the payment
                                                            // check.
                                                            Log.d(getClass().getSimpleName(), "Cronometro trace 1");
                                                            if (permisoAplicacionMovil.getCronometroAutomatico() == 1) {
                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 2");
                                                                try {

                                                                    Log.d(getClass().getSimpleName(), "Cronometro trace 3");

                                                                    appSesion.setClienteCronometro(new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil());
                                                                    appSesion.setInicioCronometro(new Date());

                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                    Log.d(getClass().getSimpleName(), "Cronometro trace 5");
                                                                }
                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 4");
                                                            } else {
                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 6");
                                                            }
                                                            PedidosListActivityV2 currentContext = ((PedidosListActivityV2) adapterContext);
                                                            Log.d("::::::::::::::::::::::","Entro aqui 1");
                                                            if (administracion.getPermisoFirmaEntrega() != 1 && administracion.getPermisoEvidenciaEntrega() != 1
                                                                    && administracion.getPermisoComentarioEntrega() != 1 && administracion.getPermisoPersonaRecibePedido() != 1) {
                                                                Log.d("::::::::::::::::::::::","Entro aqui 6");
                                                                currentContext.marcarEntrega(getPedidos().get(position));
                                                            } else {
                                                                currentContext.setEntregaMarcadaTemp(true);
                                                                currentContext.setIdPEdidoEntregaMarcadoaTemp(getPedidos().get(position).getIdMovilPedido());
                                                                Intent intent = new Intent(adapterContext, PedidoEntregaEvidenciaActivity.class);
                                                                intent.putExtra("IDPEDIDO", getPedidos().get(position).getIdServerPedido());
                                                                adapterContext.startActivity(intent);
                                                            }
                                                        }
                                                    } else {
                                                        // No client record found: the same stopwatch and
                                                        // delivery path runs, with no payment check.
                                                        Log.d(getClass().getSimpleName(), "Cronometro trace 1");
                                                        if (permisoAplicacionMovil.getCronometroAutomatico() == 1) {
                                                            Log.d(getClass().getSimpleName(), "Cronometro trace 2");
                                                            try {

                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 3");

                                                                appSesion.setClienteCronometro(new ClienteMovilBO(adapterContext, getPedidos().get(position).getIdCliente()).getClienteMovil());
                                                                appSesion.setInicioCronometro(new Date());

                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                Log.d(getClass().getSimpleName(), "Cronometro trace 5");
                                                            }
                                                            Log.d(getClass().getSimpleName(), "Cronometro trace 4");
                                                        } else {
                                                            Log.d(getClass().getSimpleName(), "Cronometro trace 6");
                                                        }
                                                        PedidosListActivityV2 currentContext = ((PedidosListActivityV2) adapterContext);
                                                        Log.d("::::::::::::::::::::::","Entro aqui 1");
                                                        if (administracion.getPermisoFirmaEntrega() != 1 && administracion.getPermisoEvidenciaEntrega() != 1
                                                                && administracion.getPermisoComentarioEntrega() != 1 && administracion.getPermisoPersonaRecibePedido() != 1) {
                                                            Log.d("::::::::::::::::::::::","Entro aqui 6");
                                                            currentContext.marcarEntrega(getPedidos().get(position));
                                                        } else {
                                                            currentContext.setEntregaMarcadaTemp(true);
                                                            currentContext.setIdPEdidoEntregaMarcadoaTemp(getPedidos().get(position).getIdMovilPedido());
                                                            Intent intent = new Intent(adapterContext, PedidoEntregaEvidenciaActivity.class);
                                                            intent.putExtra("IDPEDIDO", getPedidos().get(position).getIdServerPedido());
                                                            adapterContext.startActivity(intent);
                                                        }
                                                    }
                                                }
                                            }
                                    );

                                }

                                // Return or exchange is offered only for delivered (status 2),
                                // synced orders with no recorded return. This count comes from
                                // DevolucionMovilBO, separate from the count used for the row
                                // label.
                                if (getPedidos().get(position).getIdEstatusPedido() == 2 && getPedidos().get(position).getIdServerPedido() > 0) {

                                    DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(adapterContext);
                                    int cantidadxPedido = devolucionMovilBO.getCountByPedido(getPedidos().get(position).getIdMovilPedido());

                                    if (cantidadxPedido <= 0) {
                                        if (getPedidos().get(position).getIdEstatusPedido() == 2 && getPedidos().get(position).getIdServerPedido() > 0) {

                                            pDialog.addButton(
                                                    "Devolucion",
                                                    R.color.pdlg_color_white,
                                                    R.color.pdlg_color_blue,
                                                    new PrettyDialogCallback() {
                                                        @Override
                                                        public void onClick() {
                                                            //Dismiss
                                                            pDialog.dismiss();
                                                            ((PedidosListActivityV2) adapterContext).devolucionCambio(getPedidos().get(position));
                                                        }
                                                    }
                                            );

                                        }
                                    }

                                }

                                // Status 3 is already excluded here, so cancelling is open to
                                // every remaining status except the consignment ones, 5 and 6.
                                if (getPedidos().get(position).getIdEstatusPedido() != 5 && getPedidos().get(position).getIdEstatusPedido() != 6) {

                                    pDialog.addButton(
                                            "Cancelar pedido",
                                            R.color.pdlg_color_white,
                                            R.color.pdlg_color_blue,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    //Dismiss
                                                    pDialog.dismiss();
                                                    ((PedidosListActivityV2) adapterContext).confirmaUsuarioCancelar(getPedidos().get(position));
                                                }
                                            }
                                    );

                                }

                                // Invoicing needs all four conditions: no fiscal receipt yet (id
                                // zero or less), status 1 or 2, RFC-by-NIP mode not at 1 and the
                                // invoice permission at 1.
                                if (getPedidos().get(position).getIdComprobanteFiscal() <= 0) {

                                    if ((getPedidos().get(position).getIdEstatusPedido() == 2 || getPedidos().get(position).getIdEstatusPedido() == 1)) {

                                        // Validamos que el móvil NO pida al usuario su RFC por NIP
                                        if (permisoAplicacionMovil.getRfcPorNip() != 1) {

                                            if (administracion.getPermisoFactura() == 1) {

                                                pDialog.addButton(
                                                        "Facturar",
                                                        R.color.pdlg_color_white,
                                                        R.color.pdlg_color_blue,
                                                        new PrettyDialogCallback() {
                                                            @Override
                                                            public void onClick() {
                                                                //Dismiss
                                                                pDialog.dismiss();
                                                                ((PedidosListActivityV2) adapterContext).facturarPedido(getPedidos().get(position));
                                                            }
                                                        }
                                                );

                                            }

                                        }

                                    }

                                }

                                // Incident is offered to these roles for every non-cancelled
                                // order. The incident list receives the mobile id under
                                // "IDPEDIDO", while the evidence screen above receives the server
                                // id under the same key.
                                pDialog.addButton(
                                        "Incidente",
                                        R.color.pdlg_color_white,
                                        R.color.pdlg_color_blue,
                                        new PrettyDialogCallback() {
                                            @Override
                                            public void onClick() {
                                                //Dismiss
                                                pDialog.dismiss();
                                                Intent intent = new Intent(adapterContext, IncidenteList.class);
                                                intent.putExtra("IDPEDIDO", getPedidos().get(position).getIdMovilPedido());
                                                adapterContext.startActivity(intent);
                                            }
                                        }
                                );

                                // Status 5 gets a consignment menu. Modifying or closing the
                                // consignment needs a server id above zero; otherwise only an
                                // explanatory dialog with an Aceptar button appears.
                                if (getPedidos().get(position).getIdEstatusPedido() == 5) {
                                    pDialog.addButton(
                                            "Acciones consigna",
                                            R.color.pdlg_color_white,
                                            R.color.pdlg_color_blue,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    //Dismiss
                                                    pDialog.dismiss();
                                                    if (getPedidos().get(position).getIdServerPedido() > 0) {

                                                        // The first dialog is already dismissed, so this
                                                        // second PrettyDialog stands alone. Each of its
                                                        // buttons dismisses it before passing the order to
                                                        // the activity.
                                                        final PrettyDialog alertConsigna = new PrettyDialog(adapterContext);
                                                        alertConsigna
                                                                .setTitle("¡Atención!")
                                                                .setMessage("¿Qué acción desea realizar?");

                                                        alertConsigna.addButton(
                                                                "Modificar consigna",
                                                                R.color.pdlg_color_white,
                                                                R.color.pdlg_color_blue,
                                                                new PrettyDialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        //Dismiss
                                                                        alertConsigna.dismiss();
                                                                        ((PedidosListActivityV2) adapterContext).modificarConsigna(getPedidos().get(position));
                                                                    }
                                                                }
                                                        );

                                                        alertConsigna.addButton(
                                                                "Cerrar consigna",
                                                                R.color.pdlg_color_white,
                                                                R.color.pdlg_color_blue,
                                                                new PrettyDialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        //Dismiss
                                                                        alertConsigna.dismiss();
                                                                        ((PedidosListActivityV2) adapterContext).cerrarVentaConsigna(getPedidos().get(position));
                                                                    }
                                                                }
                                                        );

                                                        alertConsigna.show();

                                                    } else {

                                                        final PrettyDialog alertConsigna = new PrettyDialog(adapterContext);
                                                        alertConsigna
                                                                .setTitle("¡Atención!")
                                                                .setMessage("El pedido aún no se sincroniza con la consola, por lo que no se puede proceder a cerrar la venta");

                                                        alertConsigna.addButton(
                                                                "Aceptar",
                                                                R.color.pdlg_color_white,
                                                                R.color.pdlg_color_blue,
                                                                new PrettyDialogCallback() {
                                                                    @Override
                                                                    public void onClick() {
                                                                        //Dismiss
                                                                        alertConsigna.dismiss();
                                                                    }
                                                                }
                                                        );

                                                        alertConsigna.show();

                                                    }
                                                }
                                            }
                                    );
                                }
                            }

                        }

                        // This sits outside the role and status checks, so any order with a fiscal
                        // receipt, even a cancelled one, can open its invoice by server id.
                        if (getPedidos().get(position).getIdComprobanteFiscal() > 0) {

                            pDialog.addButton(
                                    "Ver Factura",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_blue,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            //Dismiss
                                            pDialog.dismiss();
                                            PedidosListActivityV2 currentContext = ((PedidosListActivityV2) adapterContext);
                                            if (currentContext != null) {
                                                currentContext.verFacturaPedido(getPedidos().get(position).getIdServerPedido());
                                            }
                                        }
                                    }
                            );

                        }

                        // Label lookup depends only on the consultarEtiqueta permission. It passes
                        // -1 as the first argument, together with the server id.
                        if (permisoAplicacionMovil.getConsultarEtiqueta() == 1) {

                            pDialog.addButton(
                                    "Consultar etiqueta",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_blue,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            //Dismiss
                                            pDialog.dismiss();

                                            PedidosListActivityV2 currentContext = ((PedidosListActivityV2) adapterContext);
                                            if (currentContext != null) {
                                                currentContext.consultarEtiquetas(-1, getPedidos().get(position).getIdServerPedido());
                                            }
                                        }
                                    }
                            );

                        }

                        // Honduras invoicing requires the permission, a synced order and no CAI
                        // stored on the order yet. Once a CAI is present, the button no longer
                        // appears.
                        if (permisoAplicacionMovil.getPermisoHonduras() == 1) {

                            if (getPedidos().get(position).getIdServerPedido() > 0) {

                                if (getPedidos().get(position).getCai() == null) {

                                    pDialog.addButton(
                                            "Facturar Honduras",
                                            R.color.pdlg_color_white,
                                            R.color.pdlg_color_blue,
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    //Dismiss
                                                    pDialog.dismiss();
                                                    ((PedidosListActivityV2) adapterContext).facturarPedidoHonduras(getPedidos().get(position));
                                                }
                                            }
                                    );

                                }

                            }

                        }

                        // Shown only after every conditional button has been added.
                        pDialog.show();

                    }
                });
                // A long press skips the dialog and opens the receipt screen for the mobile id.
                // Returning true consumes the event, so the tap listener does not also fire.
                holder.baseLayout.setLongClickable(true);
                holder.baseLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Intent intent = new Intent(adapterContext, ReciboVentaPedidoActivity.class);
                        intent.putExtra("id_movil_pedido", getPedidos().get(position).getIdMovilPedido());
                        adapterContext.startActivity(intent);
                        return true;
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        // Because it goes through getPedidos(), a null list counts as zero rows instead of
        // throwing.
        return getPedidos().size();
    }

    public Context getAdapterContext() {
        return adapterContext;
    }

    /**
     * Only replaces the field. The permissions and session read in the constructor still come from
     * the first context.
     */
    public void setAdapterContext(Context adapterContext) {
        this.adapterContext = adapterContext;
    }

    /**
     * Creates an empty list on first use, stores it and keeps it, so callers never receive null.
     */
    public List<PedidoMovil> getPedidos() {

        if (pedidos == null) {
            pedidos = new ArrayList<>();
        }

        return pedidos;
    }

    /**
     * Stores the given list by reference, without copying it or notifying the adapter. Callers
     * must notify the adapter themselves after replacing or changing the list.
     */
    public void setPedidos(List<PedidoMovil> pedidos) {
        this.pedidos = pedidos;
    }

}
