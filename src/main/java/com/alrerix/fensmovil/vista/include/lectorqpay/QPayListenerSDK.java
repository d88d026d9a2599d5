/*
 * Receives callbacks from the QPay SDK controller and routes each one to the screen that started
 * the operation, chosen by the parent_activity_id given at construction, with context cast to that
 * screen's class. Connect and verify callbacks hide the screen's progress dialog and go straight
 * on to card processing, and device-list results are handed over for the user to pick a Bluetooth
 * reader. Sale and cancellation results are copied from the SDK's string map into response objects
 * and sent on as approved, declined or no answer. Errors and scan timeouts hide the progress
 * dialog and show a message box, with a Toast as the fallback. lectorConectado keeps the reader
 * state reported by the connect, disconnect and verify callbacks.
 */
package com.alrerix.fensmovil.vista.include.lectorqpay;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.alrerix.fensmovil.util.GenericMethods;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoActivity;
import com.alrerix.fensmovil.vista.venta.PedidoNuevoProActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mx.calmeria.qpaysdk.QpayControlador;

public class QPayListenerSDK implements QpayControlador.QpayControlEventos {
    public static final String tag ="QPayControladorSDK";

    public static final int PARENT_ACTIVITY_VENTA_RAPIDA=1; //Constante para identificar desde cual Activity hace el llamado al SDK de QPay
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO=2; //Constante para identificar desde cual Activity hace el llamado al SDK de QPay
    public static final int PARENT_ACTIVITY_COBROS_TODAY_LIST=3; //Constante para identificar desde cual Activity hace el llamado al SDK de QPay
    public static final int PARENT_ACTIVITY_PEDIDO_ABONO_FORM  =4; //Constante para identificar desde cual Activity hace el llamado al SDK de QPay

    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO=5; //Constante para identificar desde cual Activity hace el llamado al SDK de QPay
    public static final int COBRO_TDC_SIN_INTERESES=3;
    public static final int COBRO_TDC_CON_INTERESES=5;

    /**
     * Selects the branch of every switch below. The -1 default matches no case, and neither does
     * the venta-rápida id, so with those only the screen-independent work runs: toasts, message
     * boxes, logging and the reader flag.
     */
    private int parent_activity_id=-1;
    /**
     * Used both for toasts and dialogs and as the screen object itself. It must be an instance of
     * the class that matches parent_activity_id, because each branch casts it. A wrong cast throws
     * ClassCastException, which that branch's catch absorbs, so the screen is silently not
     * notified.
     */
    private Context context=null;
    /**
     * Set true by a successful connect, false by disconnect, and to whatever the verify callback
     * reports. It can be read through isLectorConectado.
     */
    private boolean lectorConectado=false;

    /**
     * Nothing here checks that the context matches the id. A mismatch only shows up later, when
     * the casts in the callbacks fail.
     */
    public QPayListenerSDK(Context context,int parent_activity_id) {
        this.context=context;
        this.parent_activity_id=parent_activity_id;
    }

