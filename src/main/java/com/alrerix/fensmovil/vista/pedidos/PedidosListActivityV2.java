/*
 * Lists the stored orders in a RecyclerView that loads one more page whenever it is scrolled to
 * the bottom, and handles the actions of each row. onResume and every task result go through
 * fillAndResetRecycler, which rebuilds the Datasource with the screen's filters and loads the
 * first page again. Sync is a chain of calls: sincronizar, then the client catalog parts
 * (descargaClientes), then descargaLim and the order parts through descargaPedidos.
 * parteSolicitada guards descargaPedidos against a part that does not advance. The row actions
 * either change the stored order and send it (marcarEntrega), or start a server task or another
 * screen and reload the list when a result comes back.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CatUsoCfdiMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dao.FacturaPedidoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CatUsoCfdiMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.FacturaPedidoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.listview.pedidos.PedidosAdapter;
import com.alrerix.fensmovil.services.CallWsTask_CancelarPedido;
import com.alrerix.fensmovil.services.CallWsTask_CrearFactura33DePedido;
import com.alrerix.fensmovil.services.CallWsTask_DescargaFacturaPedidoHttp;
import com.alrerix.fensmovil.services.CallWsTask_ReenviaCorreoComprobantes;
import com.alrerix.fensmovil.services.servicesRetrofit.GetEstatusPedido;
import com.alrerix.fensmovil.services.servicesRetrofit.GetEstatusPedidoKt;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsFacturaPedidoHondurasByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClientesWithLimit;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPedidosWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPrecioEspecialWithLimits;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalCatalogoClientesByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalPedidos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.SpinnerObject;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;
import com.alrerix.sgfens.ws.response.CrearFactura33Response;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Main order list. Opened from the menu, from a push about an assigned or rejected order, and from
 * the client detail (extra ClienteMovil with filtroCliente and filtroAdeudados: only that client's
 * orders with a balance). The download, invoice and order tasks call back its public methods.
 * Its sync menu downloads the clients, then the orders, a part at a time; each row's actions
 * (PedidosAdapter) come back here: details, delivery, cancel, invoice, returns, consignment.
 */
public class PedidosListActivityV2 extends AppCompatActivity {

    /**
     * Rows per page that siguientePagina asks the Datasource for.
     */
    static final int PAGESIZE = 10;

    private RecyclerView recyclerPedidos;
    private TextView textViewDisplaying;
    private ClienteMovil clienteMovil;
    private boolean filtroCliente = false;
    private boolean filtroAdeudados = false;
    private Datasource datasource;
    /**
     * This list is handed to PedidosAdapter in onCreate and is then filled and emptied in place;
     * it is never replaced, so the instance the adapter got stays the one shown.
     */
    private final List<PedidoMovil> pedidos = new ArrayList<>();

