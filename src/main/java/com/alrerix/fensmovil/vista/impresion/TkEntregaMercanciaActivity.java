/*
 * Shows the receipt for one goods delivery, chosen by the intent extra idEntrega, and lets the
 * user pay toward the order, report an incident, or print the receipt. onCreate reads the session,
 * the app permissions and the extras, then initControls finds the views and fillControls loads the
 * delivery, its order, its client and its detail lines from the local DAOs into them. fillControls
 * sets pedidoMovilBO and clienteMovilBO only when the delivery is found, and the button handlers
 * and activityEncuesta read them later. Printing first runs recoverDeviceFromSesion, which stores
 * the printer in the device field that isDeviceConnectionActive then checks.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.GrupoFormularioMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.GrupoFormularioMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.encuestas.EncuestaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.pedidos.PedidoAbonoFormActivity;
import com.alrerix.fensmovil.vista.pedidos.incidentes.IncidenteList;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class TkEntregaMercanciaActivity extends AppCompatActivity {
    private DatosSesion appSesion;
    private Device device;
    /**
     * Holds -1 when the caller passed no idEntrega extra, and fillControls then looks up that key
     * as it is.
     */
    private int idEntrega;
    private WsItemSucursal datosEmpresa;
    private PedidoMovilBO pedidoMovilBO;
    TextView nombreEmpresa;
    TextView direccionEmpresa;
    TextView cliente;
    TextView txtCant;
    TextView productosBody;
    TextView fechaEntrega;
    ImageView imgLogo;
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Stays -1 unless the caller passes show_encuesta, and only the value 1 makes onDestroy open
     * the survey.
     */
    int showEncuesta = -1;
    private String terminalNum = "Sin Config. Gateway";
    /**
     * Null until fillControls finds the delivery; the Abono handler and activityEncuesta read the
     * client from it.
     */
    ClienteMovilBO clienteMovilBO = null;
    EmpleadoMovilBO empleadoMovilBO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_entrega);
        // The cast works only because the application object is a DatosSesion, and it supplies the
        // terminal pin, company data, employee id and printer.
        appSesion=(DatosSesion)getApplicationContext();
        terminalNum=appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        // Loaded before fillControls, which reads the logo path from it; the print and Abono
        // handlers later read the print-access and automatic-stopwatch flags from the same object.
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        try{
            idEntrega = getIntent().getIntExtra("idEntrega",-1);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            showEncuesta = getIntent().getIntExtra("show_encuesta",-1);
        } catch (Exception e){

        }

        // initControls has to run first, because fillControls writes into the views it assigns.
        initControls();
        fillControls();
    }


    @Override
    protected void onDestroy() {
        // The survey is opened while this screen is being destroyed, so it appears after the
        // receipt closes (not on a recreation), only when the caller passed show_encuesta = 1.
        if (showEncuesta == 1 && isFinishing()){
            activityEncuesta();
        }
        super.onDestroy();
    }

    private void initControls() {
        // These views are looked up through the com.alrerix.demo.fensmovil R class, while the layout
        // and fechaEntrega use com.alrerix.fensmovil.R; the ids have to resolve in the inflated layout
        // or findViewById returns null.
        nombreEmpresa = findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        direccionEmpresa = findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        cliente = findViewById(com.alrerix.demo.fensmovil.R.id.cliente);
        txtCant = findViewById(com.alrerix.demo.fensmovil.R.id.txtCant);
        // Cleared because fillControls appends one line per delivery detail to whatever text is
        // already there; productosBody is cleared for the same reason.
        txtCant.setText("");
        productosBody = findViewById(com.alrerix.demo.fensmovil.R.id.productosBody);
        productosBody.setText("");
        fechaEntrega = findViewById(R.id.fechaEntrega);
        imgLogo = (ImageView) findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
    }

    private void fillControls() {
        // The logo is decoded only for a non-blank path; if BitmapFactory cannot decode the file
        // it returns null, which leaves the image view empty.
        if (permisoAplicacionMovil.getRutaLogo() != null &&
                !permisoAplicacionMovil.getRutaLogo().trim().equals("")) {
            Log.d("ruta del logo"," c "+permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
        }
        nombreEmpresa.setText(datosEmpresa.getRazonSocial());

        empleadoMovilBO = new EmpleadoMovilBO(this,appSesion.getIdEmpleado());
        String nombreCompleto = "";
        // nombreCompleto stays empty unless all three name parts are non-null, so the header can
        // read just "EMPLEADO: ".
        if(empleadoMovilBO!=null){
            if(empleadoMovilBO.getEmpleadoMovil().getNombre()!=null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno()!=null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno()!=null){
                    nombreCompleto = empleadoMovilBO.getEmpleadoMovil().getNombre() +" "+empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() +" " + empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno();
            }
        }

        direccionEmpresa.setText("EMPLEADO: " + nombreCompleto);
        TkEntregaMercanciaMovil tkEntregaMercanciaMovil = new TkEntregaMercanciaMovilDaoImpl(this).findByPrimaryKey(idEntrega);

        // When no delivery matches idEntrega, the date, client and product views keep their layout
        // or cleared text, and pedidoMovilBO and clienteMovilBO stay null.
        if(tkEntregaMercanciaMovil!=null){
            fechaEntrega.setText("ENTREGADO: "+ DateManage.dateTimeToHumanReadableString(tkEntregaMercanciaMovil.getFechaHrEntrega()));
            pedidoMovilBO = new PedidoMovilBO(this,tkEntregaMercanciaMovil.getIdPedido());
            // The client is found through the order, since the delivery record only carries the
            // order id.
            clienteMovilBO = new ClienteMovilBO(this,pedidoMovilBO.getPedidoMovil().getIdCliente());
            cliente.setText("CLIENTE: "+ clienteMovilBO.getNombreRazonSocialCompuesto() +"\n" +
                        StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial()));

            List<TkDetalleEntregaMovil> detalleEntregaMovilList = new TkDetalleEntregaMovilDaoImpl(this).getDetalleByEntrega(idEntrega);
            // Each detail adds its quantity to txtCant and its description to productosBody, each
            // followed by a blank line, so the two columns line up row by row; quantities 2 and 5
            // give "2\n\n5\n\n" after Mexican number formatting.
            for(TkDetalleEntregaMovil detalleEntregaMovil : detalleEntregaMovilList){
                txtCant.setText(txtCant.getText().toString()+Converter.doubleToStringFormatMexico(detalleEntregaMovil.getCantidad()) + "\n\n");
                productosBody.setText(productosBody.getText().toString()+detalleEntregaMovil.getDescripcion() + "\n\n");
            }
        }
    }

    /**
     * On API 11 and later, shows the up arrow on the framework action bar returned by
     * getActionBar.
     */
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }



    /**
     * Offers two actions on the delivery's order: the positive button opens the payment form and
     * the negative button opens the incident list.
     */
    public void btnMas_click(View v){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Mas...");
        alert.setMessage("¿Que desea hacer?");
        alert.setPositiveButton("Abono", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    // Only a negative bonificacionDevolucion is added to the paid amount; a
                    // positive one counts as 0. With total 100, paid 60 and bonification -10, 50 <
                    // 100 opens the form; with paid 100 and bonification 15, 100 is not below 100,
                    // so the no-debt toast shows.
                    if( (pedidoMovilBO.getPedidoMovil().getSaldoPagado() +
                            (pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion()<0 ?
                                    pedidoMovilBO.getPedidoMovil().getBonificacionDevolucion(): 0)) < pedidoMovilBO.getPedidoMovil().getTotal() ) {
                        // With the automatic stopwatch enabled, the session records this client
                        // and the current time before the payment form opens.
                        if(permisoAplicacionMovil.getCronometroAutomatico() == 1) {
                            appSesion.setClienteCronometro(clienteMovilBO.getClienteMovil());
                            appSesion.setInicioCronometro(new Date());
                        }
                        Intent activity = new Intent(TkEntregaMercanciaActivity.this, PedidoAbonoFormActivity.class);
                        PedidoMovilDaoImpl pedidoMovilDao = new PedidoMovilDaoImpl(TkEntregaMercanciaActivity.this);
                        // The whole order object travels as an extra keyed by its class name,
                        // which PedidoAbonoFormActivity reads back.
                        activity.putExtra("com.alrerix.fensmovil.dto.PedidoMovil", pedidoMovilBO.getPedidoMovil());
                        startActivity(activity);
                    } else {
                        Toast.makeText(TkEntregaMercanciaActivity.this, "El pedido no cuenta con adeudos", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        alert.setNegativeButton("Incidente", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    Intent activity = new Intent(TkEntregaMercanciaActivity.this, IncidenteList.class);
                    // The incident list gets the order's mobile id under the key "IDPEDIDO".
                    activity.putExtra("IDPEDIDO", pedidoMovilBO.getPedidoMovil().getIdMovilPedido());
                    startActivity(activity);


                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        alert.show();
    }



    public void btnImprimir_click(View v){
        // Printing is allowed only when the access flag equals 1; any other value shows a dialog
        // whose icon and Aceptar button both just dismiss it.
        if(permisoAplicacionMovil.getAccesoImpresion() == 1) {
            visitaConfirmaNumeroCopias(idEntrega);
        }else{
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                    .setIcon(
                            R.drawable.pdlg_icon_close,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    pDialog.dismiss();
                                }
                            }
                    )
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

    public void btnCancelar_click(View v){
        // Finishing here makes isFinishing true in onDestroy, so the survey can open after this
        // screen closes.
        finish();
    }



    /**
     * Asks for a copy count, prefilled with 1, before printing the given delivery.
     */
    public void visitaConfirmaNumeroCopias(final int idEntrega){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Copias de Pedido");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");
        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        // The keyboard is numeric, but the text still has to pass GenericValidator.isNumeric with
        // arguments 1, 1 before Integer.parseInt runs.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String numeroCopias = input.getText().toString();
                if(new GenericValidator().isNumeric(numeroCopias, 1,1)){
                    int nCopias = Integer.parseInt(numeroCopias);
                    // Counts above 4 are rejected with a toast, so the timed print loop runs at
                    // most four rounds; text that fails the validator only shows the
                    // invalid-amount toast.
                    if(nCopias <= 4){
                        Log.d(getClass().getSimpleName(), "visitaConfirmaNumeroCopias, Entra");
                        imprimirEntrega(nCopias,idEntrega);
                    }else{
                        Toast.makeText(TkEntregaMercanciaActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }else{
                    Toast.makeText(TkEntregaMercanciaActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        });
        alert.show();
    }



    public void imprimirEntrega(int numeroCopias,int idEntrega){
        final ImpresionBO impresionBO;
        // Printing starts only when the printer in the session reports a live connection, or
        // reconnects; otherwise an info box explains that it is disconnected or misconfigured.
        if( recoverDeviceFromSesion() ){
            final ProgressDialog dialogo = ProgressDialog.show(this, "Espere", "Imprimiendo " + numeroCopias + " copias");
            impresionBO = new ImpresionBO();
            // The copy flag is false for the first printComprobanteEntrega call and set to true
            // after every print, so only the first copy goes out with it false.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            // A main-looper Handler runs each print on the UI thread; the first run waits until
            // the current click callback has returned.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // The counter lives in the Runnable itself, and the same instance is reposted, so
                // it keeps counting across runs. With 3 copies, prints happen at 0 s, 10 s and 20
                // s, and the run at 30 s finds i equal to 3 and closes the dialog.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < numeroCopias){
                            impresionBO.printComprobanteEntrega(idEntrega);
                            impresionBO.setCopyReceipt(true);
                            // The next copy is posted to the main loop 10 seconds after this one;
                            // with the 4-copy cap, printing takes up to 40 seconds while the
                            // progress dialog draws and the screen keeps answering.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The progress dialog is closed after the last copy, or when printing throws.
                    dialogo.cancel();
                }
            });

        }else{
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Reads the session printer into the device field and returns true if it is already connected;
     * otherwise it calls connect once on a non-null device and checks again. Any exception along
     * the way leaves the result false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean is_recovery = false;
        DatosSesionBO appSesionBO;
        try{
            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            // If the application context gives no session, it is rebuilt from saved preferences
            // through DatosSesionBO before the printer is read.
            if(appSesion == null) {
                appSesionBO = new DatosSesionBO(this, this);
                appSesionBO.loadPreferences();
                appSesion = appSesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();
            // Checks the device field that was just assigned, not the session directly.
            if( isDeviceConnectionActive() ) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: "+device.toString());
                is_recovery = true;
            }else{
                try {
                    if (device != null) {
                        device.connect();
                        if (isDeviceConnectionActive()) {
                            is_recovery = true;
                        }
                    }
                }catch(Exception ex){
                    Log.d("VentaRapidaActivity", ex.toString());
                }
            }
        }catch(Exception e){
        }
        return is_recovery;
    }

    /**
     * Returns false when no device is held, and otherwise the device's own connection state. When
     * the field is null it first tries to get a device through the session fallback; a printer of
     * type 2 that connects there gets a GenericPrinter built with ImpresionBO.getP25TimePowerOff()
     * printed and is stored back in the session.
     */
    public boolean isDeviceConnectionActive(){
        if(device == null){
            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            if(appSesion == null) {
                DatosSesionBO appSesionBO = new DatosSesionBO(getApplicationContext(), null);
                appSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();
                if(device!=null) {
                    if (device.getTipoImpresora() == 2) {
                        if (device.connect()) {
                            GenericPrinter headerPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(headerPrinter);
                            device.print();
                            device.clearPrinters();
                            appSesion.setDeviceP25(device);
                        }
                    }
                }
            }
        }
        if(device == null){
            return false;
        }else {
            return device.isConectionActive();
        }
    }

    /**
     * Opens the survey for this delivery's client, using the first form group with tipo_formulario
     * 2 and ejecucion 2; it relies on clienteMovilBO having been set by fillControls.
     */
    public void activityEncuesta(){
        GrupoFormularioMovil grupoFormularioMovil = new GrupoFormularioMovil();
        GrupoFormularioMovilDaoImpl grupoFormularioMovilDao = new GrupoFormularioMovilDaoImpl(this);
        // The same WHERE clause runs for the null check, the size check and the fetch, and the
        // survey opens only when at least one row comes back.
        if(grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'") != null &&grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'").size() > 0) {
            grupoFormularioMovil = grupoFormularioMovilDao.findByDynamicWhere(" tipo_formulario = '2' AND ejecucion = '2'").get(0);
            if (grupoFormularioMovil != null) {
                Intent siguiente = new Intent(this, EncuestaActivity.class);
                // EncuestaActivity receives the client's mobile id as idEntidad, the fixed entity
                // type "Cliente", and the chosen form group id.
                siguiente.putExtra("idEntidad", clienteMovilBO.getClienteMovil().getIdMovilCliente());
                siguiente.putExtra("tipoEntidad", "Cliente");
                siguiente.putExtra("GrupoFormulario", grupoFormularioMovil.getIdGrupoFormulario());
                startActivity(siguiente);

            }
        }

    }
}
