/*
 * Post-visit screen shown after a client visit is registered. It suggests the next client still to
 * visit on today's route, keeps the route's progress percentage current both locally and on the
 * server, and offers actions: print the visit receipt, navigate to the suggested client, pick
 * another client, configure the printer, or close. onCreate reads the visit record id, loads
 * permissions and binds views, then runs fillVisitaSiguiente only when the session's route is not
 * paused and the configured evc version is 2. That method sets clienteVisitar, which
 * btnAceptar_click and btnOtro_click read later.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RutaMarcadorMovil;
import com.alrerix.fensmovil.dto.RutaMovil;
import com.alrerix.fensmovil.dto.RutaPorcentajeMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetPorcentajeRuta;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.Launch_map;
import com.alrerix.fensmovil.vista.ajustes.ConfigImpresoraActivity;
import com.alrerix.fensmovil.vista.clientes.ClientesListProActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class MenuImpresionRegistroVisita extends AppCompatActivity {
    /**
     * Client suggested as the next visit; stays null until fillVisitaSiguiente finds an unvisited
     * client marker, and a null value keeps the control layout hidden.
     */
    private ClienteMovil clienteVisitar = null;
    /**
     * Local id of the visit record whose receipt can be printed; 0 when the intent carries no
     * "registro_visita" extra, which disables printing.
     */
    private int idRegistroVenta;
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    /**
     * Despite its name, this holds the layout R.id.lyControles, which is hidden whenever no next
     * client can be suggested.
     */
    private LinearLayout btnImprimeRegistroVisita;
    private Button btnImprimirVisita;
    private TextView lblClienteSiguiente;
    private TableRow tableSiguiente;

    /**
     * Printer device taken from the session, reused by recoverDeviceFromSesion and
     * isDeviceConnectionActive.
     */
    private Device device;
    Configuration conf = new Configuration(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_impresion_registro_visita);

        // The application object doubles as the session store: paused route flag, stopwatch state,
        // device coordinates and printer are all read from it.
        appSesion = (DatosSesion) getApplicationContext();
        PermisoAplicacionMovilBO permisoBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoBO.getPermisosAplicacion();

        try{
            idRegistroVenta = getIntent().getIntExtra("registro_visita",0);
            Log.d("RegistroVenta", "Clave: " + idRegistroVenta);
        }catch (Exception e){ Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");}

        initControls();
        // The next-visit lookup and percentage update run only for an active route and evc version
        // 2; otherwise the screen keeps its layout defaults and clienteVisitar stays null.
        if(!appSesion.isRutaPausada()) {
            Configuration conf = new Configuration(this);
            if(conf.getEvc_version() == 2)
                fillVisitaSiguiente();
        }

    }

    private void initControls() {
        btnImprimirVisita = findViewById(R.id.btnImprimeRegistroVisita);
        btnImprimeRegistroVisita = findViewById(R.id.lyControles);

        tableSiguiente = findViewById(R.id.tableSiguiente);
        lblClienteSiguiente = findViewById(R.id.lblClienteSiguiente);
    }
    /**
     * Metodo que regresa el id de la ruta a utilizar
     */
    private int getRutaAUsar(){
        int ret = 0;
        try {
            List<RutaMovil> rutas = new RutaMovilDaoImpl(this).findByDynamicWhere("id_estatus = 1 AND id_movil_ruta>0 and id_tipo_ruta=4 and dias_semana_ruta like '%" + getDiaActual() + "%' " +
                    "and id_server_ruta in (SELECT  id_ruta FROM ruta_marcador_movil WHERE id_cliente>0 AND id_ruta IN (SELECT id_server_ruta FROM ruta_movil WHERE " +
                    " id_movil_ruta>0 AND id_tipo_ruta=4 AND dias_semana_ruta like '%" + getDiaActual() + "%' ORDER BY id_movil_ruta DESC)" +
                    " AND (NOT id_cliente IN (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.dateToSQLDate(new Date()) + "%') " +
                    "AND NOT id_cliente IN (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.dateToSQLDate(new Date()) + "%')))");
            if(rutas.size()>0){
                ret = rutas.get(0).getIdRuta();
            }
        }catch (Exception e){e.printStackTrace();}
        return ret;
    }

    /**
     * Metodo que regresa el dia Actual de la semana
     */
    private String getDiaActual(){
        String dia_actual = "";
        try {
            Calendar c = Calendar.getInstance();
            int dia = c.get(Calendar.DAY_OF_WEEK);
            Log.d(":::::::::::", "Dia de la semana " + dia);
            switch (dia) {
                case Calendar.SUNDAY:
                    dia_actual = "DOM";
                    break;
                case Calendar.MONDAY:
                    dia_actual = "LUN";
                    break;
                case Calendar.TUESDAY:
                    dia_actual = "MAR";
                    break;
                case Calendar.WEDNESDAY:
                    dia_actual = "MIE";
                    break;
                case Calendar.THURSDAY:
                    dia_actual = "JUE";
                    break;
                case Calendar.FRIDAY:
                    dia_actual = "VIE";
                    break;
                case Calendar.SATURDAY:
                    dia_actual = "SAB";
                    break;
            }
        }catch (Exception e){e.printStackTrace();}
        return dia_actual;

    }
    /*
      Busca el siguiente cliente por visitar en la ruta del dia
      y actualiza el porcentaje de avance de la ruta
     */
    private void fillVisitaSiguiente() {

        // Both permission flags must equal 1, and the evc version must be 2, for the running-route
        // branch; any other combination falls through to the weekday-schedule branch at the else.
        int vewPermisoCIV = permisoAplicacionMovil.getPermisoCIV();
        int valorConfig = permisoAplicacionMovil.getPermisoRutaAutomatica();

        int evc_version  =conf.getEvc_version();

        if (evc_version==2
                && vewPermisoCIV==1
                && valorConfig==1
        ) {
            try {
                // Route currently marked as executing; null sends control to the branch that hides
                // the controls and sets id_movil_ruta to -1.
                RutaMovil ruta_en_ejecucion = new RutaMovilDaoImpl(this)
                        .findRutaEnEjecucion();
                int totalClientes;
                int cuantosVisitados;
                String nombre_ruta_a_usar;
                int id_movil_ruta;
                if (ruta_en_ejecucion != null) {
                    int countMarcadoresSinVisitar  = new RutaMarcadorMovilDaoImpl(this).getCountRows("id_ruta=" + ruta_en_ejecucion.getIdRuta())-
                            new RutaMarcadorMovilDaoImpl(this).getCountRows("id_cliente>0 AND id_ruta=" + ruta_en_ejecucion.getIdRuta() + " AND " +
                                    "(NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%'))" +
                                    " AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");
                    ruta_en_ejecucion.getNombreRuta();
                    // Client markers on this route whose client, mapped from server id
                    // (id_server_cliente) to local id (id_movil_cliente), has no order and no
                    // visit record dated today; these are the clients still pending.
                    List<RutaMarcadorMovil> marcadoresSinVisitar2 = new RutaMarcadorMovilDaoImpl(this).findByDynamicWhere("id_cliente>0 AND id_ruta=" + ruta_en_ejecucion.getIdRuta() +
                            " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%'))" +
                            " AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");

                    if (marcadoresSinVisitar2.size() > 0) {
                        // The first pending marker becomes the suggestion; its server client id is
                        // resolved to the local ClienteMovil.
                        ClienteMovil cliente_sugerido = new ClienteMovilBO(this).findByIDServer((int) marcadoresSinVisitar2.get(0).getIdCliente());
                        clienteVisitar = cliente_sugerido;

                        lblClienteSiguiente.setText("Tu pr\u00f3xima visita es: " + clienteVisitar.getRazonSocial());
                    } else {
                        btnImprimeRegistroVisita.setVisibility(View.GONE);
                    }

                    /*
                     * EL NUMERO DE VISITA EN LA RUTA SELECCIONADA DEBE ACTUALIZARSE, DEPENDE DE CUNATAS VISITAS NO SON CERRADAS
                     * */
                    List<RutaMarcadorMovil> marcadores = new RutaMarcadorMovilDaoImpl(this)
                            .findByDynamicWhere(" id_ruta=" + ruta_en_ejecucion.getIdRuta());
                    totalClientes = marcadores.size();
                    nombre_ruta_a_usar = ruta_en_ejecucion.getNombreRuta();
                    id_movil_ruta = ruta_en_ejecucion.getIdMovilRuta();

                    cuantosVisitados = 0;
                    if (marcadores.size() > 0) {
                        /*
                         * OBTIENE EL TOTAL DE VISITAS DE LA RUTA ACTUAL
                         * */
                        for (final RutaMarcadorMovil marcador : marcadores) {
                            // A marker counts as visited only if it has a client that exists
                            // locally and that client has an order or a visit record dated today.
                            // Markers with id_cliente of zero or less add to totalClientes but
                            // never to cuantosVisitados. Each client costs up to three queries.
                            if (marcador.getIdCliente() > 0) {
                                int id_cliente_server = (int) marcador.getIdCliente();
                                final ClienteMovil cliente_ruta = new ClienteMovilBO(this).findByIDServer(id_cliente_server);
                                if (cliente_ruta != null) {
                                    if (new PedidoMovilDaoImpl(this)
                                            .findByDynamicWhere(" fecha_pedido like '%" + DateManage.formatDateToSQL(new Date()) + "%' and id_cliente=" + cliente_ruta.getIdMovilCliente(), false).size() > 0
                                            || new RegistroVisitaClienteDaoImpl(this)
                                            .findByWhere(" fecha_hora_visita like '%" + DateManage.formatDateToSQL(new Date()) + "%' and id_cliente=" + cliente_ruta.getIdMovilCliente()).size() > 0) {
                                        cuantosVisitados++;
                                    }
                                }

                            }
                        }
                    } else {
                        btnImprimeRegistroVisita.setVisibility(View.GONE);
                    }

                } else {
                    btnImprimeRegistroVisita.setVisibility(View.GONE);
                    nombre_ruta_a_usar = "";
                    cuantosVisitados = 0;
                    totalClientes = 0;
                    id_movil_ruta = -1;
                }

                // Final copy so the anonymous dialog listener can capture the route id.
                final int final_id_movil_ruta_1 = id_movil_ruta;

                // All client markers visited: for example, totalClientes 5 and cuantosVisitados 5
                // show the completion dialog instead of sending a partial percentage.
                if (totalClientes != 0 && cuantosVisitados != 0 && totalClientes == cuantosVisitados)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Ruta");
                    builder.setMessage("La ruta \"" + nombre_ruta_a_usar + "\" se ha concluido al 100%");
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Runs only when the user presses Aceptar. It stops route execution,
                            // stores 100 in the route and in its percentage record, then sends
                            // that record through WsSetPorcentajeRuta. Dismissing the dialog
                            // another way skips all of this. The guard skips the -1 id assigned
                            // when there is no route.
                            if (final_id_movil_ruta_1 > 0) {
                                new RutaMovilDaoImpl(MenuImpresionRegistroVisita.this).activarDesactivarEjecucionRuta(final_id_movil_ruta_1, RutaMovilDaoImpl.DESACTIVAR);
                                new RutaMovilDaoImpl(MenuImpresionRegistroVisita.this).actualizarPorcentaje(final_id_movil_ruta_1, 100.0);
                                RutaPorcentajeMovil rutaPorcentajeMovil =  new RutaPorcentajeMovilBO(MenuImpresionRegistroVisita.this).insertaActualizarPorcentaje(final_id_movil_ruta_1, 100.0);

                                WsSetPorcentajeRuta wsSetPorcentajeRuta = new WsSetPorcentajeRuta();
                                wsSetPorcentajeRuta.setApplicationContext(MenuImpresionRegistroVisita.this);
                                wsSetPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                                wsSetPorcentajeRuta.setParent_activity_id(1);
                                wsSetPorcentajeRuta.execute();

                            }
                        }
                    });
                    builder.show();
                } else {
                    /*
                     * CALCULA EL PORCENTAJE DE AVANCE Y LO MANDA AL SERVIDOR
                     * */
                    double porcentajeEnviarDouble= ((cuantosVisitados*100)/totalClientes);
                    new RutaMovilDaoImpl(this).actualizarPorcentaje(final_id_movil_ruta_1, porcentajeEnviarDouble);
                    // The same percentage goes to the route row and to its percentage record; that
                    // record is what WsSetPorcentajeRuta uploads.
                    RutaPorcentajeMovil rutaPorcentajeMovil = new RutaPorcentajeMovilBO(this).insertaActualizarPorcentaje(final_id_movil_ruta_1, porcentajeEnviarDouble);

                    WsSetPorcentajeRuta wsSetPorcentajeRuta = new WsSetPorcentajeRuta();
                    wsSetPorcentajeRuta.setApplicationContext(this);
                    wsSetPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                    wsSetPorcentajeRuta.setParent_activity_id(1);
                    wsSetPorcentajeRuta.execute();
                }



                // Also covers a pending marker whose client could not be resolved, so navigation
                // is never offered without a client.
                if(clienteVisitar==null){
                    btnImprimeRegistroVisita.setVisibility(View.GONE);
                }

            }catch (Exception e){e.printStackTrace();}
        }else {
            try {
                RutaMovilDaoImpl cRutas = new RutaMovilDaoImpl(this);
                List<RutaMovil> rutas = new ArrayList<RutaMovil>();
                try {
                    // Today's type-4 routes, newest local id first; this list only decides whether
                    // any route exists, and the route actually used comes from getRutaAUsar.
                    rutas = cRutas.findByDynamicWhere(" id_movil_ruta>0 and id_tipo_ruta=4" +
                            " and dias_semana_ruta like '%" + getDiaActual() + "%' ORDER BY id_movil_ruta DESC ");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int totalClientes;
                int cuantosVisitados;
                String nombre_ruta_a_usar;
                int id_movil_ruta;
                if(rutas.size()>0) {

                    // idRutaAUsar is the server id of the route returned by getRutaAUsar; the route
                    // itself is read by that id below.
                    int idRutaAUsar = getRutaAUsar();
                    // 0 from getRutaAUsar means no active route for today still has a pending
                    // client, so controls are hidden and no route id is kept.
                    if (idRutaAUsar > 0) {
                        int countMarcadoresSinVisitar  = new RutaMarcadorMovilDaoImpl(this).getCountRows("id_ruta=" + idRutaAUsar)-
                                new RutaMarcadorMovilDaoImpl(this).getCountRows("id_cliente>0 AND id_ruta=" + idRutaAUsar + " AND " +
                                        "(NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%'))" +
                                " AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");
                        List<RutaMarcadorMovil> marcadoresSinVisitar2 = new RutaMarcadorMovilDaoImpl(this).findByDynamicWhere("id_cliente>0 AND id_ruta=" + idRutaAUsar +
                                " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%'))" +
                                " AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");

                        if (marcadoresSinVisitar2.size() > 0) {
                            ClienteMovil cliente_sugerido = new ClienteMovilBO(this).findByIDServer((int) marcadoresSinVisitar2.get(0).getIdCliente());
                            clienteVisitar = cliente_sugerido;

                            lblClienteSiguiente.setText("Tu pr\u00f3xima visita es: " + clienteVisitar.getRazonSocial());
                        } else {
                            btnImprimeRegistroVisita.setVisibility(View.GONE);
                        }

                        /*
                         * EL NUMERO DE VISITA EN LA RUTA SELECCIONADA DEBE ACTUALIZARSE, DEPENDE DE CUNATAS VISITAS NO SON CERRADAS
                         * */
                        RutaMovil rutaAUsar = cRutas.findByServerId(idRutaAUsar);
                        List<RutaMarcadorMovil> marcadores = new RutaMarcadorMovilDaoImpl(this)
                                .findByDynamicWhere(" id_ruta=" + rutaAUsar.getIdRuta());
                        totalClientes = marcadores.size();
                        nombre_ruta_a_usar = rutaAUsar.getNombreRuta();
                        id_movil_ruta = rutaAUsar.getIdMovilRuta();

                        cuantosVisitados = 0;
                        if (marcadores.size() > 0) {
                            /*
                             * OBTIENE EL TOTAL DE VISITAS DE LA RUTA ACTUAL
                             * */
                            for (final RutaMarcadorMovil marcador : marcadores) {
                                // Same visited rule as in the running-route branch: a resolvable
                                // client with an order or visit record dated today.
                                if (marcador.getIdCliente() > 0) {
                                    int id_cliente_server = (int) marcador.getIdCliente();
                                    final ClienteMovil cliente_ruta = new ClienteMovilBO(this).findByIDServer(id_cliente_server);
                                    if (cliente_ruta != null) {
                                        if (new PedidoMovilDaoImpl(this)
                                                .findByDynamicWhere(" fecha_pedido like '%" + DateManage.formatDateToSQL(new Date()) + "%' and id_cliente=" + cliente_ruta.getIdMovilCliente(), false).size() > 0
                                                || new RegistroVisitaClienteDaoImpl(this)
                                                .findByWhere(" fecha_hora_visita like '%" + DateManage.formatDateToSQL(new Date()) + "%' and id_cliente=" + cliente_ruta.getIdMovilCliente()).size() > 0) {
                                            cuantosVisitados++;
                                        }
                                    }

                                }
                            }
                        } else {
                            btnImprimeRegistroVisita.setVisibility(View.GONE);
                        }

                    } else {
                        cuantosVisitados = 0;
                        btnImprimeRegistroVisita.setVisibility(View.GONE);
                        totalClientes = 0;
                        nombre_ruta_a_usar = "";
                        id_movil_ruta = -1;
                    }
                }else {
                    cuantosVisitados = 0;
                    btnImprimeRegistroVisita.setVisibility(View.GONE);
                    nombre_ruta_a_usar = "";
                    id_movil_ruta = -1;
                    totalClientes = 0;
                }

                // Final copy for capture by the completion dialog's listener.
                final int final_id_movil_ruta_1 = id_movil_ruta;

                // Same three-part condition as at the top of the method; the percentage is
                // computed and sent only when it holds.
                if(conf.getEvc_version()==2
                        && vewPermisoCIV==1
                        && valorConfig==1) {
                    if (totalClientes != 0 && cuantosVisitados != 0 && totalClientes == cuantosVisitados)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Ruta");
                        builder.setMessage("La ruta \"" + nombre_ruta_a_usar + "\" se ha concluido al 100%");
                        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (final_id_movil_ruta_1 > 0) {
                                    new RutaMovilDaoImpl(MenuImpresionRegistroVisita.this).activarDesactivarEjecucionRuta(final_id_movil_ruta_1, RutaMovilDaoImpl.DESACTIVAR);
                                    new RutaMovilDaoImpl(MenuImpresionRegistroVisita.this).actualizarPorcentaje(final_id_movil_ruta_1, 100.0);
                                    RutaPorcentajeMovil rutaPorcentajeMovil =  new RutaPorcentajeMovilBO(MenuImpresionRegistroVisita.this).insertaActualizarPorcentaje(final_id_movil_ruta_1, 100.0);

                                    WsSetPorcentajeRuta wsSetPorcentajeRuta = new WsSetPorcentajeRuta();
                                    wsSetPorcentajeRuta.setApplicationContext(MenuImpresionRegistroVisita.this.getApplicationContext());
                                    wsSetPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                                    wsSetPorcentajeRuta.setParent_activity_id(1);
                                    wsSetPorcentajeRuta.execute();

                                }
                            }
                        });
                        builder.show();
                    } else {
                        /*
                         * CALCULA EL PORCENTAJE DE AVANCE Y LO MANDA AL SERVIDOR
                         * */
                        double porcentajeEnviarDouble = ((cuantosVisitados * 100) / totalClientes);
                        new RutaMovilDaoImpl(this).actualizarPorcentaje(final_id_movil_ruta_1, porcentajeEnviarDouble);
                        RutaPorcentajeMovil rutaPorcentajeMovil = new RutaPorcentajeMovilBO(this).insertaActualizarPorcentaje(final_id_movil_ruta_1, porcentajeEnviarDouble);

                        WsSetPorcentajeRuta wsSetPorcentajeRuta = new WsSetPorcentajeRuta();
                        wsSetPorcentajeRuta.setApplicationContext(getApplicationContext());
                        wsSetPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                        wsSetPorcentajeRuta.setParent_activity_id(1);
                        wsSetPorcentajeRuta.execute();
                    }
                }
                // Hides the controls whenever no next client was resolved, whatever path was taken
                // above.
                if (clienteVisitar == null) {
                    btnImprimeRegistroVisita.setVisibility(View.GONE);
                }

            }catch (Exception e){e.printStackTrace();}
        }
    }

    /**
     * If the stopwatch is running (status 2), it is closed first: the end time is recorded, the
     * timed interval is persisted with the device coordinates, and the session timer is reset to 0
     * with no client. The method then opens navigation from the device position to the suggested
     * client. The activity finishes whether or not a client was available.
     */
    public void btnAceptar_click(View v){
        if(clienteVisitar!=null) {
            if(appSesion.getEstatusCronometro()==2){
                appSesion.setFinCronometro(new Date());


                CronometroMovil cronometroMovil = new CronometroMovil();
                // Both ids are set to -1 before handing the record to updateOrCreate.
                cronometroMovil.setIdMovilCronometro(-1);
                cronometroMovil.setIdServerCronometro(-1);
                cronometroMovil.setIdCliente(appSesion.getClienteCronometro().getIdMovilCliente());
                cronometroMovil.setFechaInicio(appSesion.getInicioCronometro());
                cronometroMovil.setFechaFin(appSesion.getFinCronometro());
                cronometroMovil.setIdEstatus(1);
                try {
                    // Coordinates are stored in the session as strings; a value that does not
                    // parse leaves latitude and longitude unset and the record is still saved.
                    cronometroMovil.setLatitud(Double.valueOf(appSesion.getDispositivo_latitud()));
                    cronometroMovil.setLongitud(Double.valueOf(appSesion.getDispositivo_longitud()));
                }catch (Exception e){e.printStackTrace();}

                new CronometroMovilBO(this).updateOrCreate(cronometroMovil);

                Toast.makeText(this, "Se ha terminado el registro de tiempo con el cliente " + appSesion.getClienteCronometro().getRazonSocial() + " con un tiempo de " + getTiempoDiferencia(appSesion.getInicioCronometro(), appSesion.getFinCronometro()), Toast.LENGTH_LONG).show();
                // Resetting status to 0 and clearing the client keeps a later screen from closing
                // the same interval again.
                appSesion.setEstatusCronometro(0);
                appSesion.setClienteCronometro(null);
            }

            String latInicial = appSesion.getDispositivo_latitud();
            String lngInicial = appSesion.getDispositivo_longitud();
            String latFinal = clienteVisitar.getLatitud();
            String lngFinal = clienteVisitar.getLongitud();

            new Launch_map(latInicial, lngInicial, latFinal, lngFinal, this);
        }else{
            Toast.makeText(this, "No se pudo recuperar la informaci\u00f3n del cliente", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Formats the gap between two dates as HH:MM:SS. Each unit is first taken from the total
     * milliseconds, then reduced by the next larger unit. Example: 3,725,000 ms gives 3725 s, 62
     * min, 1 h; seconds become 3725 - 62*60 = 5 and minutes 62 - 60 = 2, so "01:02:05". Hours are
     * not wrapped at 24, so 26 hours prints as "26:..". Returns "00:00:00" if an exception occurs.
     */
    private String getTiempoDiferencia(Date fechaInici, Date fechaFin){
        String ret = "00:00:00";
        Log.d("::::::::::::::::::::", "Inicio: " + DateManage.dateTimeToHumanReadableString(fechaInici));
        Log.d("::::::::::::::::::::", "Fin: " + DateManage.dateTimeToHumanReadableString(fechaFin));
        try{
            long diferencia = 0;
            long milisegundosPorDia = 24 * 60 * 60 * 1000;
            long segundosPorMinuto = 60 * 1000;
            long segundosPorhora = 60 * 60 * 1000;


            Calendar calendarInicio = Calendar.getInstance();
            Calendar calendarFin = Calendar.getInstance();

            calendarInicio.setTime(fechaInici);
            calendarFin.setTime(fechaFin);

            long milisegundos1 = calendarInicio.getTimeInMillis();
            long milisegundos2 = calendarFin.getTimeInMillis();

            diferencia = milisegundos2-milisegundos1;

            long segundos = diferencia / 1000;
            long minutos = diferencia / (segundosPorMinuto);
            long horas = diferencia / (segundosPorhora);
            long dias = diferencia / (milisegundosPorDia);

            // Seconds are reduced using the unreduced minute count, which is why minutes are
            // adjusted only afterwards.
            segundos = segundos - (minutos * 60);
            minutos = minutos - (horas * 60);

            // Zero-padding applies only below 10; the string is built right to left, seconds
            // first.
            if(segundos<10)
                ret = "0" + segundos;
            else
                ret = segundos + "";

            if(minutos<10)
                ret = "0" + minutos + ":" + ret;
            else
                ret = minutos + ":" + ret;

            if(horas<10)
                ret = "0" + horas + ":" + ret;
            else
                ret = horas + ":" + ret;

            System.out.println("En milisegundos: " + diferencia + " milisegundos.");
            System.out.println("En segundos: " + segundos + " segundos.");
            System.out.println("En minutos: " + minutos + " minutos.");
            System.out.println("En horas: " + horas + " horas.");
            System.out.println("En dias: " + dias + " dias.");
        }catch (Exception e){}

        return ret;
    }

    /**
     * Opens the client list with parent_activity 1 and the suggested client's name as an extra, so
     * the user can pick a different client.
     */
    public void btnOtro_click(View v){
        Intent intent = new Intent(this, ClientesListProActivity.class);
        intent.putExtra("parent_activity", 1);
        intent.putExtra("nombre_cliente", clienteVisitar.getRazonSocial());
        startActivity(intent);
    }

    public void btnImprimeRegistroVisita_click(View v){
        // Only a positive visit id opens the receipt screen; with the default 0 the button does
        // nothing.
        if(idRegistroVenta>0) {
            Intent i = new Intent(this, ReciboVisitaCliente.class);
            i.putExtra("id_movil_registro", idRegistroVenta);
            startActivity(i);
        }

    }

    public void btnConfiguraciones_click(View v){
        // Printer setup opens only when the printing-access permission equals 1; otherwise a
        // dialog explains that printing is not contracted.
        if(permisoAplicacionMovil.getAccesoImpresion() == 1) {
            startActivity(new Intent(this, ConfigImpresoraActivity.class));
        }else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atenci\u00f3n!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas acmesoft")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    })
                    .addButton(
                            "Aceptar",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    );
            pDialog.show();
        }
    }

    public void btnCerrar_click(View v){
        actionCerrar();
    }

    /**
     * Returns RESULT_OK with a "status" extra of "close" to the calling activity before finishing.
     */
    protected void actionCerrar() {

        Log.v(
                getClass().getSimpleName(), "Menu Impresion Visita Cerrado");

        Bundle bundle = new Bundle();
        bundle.putString("status", "close");

        Intent intent = new Intent();
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Takes the printer from the session. If it is not connected, it tries one connect call and
     * reports the resulting connection state. Any exception leads to a false return.
     */
    public boolean recoverDeviceFromSesion(){
        boolean ret = false;
        try {
            DatosSesion appSesion =  (DatosSesion)getApplicationContext();
            if(appSesion == null) {
                DatosSesionBO sesionBO = new DatosSesionBO(this,this);
                sesionBO.loadPreferences();

                appSesion = sesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();

            if(isDeviceConnectionActive()){
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                ret = true;
            }else{
                try {
                    if (device != null) {
                        device.connect();
                        ret = isDeviceConnectionActive();
                    }
                }catch (Exception e){
                    Log.d("VentaRapidaActivity", e.toString());
                }
            }
        }catch (Exception e){}
        return ret;
    }

    /***
     * Verifica si el dispositivo esta conectado
     */
    public boolean isDeviceConnectionActive(){
        if (device == null) {
            //Devuelve el device que se estableció para imprimir
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO sesionBO = new DatosSesionBO(getApplicationContext(), null);
                sesionBO.loadPreferences();
                this.device = appSesion.getDeviceP25();

                if(device!=null){
                    if(this.device.getTipoImpresora() == 2) {
                        if(this.device.connect()){
                            GenericPrinter printerone = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printerone);
                            device.print();
                            device.clearPrinters();

                            appSesion.setDeviceP25(device);
                        }
                    }
                }
            }
        }
        // True only when a device is held and it reports an active connection.
        return (device != null) && (device.isConectionActive());
    }

    /**
     * Confirmation dialog for a successful route-percentage upload; it is only dismissed, with no
     * follow-up action.
     */
    public void showMensaje(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sincronizaci\u00f3n Ruta porcentaje");
        builder.setMessage("Se sincroniz\u00f3 correctamente el porcentaje de la ruta que se est\u00e1 recorriendo.");
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Error dialog for a failed route-percentage upload; the given response text is appended to
     * the message.
     */
    public void showError(String respuesta){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sincronizaci\u00f3n Ruta porcentaje");
        builder.setMessage("Ocurrio un error: " + respuesta);
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
