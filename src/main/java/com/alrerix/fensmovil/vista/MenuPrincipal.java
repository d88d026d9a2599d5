/*
 * Builds the main menu at start-up and ties the session to background work. onCreate saves the
 * session preferences only after an online login and fills the employee header. It then lays out
 * one button per allowed screen, starts the sync services and the periodic WorkManager job, and
 * shows the welcome wizard on a fresh start. The check button runs registrarCheck, which stores an
 * entry or an exit locally before CallWSTask_EmpleadoCheck reports back through showMensaje or
 * showError. cerrarDialog looks the wizard up by TAG_WIZARD, so showing and closing must use the
 * same tag.
 */
package com.alrerix.fensmovil.vista;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.services.SyncBitacoraDataService;
import com.alrerix.fensmovil.services.SyncLogService;
import com.alrerix.fensmovil.services.SyncMensajesService;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.services.worker.UserForceSyncWorker;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetEmpleados;
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteExpressProActivity;
import com.alrerix.fensmovil.vista.clientes.NuevoClienteProActivity;
import com.alrerix.fensmovil.vista.cobrar.CobrosDelDiaActivity;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados.AcumuladoresUsadosView;
import com.alrerix.fensmovil.vista.cobrar.pedidoAlmacen.PedidoAlmacenActivity;
import com.alrerix.fensmovil.vista.cotizaciones.CotizacionesListActivity;
import com.alrerix.fensmovil.vista.devoluciones.DevolucionesListActivity;
import com.alrerix.fensmovil.vista.logistica.RutasListActivity;
import com.alrerix.fensmovil.vista.lotes.CatalogoLotes;
import com.alrerix.fensmovil.vista.paquetes.PaquetesListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.fensmovil.vista.pedidos.virtuales.PedidosVirtualesView;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity;
import com.alrerix.fensmovil.vista.productos.impuestos.ImpuestosList;
import com.alrerix.fensmovil.vista.productos.ofertas.ListaOfertasActivity;
import com.alrerix.fensmovil.vista.tracking.ListaPedidosTracking;
import com.alrerix.fensmovil.vista.v2.utilidades.UtilidadesMenuActivity;
import com.alrerix.fensmovil.vista.venta.cliente.ListadoClientesActivity;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.RegistroCheckMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroCheckMovilDaoImpl;
import com.alrerix.fensmovil.services.CallWSTask_EmpleadoCheck;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RegistroCheckMovil;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.ajustes.AboutActivity;
import com.alrerix.fensmovil.vista.ajustes.AdministracionActivity;
import com.alrerix.fensmovil.vista.ajustes.CatUsoCfdiListActivity;
import com.alrerix.fensmovil.vista.ajustes.DescargaConfigActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.CustomDialogFragment;
import com.alrerix.fensmovil.vista.logistica.GeocercasListActivity;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Menú principal, abierto por MainActivity al iniciar sesión: en línea con el extra
 * "loginOnLineExitoso" o fuera de línea sin extras.
 * <p>
 * Muestra una opción por cada pantalla principal que los permisos guardados por el login
 * (PermisoAplicacionMovil) permiten, registra la entrada y la salida del empleado
 * (CallWSTask_EmpleadoCheck devuelve el resultado a showMensaje / showError) y cierra el wizard de
 * bienvenida cuando FragmenMain llama a cerrarDialog().
 * </p>
 */
public class MenuPrincipal extends BaseAppCompatActivity {

    /**
     * Boolean extra. When it is absent or false the login counts as offline, and the offline-mode
     * label stays visible.
     */
    public static final String EXTRA_LOGIN_ONLINE_EXITOSO = "loginOnLineExitoso";

    /**
     * Etiqueta con la que se muestra el wizard de bienvenida (CustomDialogFragment).
     */
    public static final String TAG_WIZARD = "wizard";

    /**
     * Application object cast to DatosSesion; it supplies the logged-in user, the company data,
     * the employee id and the last known coordinates read by this screen.
     */
    private DatosSesion appSesion;
    private TextView txtEmpleado;
    private TextView txtModoSesion;
    /**
     * Container that mostrarOpciones rebuilds from scratch: one button per menu option, with the
     * check button last.
     */
    private LinearLayout layoutOpciones;

    /**
     * Una opción del menú: su texto, su icono y la pantalla que abre.
     */
    static class Opcion {
        /**
         * String resource id shown on the button.
         */
        final int texto;
        /**
         * Drawable resource id placed left of the text; 0 means no icon.
         */
        final int icono;
        /**
         * Activity started, with no extras, when the button is tapped.
         */
        final Class<? extends Activity> pantalla;

