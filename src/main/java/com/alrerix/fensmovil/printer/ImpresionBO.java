/*
 * Routes each receipt and report request to the helper object that matches the printer type code
 * reported by the shared Device, so callers use one object whatever printer type is set. Nine
 * helper instances are kept, and the setters for the device, context, copy flag and cancellation
 * flag push each value into all nine, so those setters must run before any print call. Each print
 * method switches on getTipoImpresora(): TIPO_IMPRESORA_ZEBRA goes to impresionBO_Zebra or
 * impresionBO_zebraV2 depending on the document, and TIPO_IMPRESORA_GOOJPRT reuses
 * impresionBO_Zjiang. Unsupported pairs show a Toast, show a MessageBox, or print nothing.
 */
package com.alrerix.fensmovil.printer;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.CotizacionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.PedidoAlmacenMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemUbicacionFiscal;
import com.alrerix.ws.GpWsResponse;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Has no explicit constructor, so a new instance holds its nine helpers through field initialisers
 * but no device or context; within this class, the four fan-out setters are the only way those
 * helpers receive the device, context and flags.
 */
public class ImpresionBO {

    /**
     * Type codes compared with the value of deviceP25.getTipoImpresora() in every switch below;
     * they must stay distinct because duplicate constant case labels would not compile, and a code
     * outside 1 to 9 only reaches the default branch of the methods that have one.
     */
    public static final int TIPO_IMPRESORA_BLUE_BAMBOO = 1;
    public static final int TIPO_IMPRESORA_ZJIANG = 2;
    public static final int TIPO_IMPRESORA_ZEBRA = 3;
    public static final int TIPO_IMPRESORA_CITIZEN = 4;
    public static final int TIPO_IMPRESORA_SEWOO = 5;
    public static final int TIPO_IMPRESORA_DATAMAX = 6;
    public static final int TIPO_IMPRESORA_BIXOLON = 7;
    public static final int TIPO_IMPRESORA_RONGTA = 8;
    /**
     * No helper carries this type's name: every switch in this class sends TIPO_IMPRESORA_GOOJPRT
     * to impresionBO_Zjiang, either in its own case or by sharing the TIPO_IMPRESORA_ZJIANG case.
     */
    public static final int TIPO_IMPRESORA_GOOJPRT = 9;

    /**
     * Device whose type code selects the helper. It starts null, and the print methods read
     * getTipoImpresora() from it directly, so setDeviceP25 must supply a device before the first
     * print; isDeviceConnectionActive is the one method here that checks for null.
     */
    private Device deviceP25 = null;
    /**
     * Context used for every Toast and MessageBox raised in this class and for the LOG.e traces;
     * setParent_activity also forwards it to each helper, so changing it through that setter keeps
     * all of them on the same context.
     */
    private Context parent_activity = null;
    /**
     * Holds the last value given to setCopyReceipt; this class only stores and returns it, and the
     * helpers receive their own copies through that same setter.
     */
    private boolean copyReceipt = false;
    /**
     * Last value passed to setCancelacion, kept for isCancelacion; the helpers get the same value
     * from that setter, so setting a helper directly would leave this field out of step with it.
     */
    private boolean isCancelacion = false;

