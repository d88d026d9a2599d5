/*
 * Shows a printed summary of the seller's opening stock and prints it on the session's portable
 * printer. Creating the screen reads session, company and permission data and fills the header
 * labels. On resume it downloads the product catalog through the web-service tasks, or falls back
 * to the opening stock download. fillAllControlls then builds the table from the local
 * opening-stock rows, their matching products and any active gift offer. Printing checks the
 * permission, asks for a copy count and posts timed print jobs. The printer connection is
 * recovered from the session into the device field.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.InventarioInicialMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.InventarioInicialVendedorMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetInvInicial;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetOfertas;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalConceptos;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class CorteInventanrioInicialActivity extends BaseAppCompatActivity {
    
    /**
     * Header labels and the detail table, bound in initControls and written by fillControls and
     * fillAllControlls.
     */
    TextView lblFechaHora,lblNombreEmpresa, lblVendedor;
    TableLayout detalleInventario;
    
    /**
     * Application object cast to the session type; it supplies company data, employee id and the
     * configured printer.
     */
    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;
    /**
     * Printer cached by recoverDeviceFromSesion and read by isDeviceConnectionActive.
     */
    private Device device;
    /**
     * Permission flags read when building rows (show code, show name) and when printing (print
     * access).
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Counts automatic catalog download attempts; initSyncProductos resets it on a forced sync and
     * uses it to stop retrying when the local catalog stays empty.
     */
    private int intentosSyncErrorServidor = 0;
    /**
     * Number of times onResume has run; only the first resume forces a server sync.
     */
    int countFill = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_corte_inventario_inicial);
        
        try{
            LOG.g(getClass().getSimpleName(), "conCreate", "Se carga el layout del inventario inicial", this);

            // Any failure in this block is only logged, so the screen can open with empty labels.
            appSesion = (DatosSesion)getApplicationContext();
            datosEmpresa = appSesion.getDatosEmpresa();
            permisoAplicacionMovil=new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
            LOG.g(getClass().getSimpleName(), "onCreate", "Se cargan los datos de sesion y los datos del emplado", this);

            initControls();
            LOG.g(getClass().getSimpleName(), "onCreate", "Se inicializan los controles", this);

            fillControls();
            LOG.g(getClass().getSimpleName(), "onCreate", "Se inicializan los datos básicos del reporte", this);
        }catch(Exception e) {
           LOG.e(getClass().getSimpleName(), "onCreate", "Error al iniciar el layout: "+e.toString() + " " + e.getLocalizedMessage(), this);
        }

        // Runs outside the try, so the auto-sync check happens even if loading the controls
        // failed; onResume still runs afterwards, so the first start can launch both this check
        // and a forced sync.
        checkAutoSync();
    }

    public void checkAutoSync(){
        // Auto-sync runs only when the private "SincronizarInventario" preferences hold a positive
        // "Sincronizar" int; a missing key or 0 skips it.
        SharedPreferences pref = getSharedPreferences("SincronizarInventario", Activity.MODE_PRIVATE);
        if(pref.contains("Sincronizar") && pref.getInt("Sincronizar", 0) > 0)
            autoSync();
    }

    public void autoSync(){
        // An offline-mode value of 1 blocks any download and only shows a toast.
        if(getAdministracion().getTrabajarFueraLinea() == 1)
            Toast.makeText(this, "Está activada la opción Fuera de linea, por lo que no se podrán sincronizar los productos", Toast.LENGTH_LONG).show();
        else{
            PedidoMovilDaoImpl pedidoDao = new PedidoMovilDaoImpl(this);
            int pedidosPorSincronizar = 0;
            List<?> lstPedidosPorSincronizar = new ArrayList<>();
            try {
                // Pending orders are those flagged as new or modified; if the query throws, the
                // count stays 0 and the download proceeds.
                lstPedidosPorSincronizar = pedidoDao.findByDynamicWhere(" nuevo=1 or modificado=1 ", false);
                pedidosPorSincronizar = lstPedidosPorSincronizar.size();
            } catch (Exception e) {
                Log.d(getClass().getSimpleName(), e.toString());
                e.printStackTrace();
            }

            // Products are downloaded only when no order is pending; otherwise a non-cancelable
            // alert asks the user to sync orders first.
            if(pedidosPorSincronizar == 0)
                initSyncProductos(true, false);
            else{
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Atención!");
                alert.setMessage("Existen pedidos por sincronizar, por lo que no se pueden descargar los producto, " +
                        "force sincronización y vuelva a intentar");
                alert.setCancelable(false);
                alert.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }

    }
    
    /**
     * Finds the header labels and the detail table in the layout loaded in onCreate.
     */
    private void initControls(){
        lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblFechaHora = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        lblVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        detalleInventario = (TableLayout) findViewById(com.alrerix.demo.fensmovil.R.id.detalleCorteInventario);
    }
    
    private void fillControls(){
                
        try{
            // Loads the employee of the session's employee id to show the seller's name.
            EmpleadoMovilBO empleadoBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
            EmpleadoMovil empleado = empleadoBO.getEmpleadoMovil();

            lblNombreEmpresa.setText(datosEmpresa.getRazonSocial().toUpperCase() != null?datosEmpresa.getRazonSocial().toUpperCase():"");
            lblFechaHora.setText("FECHA: ---");
            // Builds the name only when the employee and all three name parts are non-null; if any
            // part is missing, for example a null second surname, the label reads just "EMPLEADO:
            // ".
            String datosEmpleado= empleado != null &&
                                  empleado.getNombre() != null &&
                                  empleado.getApellidoPaterno() != null &&
                                  empleado.getApellidoMaterno() != null
                                  ?(empleado.getNombre() + " " + empleado.getApellidoPaterno() + " " + empleado.getApellidoMaterno()):"";
            lblVendedor.setText("EMPLEADO: "+ datosEmpleado);
            
        }catch(Exception e){
            LOG.e(getClass().getSimpleName(), "fillControls", "Error al llenar los datos "+e.toString() + " " + e.getLocalizedMessage(), this);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The first resume (countFill 0) forces a server catalog sync; every later resume only
        // repeats the preference-driven auto-sync check.
        if(countFill == 0)
            initSyncProductos(true, false);
        else
            checkAutoSync();

        countFill++;
    }

    /**
     * Starts the opening-stock download tagged with this screen's parent id; a failure to start is
     * only logged.
     */
    public void initSync(){
        try{
                (new WsGetInvInicial(this, WsGetInvInicial.Companion.getPARENT_ACTIVITY_INV_IN())).execute();
        }catch(Exception e){
            LOG.e(getClass().getSimpleName(), "initSync", "Error al sincronizar el inventario", this);
        }
    }

    /**
     * serverSync marks a forced sync, and syncInvInicial asks for the opening-stock download when
     * no catalog download is started.
     */
    public void initSyncProductos(boolean serverSync, boolean syncInvInicial) {
        ConceptoMovilDaoImpl objConcepto = new ConceptoMovilDaoImpl(this);
        List<ConceptoMovil> listConceptos = objConcepto.findAll();
        // A forced sync resets the attempt counter so earlier failures do not block it.
        if (serverSync) {
            LOG.g(ProductosListActivity.class.getSimpleName(), "initSync", "Es una sincronización con el servidor", this);
            /*los intentos se reestablecen cada vez que se sincroniza forzosamente*/
            intentosSyncErrorServidor = 0;
        }

        // An empty local catalog counts as a failed earlier sync.
        if(listConceptos.size() <= 0)/*si el data source está vacío, la sincronización anterior no se realizó correctamente*/
            intentosSyncErrorServidor++;

        /*Si es una sincronización no forzada por el usuario y los intentos fueron >=2 no sincronizar porque significa que ya se hicieron mas de 2 intentos para sincronizar y todos han fallado*/
        if (serverSync || (!serverSync && listConceptos.size() <= 0 && intentosSyncErrorServidor < 2)) {
            // The condition above means a forced sync always downloads, and an automatic one only
            // with an empty catalog and fewer than 2 attempts. Example: counter 0 and empty
            // catalog gives 1, the download starts, and the increment below makes 2, so the next
            // automatic call stops.
            try {
                LOG.g(ProductosListActivity.class.getSimpleName(), "initSync", "Es una sincronización con el servidor: " + serverSync + " El tamaño de los datos del datasource: " + listConceptos.size() +
                        " Los intentos de la sincronización: " + intentosSyncErrorServidor, this);

                // With offline mode on, nothing is downloaded, but the attempt is still counted
                // below.
                if (getAdministracion().getTrabajarFueraLinea() != 1) {
                    ProgresoDescargaMovil objProgresoDescarga = new ProgresoDescargaMovil();
                    ProgresoDescargaMovilBO objsProgresoDescargaMovilBO = new ProgresoDescargaMovilBO(this, 1);
                    // Reads download progress record 1; a finished value of 1 means the last
                    // download reached its final page.
                    objProgresoDescarga = objsProgresoDescargaMovilBO.getProgresoDescarga();

                    /*si la descarga anterior se terminó hasta la ultima pagina*/
                    if (objProgresoDescarga.getTerminado() == 1)
                        new WsGetTotalConceptos(this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITY_INVENTARIO_INICIAL()).execute();
                    else {/*si no, se descargan todos los productos desde la primera pagina*/
                        descargarProductos();
                    }
                }
                // Counts this attempt whether or not a download task was started.
                intentosSyncErrorServidor++;
            } catch (Exception e) {
            }
        } else {
            // Reached only when no catalog download qualified; the opening-stock download runs
            // only if the caller asked for it.
            if (syncInvInicial)
                initSync();
        }
    }



    /**
     * Starts the offers download with parent activity id 3 and this screen as context.
     */
    public void descargaOfertas() {
        WsGetOfertas wsGetOfertas = new WsGetOfertas();
        wsGetOfertas.setApplicationContext(this);
        wsGetOfertas.setParent_activity_id(3);
        wsGetOfertas.execute();
    }


    /**
     * Starts the full catalog download tagged for this screen, passing -1 as its third argument.
     */
    public void descargarProductos() {
        WsGetConceptos wsConceptos = new WsGetConceptos(this,WsGetConceptos.Companion.getPARENT_ACTIVITY_INV_INIC(), -1);
        wsConceptos.execute();
    }

    /**
     * Starts the packages download tagged for this screen with the flag false.
     */
    public void descargarPaquetes() {
        WsGetPaquetes wsPaquetes = new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_INV_INIC(), false);
        wsPaquetes.execute();
    }
    
    
    /**
     * Rebuilds the table from local data: each opening-stock item whose product exists gets a
     * detail row and a description row, plus two more rows when a gift offer for that product is
     * active.
     */
    public void fillAllControlls(){
        
        try {
            // Clears earlier rows so repeated calls, such as after the server-error dialog, do not
            // duplicate the table.
            detalleInventario.removeAllViewsInLayout();
            List<InventarioInicialVendedorMovil> lstInventario = (new InventarioInicialMovilDaoImpl(this)).findAll();

            (new ConceptoMovilDaoImpl(this)).findByDynamicWhere(" stock>0 and estatus=1 ");
            // An empty opening stock shows only a toast and leaves the table empty.
            if (lstInventario.size() > 0) {
                try{
                    InventarioInicialVendedorMovil inventarioMovil = lstInventario.get(0);
                    // The date comes from the first stock row only; a parse or format failure
                    // keeps the "FECHA: ---" placeholder.
                    lblFechaHora.setText("FECHA: " + DateManage.dateTimeToHumanReadableString(inventarioMovil.getFechaRegistro()));
                }catch (Exception e){
                    e.printStackTrace();
                }
                Log.v("CantidadProductos", String.valueOf(lstInventario.size()));
                // Items whose id_server_concepto lookup finds no product are skipped without a
                // row.
                for (InventarioInicialVendedorMovil inventarioItem : lstInventario) {
                    Log.v("CantidadProductosFor", String.valueOf(lstInventario.size()));
                    ConceptoMovil concepto=(new ConceptoMovilDaoImpl(this)).findByPrimaryKeyServer("id_server_concepto=", inventarioItem.getIdConcepto());
                    if (concepto != null) {
                        OfertaRegaloEmpleadoMovil regalo= null;
                        try {
                            // Looks for offers whose gift product is this product and whose end
                            // date is today or later.
                            List<OfertaRegaloEmpleadoMovil> ofertaRegaloEmpleadoMovils = new OfertaRegaloEmpleadoDaoImpl(this).findByDynamicWhere(
                                    " ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE ID_PRODUCTO_REGALO="+concepto.getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "'))");
                            // With no matching offer, get(0) throws; the catch leaves regalo null,
                            // so no gift rows are added.
                            regalo= ofertaRegaloEmpleadoMovils.get(0);
                        }catch (Exception e){
                            Log.w("OfertaEmpleadoException", e.toString());
                        }
                        // Detail row: the product text on the left and the quantity on the right,
                        // each with weight 1 so they share the width.
                        TableRow detalle = new TableRow(this);
                        detalle.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                        // The text holds the code, the name, both separated by a space, or
                        // nothing, according to the two permission flags.
                        String dato = "";
                        if(permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                            dato += StringManage.getValidString(concepto.getClave());
                        if(permisoAplicacionMovil.getMostrarDesProducto() == 1)
                            dato += " " +StringManage.getValidString(concepto.getNombre());



                        TextView lblConceptoClave = new TextView(this);
                        // Product text is upper-cased and passed through getExactString with 24
                        // and a space, the same formatting as the description rows.
                        lblConceptoClave.setText(StringManage.getExactString(StringManage.getValidString(dato.toUpperCase()), 24, ' ', 2));
                        lblConceptoClave.setTextColor(getResources().getColor(R.color.black_solid));
                        lblConceptoClave.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        TableRow.LayoutParams param = (TableRow.LayoutParams)lblConceptoClave.getLayoutParams();
                        lblConceptoClave.setLayoutParams(param);
                        detalle.addView(lblConceptoClave);

                        TextView lblConceptoCantidad = new TextView(this);
                        lblConceptoCantidad.setText(StringManage.getExactString(String.valueOf(inventarioItem.getCantidad()), 9, ' ', 1));
                        lblConceptoCantidad.setTextColor(getResources().getColor(R.color.black_solid));
                        lblConceptoCantidad.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        param = (TableRow.LayoutParams)lblConceptoCantidad.getLayoutParams();
                        // 5 is Android's Gravity.RIGHT value; it is set on the params object the
                        // view already holds, so the quantity is right-aligned.
                        param.gravity=(5);
                        detalle.addView(lblConceptoCantidad);

                        // Rows are added in order, so each detail row sits directly above its
                        // description row.
                        detalleInventario.addView(detalle, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                        // Description row, left-aligned; it is still added when the product has no
                        // description, and stays empty.
                        TableRow descripcionTabla = new TableRow(this);
                        descripcionTabla.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                        param= (TableRow.LayoutParams)descripcionTabla.getLayoutParams();
                        param.gravity=Gravity.LEFT;
                        descripcionTabla.setLayoutParams(param);

                        if(concepto.getDescripcion() != null) {
                            TextView lblConceptoDescripcion = new TextView(this);
                            lblConceptoDescripcion.setText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion().toUpperCase()), 24, ' ', 2));
                            lblConceptoDescripcion.setTextColor(getResources().getColor(R.color.black_solid));
                            lblConceptoDescripcion.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            param=(TableRow.LayoutParams)lblConceptoDescripcion.getLayoutParams();
                            lblConceptoClave.setLayoutParams(param);
                            descripcionTabla.addView(lblConceptoDescripcion);
                        }

                        detalleInventario.addView(descripcionTabla, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


                        // Gift rows repeat the product text, show the offer's initial gift
                        // quantity and mark the description with *REGALO*.
                        if (regalo != null) {
                            TableRow detalle2 = new TableRow(this);
                            detalle2.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                            dato = "";
                            if(permisoAplicacionMovil.getMostrarClaveProducto() == 1)
                                dato += StringManage.getValidString(concepto.getClave());
                            if(permisoAplicacionMovil.getMostrarDesProducto() == 1)
                                dato += " "+StringManage.getValidString(concepto.getNombre());

                            TextView lbl2ConceptoClave = new TextView(this);
                            lbl2ConceptoClave.setText(StringManage.getExactString(StringManage.getValidString(dato.toUpperCase()), 24, ' ', 2));
                            lbl2ConceptoClave.setTextColor(getResources().getColor(R.color.black_solid));
                            lbl2ConceptoClave.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            param = (TableRow.LayoutParams)lbl2ConceptoClave.getLayoutParams();
                            lbl2ConceptoClave.setLayoutParams(param);
                            detalle2.addView(lbl2ConceptoClave);

                            TextView lbl2ConceptoCantidad = new TextView(this);
                            // The quantity shown is the gift's initial quantity, not the item's
                            // stock quantity.
                            lbl2ConceptoCantidad.setText(StringManage.getExactString( String.valueOf(regalo.getCantidadRegaloInicial()), 9, ' ', 1));
                            lbl2ConceptoCantidad.setTextColor(getResources().getColor(R.color.black_solid));
                            lbl2ConceptoCantidad.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            param = (TableRow.LayoutParams)lbl2ConceptoCantidad.getLayoutParams();
                            param.gravity=(5);
                            detalle2.addView(lbl2ConceptoCantidad);

                            detalleInventario.addView(detalle2, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                            TableRow descripcionTabla2 = new TableRow(this);
                            descripcionTabla2.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                            param= (TableRow.LayoutParams)descripcionTabla2.getLayoutParams();
                            param.gravity=Gravity.LEFT;
                            descripcionTabla2.setLayoutParams(param);

                            if(concepto.getDescripcion() != null) {
                                TextView lbl2ConceptoDescripcion = new TextView(this);
                                // The *REGALO* mark is appended before the 24-wide formatting.
                                lbl2ConceptoDescripcion.setText(StringManage.getExactString(StringManage.getValidString(concepto.getDescripcion().toUpperCase())+"*REGALO*", 24, ' ', 2));
                                lbl2ConceptoDescripcion.setTextColor(getResources().getColor(R.color.black_solid));
                                lbl2ConceptoDescripcion.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                                param = (TableRow.LayoutParams)lbl2ConceptoDescripcion.getLayoutParams();
                                lbl2ConceptoClave.setLayoutParams(param);
                                descripcionTabla2.addView(lbl2ConceptoDescripcion);
                            }

                            detalleInventario.addView(descripcionTabla2, new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            } else {
                // Shown when the local opening-stock table has no rows.
                Toast.makeText(this, "No se encontraron articulos con stock", Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception e){
            LOG.e(getClass().getSimpleName(), "fillAllControlls", "Error: " + e.toString() + " " + e.getLocalizedMessage(), this);
        }
    }


    
    /**
     * Offers to keep the local data (Aceptar renders the table) or retry the opening-stock
     * download (Reintentar).
     */
    public void serverErrorSinConexion(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Atención!");
        alert.setMessage("No se recibio una respuesta del servidor, se utilizarán los datos actuales");
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                fillAllControlls();
            }
        });
        alert.setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                initSync();
            }
        });
        alert.show();
    }
    
    
    public void btnImprimir_click(View v){
        // Printing needs an access value of 1; otherwise a dialog says no printer is contracted
        // and nothing prints.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            confirmaNumeroCopias();
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas examplesoft")
                    .setIcon(
                            R.drawable.pdlg_icon_close,     // icon resource
                            R.color.pdlg_color_red,         // icon tint
                            new PrettyDialogCallback() {    // icon OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            "Aceptar",                      // button text
                            R.color.pdlg_color_white,       // button text color
                            R.color.pdlg_color_red,         // button background color
                            new PrettyDialogCallback() {    // button OnClick listener
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }
    }
    
    /**
     * Closes the screen without printing.
     */
    public void btnCancelar_click(View v){
        finish();
    }
    
    /**
     * Without a printer in session only a toast is shown; a printer of type 3 prints one copy
     * without asking.
     */
    public void confirmaNumeroCopias(){
        if(appSesion.getDeviceP25() != null){
            if(appSesion.getDeviceP25().getTipoImpresora() == 3){
                imprimirDocumento(1);
            }else{
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Copias");
                alert.setMessage("Indique la cantidad de copias a imprimir: ");

                // The input starts at "1", so accepting right away prints a single copy.
                final EditText input = new EditText(this);
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                input.setText("1");
                alert.setView(input);

                alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String nCopiesString = input.getText().toString();
                        GenericValidator gv = new GenericValidator();
                        // Only text accepted by the numeric validator is parsed; anything else
                        // shows an invalid-quantity toast.
                        if(gv.isNumeric(nCopiesString, 1, 1)){
                            int nCopies = Integer.parseInt(nCopiesString);
                            // More than 4 copies is rejected with a toast and the dialog is closed
                            // without printing.
                            if(nCopies <= 4){
                                imprimirDocumento(nCopies);
                            }else{
                                Toast.makeText(CorteInventanrioInicialActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }else{
                            Toast.makeText(CorteInventanrioInicialActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                        }


                    }
                });

                alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

                alert.show();
            }

        }else{
            Toast.makeText(this, "No tiene configurado una impresora",Toast.LENGTH_LONG).show();
        }
    }
    
    
    
    /**
     * Prints the given number of copies one after another from the main loop, 10 seconds apart;
     * the first is the original and the rest are marked as copies.
     */
    public void imprimirDocumento(int numeroCopias){
        // Printing starts only if a session printer exists and its connection is active or could
        // be opened.
        if(recoverDeviceFromSesion()){
            final ProgressDialog progressdialog = ProgressDialog.show(this, "Espere", "Imprimiendo "+numeroCopias+" copias");
            final ImpresionBO impresion = new ImpresionBO();
            // The first job is printed as the original; the runnable switches the flag to copy
            // after each print.
            impresion.setCopyReceipt(false);
            impresion.setParent_activity(this);
            impresion.setDeviceP25(appSesion.getDeviceP25());

            // Jobs run on the main looper, so each print call runs on the UI thread between the
            // 10-second delays.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // Counter and flag are fields of the runnable so they keep their values across its
                // reposts.
                private int i = 0;
                private boolean isCopyReceipt=false;

                @Override
                public void run() {
                    try{
                        // Example for 2 copies: the run at 0 s prints the original, the run at 10
                        // s prints a copy, and the run at 20 s fails the test and closes the
                        // progress dialog.
                        if(i++ < numeroCopias){
                            impresion.printInventarioInicial();
                            isCopyReceipt=true;
                            impresion.setCopyReceipt(isCopyReceipt);
                            // Posts the next copy 10 seconds later so each one finishes before the
                            // next is sent, while the screen keeps answering.
                            handler.postDelayed(this, 10000);
                            // Returning here keeps the progress dialog open until the final run.
                            return;
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        MessageBox.infoBox(
                                CorteInventanrioInicialActivity.this,
                                "Error de impresión",
                                "Error al imprimir: "+e.toString(),
                                1).show();
                    }
                    // Reached after the last copy or after an error; an error also stops further
                    // reposts.
                    progressdialog.cancel();
                }
            });
        }else{
            MessageBox.infoBox(
                        this,
                        "Error de impresión",
                        "La impresora esta desconectada o no esta configurada correctamente",
                        1).show();
        }
        
        
    }
    
    /**
     * Returns true only when a session printer exists and its connection is active, either already
     * or after one connect attempt; any exception gives false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean result = false;
        
        try{
            // If the application context is null, the session is rebuilt from saved preferences.
            DatosSesion appContext = (DatosSesion)getApplicationContext();
            if(appContext == null){
                DatosSesionBO sesionBO = new DatosSesionBO(this, this);
                sesionBO.loadPreferences();
                appContext = sesionBO.getAppSesion();
            }
            
            // Stores the printer in the field so isDeviceConnectionActive checks this same device.
            device = appContext.getDeviceP25();
            
            // An already active connection is reused without reconnecting.
            if(isDeviceConnectionActive()){
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: "+device.toString());
                result = true;
            }else{
                try {
                    // No configured printer means false without trying to connect.
                    if(device == null){
                        return result;
                    }else{
                        device.connect();
                        if(!isDeviceConnectionActive()){
                            return result;
                        }
                    }
                }catch (Exception e){
                    Log.d("VentaRapidaActivity", e.toString());
                    return result;
                }
                // Reached only when connect left the connection active.
                result = true;
            }
        }catch(Exception e){
            
        }
        
        
        return result;
    }
    
    /**
     * True only when a printer is held and reports an active connection.
     */
    public boolean isDeviceConnectionActive(){
        if (device == null) {/*si no existe un objeto device en memoria se cargan las preferencias de la sesion*/
            DatosSesion appContext = (DatosSesion) getApplicationContext();
            if (appContext == null) {
                DatosSesionBO sesionBO = new DatosSesionBO(getApplicationContext(), null);
                sesionBO.loadPreferences();
                device = appContext.getDeviceP25();

                /*si existe un device de tipo 2 se activa su conexión*/
                if (device != null && device.getTipoImpresora() == 2 && device.connect()) {
                    // For a type 2 printer that connects, a GenericPrinter built with the
                    // power-off time is appended, printed and cleared, and the device is stored
                    // back in session.
                    GenericPrinter gp = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                    device.append(gp);
                    device.print();
                    device.clearPrinters();
                    appContext.setDeviceP25(device);
                }
            }
        }

        // Checked after any load attempt above, so a device still null gives false.
        if(device != null && device.isConectionActive())
            return true;
        else
            return false;
    }
    
    
}