        Opcion(int texto, int icono, Class<? extends Activity> pantalla) {
            this.texto = texto;
            this.icono = icono;
            this.pantalla = pantalla;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_principal);

        // The cast requires DatosSesion to be the app's Application class; otherwise it throws
        // ClassCastException.
        appSesion = (DatosSesion) getApplicationContext();

        txtEmpleado = (TextView) findViewById(R.id.txtEmpleado);
        txtModoSesion = (TextView) findViewById(R.id.txtModoSesion);
        layoutOpciones = (LinearLayout) findViewById(R.id.layoutOpciones);

        if (getIntent().getBooleanExtra(EXTRA_LOGIN_ONLINE_EXITOSO, false)) {
            // Se guarda la sesión recién validada con el servidor: usuario recordado y copia para
            // el inicio de sesión fuera de línea (MainActivity.login_offline).
            new DatosSesionBO(this, this).savePreferences();
            // Only an online login hides the offline-mode notice; any start without the extra
            // shows it.
            txtModoSesion.setVisibility(View.GONE);
        } else {
            txtModoSesion.setVisibility(View.VISIBLE);
        }

        // Without a logged-in user the header keeps the layout's text. The company's trade name is
        // added on a second line only when the company data and its name are present.
        if (appSesion.getUser_2() != null) {
            String empresa = appSesion.getDatosEmpresa() != null && appSesion.getDatosEmpresa().getNombreComercial() != null
                    ? "\n" + appSesion.getDatosEmpresa().getNombreComercial() : "";
            txtEmpleado.setText(appSesion.getUser_2().getUser_name() + empresa);
        }

        mostrarOpciones();
        iniciarServicios();

        // Wizard de bienvenida mientras no se marque "No volver a mostrar" (FragmenMain guarda 1).
        AdministracionMovil administracion = new AdministracionMovilDaoImpl(this).getDatosAdministracion();
        // savedInstanceState is null only on a fresh start, so a rotation does not open a second
        // wizard; the fragment manager restores the one already showing. A missing administration
        // record also skips the wizard.
        if (savedInstanceState == null && administracion != null && administracion.getMostrarTutorial() == 0) {
            new CustomDialogFragment().show(getSupportFragmentManager(), TAG_WIZARD);
        }
    }

