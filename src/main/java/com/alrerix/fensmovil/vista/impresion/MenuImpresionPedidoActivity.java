/*
 * Shows the after-sale print menu for an order. It reads the order, collection, invoice and
 * bank-operation ids from the launching Intent, shows only the print buttons those ids allow, and
 * passes the chosen id to a receipt screen. On opening it may close an automatic chronometer for
 * the session client. It may also find the next pending client of today's route, count the visited
 * clients, and store and send the route's completion percentage. The DatosSesion application
 * object holds the chronometer, device coordinates and printer shared with other screens. Closing,
 * accepting or printing the order all finish the activity, and onDestroy then opens a linked
 * survey when the Intent asked for one.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.RutaPorcentajeMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.RegistroVisitaClienteDaoImpl;
import com.alrerix.fensmovil.dao.RutaMarcadorMovilDaoImpl;
import com.alrerix.fensmovil.dao.RutaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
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
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Ids are plain ints where 0 means not supplied, because getIntExtra falls back to 0. Each button
 * handler tests its id with > 0 before acting.
 */
public class MenuImpresionPedidoActivity extends AppCompatActivity {

    /**
     * Print buttons whose visibility initControls sets from the Intent ids.
     */
    private Button btnImprimePedido;
    private Button btnImprimeFactura;
    private Button btnImprimeRecibo;

    /**
     * Next-visit row. fillVisitaSiguiente hides it with GONE when it finds no route, no markers or
     * no resolvable pending client.
     */
    private TableRow tableSiguiente;
    private TextView lblClienteSiguiente;

    private DatosSesion appSesion;
    /**
     * Order id from the extra id_movil_pedido, 0 when absent. It gates the order print button and
     * activityEncuesta.
     */
    private int idMovilPedido;
    private int idMovilCobranzaAbono;
    private int idComprobanteFiscal;
    private int idMovilOperacionBancaria;

    private PermisoAplicacionMovil permisoAplicacionMovil;

    /**
     * Printer device read from the session by recoverDeviceFromSesion. It stays null until that
     * method or isDeviceConnectionActive assigns it.
     */
    private Device device;
    /**
     * Stays -1 when the Intent has no show_encuesta extra. Only the value 1 makes onDestroy open
     * the survey.
     */
    private int showEncuesta = -1;

    /**
     * Next client to visit, set by fillVisitaSiguiente. btnAceptar_click opens the map only when
     * it is non-null, and btnOtro_click reads its name.
     */
    private ClienteMovil clienteVisitar = null;

    /**
     * Lot stock list forwarded to the receipt screens. onCreate may set it to null from the
     * Intent, and getListaLote turns that back into an empty list.
     */
    private List<ExistenciaLoteEmpleado> listaLote = null;

    /**
     * Built at construction with this activity as context, before onCreate runs.
     * fillVisitaSiguiente reads the EVC version from it.
     */
    Configuration config = new Configuration(this);

    /**
     * Replaces a null list with an empty ArrayList and keeps it, so callers can call size()
     * without a null check.
     */
    public List<ExistenciaLoteEmpleado> getListaLote() {
        if (listaLote ==null){
            listaLote= new ArrayList<ExistenciaLoteEmpleado>();
        }

        return listaLote;
    }

    public void setListaLote(List<ExistenciaLoteEmpleado> listaLote) {
        this.listaLote = listaLote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_impresion_pedido);

        // The cast works only while the application object is a DatosSesion. Every later
        // chronometer, coordinate and route-pause read goes through this reference.
        appSesion =  (DatosSesion) getApplicationContext();

        // Permissions are loaded once here and reused by the chronometer block,
        // fillVisitaSiguiente and btnConfiguraciones_click.
        permisoAplicacionMovil = (new PermisoAplicacionMovilBO(this)).getPermisosAplicacion();

        /////////////////////////////////
        //try recover all Parameters
        try {
            // Each missing int extra yields 0, which initControls reads as "not supplied" and
            // hides or keeps hidden the matching button.
            idMovilPedido           = getIntent().getIntExtra("id_movil_pedido",0);
            idMovilCobranzaAbono    = getIntent().getIntExtra("id_movil_cobranza",0);
            idComprobanteFiscal     = getIntent().getIntExtra("id_comprobante_fiscal",0);
            idMovilOperacionBancaria = getIntent().getIntExtra("id_movil_operacion_bancaria",0);

            getListaLote();
            // When the listaLote extra is absent this assignment sets listaLote back to null,
            // undoing the getListaLote call above. Later reads still go through getListaLote,
            // which rebuilds an empty list.
            listaLote = (List<ExistenciaLoteEmpleado>) getIntent().getSerializableExtra("listaLote");

        }catch (Exception e){
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }
        //////////////////////////////
        //Try check Show Encuesta On
        try {
            // An absent extra gives -1, so onDestroy opens no survey.
            showEncuesta = getIntent().getIntExtra("show_encuesta",-1);
        }catch (Exception ex){}
        //////////////////////////////

        initControls();

        //*********************************************
        //Fill Next Visit
        if(!appSesion.isRutaPausada()){
            // initControls has already bound tableSiguiente and lblClienteSiguiente, which both
            // branches write to. With the route paused neither branch runs and the row keeps its
            // layout visibility.
            if(new Configuration(this).getEvc_version()==2){
                fillVisitaSiguiente();
            }else{
                tableSiguiente.setVisibility(View.GONE);
            }
        }
        //*********************************************