    /**
     * Set through the two setters below. onResume uses the pair once to reload the list with that
     * order.
     */
    private boolean entregaMarcadaTemp = false;
    private int idPEdidoEntregaMarcadoaTemp = -1;
    /**
     * Part of the order download last requested; a call back with the same part still pending
     * means that request failed, and the download stops there.
     */
    private int parteSolicitada = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_list_v2);
        clienteMovil = (ClienteMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.ClienteMovil");
        filtroCliente = getIntent().getBooleanExtra("filtroCliente", false) && clienteMovil != null;
        filtroAdeudados = getIntent().getBooleanExtra("filtroAdeudados", false);
        textViewDisplaying = findViewById(R.id.displaying);
        recyclerPedidos = findViewById(R.id.recyclerPedidos);
        recyclerPedidos.setLayoutManager(new LinearLayoutManager(this));
        recyclerPedidos.setAdapter(new PedidosAdapter(pedidos, this));
        // Paging on scroll: canScrollVertically(1) is false only at the bottom. The next page is
        // loaded only while fewer orders than the Datasource total are shown, for example 20 of
        // 35.
        recyclerPedidos.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!recyclerView.canScrollVertically(1) && pedidos.size() < datasource.getSize()) {
                    siguientePagina();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the delivery evidence screen: that screen sent the delivery, the list shows it.
        if (entregaMarcadaTemp) {
            // The flag is cleared before the reload, so later resumes take the normal path.
            entregaMarcadaTemp = false;
            fillAndResetRecycler(idPEdidoEntregaMarcadoaTemp);
        } else {
            fillAndResetRecycler(-1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_pedidos_list_v2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_sync) {
            sincronizar();
            // Returning true marks the menu item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sync from the menu: the client catalog first (orders refer to clients), then the orders.
     */
    void sincronizar() {
        // Sync starts with the client total; the clients must be stored before the orders that
        // refer to them.
        WsGetTotalCatalogoClientesByEmpleado ws = new WsGetTotalCatalogoClientesByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetTotalCatalogoClientesByEmpleado.PARENT_ACTIVITY_PEDIDOS);
        ws.execute();
    }

    /**
     * Downloads the next part of the client catalog (the stored download progress says which).
     */
    public void descargaClientes() {
        // Which part is downloaded is read from the stored progress, not passed in.
        WsGetClientesWithLimit ws = new WsGetClientesWithLimit();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetClientesWithLimit.PARENT_ACTIVITY_PEDIDOS_V2);
        ws.execute();
    }

    /**
     * The clients are downloaded: the order total on the server starts the paged order download.
     */
    public void descargaLim() {
        // Clears any part left from an earlier download, so the first part is never taken for a
        // stalled one.
        parteSolicitada = -1;
        WsGetTotalPedidos ws = new WsGetTotalPedidos();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetTotalPedidos.PARENT_ACTIVITY_PEDIDOS_V2);
        ws.execute();
    }

    /**
     * Downloads the next part of the orders while the download progress (record 2) is unfinished;
     * once finished, or when the last part asked for came back without advancing, the list shows
     * what is stored.
     */
    public void descargaPedidos() {
        // Progress record 2 is read fresh from storage on every call, because each stored part
        // advances it.
        ProgresoDescargaMovil progreso = new ProgresoDescargaMovilBO(this, 2).getProgresoDescarga();
        // A terminado value of 1 counts as finished; a missing record also ends the chain.
        if (progreso == null || progreso.getTerminado() == 1) {
            parteSolicitada = -1;
            fillAndResetRecycler(-1);
            return;
        }
        // The part requested last came back unchanged, for example part 4 asked for and part 4
        // still current. The chain stops with the server failure instead of asking for the same
        // part again.
        if (progreso.getParteActual() == parteSolicitada) {
            parteSolicitada = -1;
            consultaServidor_Failure();
            return;
        }
        // Remembers the part before the request, for the check above on the next call back.
        parteSolicitada = progreso.getParteActual();
        WsGetPedidosWithLimits ws = new WsGetPedidosWithLimits();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetPedidosWithLimits.PARENT_ACTIVITY_PEDIDOS_LIST_V2);
        ws.execute();
    }

    /**
     * Next page of a client's special prices, while the client download stores them.
     */
    public void decargaPrecioEspecial(int idCliente, int inicio, int max, ProgressDialog dialog) {
        // inicio and max select the page of the client's prices, and the dialog is handed to the
        // task along with them.
        WsGetPrecioEspecialWithLimits ws = new WsGetPrecioEspecialWithLimits();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsGetPrecioEspecialWithLimits.PARENT_ACTIVITY_PEDIDOS);
        ws.setIdCliente(idCliente);
        ws.setInicio(inicio);
        ws.setMax(max);
        ws.setDialog(dialog);
        ws.execute();
    }

    /**
     * Condition on pedido_movil for the filters the screen was opened with.
     */
    String getFiltroSQL() {
        // For example, a client with mobile id 7 gives " id_cliente=7"; the filter is on only when
        // onCreate found a client.
        if (filtroCliente) {
            return " id_cliente=" + clienteMovil.getIdMovilCliente();
        }
        // An always-true condition keeps the clause valid without a client filter.
        return " 1=1";
    }

    /**
     * Reloads the stored orders with the screen's filters and shows the first page again. idPedido
     * is the order a task just stored or changed (-1 when none in particular).
     */
    public void fillAndResetRecycler(int idPedido) {
        // A new Datasource picks up the current filters and a fresh total, which the scroll
        // listener compares against.
        datasource = new Datasource(this, getFiltroSQL(), false, filtroAdeudados);
        pedidos.clear();
        siguientePagina();
    }

    /**
     * Adds the next page of orders to the list.
     */
    void siguientePagina() {
        // The offset is the number already loaded: with 10 shown, rows 10 to 19 are requested.
        int inicio = pedidos.size();
        pedidos.addAll(datasource.getData(inicio, PAGESIZE));
        if (recyclerPedidos.getAdapter() != null) {
            // The adapter is told after the shared list changes, so the new rows are drawn.
            recyclerPedidos.getAdapter().notifyDataSetChanged();
        }
        // Shows loaded against total, for example 20 and 35.
        textViewDisplaying.setText(String.format(getString(R.string.navega_display), pedidos.size(), datasource.getSize()));
    }

    /**
     * A task could not reach the server: the stored orders stay as they are.
     */
    public void consultaServidor_Failure() {
        Toast.makeText(this, getString(R.string.pedidos_error_servidor), Toast.LENGTH_LONG).show();
        fillAndResetRecycler(-1);
    }

    /**
     * The special-price download could not reach the server: the stored orders stay as they are.
     */
    public void consultaServer_Failure() {
        // Routes special-price failures to the same toast and reload as the other tasks.
        consultaServidor_Failure();
    }

    /**
     * The order statuses were updated from the server: the list shows them again.
     */
    public void succesUpdateLabel() {
        fillAndResetRecycler(-1);
    }

    /**
     * The order's data and its products.
     */
    public void muestraPopUpDetalles(PedidoMovil pedido) {
        StringBuilder detalle = new StringBuilder();
        // The server folio is preferred; a null or empty one falls back to the mobile folio.
        String folio = pedido.getFolioPedido() != null && !pedido.getFolioPedido().isEmpty()
                ? pedido.getFolioPedido() : pedido.getFolioPedidoMovil();
        detalle.append("Folio: ").append(folio).append("\n");
        // The client line is left out when the order's client is not stored.
        ClienteMovil cliente = new ClienteMovilDaoImpl(this).findByPrimaryKey(pedido.getIdCliente());
        if (cliente != null) {
            detalle.append("Cliente: ").append(cliente.getRazonSocial()).append("\n");
        }
        if (pedido.getFechaPedido() != null) {
            detalle.append("Fecha: ").append(DateManage.dateTimeToHumanReadableString(pedido.getFechaPedido())).append("\n");
        }
        detalle.append("Total: ").append(Converter.doubleToStringFormatMexico(pedido.getTotal())).append("\n");
        detalle.append("Pagado: ").append(Converter.doubleToStringFormatMexico(pedido.getSaldoPagado())).append("\n\n");
        // One line per product: quantity, "x", description, then the line subtotal.
        for (PedidoProductoMovil producto : new PedidoMovilBO(this, pedido.getIdMovilPedido()).getDetallesByVenta()) {
            detalle.append(Converter.doubleToStringFormatMexico(producto.getCantidad())).append(" x ")
                    .append(producto.getDescripcion()).append("  ")
                    .append(Converter.doubleToStringFormatMexico(producto.getSubtotal())).append("\n");
        }
        new AlertDialog.Builder(this)
                .setTitle("Detalle del pedido")
                .setMessage(detalle.toString())
                .setPositiveButton("Aceptar", null)
                .show();
    }

    /**
     * Marks the order delivered (no evidence is asked for): its products leave the stock it was
     * taken from, one operation credit is used as for any delivery, and the change is sent.
     */
    public void marcarEntrega(PedidoMovil pedido) {
        PedidoMovilBO pedidoBO = new PedidoMovilBO(this);
        try {
            // An order with descontarPedidoAlmacen 1 takes its stock from entregaInventario. Any
            // other value discounts the delivery person's products.
            if (pedido.getDescontarPedidoAlmacen() == 1) {
                pedidoBO.entregaInventario(pedido);
            } else {
                pedidoBO.descontarProductosRepartidor(pedido, true);
            }
        } catch (Exception e) {
            // If the stock step throws, the method returns before the order or the credits change,
            // so nothing is marked.
            Toast.makeText(this, "Problema al intentar cambiar estatus de pedido: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        // The order is flagged as modified and active, gets status id 2 and the current time as
        // delivery date, and is stored before it is sent.
        pedido.setModificado((short) 1);
        pedido.setActivo((short) 1);
        pedido.setIdEstatusPedido(2);
        pedido.setFechaEntrega(new Date());
        pedidoBO.updateOrCreate(pedido);

        DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = datosCobroMovilBO.getDatosCobro();
        // A credit is used only when a payment data record exists with tipoCobro 1, for example 10
        // credits becoming 9. Each use is logged with the order total as the amount.
        if (datosCobro != null && datosCobro.getTipoCobro() == 1) {
            datosCobro.setCreditos(datosCobro.getCreditos() - 1);
            datosCobroMovilBO.updateOrCreate(datosCobro);
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            BitacoraCreditoOperacionMovil bcom = new BitacoraCreditoOperacionMovil();
            bcom.setCantidad(1);
            bcom.setComentarios("Consumo datos por registrar entrega " + pedido.getFolioPedido());
            bcom.setFechaHora(new Date());
            bcom.setFolioMovil("S/F");
            bcom.setIdCliente(pedido.getIdCliente());
            bcom.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            bcom.setIdEstatus(1);
            bcom.setIdProspecto(0);
            bcom.setIdUsuario(appSesion.getIdEmpleado());
            bcom.setMontoOperacion(pedido.getTotal());
            bcom.setNombreCliente("");
            bcom.setTipo(2);
            new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bcom);
        }

        // The stored order goes to the server with marcarEntrega set; the parent id is the literal
        // 8.
        WsCreaPedidoByEmpleado ws = new WsCreaPedidoByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(8);
        ws.setPedidoMovilDto(pedido);
        ws.setMarcarEntrega(true);
        ws.execute();
        // The list reloads right away from the stored order, without waiting for the server's
        // answer.
        fillAndResetRecycler(pedido.getIdMovilPedido());
    }

    /**
     * Return or exchange of a delivered order.
     */
    public void devolucionCambio(PedidoMovil pedido) {
        Intent intent = new Intent(this, DevolucionesActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedido);
        // The return type goes as the string "1", not as a number.
        intent.putExtra("tipoDevolucion", "1");
        startActivity(intent);
    }

    /**
     * Asks before cancelling the order on the server.
     */
    public void confirmaUsuarioCancelar(final PedidoMovil pedido) {
        new AlertDialog.Builder(this)
                .setTitle("Cancelar pedido")
                .setMessage("¿Desea cancelar el pedido " + pedido.getFolioPedidoMovil() + "?")
                .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task starts only after the user confirms; "No" only closes the
                        // dialog.
                        CallWsTask_CancelarPedido task = new CallWsTask_CancelarPedido();
                        task.setApplicationContext(PedidosListActivityV2.this);
                        task.setParent_activity_id(CallWsTask_CancelarPedido.PARENT_ACTIVITY_PEDIDOS_LIST_ACTIVITY);
                        task.setPedidoMovilDto(pedido);
                        task.execute();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Cancel succeeded: a toast with the mobile folio, then the list reloads so the order's new
     * state shows.
     */
    public void registroCancelaPedidoServidor_Exito(WSResponse wsResp, PedidoMovil pedido) {
        Toast.makeText(this, "Pedido " + pedido.getFolioPedidoMovil() + " cancelado", Toast.LENGTH_LONG).show();
        fillAndResetRecycler(pedido.getIdMovilPedido());
    }

    /**
     * Cancel failed: only the server's message is shown, and the list is not reloaded.
     */
    public void registroCancelaPedidoServidor_Error(WSResponse wsResp) {
        Toast.makeText(this, "No se pudo cancelar el pedido: " + wsResp.getMsgError(), Toast.LENGTH_LONG).show();
    }

    /**
     * CFDI 3.3 invoice of a stored order: the CFDI use (by the client's RFC) and the payment form
     * are chosen first.
     */
    public void facturarPedido(final PedidoMovil pedido) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.message_box_datos_factura);

        List<SpinnerObject> usos = new ArrayList<>();
        // The "-1" entry is a placeholder that the accept button refuses.
        usos.add(new SpinnerObject("-1", "--Seleccione un uso de CFDI--"));
        ClienteMovil cliente = new ClienteMovilDaoImpl(this).findByPrimaryKey(pedido.getIdCliente());
        // An RFC of exactly 12 characters selects the uses flagged moral. No client, no RFC or any
        // other length, for example 13, selects fisica.
        String where = cliente != null && cliente.getRfcCliente() != null && cliente.getRfcCliente().length() == 12
                ? " moral=1" : " fisica=1";
        for (CatUsoCfdiMovil uso : new CatUsoCfdiMovilDaoImpl(this).findByDynamicWhere(where)) {
            usos.add(new SpinnerObject(uso.getClaveUsoCfdi(), uso.getDescirpcion()));
        }
        ArrayAdapter<SpinnerObject> adapterUsos = new ArrayAdapter<>(this, R.layout.spinner_item_small, usos);
        adapterUsos.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spUsoCfdi = (Spinner) dialog.findViewById(R.id.spUsosCfdi);
        spUsoCfdi.setAdapter(adapterUsos);

        List<SpinnerObject> formas = new ArrayList<>();
        // The code of each entry is what is sent as the payment form, and its text goes as the
        // description.
        formas.add(new SpinnerObject("-1", "--Seleccione una forma de pago--"));
        formas.add(new SpinnerObject("01", "- Efectivo"));
        formas.add(new SpinnerObject("02", "- Cheque nominativo"));
        formas.add(new SpinnerObject("03", "- Transferencia electrónica de fondos"));
        formas.add(new SpinnerObject("04", "- Tarjeta de Crédito"));
        formas.add(new SpinnerObject("28", "28 - Tarjeta de Débito"));
        formas.add(new SpinnerObject("99", "99 - Por definir"));
        ArrayAdapter<SpinnerObject> adapterFormas = new ArrayAdapter<>(this, R.layout.spinner_item_small, formas);
        adapterFormas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spFormaPago = (Spinner) dialog.findViewById(R.id.spinner2);
        spFormaPago.setAdapter(adapterFormas);

        dialog.findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.btnAceptar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpinnerObject uso = (SpinnerObject) spUsoCfdi.getSelectedItem();
                SpinnerObject forma = (SpinnerObject) spFormaPago.getSelectedItem();
                // Either placeholder stops the request with a toast, and the dialog stays open to
                // choose again.
                if (uso.getId().equals("-1")) {
                    Toast.makeText(PedidosListActivityV2.this, "Seleccione un uso de CFDI", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (forma.getId().equals("-1")) {
                    Toast.makeText(PedidosListActivityV2.this, "Seleccione una forma de pago", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is closed before the task starts, so it cannot be accepted twice.
                dialog.dismiss();
                CallWsTask_CrearFactura33DePedido task = new CallWsTask_CrearFactura33DePedido();
                task.setApplicationContext(PedidosListActivityV2.this);
                task.setParent_activity_id(CallWsTask_CrearFactura33DePedido.PARENT_ACTIVITY_PEDIDOS_LIST);
                task.setPedidoMovilDto(pedido);
                task.setUsoCFDI(uso.getId());
                task.setFormaPago(forma.getId());
                task.setFormaPagoDescripcion(forma.getValue());
                task.execute();
            }
        });
        dialog.show();
    }

    public void exitoFactura(PedidoMovil pedido, CrearFactura33Response respuesta) {
        // Invoiced: shows the series and folio from the response, then reloads the list.
        Toast.makeText(this, "Pedido facturado: " + respuesta.getSerie() + " " + respuesta.getFolio(), Toast.LENGTH_LONG).show();
        fillAndResetRecycler(pedido.getIdMovilPedido());
    }

    public void errorFactura(PedidoMovil pedido, CrearFactura33Response respuesta) {
        // Invoice failed: only the message is shown, and the list keeps its state.
        Toast.makeText(this, "No se pudo facturar el pedido: " + respuesta.getMsgError(), Toast.LENGTH_LONG).show();
    }

    /**
     * Honduras invoice of a synced order.
     */
    public void facturarPedidoHonduras(PedidoMovil pedido) {
        WsFacturaPedidoHondurasByEmpleado ws = new WsFacturaPedidoHondurasByEmpleado();
        ws.setApplicationContext(this);
        ws.setParent_activity_id(WsFacturaPedidoHondurasByEmpleado.PARENT_ACTIVITY_LIST_PEDIDOS);
        // The server id of the order is sent, so the order must already be on the server.
        ws.setIdPedido(pedido.getIdServerPedido());
        ws.setPedidoMovil(pedido);
        ws.execute();
    }

    public void processacturacionHonduras(boolean exito) {
        Toast.makeText(this, exito ? "Pedido facturado" : "No se pudo facturar el pedido", Toast.LENGTH_LONG).show();
        // The list is reloaded on success and on failure alike.
        fillAndResetRecycler(-1);
    }

    /**
     * Opens the consignment order to change it.
     */
    public void modificarConsigna(PedidoMovil pedido) {
        // -1 opens the order screen to edit the order, not to close it.
        abrirConsigna(pedido, -1);
    }

    /**
     * Opens the consignment order to close it: what was not sold comes back as a return.
     */
    public void cerrarVentaConsigna(PedidoMovil pedido) {
        abrirConsigna(pedido, PedidoNuevoProActivity.PARENT_ACTIVITY_CERRAR_CONSIGNA);
    }

    private void abrirConsigna(PedidoMovil pedido, int parentActivity) {
        ClienteMovil cliente = new ClienteMovilDaoImpl(this).findByPrimaryKey(pedido.getIdCliente());
        // The order screen shows (and on closing matches) the lines it finds in the session order.
        com.alrerix.fensmovil.sesion.Venta venta = new com.alrerix.fensmovil.sesion.Venta();
        venta.setCliente(cliente);
        // The stored lines become session lines. The catalog product takes the order's unit price,
        // so the prices shown are the ones sold, not the current ones.
        for (PedidoProductoMovil detalle : new PedidoMovilBO(this, pedido.getIdMovilPedido()).getDetallesByVenta()) {
            com.alrerix.fensmovil.dto.ConceptoMovil concepto = new com.alrerix.fensmovil.bo.ConceptoMovilBO(this).findByServerConcepto(detalle.getIdServerConcepto());
            concepto.setPrecio(detalle.getPrecioUnitario());
            concepto.setPrecioMenudeo(detalle.getPrecioUnitario());
            com.alrerix.fensmovil.sesion.VentaProductoDto linea = new com.alrerix.fensmovil.sesion.VentaProductoDto();
            linea.setProducto(concepto);
            linea.setCantidad(detalle.getCantidad());
            // The amount is rounded quantity times rounded price, for example 3 at 12.50 giving
            // 37.50.
            linea.setImporte(Converter.roundDouble(detalle.getCantidad()) * Converter.roundDouble(detalle.getPrecioUnitario()));
            venta.getProductosVenta().add(linea);
        }
        ((DatosSesion) getApplicationContext()).setPedidoActual(venta);
        Intent intent = new Intent(this, PedidoNuevoProActivity.class);
        intent.putExtra("com.alrerix.fensmovil.dto.ClienteMovil", cliente);
        intent.putExtra("idMovilPedido", pedido.getIdMovilPedido());
        intent.putExtra("parent_activity", parentActivity);
        startActivity(intent);
    }

    /**
     * Shows the invoice PDF of the order with this server id, downloading it first when it is not
     * stored yet (the download calls back here).
     */
    public void verFacturaPedido(int idPedido) {
        FacturaPedidoMovil factura = new FacturaPedidoDaoImpl(this).findByIdPedido(idPedido);
        // A stored path whose file still exists opens at once; no download is made.
        if (factura != null && factura.getRutaFactura() != null && new File(factura.getRutaFactura()).exists()) {
            Intent intent = new Intent(this, VerFacturaActivity.class);
            intent.putExtra("RutaFactura", factura.getRutaFactura());
            startActivity(intent);
            return;
        }
        PedidoMovil pedido = new PedidoMovilDaoImpl(this).findByIdServerPedido(idPedido);
        // No stored order with this server id, or a comprobante id of 0 or less, means there is no
        // invoice to download.
        if (pedido == null || pedido.getIdComprobanteFiscal() <= 0) {
            Toast.makeText(this, "El pedido no tiene factura", Toast.LENGTH_LONG).show();
            return;
        }
        CallWsTask_DescargaFacturaPedidoHttp task = new CallWsTask_DescargaFacturaPedidoHttp();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_DescargaFacturaPedidoHttp.PARENT_ACTIVITY_LISTA);
        task.setIdComprobante(pedido.getIdComprobanteFiscal());
        // The order's server id goes with the comprobante id, so the download result can be stored
        // for this order.
        task.setIdPedido(idPedido);
        task.execute();
    }

    /**
     * Sends the order, and its invoice when it has one, again to the e-mail typed; the task shows
     * the server's answer.
     */
    public void reenviarCorreo(final PedidoMovil pedido) {
        final EditText correo = new EditText(this);
        correo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        new AlertDialog.Builder(this)
                .setTitle("Captura e-mail")
                .setView(correo)
                .setPositiveButton("Enviar ahora", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The address is checked before any request. The AlertDialog closes on the
                        // button even when the address is rejected.
                        if (!new GenericValidator().isEmail(correo.getText().toString())) {
                            Toast.makeText(PedidosListActivityV2.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        CallWsTask_ReenviaCorreoComprobantes task = new CallWsTask_ReenviaCorreoComprobantes();
                        task.setApplicationContext(PedidosListActivityV2.this);
                        task.setParent_activity_id(CallWsTask_ReenviaCorreoComprobantes.PARENT_ACTIVITY_PEDIDOS_LIST_V2);
                        task.setReenviarPedido(true);
                        task.setIdServerPedido(pedido.getIdServerPedido());
                        // The invoice is resent only when the order has a comprobante id above 0.
                        task.setReenviarComprobanteFiscal(pedido.getIdComprobanteFiscal() > 0);
                        task.setIdServerComprobanteFiscal(pedido.getIdComprobanteFiscal());
                        task.setListaCorreosDestinatarios(Arrays.asList(correo.getText().toString()));
                        task.execute();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    /**
     * Asks the server for the labels (status) of an order; succesUpdateLabel shows them.
     */
    public void consultarEtiquetas(int idClienteServidor, int idPedidoServidor) {
        // The client and order ids are server ids, not mobile ids.
        new GetEstatusPedido(this, GetEstatusPedidoKt.PARENT_ACTIVITY_PEDIDO_LIST, idClienteServidor, idPedidoServidor).execute();
    }

    /**
     * Set together with the id below, so that onResume reloads once with that order.
     */
    public void setEntregaMarcadaTemp(boolean entregaMarcadaTemp) {
        this.entregaMarcadaTemp = entregaMarcadaTemp;
    }

    public void setIdPEdidoEntregaMarcadoaTemp(int idPEdidoEntregaMarcadoaTemp) {
        this.idPEdidoEntregaMarcadoaTemp = idPEdidoEntregaMarcadoaTemp;
    }
}
