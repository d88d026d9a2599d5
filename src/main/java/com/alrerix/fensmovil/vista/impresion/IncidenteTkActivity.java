/*
 * Shows a ticket for an order incident (its company, employee, client, order folio, date, comments
 * and optional logo) and prints it on the session's printer. onCreate reads the incident id from
 * the intent, loads the incident and its order, then calls initControls before fillControls, which
 * writes into the views and keeps the employee BO that printing later uses. Printing starts at
 * btnImprimir_click, which checks the print permission, asks for a copy count, then calls
 * imprimirIncidente. imprimirIncidente first needs recoverDeviceFromSesion to report a live
 * connection, then prints one copy every 10 seconds on the main looper.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PedidoIncidenteMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class IncidenteTkActivity extends AppCompatActivity {

    ImageView imgLogo;

    private int idIncidente;

    TextView lblNombreEmpresa,lblNombreVendedor,
    lblNombreCliente,lblFecha,lblMensajeConsola,lblDireccionEmpresa,
    lblComentarios,lblMotivoVisita;

    private PedidoIncidenteMovilBO pedidoIncidenteMovilBO;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    private DatosSesion appSesion;
    private WsItemSucursal datosEmpresa;

    /**
     * Replaced in onCreate by the terminal pin of the session's device employee; this text is only
     * the value before that.
     */
    private String terminalNum = "Sin Config. Gateway";

    ClienteMovilBO clienteMovilBO = null;
    EmpleadoMovilBO empleadoMovilBO = null;
    PedidoMovil pedidoMovil = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_incidente);

        // The application object is cast to the shared session, which supplies the terminal pin,
        // company data, employee id and printer device.
        appSesion = (DatosSesion) getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();

        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();


        // A missing extra gives id 0; any failure while loading is only printed, leaving the
        // incident or order BO null for fillControls to meet.
        try {
            idIncidente = getIntent().getIntExtra("IDINCIDENTE", 0);
            pedidoIncidenteMovilBO = new PedidoIncidenteMovilBO(this, idIncidente);

            // The order is loaded through the incident's order id, so it depends on the incident
            // loading first.
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this,pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getIdPedido());
            pedidoMovil  = pedidoMovilBO.getPedidoMovil();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: fillControls writes into the views that initControls looks up, and would
        // meet null views if run first.
        initControls();
        fillControls();

    }

    protected void initControls() {
        lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblNombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        lblNombreCliente = (TextView) findViewById(R.id.nombreCliente);
        lblFecha = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        lblMensajeConsola=(TextView)findViewById(R.id.mensajeConsola);
        lblDireccionEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        lblComentarios = (TextView) findViewById(R.id.comentariosEmpleado);
        lblMotivoVisita = (TextView) findViewById(R.id.motivoVisita);
        imgLogo = (ImageView) findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
    }


    protected void fillControls(){
        // The logo is decoded straight from the stored file path and shown only when that path is
        // non-blank.
        if((permisoAplicacionMovil.getRutaLogo() != null) && (!permisoAplicacionMovil.getRutaLogo().trim().equals("")))
        {
            Log.d("ruta del logo"," c "+permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
        }

        // Nothing is filled when the incident could not be loaded; empleadoMovilBO then stays null
        // for the print button.
        if(pedidoIncidenteMovilBO.getPedidoIncidenteMovil() != null) {
            empleadoMovilBO = new EmpleadoMovilBO(this,appSesion.getIdEmpleado());
            Log.d("ID Cliente"," - "+pedidoMovil.getIdCliente());
            clienteMovilBO = new ClienteMovilBO(this, pedidoMovil.getIdCliente());

            lblNombreEmpresa.setText(datosEmpresa.getNombreComercial());
            // The company address view is hidden on this ticket; only the trade name is shown.
            lblDireccionEmpresa.setVisibility(View.GONE);

            // The full name is used only when the employee record and all three name parts are
            // non-null; otherwise the label reads just "EMPLEADO: ".
            String nombreVendedor = (empleadoMovilBO.getEmpleadoMovil() != null
                    && empleadoMovilBO.getEmpleadoMovil().getNombre() != null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() != null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno() != null) ?
                    empleadoMovilBO.getEmpleadoMovil().getNombre() + " " +
                            empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() + " "
                            + empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno()
                    : "";
            lblNombreVendedor.setText("EMPLEADO: " + nombreVendedor);

            int impresionDatosCliente = 0;
            String nombreCliente = "";
            AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(this);

            // An administration setting picks the client text: 1 prints the legal business name,
            // any other value prints first name plus both surnames joined by spaces.
            impresionDatosCliente = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d(getClass().getSimpleName(), "Permiso impresion " + impresionDatosCliente);

            if (impresionDatosCliente == 1) {
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                Log.d(":::::-----:::::", "Se imprime la razon social");
            } else {
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " "
                        + StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
            }

            lblNombreCliente.setText("Cliente: " + nombreCliente);
            // This label shows the order folio, taken from the order loaded in onCreate.
            lblMotivoVisita.setText("Pedido: " + pedidoMovil.getFolioPedidoMovil());

            Log.d("Fecha","-"+pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora());

            lblFecha.setText("Fecha y hora: "+DateManage.dateTimeToHumanReadableString(
                    pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getFechaHora()));
            lblMensajeConsola.setText(appSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
            // The incident's reason is what appears as the comments line.
            lblComentarios.setText("COMENTARIOS: "+pedidoIncidenteMovilBO.getPedidoIncidenteMovil().getMotivoIncidente());
        }

    }

    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void btnImprimir_click(View v){

        // Only an access value of 1 allows printing; otherwise a dialog says printing is not
        // contracted, and both its icon and its button just dismiss it.
        if(permisoAplicacionMovil.getAccesoImpresion() == 1){
            // Passes the employee BO set by fillControls and the incident loaded in onCreate.
            incidenteConfirmaNumeroCopias(empleadoMovilBO,pedidoIncidenteMovilBO);
        }
        else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                    .setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red,new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });


            pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {

                @Override
                public void onClick() { pDialog.dismiss(); }  }        );
            pDialog.show();
        }

    }

    public void btnCancelar_click(View v){
        finish();
    }

    /**
     * Printer handle shared by recoverDeviceFromSesion and isDeviceConnectionActive; the first
     * sets it from the session and the second checks it.
     */
    private Device device;

    /**
     * Returns true when the session's printer is connected, trying one reconnect if it is not; any
     * exception along the way yields false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean isActiveSession = false;
        try {
            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            // When no session object is found, the session is rebuilt from stored preferences
            // before its device is read.
            if(appSesion == null){
                DatosSesionBO datosSesionBO = new DatosSesionBO(this,IncidenteTkActivity.this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();
            if (isDeviceConnectionActive()){
                Log.i("DispositivoUsado","***DISPOSITIVO USADO: " + device.toString());
                isActiveSession = true;
            }else{
                try {
                    // With no device in the session there is nothing to reconnect, so the result
                    // stays false.
                    if (device != null) {
                        device.connect();
                        if (isDeviceConnectionActive()) {
                            isActiveSession = true;
                        }
                    }
                } catch (Exception e) {
                    // A failed reconnect is only logged; the method still returns false.
                    Log.d("VentaRapidaActivity",e.toString());
                }
            }

        }catch (Exception ex){
            isActiveSession =false;
        }
        return isActiveSession;
    }
    /**
     * True only when a device is held and reports an active connection.
     */
    public boolean isDeviceConnectionActive(){
        // Fallback for a null device: when the session object is also missing, it is restored from
        // preferences. For printer type 2, it connects and sends a GenericPrinter job built with
        // the P25 power-off time, then stores the device back in the restored session.
        if(device == null){
            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            if(appSesion == null){
                DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(),null);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
                device = appSesion.getDeviceP25();
                if(device != null && device.getTipoImpresora() == 2){
                    if(device != null && device.connect()){
                        GenericPrinter generalReceipt = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(generalReceipt);
                        device.print();
                        device.clearPrinters();
                        appSesion.setDeviceP25(device);
                    }
                }
            }
        }
        if(device != null && device.isConectionActive()){
            return true;
        }
        return false;
    }
    /**
     * Asks for a copy count, prefilled with "1". A count that passes GenericValidator.isNumeric
     * and parses to at most 4 starts printing. For example, "3" calls imprimirIncidente(3, ...),
     * while "5" shows "Máximo 4 copias!" and closes the dialog.
     */
    public void incidenteConfirmaNumeroCopias(final EmpleadoMovilBO datosEmpleado,
                                              final PedidoIncidenteMovilBO incidente) {
        final EditText input = new EditText(IncidenteTkActivity.this);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(IncidenteTkActivity.this);
        builderSingle.setTitle("Copias de Pedido");
        builderSingle.setMessage("Indique la cantidad de copias a imprimir: ");
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        builderSingle.setView(input);
        builderSingle.setPositiveButton("Aceptar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        String numCopies = input.getText().toString();
                        GenericValidator gValitor = new GenericValidator();
                        if (gValitor.isNumeric(numCopies, 1, 1)) {
                            int numeroCopias=Integer.parseInt(numCopies);
                            if (numeroCopias<=4){
                                Log.d(getClass().getSimpleName(),"Entra");
                                imprimirIncidente(numeroCopias,datosEmpleado,incidente);}
                            else{
                                Toast.makeText(IncidenteTkActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();

                            }
                        } else {
                            Toast.makeText(IncidenteTkActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();

                        }
                    }
                });
        builderSingle.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.show();
    }
    /**
     * Prints numeroCopias tickets when the printer connection can be recovered; otherwise it shows
     * a disconnected-printer message.
     */
    public void imprimirIncidente(int numeroCopias, final EmpleadoMovilBO datosEmpleado,
                                  final PedidoIncidenteMovilBO incidente){
        if (recoverDeviceFromSesion()) {
            Log.d("imprimirVisita","Entra");
            final ProgressDialog progressDialog = ProgressDialog.show(IncidenteTkActivity.this, "Espere", "Imprimiendo "+numeroCopias+" copias");
            final ImpresionBO impresionBO = new ImpresionBO();

            // The first pass prints with the copy flag off; after it, the flag is set so every
            // later pass is marked as a copy.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // The device comes from the session held since onCreate, which recoverDeviceFromSesion
            // just connected.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            // Each pass is posted to the main loop 10 seconds after the one before it, so the
            // progress dialog draws and the screen keeps answering while the printer works.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // Count of passes run so far; with numeroCopias 2, passes 1 and 2 print and pass 3
                // only closes the dialog, about 20 seconds after the first.
                private int i = 0;
                private boolean copiaRecibo = false;

                @Override
                public void run() {
                    try {
                        if (i++ < numeroCopias) {
                            Log.d("imprimirVisita FOR","Entra");
                            impresionBO.printIncidentePedido(datosEmpleado,incidente);
                            copiaRecibo = true;
                            impresionBO.setCopyReceipt(copiaRecibo);
                            // Waits 10 seconds between copies.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex){
                        ex.printStackTrace();
                        // An exception stops the chain because no next pass is posted; the error
                        // text is shown in a dialog.
                        MessageBox.infoBox(IncidenteTkActivity.this, "Error de impresión", "Error al imprimir: "+ex.toString(), 1).show();
                    }
                    // The progress dialog is closed after the last copy, and also when printing
                    // throws.
                    progressDialog.cancel();
                }
            });
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }
}
