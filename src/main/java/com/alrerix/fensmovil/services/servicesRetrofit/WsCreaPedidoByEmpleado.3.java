package com.alrerix.fensmovil.services.servicesRetrofit;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Converter;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state for creating an order for an employee, plus helpers that sync pending payments
 * and cancel an order. Most fields are set from outside before a call, and the -1 defaults mean
 * the value has not been set yet.
 */
public class WsCreaPedidoByEmpleado {

    private Context applicationContext;
    private Venta ventaDto;

    private boolean duplicado = false;
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    private int idPedido = -1;
    private double descuento = -1;
    private int impuestoProductos = -1;
    private ExistenciaLoteEmpleado loteExist = null;


    private int parent_activity_id = -1;
    private BancoOperacionMovil bancoOperacionMovil = null;
    private CobranzaAbonoMovil cobranzaAbonoMovilDto = null;
    private PedidoMovil pedidoMovilDto = null;

    private boolean sincronizacionForzadaUsuario = false;
    private boolean onCancelCall = false;
    private boolean canceladoPorProcesoBGActivo = false;
    private boolean marcarEntrega = false;

    private boolean nuevoRegistro = false;

    public int sincronizarCobranza() {
        int enviados = 0;
        CobranzaAbonoMovilBO cam = new CobranzaAbonoMovilBO(applicationContext);
        List<CobranzaAbonoMovil> listCobrazaAbono = new ArrayList<>();

        try {
            // Pending payments are active (id_estatus=1), new or modified, free of console error,
            // and tied to an order that has no console error.
            listCobrazaAbono = cam.findCobranzaAbonos(" AND id_estatus=1 AND (nuevo=1 OR modificado=1) AND not id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=1) "
                    + " and error_consola=0 "
                    + "and id_movil_pedido in (select id_movil_pedido from pedido_movil where error_consola=0)");
            enviados = listCobrazaAbono.size();
            Log.v("AbonoSync", "Existen " + enviados + " abonos por sincronizar");
        } catch (Exception e) {
            Log.d(this.getClass().getSimpleName(), e.toString());
            Toast.makeText(applicationContext, "Error enc consultar los registros de cobranza: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        // Only the first pending payment is handed to the sender on each call. The return value
        // still counts every pending payment found, so a caller can see that more remain.
        if (enviados > 0) {
            // The order is loaded from the first payment's order id so that the sender gets the
            // matching order.
            PedidoMovilBO pedidoBo = new PedidoMovilBO(applicationContext, listCobrazaAbono.get(0).getIdMovilPedido());
            WsRegistraAbonoPedido ws = new WsRegistraAbonoPedido();
            ws.setApplicationContext(applicationContext);
            ws.setParent_activity_id(6);
            ws.setIdCliente(listCobrazaAbono.get(0).getIdCliente());
            ws.setCobranzaAbonoMovilDto(listCobrazaAbono.get(0));
            ws.setSincronizacionForzadaUsuario(sincronizacionForzadaUsuario);
            ws.setPedidoMovilDto(pedidoBo.getPedidoMovil());
            ws.execute();
        }

        return enviados;
    }

    /**
     * Adds up the amounts of the reward payments. An empty list gives 0.
     */
    public double getTotalFromAbonoRecompensas() {
        double totalAbono = 0;
        if(getCobranzaRecompensas().size() > 0) {
            for (CobranzaAbonoMovil item : getCobranzaRecompensas()) {
                totalAbono += item.getMontoAbono();
            }
        }
        return totalAbono;
    }


    public int getTipoHorario() {
        return tipoHorario;
    }

    public void setTipoHorario(int tipoHorario) {
        this.tipoHorario = tipoHorario;
    }

    private int tipoHorario;

    /**
     * Created lazily so this getter never returns null.
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if (listaLotes == null) {
            listaLotes = new ArrayList<>();
        }
        return listaLotes;
    }

    public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
        // The argument must not be null, because its size is logged before it is stored.
        Log.e("callWSPedido", "setListaLotes " + listaLotes.size());
        this.listaLotes = listaLotes;
    }

    public ExistenciaLoteEmpleado getLoteExist() {
        return loteExist;
    }

    public void setLoteExist(ExistenciaLoteEmpleado loteExist) {
        this.loteExist = loteExist;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public void setParent_activity_id(int parent_activity_id) {
        this.parent_activity_id = parent_activity_id;
    }

    public boolean isDuplicado() {
        return duplicado;
    }

    public void setDuplicado(boolean duplicado) {
        this.duplicado = duplicado;
    }

    public int getIdPedido() {
        return idPedido;
    }

    public void setIdPedido(int idPedido) {
        this.idPedido = idPedido;
    }

    public double getDescuento() {
        return descuento;
    }

    public void setDescuento(double descuento) {
        this.descuento = descuento;
    }

    public int getImpuestoProductos() {
        return impuestoProductos;
    }

    public void setImpuestoProductos(int impuestoProductos) {
        this.impuestoProductos = impuestoProductos;
    }

    public Venta getVentaDto() {
        return ventaDto;
    }

    public void setVentaDto(Venta ventaDto) {
        this.ventaDto = ventaDto;
    }

    public BancoOperacionMovil getBancoOperacionMovil() {
        return bancoOperacionMovil;
    }

    public void setBancoOperacionMovil(BancoOperacionMovil bancoOperacionMovil) {
        this.bancoOperacionMovil = bancoOperacionMovil;
    }

    public CobranzaAbonoMovil getCobranzaAbonoMovilDto() {
        return cobranzaAbonoMovilDto;
    }

    public void setCobranzaAbonoMovilDto(CobranzaAbonoMovil cobranzaAbonoMovilDto) {
        this.cobranzaAbonoMovilDto = cobranzaAbonoMovilDto;
    }

    public PedidoMovil getPedidoMovilDto() {
        return pedidoMovilDto;
    }

    public void setPedidoMovilDto(PedidoMovil pedidoMovilDto) {
        this.pedidoMovilDto = pedidoMovilDto;
    }

    public boolean isSincronizacionForzadaUsuario() {
        return sincronizacionForzadaUsuario;
    }

    public void setSincronizacionForzadaUsuario(boolean sincronizacionForzadaUsuario) {
        this.sincronizacionForzadaUsuario = sincronizacionForzadaUsuario;
    }

    public boolean isOnCancelCall() {
        return onCancelCall;
    }

    public void setOnCancelCall(boolean onCancelCall) {
        this.onCancelCall = onCancelCall;
    }

    public boolean isCanceladoPorProcesoBGActivo() {
        return canceladoPorProcesoBGActivo;
    }

    public void setCanceladoPorProcesoBGActivo(boolean canceladoPorProcesoBGActivo) {
        this.canceladoPorProcesoBGActivo = canceladoPorProcesoBGActivo;
    }

    public boolean isMarcarEntrega() {
        return marcarEntrega;
    }

    public void setMarcarEntrega(boolean marcarEntrega) {
        this.marcarEntrega = marcarEntrega;
    }

    public boolean isNuevoRegistro() {
        return nuevoRegistro;
    }

    public void setNuevoRegistro(boolean nuevoRegistro) {
        this.nuevoRegistro = nuevoRegistro;
    }

    private boolean actualizarInv;

    public boolean isActualizarInv() {
        return actualizarInv;
    }

    public void setActualizarInv(boolean actualizarInv) {
        this.actualizarInv = actualizarInv;
    }

    private List<CobranzaAbonoMovil> cobranzaRecompensas;

    /**
     * Created lazily so callers can iterate without checking for null.
     */
    public List<CobranzaAbonoMovil> getCobranzaRecompensas() {
        if (cobranzaRecompensas == null) {
            cobranzaRecompensas = new ArrayList<>();
        }
        return cobranzaRecompensas;
    }

    public void setCobranzaRecompensas(List<CobranzaAbonoMovil> cobranzaRecompensas) {
        this.cobranzaRecompensas = cobranzaRecompensas;
    }

    private CobranzaAbonoMovil cobranzaSeleccionada;

    public CobranzaAbonoMovil getCobranzaSeleccionada() {
        return cobranzaSeleccionada;
    }

    public void setCobranzaSeleccionada(CobranzaAbonoMovil cobranzaSeleccionada) {
        this.cobranzaSeleccionada = cobranzaSeleccionada;
    }

    private boolean enCamino;

    public boolean isEnCamino() {
        return enCamino;
    }

    public void setEnCamino(boolean enCamino) {
        this.enCamino = enCamino;
    }

    private boolean historialRegistrado;

    public boolean isHistorialRegistrado() {
        return historialRegistrado;
    }

    public void setHistorialRegistrado(boolean historialRegistrado) {
        this.historialRegistrado = historialRegistrado;
    }

    private List<HistorialPromocionCliente> historial;

    public List<HistorialPromocionCliente> getHistorial() {
        return historial;
    }

    public void setHistorial(List<HistorialPromocionCliente> historial) {
        this.historial = historial;
    }

    /**
     * Any exception is caught and only printed. Payments already updated in the loop stay updated
     * even if the order update fails later.
     */
    public void almacenarCancelacion() {
        try {
            PedidoMovilBO pedido = new PedidoMovilBO(getApplicationContext(), pedidoMovilDto.getIdMovilPedido());
            // Both the paid balance and each payment are rounded before subtracting, so the floor
            // check compares rounded amounts.
            double saldoPagado = Converter.roundDouble(pedido.getPedidoMovil().getSaldoPagado());
            List<CobranzaAbonoMovil> abonos = pedido.getAbonosByVenta();
            CobranzaAbonoMovilBO cam = new CobranzaAbonoMovilBO(getApplicationContext());

            // Each payment is flagged as modified and moved to status 2. The sincronizarCobranza
            // query only picks rows with id_estatus=1, so these payments are not sent by it.
            for (CobranzaAbonoMovil abono : abonos) {
                abono.setModificado((short) 1);
                abono.setIdEstatus(2);
                saldoPagado -= Converter.roundDouble(abono.getMontoAbono());
                cam.updateOrCreate(abono);
            }
            // Pending balance after taking off every payment, floored at zero. For example, a paid
            // balance of 100.0 with payments of 60.0 and 50.0 gives -10.0, which is stored as 0.
            saldoPagado = saldoPagado < 0 ? 0 : saldoPagado;
            // The previous order status is read before line 321 overwrites it. The branch below
            // depends on it, and reading it afterwards would always give the cancelled value.
            int estatusPedidoTemp = pedidoMovilDto.getIdEstatusPedido();
            //Actualizamos estatus del pedido a CANCELADO
            pedidoMovilDto.setModificado((short) 0);
            pedidoMovilDto.setIdEstatusPedido(3);
            pedidoMovilDto.setSaldoPagado(Converter.roundDouble(saldoPagado));
            pedidoMovilDto.setActivo((short) 0);
            pedido.updateOrCreate(pedidoMovilDto);
            Log.d(":::::::::", "Estatus pedido " + estatusPedidoTemp);
            //Regresar producto al almacen
            if (Administracion.INSTANCE.getDescontarPedidoAlmacen() == 1) {
                pedido.regresarProductoAlmacen(pedidoMovilDto);
            }else {
                //Regresar el producto a la existencia del empleado
                if (estatusPedidoTemp == 2) {
                    pedido.regresarProductosRepartidor(pedidoMovilDto);
                    // Runs after the employee stock has been returned. Both steps apply to the
                    // same order.
                    retornarExistenciaLote(pedidoMovilDto);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //Regresar a la existencia de los lotes los productos del pedido.
    public void retornarExistenciaLote(PedidoMovil pedidoMovil) {
        PedidoExistenciaLoteDaoImpl pedidoExistenciaLote = new PedidoExistenciaLoteDaoImpl(getApplicationContext());
        // The filter is built by concatenating the order id. With no linked lot rows, the method
        // changes nothing.
        List<PedidoExistenciaLote> listaPEL = pedidoExistenciaLote.findByDynamicWhere(" id_pedido_movil = " + pedidoMovil.getIdMovilPedido());
        for (PedidoExistenciaLote pel : listaPEL) {
            ExistenciaLoteEmpleadoDaoImpl existenciaLoteEmpleadoDao = new ExistenciaLoteEmpleadoDaoImpl(getApplicationContext());
            List<ExistenciaLoteEmpleado> listaELE = existenciaLoteEmpleadoDao.findByDynamicWhere(" id_lote = " + String.valueOf(pel.getIdLote()));
            for (ExistenciaLoteEmpleado ele : listaELE) {
                //Regresamos a la existencia del lote la cantidad de productos que se vendio
                ele.setExistenciaLote(ele.getExistenciaLote() + pel.getCantidad());
                existenciaLoteEmpleadoDao.update(ele, ele.getId());
            }
        }
    }

}