        //////////////////////////////////////////////////
        //Start Cronometro
        if(permisoAplicacionMovil.getCronometroAutomatico() == 1){
            // Runs only when the automatic-chronometer permission is 1 and a client is still
            // attached in the session. The record is closed with the current time as its end and
            // status 1. The session client is then cleared so the same interval is not saved again
            // when the screen is reopened.
            if(appSesion.getClienteCronometro()!=null){
                //Guardar Cronometro en SQLite
                CronometroMovil cronometroMovil = new CronometroMovil();
                // Both ids set to -1 mark a record that has no local or server id yet.
                cronometroMovil.setIdMovilCronometro(-1);
                cronometroMovil.setIdServerCronometro(-1);
                // The record stores the client's local (movil) id, not its server id.
                cronometroMovil.setIdCliente( appSesion.getClienteCronometro().getIdMovilCliente() );
                cronometroMovil.setFechaInicio( appSesion.getInicioCronometro());
                cronometroMovil.setFechaFin( new Date() );
                cronometroMovil.setIdEstatus(  1 );
                try{
                    // The session keeps coordinates as strings. A null or non-numeric value throws
                    // inside Double.valueOf; the exception is printed and the record is still
                    // saved without coordinates.
                    cronometroMovil.setLatitud( Double.valueOf(appSesion.getDispositivo_latitud()));
                    cronometroMovil.setLongitud( Double.valueOf(appSesion.getDispositivo_longitud()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                (new CronometroMovilBO(this)).updateOrCreate( cronometroMovil );
                try{
                    appSesion.setClienteCronometro(null);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        //////////////////////////////////////////////

    }//End OnCreate

  

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.activity_menu_impresion_pedido, menu);
        return true;
    }

    //////////////////////////////////////////
    /**
     * BackButton Events
     */
    //////////////////////////////////////////
    @Override
    public void onBackPressed() {

        // Back goes through actionCerrar, so the caller gets RESULT_OK with status close rather
        // than a cancelled result.
        this.actionCerrar();

    }//End onBackPressed//


    // Ruta de hoy con clientes aun sin pedido ni visita registrada
    private int getRutaAUsar(){
        // Returns getIdRuta of the first active (id_estatus 1) type-4 route scheduled for today
        // whose server id has a marker with a client lacking both an order and a visit dated
        // today. It returns 0 when nothing matches or the query throws. Despite its name, pos
        // holds that id, not a list index.
        int pos=0;
        try{
            // The day code and today's SQL date are concatenated into the where text.
            // dias_semana_ruta and the date columns are therefore matched by substring with LIKE.
            List<RutaMovil> rutaMovilList =  (new RutaMovilDaoImpl(this)).findByDynamicWhere("id_estatus = 1 AND id_movil_ruta>0 and id_tipo_ruta=4 and dias_semana_ruta like '%" + getDiaActual() + "%' " +
                    "and id_server_ruta in (SELECT  id_ruta FROM ruta_marcador_movil WHERE id_cliente>0 AND id_ruta IN" +
                    " (SELECT id_server_ruta FROM ruta_movil WHERE  id_movil_ruta>0 AND id_tipo_ruta=4 AND dias_semana_ruta like '%" + getDiaActual() + "%' ORDER BY id_movil_ruta DESC) AND (NOT id_cliente IN (SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.dateToSQLDate(new Date()) + "%')" +
                    " AND NOT id_cliente IN (SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.dateToSQLDate(new Date()) + "%')" +
                    "))");
            // Only the first row is used, so the row order returned by the DAO decides the route
            // when several qualify.
            if(rutaMovilList.size()>0){
                pos=rutaMovilList.get(0).getIdRuta();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return pos;
    }
    private String getDiaActual(){
        // Maps Calendar.DAY_OF_WEEK to the three-letter code stored in dias_semana_ruta. For
        // example, Calendar.WEDNESDAY (4) gives MIE. The code is then used inside LIKE patterns.
        String ret="";
        try{
            Calendar calendar = Calendar.getInstance();
            int dia = calendar.get(Calendar.DAY_OF_WEEK);

            Log.d(":::::::::::", "Dia de la semana " + dia);

            switch(dia){
                case Calendar.MONDAY:
                    ret= "LUN";
                    break;
                case Calendar.TUESDAY:
                    ret= "MAR";
                    break;
                case Calendar.WEDNESDAY:
                    ret= "MIE";
                    break;
                case Calendar.THURSDAY:
                    ret= "JUE";
                    break;
                case Calendar.FRIDAY:
                    ret= "VIE";
                    break;
                case Calendar.SATURDAY:
                    ret= "SAB";
                    break;
                case Calendar.SUNDAY:
                    ret= "DOM";
                    break;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }
    private void fillVisitaSiguiente(){

        // The running-route branch needs EVC version 2 and both the CIV and automatic-route
        // permissions equal to 1. With version 2 but other permissions, control falls through to
        // the day-based branch after this if. With another version, the row is hidden and the
        // day-based branch still runs.
        int iCIV = permisoAplicacionMovil.getPermisoCIV();
        int pra = permisoAplicacionMovil.getPermisoRutaAutomatica();
        // Read from the config field, while onCreate checked a fresh Configuration before calling
        // here.
        int evcVersion=config.getEvc_version();
        if(evcVersion==2){
            if( iCIV==1 && pra==1) {

                try {
                    // Uses the route currently marked as in execution. When there is none, the row
                    // is hidden and TotalRuta and TotalVisitados stay 0.
                    RutaMovil rutaMovil=(new RutaMovilDaoImpl(this)).findRutaEnEjecucion();
                    int TotalRuta = 0;
                    int TotalPendientes=0;
                    int TotalVisitados=0;
                    String nombreRuta="";
                    int idRuta=-1;
                    // Every query below is keyed by the route's getIdRuta, the id stored in
                    // ruta_marcador_movil.id_ruta.
                    if(rutaMovil!=null) {
                        TotalPendientes = (new RutaMarcadorMovilDaoImpl(this)).getCountRows("id_ruta=" + (rutaMovil).getIdRuta()) - (new RutaMarcadorMovilDaoImpl(this)).getCountRows("id_cliente>0 AND id_ruta=" + (rutaMovil).getIdRuta() + " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                                "(SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')) AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                                "(SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");
                        nombreRuta=rutaMovil.getNombreRuta();
                        // A marker is pending when its client's server id maps, through
                        // cliente_movil, to no local client with an order or visit whose date text
                        // contains today's date. The first pending marker becomes the next visit,
                        // so the query's row order decides which client is suggested.
                        List<RutaMarcadorMovil> rutaMovilesPendientes = (new RutaMarcadorMovilDaoImpl(this)).findByDynamicWhere("id_cliente>0 AND id_ruta=" + (rutaMovil).getIdRuta() + " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                                "(SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')) AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                                "(SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");

                        // No pending markers means every client was served today, so there is
                        // nothing to suggest and the row is hidden.
                        if(rutaMovilesPendientes.size()>0){
                            this.clienteVisitar =  (new ClienteMovilBO(this)).findByIDServer((int)rutaMovilesPendientes.get(0).getIdCliente());
                            // If the server id has no local client, clienteVisitar stays null and
                            // the row is hidden near the end of the method.
                            if (clienteVisitar != null) this.lblClienteSiguiente.setText("Tu próxima visita es: "+clienteVisitar.getRazonSocial());
                        }else{
                            tableSiguiente.setVisibility(View.GONE);
                        }

                        // All markers of the route are loaded again so the total and visited
                        // counts come from the full list rather than the pending query.
                        List<RutaMarcadorMovil> rutaMarcadorMovilList = (new RutaMarcadorMovilDaoImpl(this)).findByDynamicWhere(" id_ruta=" + (rutaMovil).getIdRuta());
                        TotalRuta = 0;
                        nombreRuta = (rutaMovil).getNombreRuta();
                        // idRuta takes the route's local id, which the percentage updates and the
                        // 100% dialog use. The marker queries keep using getIdRuta.
                        idRuta = (rutaMovil).getIdMovilRuta();

                        // A route with no markers at all hides the row and leaves both counts at
                        // 0.
                        if (rutaMarcadorMovilList.size() > 0) {
                            int TotalVisitados1=0;
                            for (RutaMarcadorMovil rutaMarcadorMovil : rutaMarcadorMovilList) {


                                // Markers with id_cliente 0 or less are route points without a
                                // client. They are left out of TotalRuta, since they can never be
                                // counted as visited.
                                if (rutaMarcadorMovil.getIdCliente() > 0) {
                                    TotalRuta++;
                                    //cargar información de cliente
                                    ClienteMovil clienteMovil = (new ClienteMovilBO(this)).findByIDServer((int) rutaMarcadorMovil.getIdCliente());
                                    if (clienteMovil != null) {
                                        List<PedidoMovil> pedidoMovil = new PedidoMovilDaoImpl( this )
                                                .findByDynamicWhere( " fecha_pedido like '%" + DateManage.formatDateToSQL( new Date() ) + "%' and id_cliente="+clienteMovil.getIdMovilCliente(), false );

                                        // Local ids are compared here, because pedido_movil and
                                        // registro_visita_cliente_movil store id_movil_cliente.
                                        boolean isPedidoVisita = pedidoMovil.size()>0;

                                        List<?> registroVisitaClienteMovil = (new RegistroVisitaClienteDaoImpl( this ))
                                                .findByWhere(" fecha_hora_visita like '%" + DateManage.formatDateToSQL( new Date() ) +
                                                        "%' and id_cliente="+clienteMovil.getIdMovilCliente());


                                        boolean isDiversa = registroVisitaClienteMovil.size()>0;
                                        if( isPedidoVisita  || isDiversa ){
                                            // cliente pedido o recuperado
                                            TotalVisitados1++;
                                        }
                                    }//End if clienteMovil//
                                }

                            }
                            TotalVisitados=TotalVisitados1;
                        } else {
                            tableSiguiente.setVisibility(View.GONE);
                        }
                    }else{
                        tableSiguiente.setVisibility(View.GONE);//no hay ruta en ejecucion
                    }
                    Log.d("RutaPorc1","totalDeRuta:"+TotalRuta+"   -totalVisitados:"+TotalVisitados);
                    // The 100% dialog appears only when the route has markers, at least one was
                    // visited, and the two counts are equal. Client-less markers are left out of
                    // the total.
                    if ( TotalRuta != 0 && TotalVisitados != 0 && TotalRuta == TotalVisitados) {
                        try {
                            Log.d("RutaPorc1","Se llama mensaje de 100");
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Ruta");
                            builder.setMessage("La ruta \"" + nombreRuta + "\" se ha concluido al 100%");
                            // idRuta is reassigned above, so it is copied into a final local that
                            // the anonymous listener can capture and read when the button is
                            // pressed.
                            final int idRutaMovil=idRuta;
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only on Aceptar does the route's execution flag get turned
                                    // off, its local percentage set to 100, the percentage row
                                    // inserted or updated, and that row sent through
                                    // WsSetPorcentajeRuta. Closing the dialog with Back skips all
                                    // of it.
                                    dialog.dismiss();
                                    //actualizarPorcentaje al 100%
                                    if (idRutaMovil > 0) {
                                        (new RutaMovilDaoImpl(MenuImpresionPedidoActivity.this)).activarDesactivarEjecucionRuta(idRutaMovil, RutaMovilDaoImpl.DESACTIVAR);
                                        double porcentajeFloat = 100;
                                        (new RutaMovilDaoImpl(MenuImpresionPedidoActivity.this)).actualizarPorcentaje(idRutaMovil, porcentajeFloat);

                                        RutaPorcentajeMovilBO rutaPorcentajeMovilBO = new RutaPorcentajeMovilBO(MenuImpresionPedidoActivity.this);
                                        RutaPorcentajeMovil rutaPorcentajeMovil = rutaPorcentajeMovilBO.insertaActualizarPorcentaje(idRutaMovil, porcentajeFloat );

                                        WsSetPorcentajeRuta setPorcentajeRuta = new WsSetPorcentajeRuta();
                                        setPorcentajeRuta.setApplicationContext(MenuImpresionPedidoActivity.this.getApplicationContext());
                                        setPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                                        setPorcentajeRuta.setParent_activity_id(3);
                                        setPorcentajeRuta.execute();
                                    }

                                }

                            });
                            // Showing the dialog does not block, so the method continues straight
                            // to the visibility check below.
                            builder.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            int TotalVisitados1=TotalVisitados;
                            Double porcentaje;
                            // Integer division happens before boxing. For example, 2 visited of 3
                            // gives 200 / 3 = 66, stored as 66.0. With TotalRuta 0 (no running
                            // route or no client markers) the division throws ArithmeticException,
                            // which is caught below, so nothing is stored or sent.
                            porcentaje = Double.valueOf( TotalVisitados1*100 / TotalRuta );
                            Log.d("RutaPorc1","calculando el porcentaje: "+porcentaje);
                            (new RutaMovilDaoImpl(this)).actualizarPorcentaje(idRuta, porcentaje);
                            RutaPorcentajeMovilBO rutaPorcentajeMovilBO = new RutaPorcentajeMovilBO(this);
                            RutaPorcentajeMovil rutaPorcentajeMovil = rutaPorcentajeMovilBO.insertaActualizarPorcentaje(idRuta, porcentaje);

                            WsSetPorcentajeRuta setPorcentajeRuta = new WsSetPorcentajeRuta();
                            setPorcentajeRuta.setApplicationContext(this.getApplicationContext());
                            setPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                            setPorcentajeRuta.setParent_activity_id(3);
                            setPorcentajeRuta.execute();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Final guard: the row is hidden whenever no next client was resolved,
                    // whatever earlier steps left visible.
                    if ( clienteVisitar == null ){
                        tableSiguiente.setVisibility(View.GONE);
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // Returns so the day-based branch below does not run as well.
                return;
            }
        }else{
            tableSiguiente.setVisibility(View.GONE);
        }
        // Day-based branch: it picks a type-4 route scheduled for today instead of the route in
        // execution.
        try{
            RutaMovilDaoImpl rutaMovilDao = new RutaMovilDaoImpl(this);
            List<RutaMovil> rutaMovilList = new ArrayList<>();
            try{
                // If the query throws, the empty list is kept and the else below hides the row.
                rutaMovilList = rutaMovilDao.findByDynamicWhere(" id_movil_ruta>0 and id_tipo_ruta=4 and dias_semana_ruta like '%" + getDiaActual() + "%' ORDER BY id_movil_ruta DESC ");
            }catch(Exception ex){
                ex.printStackTrace();
            }
            // Defaults used when no route qualifies. TotalRuta 0 later makes the percentage
            // division throw, and the exception is caught.
            int TotalVisitados=0;
            int TotalRuta=0;
            String nombreRuta="";
            int idRuta=-1;
            if(rutaMovilList.size()>0){
                // getRutaAUsar returns 0 when no route has pending clients. Then nothing is
                // counted and the totals stay 0.
                int posRutaAUsar=getRutaAUsar();
                if(posRutaAUsar>0) {
                    int TotalPendientes = (new RutaMarcadorMovilDaoImpl(this)).getCountRows("id_ruta=" + posRutaAUsar) - (new RutaMarcadorMovilDaoImpl(this)).getCountRows("id_cliente>0 AND id_ruta=" + posRutaAUsar + " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                            "(SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')) AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                            "(SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");

                    // Same pending-marker rule as the running-route branch, applied to the route
                    // chosen by getRutaAUsar.
                    List<RutaMarcadorMovil> rutaMovilesPendientes = (new RutaMarcadorMovilDaoImpl(this)).findByDynamicWhere("id_cliente>0 AND id_ruta=" + posRutaAUsar + " AND (NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                            "(SELECT id_cliente FROM pedido_movil WHERE fecha_pedido LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')) AND NOT id_cliente IN (SELECT id_server_cliente FROM cliente_movil WHERE id_movil_cliente in " +
                            "(SELECT id_cliente FROM registro_visita_cliente_movil WHERE fecha_hora_visita LIKE '%" + DateManage.formatDateToSQL(new Date()) + "%')))");

                    // The first pending marker's client becomes clienteVisitar and its razón
                    // social fills the label.
                    if (rutaMovilesPendientes.size() > 0) {
                        this.clienteVisitar = (new ClienteMovilBO(this)).findByIDServer( (int) rutaMovilesPendientes.get(0).getIdCliente() );
                        this.lblClienteSiguiente.setText("Tu próxima visita es: " + clienteVisitar.getRazonSocial());
                    } else {
                        tableSiguiente.setVisibility(View.GONE);
                    }

                    // posRutaAUsar is the route's server id, not a position in rutaMovilList.
                    RutaMovil rutaAUsar = rutaMovilDao.findByServerId(posRutaAUsar);
                    List<RutaMarcadorMovil> rutaMarcadorMovilList = (new RutaMarcadorMovilDaoImpl(this)).findByDynamicWhere(" id_ruta=" + rutaAUsar.getIdRuta());
                    // Here TotalRuta is the size of the whole marker list, so client-less markers
                    // are included. For example, 5 markers of which 1 has no client and 4 were
                    // visited gives 4 * 100 / 5 = 80, and the 100% dialog does not appear.
                    TotalRuta = rutaMarcadorMovilList.size();
                    nombreRuta = rutaAUsar.getNombreRuta();
                    idRuta = rutaAUsar.getIdMovilRuta();

                    // An empty marker list hides the row and leaves TotalVisitados at 0.
                    if (rutaMarcadorMovilList.size() > 0) {
                        int TotalVisitados1=0;
                        for (RutaMarcadorMovil rutaMarcadorMovil : rutaMarcadorMovilList) {


                            // Only markers with a positive client id can be counted as visited.
                            if (rutaMarcadorMovil.getIdCliente() > 0) {
                                //cargar información de cliente
                                ClienteMovil clienteMovil = (new ClienteMovilBO(this)).findByIDServer((int) rutaMarcadorMovil.getIdCliente());
                                if (clienteMovil != null) {
                                    List<PedidoMovil> pedidoMovil = new PedidoMovilDaoImpl( this )
                                            .findByDynamicWhere( " fecha_pedido like '%" + DateManage.formatDateToSQL( new Date() ) + "%' and id_cliente="+clienteMovil.getIdMovilCliente(), false );

                                    boolean isPedidoVisita = pedidoMovil.size()>0;

                                    List<?> registroVisitaClienteMovil = (new RegistroVisitaClienteDaoImpl( this ))
                                            .findByWhere(" fecha_hora_visita like '%" + DateManage.formatDateToSQL( new Date() ) +
                                                    "%' and id_cliente="+clienteMovil.getIdMovilCliente());


                                    boolean isDiversa = registroVisitaClienteMovil.size()>0;
                                    if( isPedidoVisita  || isDiversa ){
                                        // cliente pedido o recuperado
                                        TotalVisitados1++;
                                    }
                                }//End if clienteMovil//
                            }

                        }
                        TotalVisitados=TotalVisitados1;
                    } else {
                        tableSiguiente.setVisibility(View.GONE);
                    }
                }
            }else{
                tableSiguiente.setVisibility(View.GONE);
            }
            Log.d("RutaPorc1","codigo comentado call");
            // Percentages are stored and sent only when the EVC version is 2 and both permissions
            // are 1. When the version is not 2, the row is hidden instead.
            if(config.getEvc_version()==2){
                if( iCIV==1 && pra==1) {	//verifica el permiso de CIV y de ruta automatica

                    // Same completion rule as the running-route branch, using this branch's
                    // totals.
                    if ( TotalRuta != 0 && TotalVisitados != 0 && TotalRuta == TotalVisitados) {
                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Ruta");
                            builder.setMessage("La ruta \"" + nombreRuta + "\" se ha concluido al 100%");
                            final int idRutaMovil=idRuta;
                            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The outer try does not cover code that runs later when the
                                    // button is pressed, so failures inside the click handler are
                                    // caught here.
                                    try {
                                        //actualizarPorcentaje al 100%
                                        if (idRutaMovil > 0) {
                                            (new RutaMovilDaoImpl(MenuImpresionPedidoActivity.this)).activarDesactivarEjecucionRuta(idRutaMovil, RutaMovilDaoImpl.DESACTIVAR);
                                            double porcentajeFloat = 100;
                                            (new RutaMovilDaoImpl(MenuImpresionPedidoActivity.this)).actualizarPorcentaje(idRutaMovil, porcentajeFloat);

                                            RutaPorcentajeMovilBO rutaPorcentajeMovilBO = new RutaPorcentajeMovilBO(MenuImpresionPedidoActivity.this);
                                            RutaPorcentajeMovil rutaPorcentajeMovil = rutaPorcentajeMovilBO.insertaActualizarPorcentaje(idRutaMovil, porcentajeFloat);

                                            WsSetPorcentajeRuta setPorcentajeRuta = new WsSetPorcentajeRuta();
                                            setPorcentajeRuta.setApplicationContext(MenuImpresionPedidoActivity.this.getApplicationContext());
                                            setPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                                            setPorcentajeRuta.setParent_activity_id(3);
                                            setPorcentajeRuta.execute();
                                        }//if
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }//catch
                                }//onClick

                            });
                            // Showing the dialog does not block; the method goes on to the
                            // visibility check.
                            builder.show();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            int TotalVisitados1=TotalVisitados;
                            Double porcentaje;
                            // Same integer percentage as above: 3 of 4 gives 75.0, and a TotalRuta
                            // of 0 throws and is caught below.
                            porcentaje = Double.valueOf( TotalVisitados1*100 / TotalRuta );
                            (new RutaMovilDaoImpl(this)).actualizarPorcentaje(idRuta, porcentaje);
                            RutaPorcentajeMovilBO rutaPorcentajeMovilBO = new RutaPorcentajeMovilBO(this);
                            RutaPorcentajeMovil rutaPorcentajeMovil = rutaPorcentajeMovilBO.insertaActualizarPorcentaje(idRuta, porcentaje );

                            WsSetPorcentajeRuta setPorcentajeRuta = new WsSetPorcentajeRuta();
                            setPorcentajeRuta.setApplicationContext(this.getApplicationContext());
                            setPorcentajeRuta.setRutaPorcentajeMovil(rutaPorcentajeMovil);
                            setPorcentajeRuta.setParent_activity_id(3);
                            setPorcentajeRuta.execute();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            }else{
                tableSiguiente.setVisibility(View.GONE);
            }

            // Hides the row when no next client was resolved in this branch.
            if ( clienteVisitar == null ){
                tableSiguiente.setVisibility(View.GONE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With a resolved next client, the Accept button first closes a running chronometer (status 2)
     * and then passes the device and client coordinates to Launch_map. Without one it shows a
     * toast. The activity finishes in both cases, so onDestroy may then open the survey.
     */
    public void btnAceptar_click( View v ){
        //*********************************************
        //Generate Maps Intent With Next Visit Client
        if ( clienteVisitar != null ){
            // Si hay cronometro activado entonces lo guardamos
            if( appSesion.getEstatusCronometro() == 2 && appSesion.getClienteCronometro() != null ){
                // The end time is written to the session first so the saved record and the toast
                // use the same instant.
                appSesion.setFinCronometro( new Date() );

                CronometroMovil cronometroMovil = new CronometroMovil();
                cronometroMovil.setIdMovilCronometro(-1);
                cronometroMovil.setIdServerCronometro(-1);
                cronometroMovil.setIdCliente(appSesion.getClienteCronometro().getIdMovilCliente());
                cronometroMovil.setFechaInicio(appSesion.getInicioCronometro());
                cronometroMovil.setFechaFin(appSesion.getFinCronometro());
                cronometroMovil.setIdEstatus(1);
                try{
                    cronometroMovil.setLatitud(Double.valueOf(appSesion.getDispositivo_latitud()));
                    cronometroMovil.setLongitud(Double.valueOf(appSesion.getDispositivo_longitud()));
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                (new CronometroMovilBO(this)).updateOrCreate( cronometroMovil );

                // The toast still reads getClienteCronometro, so clearing the session client must
                // stay after it.
                Toast.makeText(
                        this,
                        "Se ha terminado el registro de tiempo con el cliente "+
                                appSesion.getClienteCronometro().getRazonSocial()+
                                " con un tiempo de "+
                                getTiempoDiferencia( appSesion.getInicioCronometro(), appSesion.getFinCronometro() ),
                        Toast.LENGTH_LONG).show();


                // Status 0 and a null client stop the same interval from being saved again.
                appSesion.setEstatusCronometro(0);
                appSesion.setClienteCronometro(null);
            }

            // Origin is the device position kept in the session and destination is the client's
            // stored position, all passed as strings.
            String latitudOrigin    = appSesion.getDispositivo_latitud();
            String longitudOrigin   = appSesion.getDispositivo_longitud();

            String latitudDestin    = clienteVisitar.getLatitud();
            String longitudDestin   = clienteVisitar.getLongitud();

            // Launch_map gets this activity as context together with the origin and destination
            // pairs.
            Launch_map mapauno = new Launch_map(latitudOrigin, longitudOrigin,latitudDestin, longitudDestin,this);
            //***********************************************************************************
        } else {//not  initialized clienteVisitar
            Toast.makeText( this, "No se pudo recuperar la información del cliente", Toast.LENGTH_LONG).show();
        }//*********************************************

        // Runs whether or not the map was started, so the user always leaves this menu after
        // Accept.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Every way of finishing this screen passes through here, so the survey opens after
        // closing, printing or accepting whenever show_encuesta was 1 (not on a recreation).
        if(showEncuesta==1 && isFinishing()) {
            // Called before super.onDestroy, while this activity can still start EncuestaActivity.
            activityEncuesta();
        }
        super.onDestroy();

    }

    /**
     * Formats the time between two dates as hh:mm:ss. For example, a difference of 3,725,000 ms
     * gives 3725 s, 62 min and 1 h; removing whole minutes and hours leaves 5 s and 2 min, so the
     * result is 01:02:05. Hours are not reduced by days, so 26 hours prints as 26.
     */
    private String getTiempoDiferencia( Date inicio, Date fin ){
        String retorno = "00:00:00";
        Log.d("::::::::::::::::::::", "Inicio: " + DateManage.dateTimeToHumanReadableString( inicio ) );
        Log.d("::::::::::::::::::::", "Fin: " + DateManage.dateTimeToHumanReadableString( fin ) );
        try{
            Calendar calendarInicio     = Calendar.getInstance();
            Calendar calendarFin        = Calendar.getInstance();
            calendarInicio.setTime(inicio);
            calendarFin.setTime(fin);

            // Both instants are compared in epoch milliseconds, so time zones do not affect the
            // difference.
            long inicioMilis  = calendarInicio.getTimeInMillis();
            long finMilis     = calendarFin.getTimeInMillis();

            //Calculamos la diferencia de las fechas en milisegundos
            long diference = finMilis - inicioMilis;

            long segundos = 0, minutos = 0, horas = 0, dias = 0;
            // Each unit is truncated separately from the full difference. The subtractions below
            // turn seconds and minutes into remainders.
            segundos = diference/1000;	//Los milisegundos pasaron a segundos
            minutos = diference/60000;		//Los milisegundos pasaron a minutos
            horas = diference/3600000;		//Los milisegundos pasaron a horas
            dias = diference/86400000;		//Los milisegundos pasaron a días

            // Only seconds and minutes are reduced. horas keeps the full count of hours, and dias
            // is only printed.
            segundos = segundos - (minutos*60);		//A los segundos se restan los segundos convertidos a minutos
            minutos = minutos - (horas*60);			//A los minutos se le restan los minutos convertidos a horas

            // Each part gets a leading zero only when below 10, so hours of 100 or more print with
            // all their digits.
            if(segundos < 10)
                retorno = "0" + segundos;
            else
                retorno = "" + segundos;

            if(minutos < 10)
                retorno = "0" + minutos + ":" + retorno;
            else
                retorno = minutos + ":" + retorno;

            if(horas < 10)
                retorno = "0" + horas + ":" + retorno;
            else
                retorno = horas + ":" + retorno;

            System.out.println("En milisegundos: " + diference + " milisegundos.");
            System.out.println("En segundos: " + segundos + " segundos.");
            System.out.println("En minutos: " + minutos + " minutos.");
            System.out.println("En horas: " + horas + " horas.");
            System.out.println("En dias: " + dias + " dias.");

        }catch(Exception ex){
        }
        return retorno;
    }

    /**
     * Opens the client list with parent_activity 1 and the suggested client's name as
     * nombre_cliente, so the user can choose a different client.
     */
    public void btnOtro_click( View v ){

        // This activity stays open behind the client list.
        Intent i = new Intent( this, ClientesListProActivity.class );
        i.putExtra("parent_activity", 1);
        i.putExtra("nombre_cliente", clienteVisitar.getRazonSocial());
        startActivity( i );
    }

    //////////////////////////////////////////
    /**
     * Metodos Para IniciarControles
     */
    //////////////////////////////////////////
    protected void initControls(){
        //Capturar Botones//
        btnImprimePedido    = (Button)findViewById( R.id.btnImprimePedido );
        btnImprimeFactura   = (Button)findViewById( R.id.btnImprimeFactura);
        btnImprimeRecibo    = (Button) findViewById( R.id.btnImprimeRecibo);

        tableSiguiente      = (TableRow)findViewById( R.id.tableSiguiente );
        lblClienteSiguiente = (TextView)findViewById( R.id.lblClienteSiguiente );

        //Ocultamos btnImprimeRecibo
        btnImprimeRecibo.setVisibility( View.GONE );

        //Si no hay pedido no mostrar impresion de pedido
        if ( idMovilPedido <= 0 ){
            // An order id of 0 or less hides the order button but keeps its space (INVISIBLE) and
            // shows an info box.
            btnImprimePedido.setVisibility( View.INVISIBLE );
            MessageBox.infoBox(this, "Sin Datos de Pedido", "No se pudo recuperar la información del pedido, ya que no se indico alguno válido.", 1 ).show();
        }

        //Si no existe factura no mostrar impresion
        if ( idComprobanteFiscal <= 0 ){
            // Without an invoice id the invoice button is hidden but keeps its space.
            btnImprimeFactura.setVisibility( View.INVISIBLE );
        }

        //Si existe una Operacion bancaria mostrar impresion Boucher//
        if( idMovilOperacionBancaria > 0){
            // A bank operation turns the receipt button into the voucher button. This is the only
            // path that makes it VISIBLE.
            btnImprimeRecibo.setText("Imprimir Boucher");
            btnImprimeRecibo.setVisibility( View.VISIBLE );
        }

        //Si existe Cobranza sin Operacion Bancaria no mostrar impresión de recibo
        if(idMovilCobranzaAbono>0 && idMovilOperacionBancaria<=0){
            // A collection without a bank operation changes the already GONE button to INVISIBLE,
            // so it then reserves layout space.
            btnImprimeRecibo.setVisibility( View.INVISIBLE );
        }

    }//End initControls//

    //////////////////////////////////////////
    /**
     * MENU ACTIONS ( BUTTON EVENTS )
     */
    //////////////////////////////////////////

    protected void actionCerrar(){
        // Returns RESULT_OK with a status extra of close to the calling activity and finishes.
        // Finishing leads to the survey check in onDestroy.
        Log.v( this.getClass().getSimpleName() ,  "Menu Impresion Pedido Cerrado" );

        Bundle bundle = new Bundle();
        // The caller reads the value close from this status key.
        bundle.putString( "status", "close" );	// Almacenar un valor

        // Preparar un Intent para regresar al Activity padre
        Intent intent = new Intent();
        intent.putExtras( bundle );

        //Finalizar Activity
        this.setResult( RESULT_OK, intent );
        this.finish();
    }

    public void activityEncuesta() {
        // Needs a valid order to know which client the survey is about. It looks for form groups
        // with tipo_formulario 2 and ejecucion 1 and opens EncuestaActivity for the first one
        // found.
        if (idMovilPedido > 0) {
            //Inicializar Objeto Pedido//
            PedidoMovil pedidoMovil = (new PedidoMovilBO(this, idMovilPedido)).getPedidoMovil();

            //Verificamos si hay encuestas ligadas//
            GrupoFormularioMovilDaoImpl objGrupoFormularioMovilDaoImpl = new GrupoFormularioMovilDaoImpl(this);

            // The same where clause is queried up to three times: once for null, once for size,
            // once to take the first row.
            if (objGrupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '1'") != null) {
                if (objGrupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '1'").size() > 0) {
                    GrupoFormularioMovil objGrupoFormularioMovil = objGrupoFormularioMovilDaoImpl.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '1'").get(0);

                    if (objGrupoFormularioMovil != null) {//Enviamos llamar a activity encuesta//
                        Intent objIntent = new Intent(this, EncuestaActivity.class);
                        // The entity is the order's client id, tagged with tipoEntidad Cliente.
                        objIntent.putExtra("idEntidad", pedidoMovil.getIdCliente());			//ID CLiente//
                        objIntent.putExtra("tipoEntidad", "Cliente");                         //FLAG CLIENTE//
                        // The survey screen receives the group id to know which form group to
                        // load.
                        objIntent.putExtra("GrupoFormulario", objGrupoFormularioMovil.getIdGrupoFormulario());

                        startActivity(objIntent);  //Abrir Activity//
                    }
                }
            }
        }
    }

    public void btnCerrar_click( View v ){
        this.actionCerrar();
    }

    public void btnConfiguraciones_click( View v ){
        // Printer settings open only when the printing-access permission is 1. Otherwise a dialog
        // says the feature is not contracted, and both its icon and its button just dismiss it.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            Intent intent = new Intent(this, ConfigImpresoraActivity.class);
            this.startActivity(intent);
        }else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas Ejemplosoft");
            pDialog.setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }


            });

            pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                @Override
                public void onClick() {
                    pDialog.dismiss();
                }
            });

            pDialog.show();
        }
    }

    public void btnImprimePedido_click( View v ){

        Toast.makeText( this, "TRACE1: Inicia pedido impresion", Toast.LENGTH_SHORT).show();

        if ( idMovilPedido > 0 ){
            // finish() only marks the activity to close. The next lines still run and start
            // ReciboVentaPedidoActivity with the order and collection ids.
            this.finish();

            Intent intent = new Intent( this, ReciboVentaPedidoActivity.class);
            intent.putExtra("id_movil_pedido", idMovilPedido);
            intent.putExtra("id_movil_cobranza", idMovilCobranzaAbono);

            // The lot list is attached only when non-empty, and getListaLote guarantees a non-null
            // list for the size check.
            if(getListaLote().size() > 0){
                intent.putExtra("listaLote",(Serializable)getListaLote());
            }

            startActivity( intent );

        }
    }

    public void btnImprimeFactura_click( View v ){
        // Unlike the order button, this one leaves the menu open behind the invoice receipt, so
        // the user can return and print more.
        if ( idComprobanteFiscal > 0 ){
            ComprobanteFiscalMovilBO comprobanteFiscalMovilBO = new ComprobanteFiscalMovilBO(this, idComprobanteFiscal);

            Intent intent = new Intent( this, ReciboFacturaActivity.class );
            intent.putExtra( "id_comprobante_fiscal", idComprobanteFiscal );
            intent.putExtra( "id_movil_pedido", idMovilPedido );

            if(getListaLote().size() > 0){
                intent.putExtra("listaLote",(Serializable)getListaLote());
            }

            startActivity( intent );

        }
    }

    public void btnImprimeRecibo_click( View v ){
        // Opens the card voucher screen only for a positive bank-operation id, forwarding the lot
        // list when non-empty.
        if( idMovilOperacionBancaria > 0 ){
            Intent intent = new Intent( this, ReciboBoucherTarjetaActivity.class );
            intent.putExtra( "id_movil_operacion_bancaria", idMovilOperacionBancaria );

            if(getListaLote().size() > 0){
                intent.putExtra("listaLote",(Serializable)getListaLote());
            }

            startActivity( intent );
        }
    }


    /**
     * Returns true only when the session's P25 device ends up with an active connection. If the
     * first check fails, it tries connect() once and checks again. A thrown exception, a null
     * device or a failed reconnect all give false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean isActive=false;
        try{
            DatosSesion datosSesion = (DatosSesion)getApplicationContext();
            if( datosSesion == null ){
                DatosSesionBO datosSesionBO = new DatosSesionBO(this,this);
                datosSesionBO.loadPreferences();
                datosSesion=datosSesionBO.getAppSesion();
            }
            // The device comes from the session each time, replacing any device held before.
            this.device = datosSesion.getDeviceP25();
            if( this.isDeviceConnectionActive() ){
                Log.i( "DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString() );
                isActive=true;
            }else{
                try {
                    if( this.device==null ){
                        return isActive;
                    }
                    // One reconnection attempt, followed by a second check of the connection
                    // state.
                    this.device.connect();
                    if( !this.isDeviceConnectionActive() ){
                        return isActive;
                    }else{
                        isActive=true;
                    }
                }catch(Exception ex ){
                    Log.d("VentaRapidaActivity", ex.toString() );
                    return isActive;
                }
            }

        }catch(Exception ex){
        }
        return isActive;
    }
    public boolean isDeviceConnectionActive(){
        // When no device is held, the session is consulted. A device found there that is printer
        // type 2 and connects gets a job built from ImpresionBO.getP25TimePowerOff, which is
        // printed, cleared and stored back in the session.
        if( this.device == null ){
            DatosSesion datosSesion = (DatosSesion)getApplicationContext();
            if( datosSesion == null ){
                new DatosSesionBO( getApplicationContext(), null ).loadPreferences();
                device=datosSesion.getDeviceP25();

                if (device!=null){
                    if (device.getTipoImpresora()==2){
                        boolean impresoraEncendida=device.connect();
                        if(impresoraEncendida){
                            GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printer);
                            device.print(); //comando para no apague la impresora
                            device.clearPrinters();
                            datosSesion.setDeviceP25(device);

                        }
                    }
                }
            }
        }
        // Active means a device is present and reports an active connection. A null device gives
        // false.
        return device!=null && device.isConectionActive();
    }

    /**
     * Confirmation dialog for a completed route-percentage sync, closed with Aceptar.
     */
    public void showMensaje(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sincronización Ruta porcentaje");
        builder.setMessage( "Se sincronizó el porcentaje de la ruta que se está recorriendo." );
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    /**
     * Same dialog title, with the error text appended after a fixed prefix.
     */
    public void showError( String error ){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sincronización Ruta porcentaje");
        builder.setMessage( "Ocurrio un error: "+error );
        builder.setIcon(R.drawable.ic_question);
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

}