    /**
     * Reports an SDK failure. It first releases the screen (hides its progress dialog), then shows
     * the error text to the user. The user is told even when the screen step fails or the id
     * matches no screen.
     */
    @Override
    public void qpError(String txtError, int Codigo, QpayControlador.qpOrigen Origen) {
        Log.v(tag, "intCodigo:" + Codigo + ", txtError:" + txtError + ", Origen:" + Origen.toString());

        // For example, code 5 with text "X" gives three lines: "Código: 5", "Error: X" and
        // "Origen: " followed by the origin's toString.
        String message="Código: "+Codigo +"\n"+
                "Error: "+txtError+"\n"+
                "Origen: " + Origen.toString();

        // The sale, advance-payment and pro-sale screens also forget their stored Bluetooth device
        // when the failure came from connecting. The charges screen only hides its dialog.
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    ((PedidoNuevoActivity)context).hideProgressMsg();
                    // Clearing the device only on a connect-origin error keeps a previously
                    // working reader selected when the failure happened later, for example during
                    // a charge.
                    if (Origen == QpayControlador.qpOrigen.qpOrigen_qpConectaDispositivo) {
                        ((PedidoNuevoActivity)context).setQpayDispositivoBT(null);
                    }
                } catch (Exception e2) {
                }
                break;
            // This screen stores no reader device here, so only its progress dialog is hidden.
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                try {
                    ((CobrosDelDiaActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {
                    ((PedidoAbonoFormActivity)context).hideProgressMsg();
                    if (Origen == QpayControlador.qpOrigen.qpOrigen_qpConectaDispositivo) {
                        ((PedidoAbonoFormActivity)context).setQpayDispositivoBT(null);
                    }
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try{
                    ((PedidoNuevoProActivity) context).hideProgressMsg();
                    if (Origen== QpayControlador.qpOrigen.qpOrigen_qpConectaDispositivo)
                        ((PedidoNuevoProActivity)context).setQpayDispositivoBT(null);
                }catch (Exception e2) {}
                break;
        }

        // If building or showing the dialog throws, the same text goes to a long Toast instead,
        // prefixed with the title line.
        try {
            MessageBox.infoBox(context, "Error en proceso", message, 1).show();
        } catch (Exception e) {
            Toast.makeText(context, "Error en proceso\n"+
                    "Código: "+Codigo +"\n"+
                    "Error: "+txtError+"\n"+
                    "Origen: " + Origen.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The reader connected. The flag and toast are set for every id. The sale, advance-payment and
     * pro-sale screens then continue at once into card processing, so connecting is the step that
     * chains into the charge. The charges screen gets only the toast.
     */
    @Override
    public void qpRegresaConectaDispositivo() {
        lectorConectado=true;
        Toast.makeText(context, "Lector Conectado exitosamente", Toast.LENGTH_LONG).show();
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    PedidoNuevoActivity pedidoNuevoActivity = (PedidoNuevoActivity)context;
                    // The progress dialog is hidden before the next step starts. If the cast or
                    // either call throws, the exception is logged and card processing does not
                    // start.
                    pedidoNuevoActivity.hideProgressMsg();
                    pedidoNuevoActivity.invocarProcesoTarjetaQPay();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag,GenericMethods.exceptionStackTraceToString(e));
                }
                break;
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {
                    PedidoAbonoFormActivity pedidoAbonoFormActivity = (PedidoAbonoFormActivity)context;
                    pedidoAbonoFormActivity.hideProgressMsg();
                    pedidoAbonoFormActivity.invocarProcesoTarjetaQPay();
                } catch (Exception e) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try {
                    PedidoNuevoProActivity pedidoNuevoProActivity=(PedidoNuevoProActivity) context;
                    pedidoNuevoProActivity.hideProgressMsg();
                    pedidoNuevoProActivity.invocarProcesoTarjetaQPay();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag,GenericMethods.exceptionStackTraceToString(e));
                }
                break;
        }
    }

    @Override
    public void qpRegresaDesconectaDispositivo() {
        lectorConectado=false;
        Toast.makeText(context, "Lector desconectado", Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the Bluetooth devices found by a scan. The list goes to the screen's selection
     * method exactly as received, with no filtering, so an empty list is passed on as well. The
     * charges screen is not shown a choice.
     */
    @Override
    public void qpRegresaDispositivos(List<BluetoothDevice> resultado) {
        Toast.makeText(context, "Seleccione el lector Bluetooth", Toast.LENGTH_LONG).show();
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    PedidoNuevoActivity pedidoNuevoActivity = (PedidoNuevoActivity)context;
                    pedidoNuevoActivity.hideProgressMsg();
                    pedidoNuevoActivity.seleccionLectorQPayBluetooth(resultado);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag,GenericMethods.exceptionStackTraceToString(e));
                }
                break;
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {
                    PedidoAbonoFormActivity pedidoAbonoFormActivity = (PedidoAbonoFormActivity)context;
                    pedidoAbonoFormActivity.hideProgressMsg();
                    pedidoAbonoFormActivity.seleccionLectorQPayBluetooth(resultado);
                } catch (Exception e) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try {
                    PedidoNuevoProActivity pedidoNuevoProActivity=(PedidoNuevoProActivity) context;
                    pedidoNuevoProActivity.hideProgressMsg();
                    pedidoNuevoProActivity.seleccionLectorQPayBluetooth(resultado);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag,GenericMethods.exceptionStackTraceToString(e));
                }
                break;
        }
    }

    /**
     * Shows SDK progress text by reaching into the screen's public pDialogo field. Only pResultado
     * is used, prefixed with "Realizado: ". An unknown id, a failed cast or a null field leaves
     * the dialog reference null, and then nothing happens.
     */
    @Override
    public void qpMostrarEstadoTexto(int pCodigo, String pResultado) {
        ProgressDialog pDialogo = null;
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {pDialogo = ((PedidoNuevoActivity)context).pDialogo;} catch (Exception e2) {}
                break;
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                try {pDialogo = ((CobrosDelDiaActivity)context).pDialogo;} catch (Exception e2) {}
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {pDialogo = ((PedidoAbonoFormActivity)context).pDialogo;} catch (Exception e2) {}
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try{pDialogo=((PedidoNuevoProActivity) context).pDialogo;}catch (Exception e2){}
                break;
        }
        // A dialog that exists but is dismissed is left untouched, so late status messages do not
        // reopen or change it.
        if (pDialogo != null) {
            if (pDialogo.isShowing()) {
                pDialogo.setMessage("Realizado: " + pResultado);
            }
        }
    }

    /**
     * The Bluetooth scan or connection timed out. Every known screen has its progress dialog
     * hidden before the user is told to try again.
     */
    @Override
    public void qpRegresaEscaneoTiempoAgotado() {
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    ((PedidoNuevoActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                try {
                    ((CobrosDelDiaActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {
                    ((PedidoAbonoFormActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try{
                    ((PedidoNuevoProActivity) context).hideProgressMsg();
                } catch (Exception e2) {}
                break;
        }
        // As in qpError, a failure to show the message box falls back to a long Toast with the
        // same text.
        try {
            MessageBox.infoBox(context,"Tiempo agotado","El tiempo para conectar a dispositivo "+
                    "Bluetooth se ha excedido, intente de nuevo.", 1).show();
        }catch (Exception e) {
            Toast.makeText(context,"El tiempo para conectar a dispositivo "+
                    "Bluetooth se ha excedido, intente de nuevo.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void qpRegresaDetenerEscaneo() {
    }

    /**
     * Result of sending the signature. With a map, each entry is logged and every known screen
     * gets a completion toast. With null, a message box says no reply was received. In both cases
     * the second switch below then hides the progress dialog.
     */
    @Override
    public void qpRegresaFirma(HashMap<String, String> resultado) {
        if (resultado != null) {
            for (Map.Entry<String, String> entry : resultado.entrySet()) {
                Log.d(tag, entry.getKey() + ": " + entry.getValue());
            }
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    try {
                        Toast.makeText(context, "Envio de firma a QPay terminado", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    try {
                        Toast.makeText(context, "Envio de firma a QPay terminado", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    try {
                        Toast.makeText(context, "Envio de firma a QPay terminado", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    try{
                        Toast.makeText(context, "Envio de firma a QPay terminado", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {e.printStackTrace();}
                    break;
            }
        } else {
            // Here a failing message box is only logged. It does not fall back to a Toast as the
            // error and timeout callbacks do.
            try {
                MessageBox.infoBox(context, "Sin Comunicación con QPay para guardar firma",
                        "No se obtuvo una respuesta de QPay para guardar firma.",
                        1).show();
            } catch (Exception e) {
                Log.e(tag, GenericMethods.exceptionStackTraceToString(e));
            }
        }
        // Runs for a null and a non-null result alike, so the dialog is released whichever way the
        // signature step ended.
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO:
                try {
                    ((PedidoNuevoActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                try {
                    ((CobrosDelDiaActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                try {
                    ((PedidoAbonoFormActivity)context).hideProgressMsg();
                } catch (Exception e2) {
                }
                break;
            case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                try{
                    ((PedidoNuevoProActivity) context).hideProgressMsg();
                } catch (Exception e2) {}
                break;
        }
    }

    /**
     * Result of a card sale. Each field is copied from the map under its own key, and an absent
     * key leaves that field null. The response then goes to the screen as approved, declined or no
     * answer; the existing comments give the rule.
     */
    @Override
    public void qpRegresaTransaccion(HashMap<String, String> resultado) {
        if (resultado != null) {
            for (Map.Entry<String, String> entry : resultado.entrySet()) {
                Log.d(tag, entry.getKey() + ": " + entry.getValue());
            }
            // Built before the id check, so a non-null map is always logged and parsed, even for
            // screens that ignore it.
            QPayTransaccionResponse response = new QPayTransaccionResponse();
            response.setCodigoTransaccion(resultado.get("CodigoTransaccion"));
            response.setDescripcionCodigo(resultado.get("DescripcionCodigo"));
            response.setNumeroTransaccion(resultado.get("NumeroTransaccion"));
            response.setCodigoAprobacion(resultado.get("CodigoAprobacion"));
            response.setDigitosTarjeta(resultado.get("DigitosTarjeta"));
            response.setFechaTransaccion(resultado.get("FechaTransaccion"));
            response.setHoraTransaccion(resultado.get("HoraTransaccion"));
            response.setReferencia(resultado.get("Referencia"));
            response.setMarcaTarjeta(resultado.get("MarcaTarjeta"));
            response.setBancoEmisor(resultado.get("BancoEmisor"));
            response.setARQC(resultado.get("ARQC"));
            response.setAID(resultado.get("AID"));
            response.setTSI(resultado.get("TSI"));
            response.setTitular(resultado.get("Titular"));
            response.setICLP(resultado.get("ICLP"));
            // Double.parseDouble throws on a missing key (null) or non-numeric text. That
            // exception is swallowed, so monto stays 0.0. For example, "150.50" becomes 150.5 and
            // "abc" leaves 0.0.
            try {
                response.setMonto(Double.parseDouble(resultado.get("Monto")));
            } catch (Exception e) {
            }
            // The charges-of-the-day screen does not take sale results. It acts only on
            // cancellations below.
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    try {
                        PedidoNuevoActivity pedidoNuevoActivity = (PedidoNuevoActivity)context;
                        // Only the code "10000" counts as approved; any other code is passed on as
                        // declined. A missing code is passed on as no answer.
                        if (response.getCodigoTransaccion() == null) {
                            pedidoNuevoActivity.postPagoQPaySinRespuesta();
                        } else if (response.getCodigoTransaccion().equals("10000")) {
                            pedidoNuevoActivity.postPagoQPayAprobada(response);
                        } else {
                            pedidoNuevoActivity.postPagoQPayDeclinada(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    try {
                        PedidoAbonoFormActivity pedidoAbonoFormActivity = (PedidoAbonoFormActivity)context;
                        if (response.getCodigoTransaccion() == null) {
                            pedidoAbonoFormActivity.postPagoQPaySinRespuesta();
                        } else if (response.getCodigoTransaccion().equals("10000")) {
                            pedidoAbonoFormActivity.postPagoQPayAprobada(response);
                        } else {
                            pedidoAbonoFormActivity.postPagoQPayDeclinada(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    try {
                        PedidoNuevoProActivity pedidoNuevoProActivity=(PedidoNuevoProActivity) context;
                        if (response.getCodigoTransaccion() == null) {
                            pedidoNuevoProActivity.postPagoQPaySinRespuesta();
                        } else if (response.getCodigoTransaccion().equals("10000")) {
                            pedidoNuevoProActivity.postPagoQPayAprobada(response);
                        } else {
                            pedidoNuevoProActivity.postPagoQPayDeclinada(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else {
            // A null map means the SDK gave no reply at all, so each sale screen goes straight to
            // its no-answer handler without a response object.
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    try {
                        ((PedidoNuevoActivity)context).postPagoQPaySinRespuesta();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    try {
                        ((PedidoAbonoFormActivity)context).postPagoQPaySinRespuesta();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    try {
                        ((PedidoNuevoProActivity)context).postPagoQPaySinRespuesta();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    @Override
    public void qpRegresaVentaECommerce(HashMap<String, String> resultado) {

    }

    @Override
    public void qpRegresaVaucher(HashMap resultado) {

    }

    /**
     * Answer to a connection check. The reported value overwrites the flag. When connected, the
     * sale screens continue into card processing exactly as after a fresh connect. When not
     * connected, only a toast appears and no screen method is called, so any progress dialog the
     * screen shows stays open.
     */
    @Override
    public void qpRegresaVerificaLectorConectado(boolean lectorConectado) {
        this.lectorConectado=lectorConectado;
        if (lectorConectado) {
            Toast.makeText(context, "Estado del Lector actual: Conectado", Toast.LENGTH_SHORT).show();
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    try {
                        PedidoNuevoActivity pedidoNuevoActivity = (PedidoNuevoActivity)context;
                        pedidoNuevoActivity.hideProgressMsg();
                        pedidoNuevoActivity.invocarProcesoTarjetaQPay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(tag,GenericMethods.exceptionStackTraceToString(e));
                    }
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    try {
                        PedidoAbonoFormActivity pedidoAbonoFormActivity = (PedidoAbonoFormActivity)context;
                        pedidoAbonoFormActivity.hideProgressMsg();
                        pedidoAbonoFormActivity.invocarProcesoTarjetaQPay();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    try {
                        PedidoNuevoProActivity pedidoNuevoProActivity = (PedidoNuevoProActivity) context;
                        pedidoNuevoProActivity.hideProgressMsg();
                        pedidoNuevoProActivity.invocarProcesoTarjetaQPay();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(tag, GenericMethods.exceptionStackTraceToString(e));
                    }
                    break;
            }
        } else {
            Toast.makeText(context, "Estado del Lector actual: Desconectado", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of a cancellation. It is built like a sale result but with six fields and no amount.
     * Only the charges-of-the-day screen acts on it, for both a map and a null result; every other
     * id ignores it apart from the logging.
     */
    @Override
    public void qpRegresaCancelacion(HashMap<String, String> resultado) {
        if (resultado != null) {
            for (Map.Entry<String, String> entry : resultado.entrySet()) {
                Log.d(tag, entry.getKey() + ": " + entry.getValue());
            }
            // Only these six keys are read. Any other entries in the map are logged above and then
            // dropped.
            QPayCancelacionResponse response = new QPayCancelacionResponse();
            response.setCodigoTransaccion(resultado.get("CodigoTransaccion"));
            response.setDescripcionCodigo(resultado.get("DescripcionCodigo"));
            response.setNumeroTransaccion(resultado.get("NumeroTransaccion"));
            response.setCodigoAprobacion(resultado.get("CodigoAprobacion"));
            response.setFechaTransaccion(resultado.get("FechaTransaccion"));
            response.setHoraTransaccion(resultado.get("HoraTransaccion"));

            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    try {
                        CobrosDelDiaActivity cobrosDelDiaActivity = (CobrosDelDiaActivity)context;
                        // As with sales, "10000" means approved; a null code is passed on as no
                        // answer.
                        if (response.getCodigoTransaccion() == null) {
                            cobrosDelDiaActivity.postPagoQPaySinRespuesta();
                        } else if (response.getCodigoTransaccion().equals("10000")) {
                            cobrosDelDiaActivity.postPagoQPayAprobada(response);
                        } else {
                            cobrosDelDiaActivity.postPagoQPayDeclinada(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    break;
            }
        } else {
            // A null map reaches the charges screen as no answer. The other screens get nothing,
            // matching the non-null branch.
            switch (parent_activity_id) {
                case PARENT_ACTIVITY_VENTA_RAPIDA:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO:
                    break;
                case PARENT_ACTIVITY_COBROS_TODAY_LIST:
                    try {
                        ((CobrosDelDiaActivity)context).postPagoQPaySinRespuesta();
                    } catch (Exception e) {
                    }
                    break;
                case PARENT_ACTIVITY_PEDIDO_ABONO_FORM:
                    break;
                case PARENT_ACTIVITY_PEDIDO_NUEVO_PRO:
                    break;
            }
        }
    }

    @Override
    public void qpRegresaCancelacionECommerce(HashMap<String, String> resultado) {

    }

    @Override
    public void qpRegresaDevolucion(HashMap<String, String> resultado) {

    }

    @Override
    public void qpRegresaDevolucionECommerce(HashMap<String, String> resultado) {

    }

    @Override
    public void qpRegresaEstadoServicio(HashMap<String, String> resultado) {

    }

    @Override
    public void qpRegresaHistorial(HashMap<String, HashMap> resultado) {

    }

    @Override
    public void qpRegresaInformacionLector(HashMap<String, String> resultado) {

    }

    public Context getContext() {
        return context;
    }

    /**
     * Lets one listener serve another screen. The new context must match parent_activity_id, or
     * the casts in later callbacks fail and those screens are not notified.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isLectorConectado() {
        return lectorConectado;
    }

    /**
     * Overrides the flag locally without asking the reader. The next connect, disconnect or verify
     * callback replaces it.
     */
    public void setLectorConectado(boolean lectorConectado) {
        this.lectorConectado = lectorConectado;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Must be one of the PARENT_ACTIVITY constants that matches the class of the current context.
     * Any other value behaves like the -1 default.
     */
    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }
}