    /**
     * Las opciones que los permisos guardados por el login permiten, en el orden del menú. Cada
     * pantalla principal se agrega aquí con la condición de permiso que la habilita.
     */
    List<Opcion> getOpciones(PermisoAplicacionMovil permisos) {
        List<Opcion> opciones = new ArrayList<Opcion>();
        // evc_version 2 (Configuration) selects the "Pro" screens, 1 the earlier ones.
        boolean pro = new Configuration(this).getEvc_version() == 2;
        // The client, new client, express client, product and order entries are always present;
        // the pro flag only picks which screen each one opens.
        opciones.add(new Opcion(R.string.menu_clientes, R.drawable.boton_clientes, pro ? ClientesListProActivity.class : ClientesListActivity.class));
        opciones.add(new Opcion(R.string.clientesalta_menu_nuevo_cliente, 0, pro ? NuevoClienteProActivity.class : NuevoClienteActivity.class));
        opciones.add(new Opcion(R.string.clientesalta_menu_cliente_express, 0, pro ? NuevoClienteExpressProActivity.class : NuevoClienteExpressActivity.class));
        opciones.add(new Opcion(R.string.menu_productos, 0, pro ? ProductosListProActivity.class : ProductosListActivity.class));
        opciones.add(new Opcion(R.string.menu_pedidos, 0, pro ? PedidosListActivityV2.class : PedidosListActivity.class));
        // A null permisos drops every option gated by a permission but keeps the rest. Example:
        // pro true, getPermisoVentaRapida() 1 and getPermisoKepler() 0 give
        // ClientesListProActivity first and VentaRapidaActivity sixth.
        if (permisos != null && permisos.getPermisoVentaRapida() == 1) {
            // With Kepler the quick sale is made to a client picked first (PedidoNuevoProActivity's "cliente_movil_dato").
            opciones.add(new Opcion(R.string.menu_venta_rapida, 0, permisos.getPermisoKepler() == 1 ? ListadoClientesActivity.class : VentaRapidaActivity.class));
        }
        opciones.add(new Opcion(R.string.menu_cotizaciones, 0, CotizacionesListActivity.class));
        opciones.add(new Opcion(R.string.menu_cobros_dia, 0, CobrosDelDiaActivity.class));
        if (permisos != null && permisos.getPermisoDevoluciones() == 1) {
            opciones.add(new Opcion(R.string.menu_devoluciones, 0, DevolucionesListActivity.class));
        }
        if (permisos != null && permisos.getPermisoUsados() == 1) {
            opciones.add(new Opcion(R.string.menu_usados, 0, AcumuladoresUsadosView.class));
        }
        if (permisos != null && permisos.getProductosVirtuales() == 1) {
            opciones.add(new Opcion(R.string.menu_pedidos_virtuales, 0, PedidosVirtualesView.class));
        }
        opciones.add(new Opcion(R.string.menu_paquetes, 0, PaquetesListActivity.class));
        opciones.add(new Opcion(R.string.menu_ofertas, 0, ListaOfertasActivity.class));
        opciones.add(new Opcion(R.string.menu_impuestos, 0, ImpuestosList.class));
        // The lot catalogue depends on the administration record rather than on the login
        // permissions, and a missing record hides it.
        AdministracionMovil administracion = new AdministracionMovilDaoImpl(this).getDatosAdministracion();
        if (administracion != null && administracion.getControlLotesInventario() == 1) {
            opciones.add(new Opcion(R.string.menu_lotes, 0, CatalogoLotes.class));
        }
        // A single permission enables both the self-service inventory and the warehouse order
        // entries.
        if (permisos != null && permisos.getPermisoAutoServInventario() == 1) {
            opciones.add(new Opcion(R.string.menu_autoservicio, 0, AutoServicioInventarioActivity.class));
            opciones.add(new Opcion(R.string.menu_pedido_almacen, 0, PedidoAlmacenActivity.class));
        }
        opciones.add(new Opcion(R.string.menu_rutas, 0, RutasListActivity.class));
        opciones.add(new Opcion(R.string.menu_geocercas, 0, GeocercasListActivity.class));
        opciones.add(new Opcion(R.string.menu_tracking, 0, ListaPedidosTracking.class));
        opciones.add(new Opcion(R.string.menu_utilidades, 0, UtilidadesMenuActivity.class));
        // The settings entries always come last and share the ic_info icon.
        opciones.add(new Opcion(R.string.shell_menu_principal_administracion, R.drawable.ic_info, AdministracionActivity.class));
        opciones.add(new Opcion(R.string.shell_menu_principal_descarga_config, R.drawable.ic_info, DescargaConfigActivity.class));
        opciones.add(new Opcion(R.string.shell_menu_principal_uso_cfdi, R.drawable.ic_info, CatUsoCfdiListActivity.class));
        opciones.add(new Opcion(R.string.shell_menu_principal_acerca_de, R.drawable.ic_info, AboutActivity.class));
        return opciones;
    }

    /**
     * Arranca la sincronización en segundo plano que nada más arranca: pedidos y cobranza, mensajes
     * (con sus alarmas de estatus y de ubicación), bitácora y logs, y el worker que la fuerza
     * periódicamente; también descarga los empleados, que los comprobantes leen.
     */
    private void iniciarServicios() {
        // The employee download and the four service starts run on every creation of the menu,
        // including after a rotation.
        new WsGetEmpleados(this).execute();
        startService(new Intent(this, SyncPedidosAndCobranzaService.class));
        startService(new Intent(this, SyncMensajesService.class));
        startService(new Intent(this, SyncBitacoraDataService.class));
        startService(new Intent(this, SyncLogService.class));
        // The app's manifest does not merge WorkManager's own start-up provider: it is initialised here.
        if (!WorkManager.isInitialized()) {
            // The isInitialized check is needed because WorkManager.initialize throws if
            // WorkManager is already set up, for example when the menu is created a second time in
            // the same process.
            WorkManager.initialize(getApplicationContext(), new androidx.work.Configuration.Builder().build());
        }
        // With a unique name and KEEP, a job already queued keeps its schedule instead of being
        // replaced. Fifteen minutes is WorkManager's minimum periodic interval.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("UserForceSyncWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(UserForceSyncWorker.class, 15, TimeUnit.MINUTES).build());
    }