    /**
     * Each helper is built once with this object and reused by every print call, so any state it
     * holds carries from one print to the next; the fields have package access, so other classes
     * in this package can call a helper directly without going through the fan-out setters.
     */
    ImpresionBO_Bamboo impresionBO_Bamboo = new ImpresionBO_Bamboo();
    /**
     * impresionBO_Zjiang serves both TIPO_IMPRESORA_ZJIANG and TIPO_IMPRESORA_GOOJPRT, so a
     * setting changed for one type, such as the one set by setApplyLineBreak, is seen by the
     * other.
     */
    ImpresionBO_Zjiang impresionBO_Zjiang = new ImpresionBO_Zjiang();
    /**
     * For TIPO_IMPRESORA_ZEBRA this helper handles printComprobanteCotizacion,
     * printComprobanteVentaDevolucion, printComprobanteAbono, printIncidentePedido,
     * printComprobanteEntrega, printComprobanteGasto, printReporteGastos, printCFDI,
     * printCuentaDinero, printDetalleComisionProducto, printReporteDevolucionesCambios and
     * printCorteVisitasCliente.
     */
    ImpresionBO_Zebra impresionBO_Zebra = new ImpresionBO_Zebra();
    /**
     * For TIPO_IMPRESORA_ZEBRA this helper handles printReceiptTDC, printComprobanteInventario,
     * both sale receipts, printInventarioInicial, printComprobanteAbonoGlobal,
     * printComprobanteVisita, printCorteCajaClienteXProducto, printCorteCajaGeneral,
     * printReporteGranel and printReporteMerma; it still receives every fan-out setter like the
     * others.
     */
    ImpresionBO_ZebraV2 impresionBO_zebraV2 = new ImpresionBO_ZebraV2();
    ImpresionBO_Citizen impresionBO_citizen = new ImpresionBO_Citizen();
    ImpresionBO_Sewoo impresionBO_sewoo = new ImpresionBO_Sewoo();
    ImpresionBO_Datamax impresionBO_datamax = new ImpresionBO_Datamax();
    ImpresionBO_Bixolon impresionBO_bixolon = new ImpresionBO_Bixolon();
    ImpresionBO_Rongta impresionBO_rongta = new ImpresionBO_Rongta();

    /**
     * Read only by printComprobanteVentaDevolucion, and only in the branches that reach
     * impresionBO_Zjiang. No helper setter copies it, so it is read at dispatch time and must be
     * set on this object with setIdUnicoLibre before that call.
     */
    private String idUnicoLibre = "";

    /**
     * Returns false while no device has been set, so callers can check the link before printing
     * without dereferencing a null device; otherwise the answer comes from the device's own
     * isConectionActive.
     */
    public boolean isDeviceConnectionActive(){
        return (deviceP25 != null ? deviceP25.isConectionActive() : false);
    }

    /**
     * Forwards the GpWsResponse and its BancoOperacionMovil to the matching helper's
     * printReceiptTDC. TIPO_IMPRESORA_SEWOO has an empty case and TIPO_IMPRESORA_RONGTA has no
     * case, and there is no default, so for those two types and for unknown codes nothing is
     * printed and nothing is shown.
     */
    public void printReceiptTDC(GpWsResponse resultadoPagoDto, BancoOperacionMovil bancoOperacionMovilDto){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                // For this document TIPO_IMPRESORA_ZEBRA goes to impresionBO_zebraV2, not
                // impresionBO_Zebra.
                impresionBO_zebraV2.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                // Calls to impresionBO_citizen are the ones wrapped in try/catch throughout the
                // class: any Exception from that helper becomes an on-screen dialog, while
                // exceptions from the other helpers propagate to the caller.
                try {
                    impresionBO_citizen.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                }catch (Exception ex){
                    // The dialog uses parent_activity with a fixed title and the exception's
                    // message; afterwards the method returns normally, so the caller receives no
                    // exception for a citizen print that threw.
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            // Empty case: a SEWOO device gets neither output nor a message for this receipt.
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
            // Shares impresionBO_Zjiang with the ZJIANG case, but first switches its line-break
            // setting off.
            case TIPO_IMPRESORA_GOOJPRT:
                // The setting lives on the shared impresionBO_Zjiang instance and stays false for
                // later calls, including ZJIANG ones, because this class only ever passes false to
                // setApplyLineBreak.
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printReceiptTDC(resultadoPagoDto, bancoOperacionMovilDto);
                break;
        }
    }


