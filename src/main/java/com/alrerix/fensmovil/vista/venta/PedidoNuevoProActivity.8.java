package com.alrerix.fensmovil.vista.venta;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.services.CallWsTask_CrearCotizacionByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCalculaPedidoByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaImpuestoSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.CrearCotizacionResponse;
import com.alrerix.ws.GpWsResponse;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Order-taking screen that prices, quotes and submits the current sale; the shared Venta lives in
 * DatosSesion and is mirrored in the field pedido.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
    private Venta pedido;
    private DatosSesion appSesion;
    TextView lblCalcular;
    TextView lblAceptar;
    private PaymentCardDto paymentCardDto;
    private CotizacionMovil cotizacionMovilRecibido = null;
    private GpWsResponse resultadoPagoDto;
    private int mDay;
    private int mMonth;
    private int mYear;
    private PrettyDialog ultimoDialogoMostrado;
    private boolean isVentaRapida;
    protected double impuestosExtra = 0;
    private boolean isPedido = false;
    private int tipoHorario;
    private PermisoAplicacionMovil permisos;
    private List<CobranzaAbonoMovil> cobranzaRecompensas;


    /**
     * ******************** CAPTURA FECHA ENTREGA ***************************************
     */
    public void capturarFechaEntrega() {

        // A positive default delivery offset skips the date picker entirely and goes straight to
        // charging with today plus that many days.
        if (getAdministracion().getDiasDefaultEntrega() > 0) {
            pedido.setFechaEntrega(DateManage.sumarRestarDiasFecha(new Date(), getAdministracion().getDiasDefaultEntrega()));
            cobrar();
        } else {

            // The picker opens on today's date; the same Calendar is later moved forward one day
            // when a minimum date is enforced.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // DatePicker months are zero-based, so 1 is added before building the
                    // dd/MM/yyyy text; picking March gives monthOfYear 2 and mMonth 3.
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    String fechaStr = DateManage.partDateToString(mDay, mMonth, mYear);
                    Date dateEntregaCompara = null;
                    try {
                        // If parsing fails, the dialog shows an error and returns, so the order
                        // keeps its previous delivery date and cobrar is not called.
                        dateEntregaCompara = DateManage.parseDateMex(fechaStr);
                    } catch (Exception e) {
                        MessageBox.infoBox(PedidoNuevoProActivity.this, "Error al convertir fecha.", "Ocurrio un error al convertir fecha seleccionada.", 1).show();
                        e.printStackTrace();
                        return;
                    }

                    //Comparamos si es menor a la fecha actual
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    // date2 starts as now, so if the parse below fails, the comparison treats the
                    // date as today and lets it through.
                    Date date2 = new Date();
                    try {
                        date2 = sdf.parse(fechaStr);
                    } catch (ParseException ex) {
                        LOG.e(getClass().getSimpleName(), "registraVisita", "Error: " + ex.getMessage(), PedidoNuevoProActivity.this);
                    }

                    // Accepts any date after the current instant or on the same calendar day;
                    // comparing the formatted strings is what lets "today" pass even though
                    // midnight today is before now.
                    if (new Date().before(date2) || sdf.format(new Date()).trim().equals(sdf.format(date2).trim())) {
                        // A second validation on the text; both checks must pass before the
                        // delivery date is stored and charging continues.
                        if (new GenericValidator().isDate(fechaStr)) {
                            Log.i(PedidoNuevoProActivity.class.getSimpleName(), "Fecha de entrega elegida: " + fechaStr);
                            pedido.setFechaEntrega(dateEntregaCompara);
                            cobrar();
                        } else {
                            Toast.makeText(PedidoNuevoProActivity.this, "No se específico una fecha válida!", 1).show();
                        }
                    } else {
                        Toast.makeText(PedidoNuevoProActivity.this, "La fecha no puede ser anterior a la fecha actual", 0).show();
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
            dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancelling only closes the picker; no date is stored and the flow stops
                    // until the user starts again.
                    dialogInterface.dismiss();
                }
            });

            // With this permission and schedule type 1 or 2, the earliest selectable day becomes
            // tomorrow, so same-day delivery cannot be picked.
            if (permisos.getPermisoKepler() == 1) {
                if (tipoHorario == 1 || tipoHorario == 2) {
                    // Must run after the dialog was built with today's fields, otherwise the
                    // picker would open on tomorrow instead of just limiting it.
                    c.add(Calendar.DATE, 1);
                    long tomorrow = c.getTimeInMillis();
                    dpd.getDatePicker().setMinDate(tomorrow);
                }
            }
            dpd.show();

        }
    }

    /**
     * *************** REGISTRAR COTIZACION *******************************
     */
    public void almacenarCotizacion() {
        // Saves a quote; under charge type 1 each quote costs one credit, deducted locally before
        // the web service call.
        DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
        DatosCorboMovil datosCobro = bo.getDatosCobro();
        if (datosCobro.getTipoCobro() == 1) {
            // The credit is taken whether or not the server later accepts the quote, and nothing
            // here stops the count from going below zero.
            datosCobro.setCreditos(datosCobro.getCreditos() - 1);
            bo.updateOrCreate(datosCobro);

            //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
            BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
            // Log entry of type 2 recording one consumed credit against this client and order
            // total, with no folio yet ("S/F").
            bitacoraCreditoOperacionMovil.setCantidad(1);
            bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear cotizacion de cliente" + pedido.getCliente().getNombreCliente());
            bitacoraCreditoOperacionMovil.setFechaHora(new Date());
            bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
            bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
            bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            bitacoraCreditoOperacionMovil.setIdEstatus(1);
            bitacoraCreditoOperacionMovil.setIdProspecto(0);
            bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
            bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
            bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
            bitacoraCreditoOperacionMovil.setTipo(2);
            new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
        }
        CallWsTask_CrearCotizacionByEmpleado task = new CallWsTask_CrearCotizacionByEmpleado();
        task.setApplicationContext(this);
        // The parent id tells the task which screen's callbacks to invoke when it finishes.
        task.setParent_activity_id(1);
        task.setVentaDto(this.pedido);
        task.execute();
    }

    /**
     * Server accepted the quote; the local quote is kept before closing the screen as a successful
     * quote.
     */
    public void registroCotizacionServidor_Exito(CrearCotizacionResponse res, CotizacionMovil cotizacionMovilNuevo) {
        cotizacionMovilRecibido = cotizacionMovilNuevo;
        res.getIdObjetoCreado();
        actionFinalActivityCotizacion(true);
    }

    /**
     * The quote was rejected; Continuar closes through the general exit with false, not the quote
     * exit.
     */
    public void registroCotizacionServidor_Error(CrearCotizacionResponse msgError) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización no registrada, error");
        pDialog.setMessage(msgError.getMsgError());
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity(false);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * Offline case: the quote exists only locally, yet the screen still closes as a successful
     * quote.
     */
    public void registroCotizacionServidor_SinConexion(CotizacionMovil cotizacionMovil) {
        cotizacionMovilRecibido = cotizacionMovil;
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización almacenada pero NO sincronizada");
        pDialog.setMessage("Cotización no sincronizada con Servidor (Posible desconexión o conexión ocupada por servicio oculto). Revise localmente en el apartado Cotizaciones.");
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivityCotizacion(true);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * The connection was busy; the message says the quote will sync later, and the screen closes
     * as a success.
     */
    public void registroCotizacionServidor_ConnBussy(CotizacionMovil cotizacionMovil) {
        cotizacionMovilRecibido = cotizacionMovil;
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Cotización almacenada pero NO sincronizada");
        pDialog.setMessage("Cotización no sincronizada con Servidor, la conexión estaba ocupada, se sincronizará automaticamente. Revise localmente en el apartado Cotizaciones.");
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Continuar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivityCotizacion(true);
                    }
                });
        ultimoDialogoMostrado = pDialog;
        pDialog.show();
    }

    /**
     * Asks the server to recalculate the order; gestOperacion 1 is used when saving with stock
     * adjustment.
     */
    private void getCalculoPedido(int gestOperacion) {
        Log.v("getCalculoPedido", "Llamando ws para calcular");
        WsCalculaPedidoByEmpleado wsCalculoPedido = new WsCalculaPedidoByEmpleado();
        wsCalculoPedido.setParent_activity_id(6);
        wsCalculoPedido.setApplicationContext(this);
        wsCalculoPedido.setVentaDto(pedido);
        wsCalculoPedido.setTipoGestion(gestOperacion);
        wsCalculoPedido.execute();
    }

    public void procesarCalculoPedido(Venta ventaMetodoPago) {
        // The recalculated sale replaces the session order, and pedido is reread from the session
        // so both refer to the same object.
        appSesion = (DatosSesion) getApplicationContext();
        appSesion.setPedidoActual(ventaMetodoPago);
        pedido = appSesion.getPedidoActual();
        datasource.setData(pedido.getProductosVenta());
        hideOrShowButtons(true);

        // Adds this order's extra taxes to impuestosExtra without resetting it first, so calling
        // this twice counts the taxes twice.
        for (VentaImpuestoSesion impuestoExtra : pedido.getImpuestosVenta()) {
            impuestosExtra = impuestosExtra + impuestoExtra.getMonto();
        }

        Log.e("procesarCalculoPedido", "newPedido:::" + ventaMetodoPago.isCalculoPedido());
        Log.e("procesarCalculoPedido", "pedido:::" + pedido.isCalculoPedido());
        Toast.makeText(this, "Pedido calculado", Toast.LENGTH_SHORT).show();
        // On HONEYCOMB and later, AsyncTasks run serially by default; the thread pool lets the
        // next page load alongside other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
        } else {
            new LoadNextPage().execute();
        }
    }

    public void errorCalculoPedido(String msgError) {
        final PrettyDialog pDialog = new PrettyDialog(this);
        pDialog.setTitle("Error en calculo de pedido");
        pDialog.setMessage(msgError);
        pDialog.setIcon(R.drawable.pdlg_icon_info, R.color.pdlg_color_yellow,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        // Both ways of closing put the Calcular button back so the user can retry.
                        hideOrShowButtons(false);
                        pDialog.dismiss();
                    }
                });
        pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_gray,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        hideOrShowButtons(false);
                        pDialog.dismiss();
                    }
                });
        pDialog.show();
    }

    /**
     * Same session swap as procesarCalculoPedido, but it goes straight on to submitting the order
     * instead of showing results.
     */
    public void continueCalculoPedido(Venta ventaMetodoPago) {
        appSesion = (DatosSesion) getApplicationContext();
        appSesion.setPedidoActual(ventaMetodoPago);
        pedido = appSesion.getPedidoActual();
        datasource.setData(pedido.getProductosVenta());
        almacenarVentaFinish();
    }

    public void errorCalculo() {
        Toast.makeText(this, "Sucedió un error al calcular el pedido", Toast.LENGTH_SHORT).show();
        hideOrShowButtons(true);

    }

    /**
     * Toggles between Aceptar and Calcular only when server calculation is enabled; otherwise both
     * buttons stay as they are.
     */
    private void hideOrShowButtons(boolean show) {
        if (permisos.getCalculoPedido() == 1) {
            lblAceptar.setVisibility((show) ? View.VISIBLE : View.GONE);
            lblCalcular.setVisibility((show) ? View.GONE : View.VISIBLE);
        }
    }

    public void almacenarVenta() {
        // With calculation on and cancel-calculation off, the order is recalculated first and
        // submitted from continueCalculoPedido.
        if (permisos.getCalculoPedido() == 1 && permisos.getCancelaCalculoPedido() == 0) {
            Log.e("getCancelaCalculoPedido", " -----> getCalculoPedido ajuste existencia");
            getCalculoPedido(1);
        } else {
            almacenarVentaFinish();
            Log.e("getCancelaCalculoPedido", " -----> call almacenarVentaFinish");
        }
    }

    public void successCancelaCalculoPedido() {
        salir();
    }

    /**
     * Submits the order. Payment method 1 is submitted only when the payment result was approved;
     * other methods are always submitted.
     */
    public void almacenarVentaFinish() {
        String nomPedido = "";
        if (isPedido) {
            // For an order, any status except 18 becomes 1, and both the field and the session
            // copy are marked as not partial.
            if (pedido.getIdEstatus() != 18)
                pedido.setIdEstatus(1);
            pedido.setVentaParcial(false);
            appSesion.getPedidoActual().setVentaParcial(false);
        }
        // resultadoPagoDto must already be set when the payment method is 1, since its approval is
        // read directly.
        if (pedido.getDatosMetodoPago().getMetodoPagoId() == 1) { // Con este metodo de pago se evalua el resultado del pago

            //Validamos si fue exitoso
            if (resultadoPagoDto.isAprobado()) {
                // Maps status to the label for the credit log; statuses other than 1, 2 and 4
                // leave the label empty.
                switch (pedido.getIdEstatus()) {
                    case 1:
                        nomPedido = "Pedido";
                        break;
                    case 2:
                        nomPedido = "Venta";
                        break;
                    case 4:
                        nomPedido = "Venta parcial";
                        break;
                }
                DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobro = bo.getDatosCobro();
                // One credit is spent per submitted order under charge type 1, the same rule as
                // for quotes.
                if (datosCobro.getTipoCobro() == 1) {
                    datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                    bo.updateOrCreate(datosCobro);

                    //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
                    BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                    bitacoraCreditoOperacionMovil.setCantidad(1);
                    bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear " + nomPedido + " de cliente" + pedido.getCliente().getNombreCliente());
                    bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                    bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                    bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
                    bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bitacoraCreditoOperacionMovil.setIdEstatus(1);
                    bitacoraCreditoOperacionMovil.setIdProspecto(0);
                    bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                    bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
                    bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
                    bitacoraCreditoOperacionMovil.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
                }

                //Reset permisos cambio pedido
                permisos.setMontoAcumuladoCambio(0.0);
                PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
                permisoAplicacionMovilBO.updateOrCreate(permisos);

                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "almacenarVenta", "El pago fue aprobado, se enviará la venta al servicio", this);

                WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
                // Picks which screen gets the result: 5 for quick sale, 6 when invoicing
                // (including Honduras), otherwise 10.
                if (isVentaRapida()) {
                    wsCreaPedidoByEmpleado.setParent_activity_id(5);
                } else {
                    if (isFacturarVenta() || isFacturarVentaHonduras()) {
                        wsCreaPedidoByEmpleado.setParent_activity_id(6);
                    } else {
                        wsCreaPedidoByEmpleado.setParent_activity_id(10);
                    }
                }
                wsCreaPedidoByEmpleado.setApplicationContext(this);
                // Only logs whether the initial payment equals the reward total; it does not
                // change what is sent.
                if (pedido.getAbonoInicial() == getTotalFromAbonoRecompensas()) {
                    Log.v("AbonoPedido", "EL PEDIDO SE PAGO CON RECOMPENSAS");
                } else {
                    Log.v("AbonoPedido", "EN EL ELSE RESET");
                }
                wsCreaPedidoByEmpleado.setVentaDto(pedido);
                wsCreaPedidoByEmpleado.setTipoHorario(tipoHorario);
                Log.e("tipoHorario::", "--->" + tipoHorario);

                wsCreaPedidoByEmpleado.setCobranzaRecompensas(cobranzaRecompensas);

                // A non-empty list of lots takes priority; the single lot is sent only when the
                // list is empty.
                if (getLoteListExist().size() > 0) {
                    Log.v("LISTALOTESesion", String.valueOf(getLoteListExist().size()));
                    wsCreaPedidoByEmpleado.setListaLotes(getLoteListExist());
                    Log.v("LISTALOTESesionEnd", "Se envio");
                } else {
                    wsCreaPedidoByEmpleado.setLoteExist(getLoteExist());
                }

                wsCreaPedidoByEmpleado.execute();

                Log.v("PedidoNuevoPro", "Execute");

            }

        } else {

            // Same submission steps as the approved-payment branch, without the permission reset.
            switch (pedido.getIdEstatus()) {
                case 1:
                    nomPedido = "Pedido";
                    break;
                case 2:
                    nomPedido = "Venta";
                    break;
                case 4:
                    nomPedido = "Venta parcial";
                    break;
            }
            DatosCobroMovilBO bo = new DatosCobroMovilBO(this);
            DatosCorboMovil datosCobro = bo.getDatosCobro();

            if (datosCobro.getTipoCobro() == 1) {
                datosCobro.setCreditos(datosCobro.getCreditos() - 1);
                bo.updateOrCreate(datosCobro);

                //Insertamos en la bitacora para llevar un seguimiento de los creditos que se consumen
                BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                bitacoraCreditoOperacionMovil.setCantidad(1);
                bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por crear " + nomPedido + " de cliente" + pedido.getCliente().getNombreCliente());
                bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                bitacoraCreditoOperacionMovil.setIdCliente(pedido.getCliente().getIdCliente());
                bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                bitacoraCreditoOperacionMovil.setIdEstatus(1);
                bitacoraCreditoOperacionMovil.setIdProspecto(0);
                bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                bitacoraCreditoOperacionMovil.setMontoOperacion(pedido.getTotal());
                bitacoraCreditoOperacionMovil.setNombreCliente(pedido.getCliente().getNombreCliente());
                bitacoraCreditoOperacionMovil.setTipo(2);
                new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
            }

            WsCreaPedidoByEmpleado wsCreaPedidoByEmpleado = new WsCreaPedidoByEmpleado();
            if (isVentaRapida()) {
                wsCreaPedidoByEmpleado.setParent_activity_id(5);
            } else {
                if (isFacturarVenta() || isFacturarVentaHonduras()) {
                    wsCreaPedidoByEmpleado.setParent_activity_id(6);
                } else {
                    wsCreaPedidoByEmpleado.setParent_activity_id(10);
                }
            }
            wsCreaPedidoByEmpleado.setApplicationContext(this);
            if (pedido.getAbonoInicial() == getTotalFromAbonoRecompensas()) {
                Log.v("AbonoPedido", "EL PEDIDO SE PAGO CON RECOMPENSAS");
            } else {
                Log.v("AbonoPedido", "EN EL ELSE RESET");
            }
            wsCreaPedidoByEmpleado.setVentaDto(pedido);
            wsCreaPedidoByEmpleado.setTipoHorario(tipoHorario);
            Log.e("tipoHorario::", "--->" + tipoHorario);

            wsCreaPedidoByEmpleado.setCobranzaRecompensas(cobranzaRecompensas);

            if (getLoteListExist().size() > 0) {
                Log.v("LISTALOTESesion", String.valueOf(getLoteListExist().size()));
                wsCreaPedidoByEmpleado.setListaLotes(getLoteListExist());
            } else {
                wsCreaPedidoByEmpleado.setLoteExist(getLoteExist());
            }
            wsCreaPedidoByEmpleado.execute();

        }
        // The quick-sale flags are cleared even when an unapproved payment meant nothing was
        // submitted.
        setVentaRapida(false);
        setVentaRapidaCliente(false);
    }

    /**
     * The screen closes as a success even when Honduras invoicing fails; the user only sees a
     * toast.
     */
    public void finishFacturacionHonduras(boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(this, "No se pudo facturar, intente mas tarde", Toast.LENGTH_SHORT).show();
        }

        actionFinalActivity(true);
    }


    /**
     * Final check before charging: shipping is added first so the total used below includes it.
     */
    public void cobrar() {
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Entra a cobrar", this);
        // Se calculan costos de envio
        double costoEnvio = calcularCostoEnvio();
        pedido.setCostoEnvio(costoEnvio);

        double total = 0.0;
        // If getTotal throws, total stays 0 and the check below blocks the charge.
        try {
            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se obtiene el total", this);
            total = pedido.getTotal();
        } catch (Exception e) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Ocurrio un error al obtener el total: " + e.toString(), this);
        }
        LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se validan los valores", this);
        String message = "";
        // Both problems are collected so one toast can report them together.
        if (pedido.getProductosVenta().size() <= 0) {
            message += "La lista de productos no puede estar vacía. \n";
        }
        if (total <= 0) {
            message += "El dato Total no puede ser menor o igual a 0 (cero). \n";
        }
        if (!message.equals("")) {
            LOG.e(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", message, this);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } else {
            Log.d(":::::::::::::::::", "El id estatus de la venta es--- " + pedido.getIdEstatus());
            // Statuses 5 and 6 skip the invoice question and go straight to the email prompt with
            // option 4.
            if (pedido.getIdEstatus() == 5 || pedido.getIdEstatus() == 6) {
                // En estos estatus no se pregunta si se desea facturar
                askEnviarCorreo(4);
            } else {
                LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "cobrar", "Se establece el total y se pregunta si se desea facturar", this);
                // The card payment total is set only on the invoice path, so it matches the amount
                // validated above.
                paymentCardDto.setTotal(total);
                askDialogFacturar();

            }
        }
    }
}
