package com.alrerix.fensmovil.services.servicesRetrofit;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.HistorialPromocionCliente;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.sesion.Administracion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Preference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of one order-creation call to the web service; every field is per-instance
 * except the session, which is shared by all instances.
 */
public class WsCreaPedidoByEmpleado {



    // Dialog para lanzar mensajes de progreso
    private ProgressDialog dialog;
    private Context applicationContext;
    private boolean duplicado = false;

    /**
     * Static, so a session set through one instance is seen by every other instance.
     */
    private static DatosSesion appSesion;
    private Venta ventaDto = null;
    private Gson gson = new Gson();
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    private Preference preference;

    //IDENTIFICADORES PARA DETERMINAR LA ACTIVIDAD QUE LLAMO A WS
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public final static int PARENT_ACTIVITY_VENTA_RAPIDA = 2;
    public final static int PARENT_ACTIVITY_BACKGROUND_SERVICE = 3;
    public final static int PARENT_ACTIVITY_VENTA_RAPIDA_PRO = 5;
    public final static int PARENT_ACTIVITY_PEDIDO_NUEVO_PRO = 6;
    public final static int PARENT_ACTIVITY_ENTREGA_ACTION = 7;
public final static int PARENT_ACTIVITY_ENTREGA_PEDIDO = 9;

    /**
     * Codes are not in declaration order: 4 and 8 sit here, while 12 to 14 have no constant.
     */
    public final static int PARENT_ACTIVITY_MODIFICAR_ACTION = 4;
    public final static int PARENT_ACTIVITY_MODIFICAR_ACTION_V2 = 8;
    public final static int PARENT_ACTIVITY_SOLO_GUARDAR = 10;
    public final static int PARENT_ACTIVITY_SOLO_ENVIAR = 11;
    public final static int PARENT_ACTIVITY_TRACKING_PEDIDO = 15;

    /**
     * -1 marks "not set" for the id, discount and product tax; the value must be assigned before
     * it is used.
     */
    private int idPedido = -1;
    private double descuento = -1;
    private int impuestoProductos = -1;
    private ExistenciaLoteEmpleado loteExist = null;

    /**
     * Takes one of the PARENT_ACTIVITY_* codes; -1 means no caller has been set yet.
     */
    private int parent_activity_id = -1;
    private BancoOperacionMovil bancoOperacionMovil = null;
    private CobranzaAbonoMovil cobranzaAbonoMovilDto = null;
    private PedidoMovil pedidoMovilDto = null;

    private boolean sincronizacionForzadaUsuario = false;

    public final static String PROCESO_CREAR_PEDIDO = "Proceso: Crear pedido";
    public final static String PROCESO_PEDIDOS = "Proceso: Sincroniza pedidos";

    private boolean onCancelCall = false;
    PedidoEvidenciaEntregaMovil pedidoEvidenciaEntrega = null;

    private boolean canceladoPorProcesoBGActivo = false;

    private boolean marcarEntrega = false;

    PermisoAplicacionMovil permisoAplicacionMovil;

    private boolean nuevoRegistro = false;

    /**
     * Reward types 1 to 5: points and purchase accumulation, then electronic money.
     */
    private final int PUNTOS_GENERAL = 1;
    private final int PUNTOS_PRODUCTO = 2;
    private final int ACUMULACION_COMPRA = 3;

    private final int DINERO_ELECTRONICO_GENERAL = 4;
    private final int DINERO_ELECTRONICO_PRODUCTO = 5;

    /**
     * Codes for whether the order changes stock; actualizarInv defaults to true, so stock is
     * affected unless it is cleared.
     */
    private int AFECTA_INVENTARIO = 1;
    private int NO_AFECTAR_INVENTARIO = 2;
    private boolean actualizarInv = true;

    private List<CobranzaAbonoMovil> cobranzaRecompensas = null;

    private CobranzaAbonoMovil cobranzaSeleccionada = null;

    private boolean enCamino = false;
    private boolean historialRegistrado = false;
    /**
     * Starts empty rather than null, so it can be added to without a null check.
     */
    private List<HistorialPromocionCliente> historial  = new ArrayList<>();

    boolean enviarInfo = true;

    private Administracion administracion = Administracion.INSTANCE;
    private int tipoHorario = 0;

}