    /**
     * Prints through each helper's printCorteInventario, a different name from this method's. Each
     * of the nine type codes has a case, so only a code outside the constants produces nothing,
     * there being no default.
     */
    public void printComprobanteInventario(){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCorteInventario();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printCorteInventario();
                break;
            // ZEBRA uses impresionBO_zebraV2 for this report.
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printCorteInventario();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCorteInventario();
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printCorteInventario();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printCorteInventario();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCorteInventario();
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCorteInventario();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printCorteInventario();
                break;

        }
    }

    public void printAutoinventario(AutoinventarioMovil autoinventarioMovil){
        // Shown before the switch, so a short fixed-text Toast appears whatever the printer type.
        Toast.makeText(parent_activity, "@ 3", Toast.LENGTH_SHORT).show();
        // Only TIPO_IMPRESORA_ZJIANG, TIPO_IMPRESORA_BIXOLON and TIPO_IMPRESORA_GOOJPRT print the
        // AutoinventarioMovil, through printreciboAutoinv; every other type gets the 'Impresora no
        // configurada' Toast.
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printreciboAutoinv(autoinventarioMovil);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                // This branch shows a second fixed-text Toast before printing, so a BIXOLON device
                // displays two short Toasts in a row.
                Toast.makeText(parent_activity, "@ 4", Toast.LENGTH_SHORT).show();
                impresionBO_bixolon.printreciboAutoinv(autoinventarioMovil);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printreciboAutoinv(autoinventarioMovil);
                break;
            // Catches TIPO_IMPRESORA_RONGTA, which has no case of its own here, together with any
            // unknown code, so every code gives the user some feedback.
            default:
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Only the two types served by impresionBO_Zjiang print the PedidoVirtualMovil; the other
     * seven constants each show the 'Impresora no configurada' Toast, and because there is no
     * default an unknown code leaves without printing or showing anything.
     */
    public void printPedidoVirtual(PedidoVirtualMovil pedidoV){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printPedidoVirtual(pedidoV);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printPedidoVirtual(pedidoV);
                break;
        }
    }

    /**
     * Same routing as printPedidoVirtual, for a PedidoAlmacenMovil: ZJIANG and GOOJPRT print
     * through printPedidoAlmacen, the other seven constants show the Toast, and with no default an
     * unknown code does nothing.
     */
    public void printPedidoAlmacen(PedidoAlmacenMovil pedidoAlmacen){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printPedidoAlmacen(pedidoAlmacen);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printPedidoAlmacen(pedidoAlmacen);
                break;
        }
    }

    /**
     * Each of the nine type codes prints the CotizacionMovilBO; here TIPO_IMPRESORA_ZEBRA uses
     * impresionBO_Zebra rather than impresionBO_zebraV2. No default, so unknown codes print
     * nothing.
     */
    public void printComprobanteCotizacion(CotizacionMovilBO cotizacionMovilBO){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteCotizacion(cotizacionMovilBO);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(), 1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteCotizacion(cotizacionMovilBO);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteCotizacion(cotizacionMovilBO);
                break;
        }
    }

    /**
     * copias reaches only impresionBO_zebraV2; every other helper receives just the PedidoMovilBO
     * and the CobranzaAbonoMovil, so the copy count has an effect only for TIPO_IMPRESORA_ZEBRA.
     * Each of the nine constants has a case and there is no default.
     */
    public void printComprobanteVenta(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                // Traces the ZJIANG branch through LOG.e with parent_activity before the helper
                // prints.
                LOG.e("printPedido::","printComprobanteVenta de ZJIANG", "En Boo", parent_activity);
                impresionBO_Zjiang.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);

                break;
            case TIPO_IMPRESORA_ZEBRA:
                // The only branch given copias; the count is passed through unchanged.
                impresionBO_zebraV2.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto, copias);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(), 1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                // GOOJPRT logs once before and once after changing the line-break setting.
                LOG.e("printPedido::","printComprobanteVenta de GOOJPRT", "En Boo", parent_activity);
                impresionBO_Zjiang.setApplyLineBreak(false);
                // isApplyLineBreak is read right after the setter, so the trace shows the value
                // the helper holds when printComprobanteVenta runs next.
                LOG.e("printPedido::","printComprobanteVenta de GOOJPRT", "En Boo value break: " + impresionBO_Zjiang.isApplyLineBreak(), parent_activity);
                impresionBO_Zjiang.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
        }
    }

    /**
     * Same routing as printComprobanteVenta except for TIPO_IMPRESORA_ZEBRA, which calls
     * printComprobanteVentaHonduras on impresionBO_zebraV2 with copias; the other eight types call
     * the same printComprobanteVenta as the standard method and never see copias, and this version
     * writes no LOG traces.
     */
    public void printComprobanteVentaHonduras(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto, int copias){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                // The one branch whose output differs from printComprobanteVenta.
                impresionBO_zebraV2.printComprobanteVentaHonduras(pedidoMovilBO, cobranzaInicialDto, copias);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(), 1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteVenta(pedidoMovilBO, cobranzaInicialDto);
                break;
        }
    }

    /**
     * Only the two impresionBO_Zjiang types print, passing fechaFiltro unchanged to
     * prinCorteCajaEspecial; the other seven constants and the default all show the 'Impresora no
     * configurada' Toast, so every code gives the user some feedback.
     */
    public void prinCorteCajaEspecial(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.prinCorteCajaEspecial(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.prinCorteCajaEspecial(fechaFiltro);
                break;
            default:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Calls printReporteDevolucionFinal on impresionBO_Zjiang for ZJIANG and GOOJPRT; all other
     * constants and unknown codes show the 'Impresora no configurada' Toast instead of printing.
     */
    public void printDevolucionFinal(){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printReporteDevolucionFinal();
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printReporteDevolucionFinal();
                break;
            default:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Forwards the AcumuladoresUsadosMovil to printReciboUsados on impresionBO_Zjiang for ZJIANG
     * and GOOJPRT; every other code, known or not, shows the 'Impresora no configurada' Toast.
     */
    public void printReciboUsandos(AcumuladoresUsadosMovil usado){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printReciboUsados(usado);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printReciboUsados(usado);
                break;
            default:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Same routing as printReciboUsandos but with no argument: only the impresionBO_Zjiang types
     * print printReporteUsados, and the rest, including the default, show the Toast.
     */
    public void printReporteUsados(){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printReporteUsados();
                break;
            case TIPO_IMPRESORA_ZEBRA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_SEWOO:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_RONGTA:
                //No se tiene implementado
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printReporteUsados();
                break;
            default:
                Toast.makeText(parent_activity, "Impresora no configurada para la impresión de este comprobante. Solicite a " +
                                "su ejecutivo la integración del mismo", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Each of the nine type codes prints the initial inventory through its helper's
     * printInventarioInicial; ZEBRA uses impresionBO_zebraV2, and with no default an unknown code
     * prints nothing.
     */
    public void printInventarioInicial(){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printInventarioInicial();
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printInventarioInicial();
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printInventarioInicial();
                break;

        }
    }

    /**
     * idPedido is handed unchanged to each helper. Only impresionBO_Zjiang also receives
     * getIdUnicoLibre(), read at call time, so for ZJIANG and GOOJPRT setIdUnicoLibre has to run
     * before this call; ZEBRA uses impresionBO_Zebra here.
     */
    public void printComprobanteVentaDevolucion(int idPedido){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteVentaDevolucion(idPedido, getIdUnicoLibre());
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteVentaDevolucion(idPedido);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(), 1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteVentaDevolucion(idPedido);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteVentaDevolucion(idPedido, getIdUnicoLibre());
                break;
        }
    }

    /**
     * Passes the list of CobranzaAbonoMovil and the ClienteMovilBO to each helper's global
     * cobranza method. CITIZEN and DATAMAX have empty cases, so they print nothing and show
     * nothing; the cases are in a different order from other methods, which has no effect because
     * a switch matches by value.
     */
    public void printComprobanteAbonoGlobal(List<CobranzaAbonoMovil> cobranzas, ClienteMovilBO clienteBO){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                //No se tiene configurado
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                //No se tiene configurado
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                // impresionBO_zebraV2 exposes this under the name printComprobanteCobranzaGolbal,
                // so renaming either side means updating this call too.
                impresionBO_zebraV2.printComprobanteCobranzaGolbal(cobranzas, clienteBO);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteCobranzaGlobal(cobranzas, clienteBO);
                break;
        }
    }

    /**
     * Each of the nine type codes forwards the PedidoMovilBO and the CobranzaAbonoMovil to its
     * helper's printComprobanteAbono; ZEBRA uses impresionBO_Zebra, and an unknown code prints
     * nothing.
     */
    public void printComprobanteAbono(PedidoMovilBO pedidoMovilBO, CobranzaAbonoMovil cobranzaInicialDto){
        switch (deviceP25.getTipoImpresora()){
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteAbono(pedidoMovilBO, cobranzaInicialDto);
                break;
        }
    }

    public void printIncidentePedido(EmpleadoMovilBO datosEmpleado, PedidoIncidenteMovilBO incidente){
        // Reads the type through getDeviceP25() rather than the field; the getter returns the same
        // field, so the routing matches the other methods. Each of the nine constants prints here,
        // and ZEBRA uses impresionBO_Zebra.
        switch (getDeviceP25().getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteIncidente(datosEmpleado, incidente);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteIncidente(datosEmpleado, incidente);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteIncidente(datosEmpleado, incidente);
                break;
        }
    }

    /**
     * prospectoMovil reaches only impresionBO_Zjiang, through the four-argument
     * printComprobanteVisita used by ZJIANG and GOOJPRT; the other helpers get the cliente,
     * empleado and visita only. Each of the nine constants has a case, and ZEBRA uses
     * impresionBO_zebraV2.
     */
    public void printComprobanteVisita(ClienteMovilBO datosCliente, EmpleadoMovilBO datosEmpleado, RegistroVisitaClienteMovilBO datosVisita, ProspectoMovil prospectoMovil){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                // Writes a debug line tagged BLUE_BAMBOO to the Android log before printing; it
                // has no part in the output.
                Log.d("BLUE_BAMBOO", "Entra");
                impresionBO_Bamboo.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita, prospectoMovil);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteVisita(datosCliente, datosEmpleado, datosVisita, prospectoMovil);
                break;
        }
    }

    /**
     * idEntrega is passed to each helper's printEntregaMercancia; each of the nine type codes has
     * a case, TIPO_IMPRESORA_ZEBRA uses impresionBO_Zebra, and there is no default.
     */
    public void printComprobanteEntrega(int idEntrega){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printEntregaMercancia(idEntrega);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printEntregaMercancia(idEntrega);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                // Like most methods, this GOOJPRT branch turns line breaks off before printing.
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printEntregaMercancia(idEntrega);
                break;
        }
    }

    /**
     * The final parameters only stop reassignment inside this method. SEWOO has an empty case and
     * prints nothing; ZEBRA uses impresionBO_Zebra, and with no default an unknown code also
     * prints nothing.
     */
    public void printComprobanteGasto(final EmpleadoMovilBO datosEmpleado, final GastoMovilBO datosGasto){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                Log.d("BLUE_BAMBOO", "Entra");
                impresionBO_Bamboo.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_ZJIANG:
                impresionBO_Zjiang.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printComprobanteGasto(datosEmpleado, datosGasto);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.setApplyLineBreak(false);
                impresionBO_Zjiang.printComprobanteGasto(datosEmpleado, datosGasto);
                break;
        }
    }

    /**
     * Only ZJIANG and GOOJPRT print the cambio físico with its detail list; every other code,
     * known or not, gets a MessageBox titled Error instead of the Toast used elsewhere.
     */
    public void printCambioFisico(final EmpleadoMovilBO datosEmpleado, final CambioFisicoMovil cambioFisicoMovil, List<CambioFisicoDetalleMovil> cambioFisicoDetalle){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_ZJIANG:
            // GOOJPRT shares the ZJIANG case here, so the line-break setting is left at whatever
            // value the last call gave it.
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCambioFisico(datosEmpleado, cambioFisicoMovil, cambioFisicoDetalle);
                break;
            default:
                MessageBox.infoBox(parent_activity, "Error", "No se tiene integrado esta impresora.", 1).show();
                break;
        }
    }

    /**
     * idConcepto and fecha are forwarded unchanged. GOOJPRT shares the ZJIANG case without
     * touching the line-break setting, SEWOO has an empty case, ZEBRA uses impresionBO_Zebra, and
     * an unknown code prints nothing.
     */
    public void printReporteGastos(int idConcepto, Date fecha){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printReporteGastos(idConcepto, fecha);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printReporteGastos(idConcepto, fecha);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printReporteGastos(idConcepto, fecha);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printReporteGastos(idConcepto, fecha);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printReporteGastos(idConcepto, fecha);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printReporteGastos(idConcepto, fecha);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printReporteGastos(idConcepto, fecha);
                break;
        }
    }

    /**
     * SEWOO and DATAMAX have empty cases, so a CFDI sent to those types is neither printed nor
     * reported; ZEBRA uses impresionBO_Zebra, and GOOJPRT shares the ZJIANG case with the
     * line-break setting unchanged.
     */
    public void printCFDI(ComprobanteFiscalMovilBO comprobanteFiscalMovilBO){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCFDI(comprobanteFiscalMovilBO);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCFDI(comprobanteFiscalMovilBO);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printCFDI(comprobanteFiscalMovilBO);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCFDI(comprobanteFiscalMovilBO);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCFDI(comprobanteFiscalMovilBO);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCFDI(comprobanteFiscalMovilBO);
                break;
        }
    }

    /**
     * Each of the nine type codes passes fechaFiltro to its helper's
     * printCorteCajaClienteXProducto; ZEBRA uses impresionBO_zebraV2 and GOOJPRT shares the ZJIANG
     * case.
     */
    public void printCorteCajaClienteXProducto(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCorteCajaClienteXProducto(fechaFiltro);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCorteCajaClienteXProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCorteCajaClienteXProducto(fechaFiltro);
                break;
        }
    }

    /**
     * The fourteen amounts are forwarded to the helper in exactly this order. All are double, so a
     * swapped argument still compiles and would print one value in another's place; any change to
     * the order has to be made in each helper and in all six calls here.
     */
    public void printCuentaDinero(
        double mil,
        double quinientos,
        double doscientos,
        double cien,
        double cincuenta,
        double veinte,
        double veinteMon,
        double diez,
        double cinco,
        double dos,
        double un,
        double cincCent,
        double veintCent,
        double diezCent
        ){
        // SEWOO has an empty case, ZEBRA uses impresionBO_Zebra, GOOJPRT shares the ZJIANG case,
        // and an unknown code prints nothing.
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte, veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte, veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte, veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte, veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:

                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte,
                        veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte,
                        veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCuentaDinero(mil, quinientos, doscientos, cien, cincuenta, veinte,
                        veinteMon, diez, cinco, dos, un, cincCent, veintCent, diezCent);
                break;
        }
    }

    /**
     * Forwards fechaFiltro to printDetalleComisionProducto; SEWOO has an empty case, ZEBRA uses
     * impresionBO_Zebra, and GOOJPRT shares the ZJIANG case with the line-break setting unchanged.
     */
    public void printDetalleComisionProducto(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printDetalleComisionProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printDetalleComisionProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printDetalleComisionProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printDetalleComisionProducto(fechaFiltro);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printDetalleComisionProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printDetalleComisionProducto(fechaFiltro);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printDetalleComisionProducto(fechaFiltro);
                break;
        }
    }

    /**
     * Each of the nine type codes prints printCorteCajaGeneral for fechaFiltro; ZEBRA uses
     * impresionBO_zebraV2, and with no default an unknown code prints nothing.
     */
    public void printCorteCajaGeneral(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCorteCajaGeneral(fechaFiltro);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCorteCajaGeneral(fechaFiltro);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCorteCajaGeneral(fechaFiltro);
                break;
        }
    }

    /**
     * Each of the nine type codes passes fechaFiltro to printReporteDevolucionesCambios; ZEBRA
     * uses impresionBO_Zebra and GOOJPRT shares the ZJIANG case.
     */
    public void printReporteDevolucionesCambios(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printReporteDevolucionesCambios(fechaFiltro);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printReporteDevolucionesCambios(fechaFiltro);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printReporteDevolucionesCambios(fechaFiltro);
                break;
        }
    }

    /**
     * SEWOO and BIXOLON have empty cases and RONGTA has no case, so those three types print
     * nothing and show nothing; ZEBRA uses impresionBO_zebraV2.
     */
    public void printReporteGranel(){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printReporteGranel();
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printReporteGranel();
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printReporteGranel();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printReporteGranel();
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printReporteGranel();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                break;
        }
    }

    /**
     * Each of the nine type codes prints printReporteMerma through its helper; ZEBRA uses
     * impresionBO_zebraV2 and GOOJPRT shares the ZJIANG case.
     */
    public void printReporteMerma(){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printReporteMerma();
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printReporteMerma();
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_zebraV2.printReporteMerma();
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printReporteMerma();
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printReporteMerma();
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printReporteMerma();
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printReporteMerma();
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printReporteMerma();
            break;
        }
    }

    /**
     * Each of the nine type codes forwards fechaFiltro to its helper's printCorteVisitaCliente, a
     * singular name unlike this method's; ZEBRA uses impresionBO_Zebra.
     */
    public void printCorteVisitasCliente(Date fechaFiltro){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_BLUE_BAMBOO:
                impresionBO_Bamboo.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_ZEBRA:
                impresionBO_Zebra.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_CITIZEN:
                try {
                    impresionBO_citizen.printCorteVisitaCliente(fechaFiltro);
                }catch (Exception ex){
                    MessageBox.infoBox(parent_activity, "Ocurrio un error.", ex.getMessage(),
                            1).show();
                }
                break;
            case TIPO_IMPRESORA_SEWOO:
                impresionBO_sewoo.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_DATAMAX:
                impresionBO_datamax.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_BIXOLON:
                impresionBO_bixolon.printCorteVisitaCliente(fechaFiltro);
                break;
            case TIPO_IMPRESORA_RONGTA:
                impresionBO_rongta.printCorteVisitaCliente(fechaFiltro);
                break;
        }
    }

    /**
     * Only ZJIANG and GOOJPRT print the ClienteCobranzaMovil; every other code leaves the switch
     * without printing or showing anything, since there is neither another case nor a default.
     */
    public void printComprobanteClienteCobranza(ClienteCobranzaMovil clienteCobranzaMovil){
        switch (deviceP25.getTipoImpresora()) {
            case TIPO_IMPRESORA_ZJIANG:
            case TIPO_IMPRESORA_GOOJPRT:
                impresionBO_Zjiang.printComprobanteClienteCobranza(clienteCobranzaMovil);
                break;
        }
    }

    /**
     * Static, so it needs no instance or device; it returns a new array on each call, so a caller
     * that changes its copy does not affect later calls.
     */
    public static byte[] getP25TimePowerOff(){
        byte[] accion = new byte[4];
        // i is post-incremented on each write and ends at 4, the array length; adding a byte means
        // enlarging the array as well, or the write throws ArrayIndexOutOfBoundsException.
        int i = 0;

        accion[i++] = 0x1D;
        accion[i++] = 0x7C;
        accion[i++] = 0x01;

        // The cast is required because 0xFF is an int literal of 255, outside byte's range of -128
        // to 127; the stored byte is -1, with all eight bits set.
        accion[i++] = (byte)0xFF;

        return accion;
    }

    /**
     * Joins the fiscal location into one line: calle, numExt, the optional interior number,
     * colonia, municipio, estado and the postal code, separated by spaces. A null ubicacionDto
     * yields an empty string. If getValidString leaves non-empty text unchanged, calle "norte",
     * numExt "5", numInt "2", colonia "centro", municipio "sur", estado "este", codigoPostal
     * "12345" give "NORTE 5  int. 2 CENTRO SUR ESTE C.P. 12345".
     */
    public static String getDireccionCompuesta(WsItemUbicacionFiscal ubicacionDto){
        StringBuffer direccion = new StringBuffer();

        if(ubicacionDto != null){
            // toUpperCase(Locale.US) keeps the uppercasing the same whatever the device's default
            // locale, which can map letters such as i differently.
            direccion.append(StringManage.getValidString(ubicacionDto.getCalle()).toUpperCase(Locale.US));
            direccion.append(" ");

            direccion.append(StringManage.getValidString(ubicacionDto.getNumExt()).toUpperCase(Locale.US));
            direccion.append(" ");

            // The interior part is added only when the cleaned value is non-empty; it starts with
            // its own space, so with it present the output has two spaces after numExt, as in "5
            // int. 2".
            if(StringManage.getValidString(ubicacionDto.getNumInt()).length() > 0){
                // Only the interior number is uppercased; the " int. " label stays in lower case.
                direccion.append(" int. " + StringManage.getValidString(ubicacionDto.getNumInt()).toUpperCase(Locale.US));
                direccion.append(" ");
            }

            direccion.append(StringManage.getValidString(ubicacionDto.getColonia()).toUpperCase(Locale.US));
            direccion.append(" ");

            direccion.append(StringManage.getValidString(ubicacionDto.getMunicipio()).toUpperCase(Locale.US));
            direccion.append(" ");

            direccion.append(StringManage.getValidString(ubicacionDto.getEstado()).toUpperCase(Locale.US));
            direccion.append(" ");

            // The postal code is appended without uppercasing and with no trailing space, so the
            // result ends right after it.
            direccion.append("C.P. " + StringManage.getValidString(ubicacionDto.getCodigoPostal()));
        }

        return direccion.toString();
    }

    public Device getDeviceP25() {
        return deviceP25;
    }

    /**
     * Stores the device and passes the same reference to all nine helpers, so replacing it later
     * reroutes both this object's switches and the helpers' own output; a null passed here also
     * reaches every helper.
     */
    public void setDeviceP25(Device deviceP25) {
        this.deviceP25 = deviceP25;
        impresionBO_Bamboo.setDeviceP25(deviceP25);
        impresionBO_Zjiang.setDeviceP25(deviceP25);
        impresionBO_Zebra.setDeviceP25(deviceP25);
        impresionBO_zebraV2.setDeviceP25(deviceP25);
        impresionBO_citizen.setDeviceP25(deviceP25);
        impresionBO_sewoo.setDeviceP25(deviceP25);
        impresionBO_datamax.setDeviceP25(deviceP25);
        impresionBO_bixolon.setDeviceP25(deviceP25);
        impresionBO_rongta.setDeviceP25(deviceP25);
    }

    public Context getParent_activity() {
        return parent_activity;
    }

    /**
     * Pushes the context into all nine helpers so their dialogs and this class's Toasts use the
     * same one; call it before any print method whose branches show a Toast or MessageBox.
     */
    public void setParent_activity(Context parent_activity) {
        this.parent_activity = parent_activity;
        impresionBO_Bamboo.setParent_activity(parent_activity);
        impresionBO_Zjiang.setParent_activity(parent_activity);
        impresionBO_Zebra.setParent_activity(parent_activity);
        impresionBO_zebraV2.setParent_activity(parent_activity);
        impresionBO_citizen.setParent_activity(parent_activity);
        impresionBO_sewoo.setParent_activity(parent_activity);
        impresionBO_datamax.setParent_activity(parent_activity);
        impresionBO_bixolon.setParent_activity(parent_activity);
        impresionBO_rongta.setParent_activity(parent_activity);
    }

    public boolean isCopyReceipt() {
        return copyReceipt;
    }

    /**
     * Copies the flag into all nine helpers; the stored field here only answers isCopyReceipt, so
     * the helpers' copies are the ones that reach the printing code.
     */
    public void setCopyReceipt(boolean copyReceipt) {
        this.copyReceipt = copyReceipt;
        impresionBO_Bamboo.setCopyReceipt(copyReceipt);
        impresionBO_Zjiang.setCopyReceipt(copyReceipt);
        impresionBO_Zebra.setCopyReceipt(copyReceipt);
        impresionBO_zebraV2.setCopyReceipt(copyReceipt);
        impresionBO_citizen.setCopyReceipt(copyReceipt);
        impresionBO_sewoo.setCopyReceipt(copyReceipt);
        impresionBO_datamax.setCopyReceipt(copyReceipt);
        impresionBO_bixolon.setCopyReceipt(copyReceipt);
        impresionBO_rongta.setCopyReceipt(copyReceipt);
    }

    public boolean isCancelacion() {
        return isCancelacion;
    }

    /**
     * Copies the flag into all nine helpers, the same way as setCopyReceipt; the field stores the
     * value that isCancelacion returns.
     */
    public void setCancelacion(boolean cancelacion) {
        isCancelacion = cancelacion;
        impresionBO_Bamboo.setCancelacion(cancelacion);
        impresionBO_Zjiang.setCancelacion(cancelacion);
        impresionBO_Zebra.setCancelacion(cancelacion);
        impresionBO_zebraV2.setCancelacion(cancelacion);
        impresionBO_citizen.setCancelacion(cancelacion);
        impresionBO_sewoo.setCancelacion(cancelacion);
        impresionBO_datamax.setCancelacion(cancelacion);
        impresionBO_bixolon.setCancelacion(cancelacion);
        impresionBO_rongta.setCancelacion(cancelacion);
    }

    public String getIdUnicoLibre() {
        return idUnicoLibre;
    }

    /**
     * Unlike the other setters, this value stays on this object; printComprobanteVentaDevolucion
     * reads it when it dispatches to impresionBO_Zjiang.
     */
    public void setIdUnicoLibre(String idUnicoLibre) {
        this.idUnicoLibre = idUnicoLibre;
    }
}
