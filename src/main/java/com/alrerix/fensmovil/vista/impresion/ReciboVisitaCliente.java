/*
 * Shows a receipt screen for one recorded client or prospect visit and prints it on the printer
 * device kept in the application session. onCreate reads the employee's terminal pin, the company
 * branch data and the app permissions. It then loads the visit record named by the intent extra,
 * binds the views and fills them. The print button checks the print permission, asks for a copy
 * count and reconnects the session printer. The copies are then printed one after another through
 * a main-thread Handler. fillControls sets the client, prospect and employee fields that printing
 * later reads, so it must have run before any print.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.ProspectoMovilBO;
import com.alrerix.fensmovil.bo.RegistroVisitaClienteMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.ProspectoMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboVisitaCliente extends AppCompatActivity {

    /**
     * Visit id from the intent extra "id_movil_registro", or 0 when the extra is absent.
     */
    private int idRegistro;
    TextView lblNombreVendedor;
    TextView lblNombreCliente;
    TextView lblNombreEmpresa;
    TextView lblDireccionEmpresa;
    TextView lblFecha;
    TextView lblComentarios;
    TextView lblMensajeConsola;
    TextView lblMotivoVisita;

    TextView lblTitulo;

    ImageView imgLogo;

    /**
     * Company branch data from the session; supplies the trade name, the mobile contact phone and
     * the display flags used by fillControls.
     */
    private WsItemSucursal datosEmpresa;
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Built in onCreate from idRegistro; its record decides the client or prospect branch and
     * every receipt field.
     */
    private RegistroVisitaClienteMovilBO registroVisitaBO;

    /**
     * Printer taken from the session by recoverDeviceFromSesion and checked by
     * isDeviceConnectionActive.
     */
    private Device device;
    private DatosSesion appSesion;

    /**
     * Default text, replaced in onCreate by the terminal pin of the employee's device.
     */
    private String terminalNum = "Sin Config. Gateway";

    /**
     * fillControls sets only one of clienteMovilBO or prospectoMovil, chosen by the visit type,
     * but printing receives both.
     */
    ClienteMovilBO clienteMovilBO = null;
    ProspectoMovil prospectoMovil = null;
    EmpleadoMovilBO empleadoMovilBO = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recibo_visita_cliente);

        // The application object is the app's session holder, so the cast gives access to the
        // employee device, company data and printer.
        appSesion = (DatosSesion) getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();

        // Read once; the logo path and the print access flag drive fillControls and
        // btnImprimir_click.
        permisoAplicacionMovil =  new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        // Any failure while reading the extra or loading the record is only logged, and the screen
        // is still built.
        try
        {
            // Recuperar codigo .
            idRegistro = getIntent().getIntExtra("id_movil_registro",0);
            registroVisitaBO = new RegistroVisitaClienteMovilBO(this, idRegistro);
        }
        catch (Exception e) {
            Log.e(getClass().getSimpleName(),"Error al inicializar vista y recuperar datos Extra: "+e.toString());
        }

        // initControls must come first because fillControls writes into the views it binds.
        initControls();
        fillControls();

    }

    /**
     * Binds every label and the logo image to its layout view; no data is read here.
     */
    protected void initControls()
    {
        lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblNombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        lblNombreCliente = (TextView) findViewById(R.id.nombreCliente);
        lblFecha = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        lblMensajeConsola = (TextView) findViewById(R.id.mensajeConsola);
        lblDireccionEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        lblComentarios =  (TextView) findViewById(R.id.comentariosEmpleado);
        lblMotivoVisita =  (TextView) findViewById(R.id.motivoVisita);
        lblTitulo =  (TextView) findViewById(R.id.lblTitulo);

        imgLogo = (ImageView)findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
    }

    /**
     * Fills the receipt views from the visit record, the client or prospect, the employee and the
     * company settings; nothing is filled when the record is null.
     */
    protected void fillControls()
    {
        // Holds the visit reason text; it stays empty when idOpcion is not 1 to 4, so the label
        // reads "Motivo: ".
        String dato = "";
        // The logo is decoded only for a path that is not blank after trimming; decodeFile returns
        // null for an unreadable file, which leaves the image empty.
        if(permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals("")){
            Log.d("ruta del logo", " c " + permisoAplicacionMovil.getRutaLogo());
            Bitmap bitmap = BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(bitmap);

        }

        if(registroVisitaBO.getRegistroVisita() != null){
            empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
            String razonSocial= "";
            String nombreCliente = "";
            Log.d("ID Cliente", " - "+registroVisitaBO.getRegistroVisita().getIdCliente());

            // Type 0 treats idCliente as a client id. Any other type looks up the same id as a
            // prospect's server id.
            if(registroVisitaBO.getRegistroVisita().getTipo() == 0) {
                clienteMovilBO = new ClienteMovilBO(this, registroVisitaBO.getRegistroVisita().getIdCliente());
                lblTitulo.setText("Visita a cliente");
            } else {
                Log.d("tipoDos:::", " id_prospecto-->tipo 2::  " + registroVisitaBO.getRegistroVisita().getIdCliente());
                prospectoMovil = new ProspectoMovilBO(this).findByIDServer(registroVisitaBO.getRegistroVisita().getIdCliente());
                lblTitulo.setText("Visita a prospecto");
            }
            lblNombreEmpresa.setText(datosEmpresa.getNombreComercial());
            // The branch address is hidden in every case.
            lblDireccionEmpresa.setVisibility(View.GONE);
            // The phone is added only when the branch setting is 1 and the mobile contact is not
            // null or an empty string.
            if(appSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1 && datosEmpresa.getContactoCelular() != null && !"".equals(datosEmpresa.getContactoCelular())){
                lblNombreEmpresa.append("\nTel: "+datosEmpresa.getContactoCelular().toUpperCase());
            }

            String nombreEmpleado = "";
            // All three name parts must be non-null; otherwise the label shows "EMPLEADO: " with
            // no name.
            if(empleadoMovilBO.getEmpleadoMovil() != null && empleadoMovilBO.getEmpleadoMovil().getNombre() != null &&
                    empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() != null &&
                    empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno() != null){
                nombreEmpleado = empleadoMovilBO.getEmpleadoMovil().getNombre()+" "
                        +empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno()+" "
                        +empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno();
            }

            lblNombreVendedor.setText("EMPLEADO: " + nombreEmpleado);

            int impresionNombreComercialCliente = 0;
            AdministracionMovilDaoImpl administracionMovilDao = new AdministracionMovilDaoImpl(this);
            // A setting of 1 prints the client's legal name. Any other value builds the name from
            // first name and both surnames, joined by single spaces.
            impresionNombreComercialCliente = administracionMovilDao.getDatosAdministracion().getImpresionDatosClienteTk();

            Log.d(":::::-------:::::","Permiso impresion "+impresionNombreComercialCliente);

            if(registroVisitaBO.getRegistroVisita().getTipo() == 0) {
                if(impresionNombreComercialCliente == 1){//Mostrar la razon social del cliente
                    Log.d(":::::-----:::::","Se imprime la razon social");
                    razonSocial = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                }else{//Mostrar el nombre compuesto del cliente
                    Log.d(":::::-----:::::","Se imprime el nombre compuesto del cliente");
                    razonSocial = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente())+" "+
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente())+" "+
                            StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());
                }
                // The second client line is always the trade name, whichever first line was
                // chosen.
                nombreCliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());
            }else{
                // A prospect shows its legal name on both lines.
                razonSocial = prospectoMovil.getRazonSocial();
                nombreCliente = prospectoMovil.getRazonSocial();
            }
            // For example, legal name "ABC SA" and trade name "Tienda Centro" give "Cliente: ABC
            // SA" and "Tienda Centro" on the next line.
            lblNombreCliente.setText("Cliente: "+ razonSocial +"\n"+ nombreCliente);

            // The client key is added only for clients (type 0) and only when the company flag is
            // 1.
            if(appSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1 && registroVisitaBO.getRegistroVisita().getTipo() == 0)
                lblNombreCliente.append("\nCLAVE: "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));

            // Mostrar nombre completo del contacto del cliente
            if(appSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
                // The contact comes from the client or the prospect, following the same visit type
                // split.
                if(registroVisitaBO.getRegistroVisita().getTipo() == 0){
                    lblNombreCliente.append("\nCONTACTO: "+StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                }else{
                    lblNombreCliente.append("\nCONTACTO: "+StringManage.getValidString(prospectoMovil.getContacto()));
                }
            }

            // Maps the stored option number to the reason text; 4 is the catch-all "Otro".
            switch (registroVisitaBO.getRegistroVisita().getIdOpcion()){
                case 1: dato = "Local cerrado"; break;
                case 2: dato = "Sin dinero"; break;
                case 3: dato = "Aún cuenta con mercancía"; break;
                case 4: dato = "Otro"; break;
            }
            lblMotivoVisita.setText("Motivo: "+dato);
            Log.d("Fecha","-"+registroVisitaBO.getRegistroVisita().getFechaHora());
            // Uses the record's date value, not the raw string logged above, for the readable
            // timestamp.
            lblFecha.setText("Fecha y hora: "+ DateManage.dateTimeToHumanReadableString(registroVisitaBO.getRegistroVisita().getFechaHoraDate()));
            // The closing message text is a per-company setting shown as is.
            lblMensajeConsola.setText(appSesion.getDatosEmpresa().getMensajePersonalizadoVisita());
            lblComentarios.setText("COMENTARIOS: "+registroVisitaBO.getRegistroVisita().getComentarios());

        }

    }


    /**
     * Shows the up arrow in the action bar on API 11 and later.
     */
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Printing uses the client, employee and visit objects that fillControls prepared. Without
     * print access (value other than 1), an alert is shown instead.
     */
    public void btnImprimir_click(View view){
        if(permisoAplicacionMovil.getAccesoImpresion() == 1) {
            visitaConfirmaNumeroCopias(clienteMovilBO,empleadoMovilBO, registroVisitaBO);
        }else{
            // Both the close icon and the "Aceptar" button only dismiss the dialog.
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas comerciaplus")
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
                    )

                    .show();
        }
    }


    /**
     * Closes the screen without printing.
     */
    public void btnCancelar_click(View view)
    {
        finish();
    }


    /**
     * Returns true only when a device is held and reports an active connection. When no device is
     * held and the application context is null, preferences are reloaded and the device is taken
     * from the session.
     */
    public boolean isDeviceConnectionActive() {
        boolean result=false;
        if( this.device==null )
        {
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion==null)
            {
                new DatosSesionBO(getApplicationContext(),null).loadPreferences();
                device = appSesion.getDeviceP25();
                // Liberar la conexion si es que fue abierta
                if (device!=null && device.getTipoImpresora()==2 && device.connect())
                {
                    // For printer type 2, once connect succeeds, one empty job carrying the
                    // printer power-off time is printed, the printers are cleared and the device
                    // is stored back in the session.
                    GenericPrinter emptyPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                    device.append(emptyPrinter);
                    device.print();
                    device.clearPrinters();
                    appSesion.setDeviceP25(device);
                }
            }
        }
        if (device!=null && device.isConectionActive()){
            result = true;
        }
        return result;
    }


    /**
     * Recopera el objeto Device de la memoria de la aplicación (Variables de sesión)
     */

    public boolean recoverDeviceFromSesion()
    {
        // Returns true when the session printer is already connected or a single connect attempt
        // makes it connected. It returns false when no device is stored, when connect still leaves
        // it inactive, or when any exception occurs.
        boolean result=false;
        try
        {
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion==null)
            {
                DatosSesionBO appSesionbo=new DatosSesionBO(this,this);
                appSesionbo.loadPreferences();
                appSesion=appSesionbo.getAppSesion();
            }
            // The device field is replaced from the session on every call, so a printer changed
            // elsewhere in the app is picked up.
            device = appSesion.getDeviceP25();
            if (!isDeviceConnectionActive())
            {
                try
                {
                    if(device==null) return result;
                    // The result of connect is not used directly; the connection is checked again
                    // just below.
                    device.connect();
                    if (!isDeviceConnectionActive())
                    {
                        return result;
                    }
                }
                catch(Exception e)
                {
                    Log.d("VentaRapidaActivity", ""+e.toString());
                    return result;
                }
            }
            else
            {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
            }
            result=true;
        }
        catch(Exception e)
        {
        }
        return result;
    }

    /**
     * Asks for a copy count in a dialog prefilled with "1" and starts printing when the value
     * passes validation.
     */
    public void visitaConfirmaNumeroCopias(final ClienteMovilBO clienteMovilBO,final EmpleadoMovilBO empleadoMovilBO, final RegistroVisitaClienteMovilBO registroVisitaBO)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        EditText input = null;


        alert.setTitle("Copias de Pedido");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");
        input = new EditText(this);
        // The keyboard is numeric with the decimal flag, but only text the validator accepts
        // reaches parseInt.
        input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        final EditText finalInput = input; // referencia final para usarla dentro del listener
        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cantValue = finalInput.getText().toString();
                GenericValidator gValidator=new GenericValidator();
                // A rejected value shows a toast; the AlertDialog still closes because its buttons
                // dismiss it by default.
                if(gValidator.isNumeric(cantValue, 1, 1))
                {
                    // Continuar con la impresion...
                    int nrCopy=Integer.parseInt(cantValue);
                    // For example, "3" prints three copies while "5" shows the 4-copy limit toast
                    // and closes the dialog.
                    if(nrCopy<=4)
                    {
                        Log.d(getClass().getSimpleName(),"Entra");
                        imprimirVisita(nrCopy,clienteMovilBO,empleadoMovilBO,registroVisitaBO);
                    }
                    else
                    {
                        Toast.makeText(ReciboVisitaCliente.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }
                else Toast.makeText(ReciboVisitaCliente.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Cuando presiona el boton de Cancelar.
                dialog.dismiss();
            }
        });
        alert.show();        	}


    /**
     * Prints numCopies receipts when the session printer can be recovered; otherwise it shows a
     * disconnected-printer message.
     */
    public void imprimirVisita(int numCopies, final ClienteMovilBO clienteMovilBO,final EmpleadoMovilBO empleadoMovilBO, final RegistroVisitaClienteMovilBO registroVisitaBO)
    {
        if (recoverDeviceFromSesion())
        {
            Log.d("imprimirVisita","Entra");
            // The progress dialog stays up until the last copy ends or an error stops the run.
            final ProgressDialog pd = ProgressDialog.show(this, "Espere", "Imprimiendo " + numCopies + " copias");

            final ImpresionBO impresionBO=new ImpresionBO();
            // The first copy prints as the original; the flag is turned on after it so that every
            // later copy prints as a copy.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // Uses the session device that recoverDeviceFromSesion has just checked.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable()
            {
                // Counts the copies across the repeated runs of this same Runnable.
                private int i=0;

                @Override
                public void run()
                {
                    try
                    {
                        // With 2 copies: the first run sees i=0 and prints, the second sees i=1
                        // and prints, and the third sees i=2, skips printing and falls through to
                        // cancel the dialog.
                        if(i++<numCopies)
                        {
                            Log.d("imprimirVisita FOR","Entra");
                            // prospectoMovil is null for client visits and clienteMovilBO is null
                            // for prospect visits; both are passed either way.
                            impresionBO.printComprobanteVisita(clienteMovilBO,empleadoMovilBO, registroVisitaBO, prospectoMovil);
                            impresionBO.setCopyReceipt(true);
                            // Each copy is posted to the main loop 10 seconds after the one before
                            // it, so 4 copies keep the progress dialog up for about 40 seconds
                            // while the screen stays drawn and answering.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    }
                    catch(Exception ex )
                    {
                        ex.printStackTrace();
                        // Any error stops the remaining copies. The progress dialog is still
                        // cancelled after it.
                        MessageBox.infoBox(ReciboVisitaCliente.this,"Error de impresión","Error al imprimir: " + ex.toString(), 1).show();
                    }
                    // Reached once all copies are done or after an error; the Runnable is not
                    // posted again.
                    pd.cancel();
                }
            });
        }
        else MessageBox.infoBox(ReciboVisitaCliente.this,"Error de impresión","La impresora esta desconectada o no esta configurada correctamente", 1).show();
    }


}