    private void mostrarOpciones() {
        // Clearing first lets the method run again without duplicating buttons.
        layoutOpciones.removeAllViews();
        // getOpciones accepts a null result here.
        PermisoAplicacionMovil permisos = getPermisoAplicacionMovil();
        for (final Opcion opcion : getOpciones(permisos)) {
            Button boton = new Button(this);
            boton.setText(opcion.texto);
            boton.setCompoundDrawablesWithIntrinsicBounds(opcion.icono, 0, 0, 0);
            // Each loop variable is final so the anonymous listener can capture it, and each
            // button opens its own screen.
            boton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MenuPrincipal.this, opcion.pantalla));
                }
            });
            layoutOpciones.addView(boton, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The check button is added outside getOpciones, so it always shows, placed last, whatever
        // the permissions.
        Button check = new Button(this);
        check.setText(R.string.shell_menu_principal_check);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registrarCheck();
            }
        });
        layoutOpciones.addView(check, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Registra la entrada del empleado o, si su último registro sigue sin salida
     * (RegistroCheckMovilDaoImpl.getLatAction() == 1), la salida. El registro se guarda en local
     * (SyncPedidosAndCobranzaService reenvía los pendientes) y se envía al servidor; el resultado
     * llega a showMensaje / showError.
     */
    void registrarCheck() {
        // One timestamp feeds both the check time and the dia field, so the two always agree.
        Date ahora = new Date();
        double latitud = 0;
        double longitud = 0;
        try {
            // Coordinates come from the session as strings. Null or unparsable values leave them
            // at 0; if only the longitude fails, the parsed latitude is kept with a longitude of
            // 0.
            latitud = Double.parseDouble(appSesion.getDispositivo_latitud());
            longitud = Double.parseDouble(appSesion.getDispositivo_longitud());
        } catch (Exception e) {
            // sin ubicación conocida se registra sin coordenadas
        }
        RegistroCheckMovil registro;
        int tipoCheck;
        if (new RegistroCheckMovilDaoImpl(this).getLatAction() == 1) {
            // The exit reuses the stored record, so it keeps the entry's idEmpleado and dia; an
            // exit after midnight stays on the entry's day.
            registro = new RegistroCheckMovilDaoImpl(this).getLastAction();
            registro.setFechaHoraCheckOut(ahora);
            registro.setLatitudCheckOut(latitud);
            registro.setLongitudChecOut(longitud);
            registro.setModificado((short) 1);
            tipoCheck = RegistroCheckMovilBO.TIPO_REGISTRO_SALIDA;
        } else {
            registro = new RegistroCheckMovil();
            registro.setIdEmpleado(appSesion.getIdEmpleado());
            // dia is the local calendar day formatted yyyy-MM-dd, with zero-padded month and day.
            registro.setDia(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(ahora));
            registro.setFechaHoraCheckIn(ahora);
            registro.setLatitudCheckIn(latitud);
            registro.setLongitudChecIn(longitud);
            registro.setNuevo((short) 1);
            tipoCheck = RegistroCheckMovilBO.TIPO_REGISTRO_ENTRADA;
        }
        // The record is stored before the server call, so it is kept even if the send fails.
        new RegistroCheckMovilBO(this).updateOrCreate(registro);

        // A new task is made for each tap. It gets this activity as context and the same record
        // object that was just stored.
        CallWSTask_EmpleadoCheck task = new CallWSTask_EmpleadoCheck();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWSTask_EmpleadoCheck.PARENT_ACTIVITY_NUEVO);
        task.setRegistroCheckMovil(registro);
        task.setTipoCheck(tipoCheck);
        task.execute();
    }

    /**
     * El servidor registró la entrada (tipoCheck 1) o la salida (2).
     */
    public void showMensaje(RegistroCheckMovil registroCheckMovil, int tipoCheck) {
        // Times show as day/month/year with a 24-hour hour:minute.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        String mensaje;
        // Any tipoCheck other than TIPO_REGISTRO_SALIDA is reported as an entry.
        if (tipoCheck == RegistroCheckMovilBO.TIPO_REGISTRO_SALIDA) {
            mensaje = "Salida registrada: " + formato.format(registroCheckMovil.getFechaHoraCheckOut());
        } else {
            mensaje = "Entrada registrada: " + formato.format(registroCheckMovil.getFechaHoraCheckIn());
        }
        MessageBox.infoBox(this, "Registro Check", mensaje, 0).show();
    }

    /**
     * El servidor rechazó el registro de entrada o salida.
     */
    public void showError(String msg) {
        MessageBox.infoBox(this, "Error al registrar Check", msg, 1).show();
    }

    /**
     * Cierra el wizard de bienvenida (botón cerrar de FragmenMain).
     */
    public void cerrarDialog() {
        // The wizard is looked up by tag rather than kept in a field, so it is still found after
        // the activity is recreated.
        Fragment wizard = getSupportFragmentManager().findFragmentByTag(TAG_WIZARD);
        // The instanceof test is also false for null, when no wizard is showing, so nothing is
        // dismissed.
        if (wizard instanceof DialogFragment) {
            ((DialogFragment) wizard).dismiss();
        }
    }
}
