/*
 * Shows a receipt for one stored physical exchange record and prints copies of it to the session's
 * printer device. onCreate reads the session, the app permissions, the record whose id comes from
 * the intent and that record's client; initControls then binds the views and fillControls fills
 * them. fillControls also loads the record's detail lines into list and sums the total, and
 * printing later reuses that same list. The print button checks the print permission, asks how
 * many copies to print, confirms a connected device through recoverDeviceFromSesion, and then
 * prints one copy per pass on the main looper, ten seconds apart.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Receipt screen whose fields are filled once in onCreate and then read by the print handlers, so
 * printing depends on fillControls having run with a loaded record.
 */
public class ReciboCambioFisicoActivity extends AppCompatActivity {

    TextView lblNombreEmpresa;
    TextView lblDireccionEmpresa;
    TextView lblNombreVendedor;
    TextView lblConceptoGasto;
    TextView lblFecha;
    ImageView imgLogo;
    TextView lblNombreCliente;
    TextView numeroRuta;
    private TextView productosBody;
    private TextView txtMonto;
    private TextView txtCant;
    private TextView total;
    /**
     * Built only inside fillControls when the record loaded; it is later passed to printing, so it
     * stays null when no record was found.
     */
    EmpleadoMovilBO empleadoMovilBO=null;
    ClienteMovil clienteMovil=null;
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Replaced in onCreate by the employee device's terminal pin, so this text only holds until
     * that point.
     */
    private String terminalNum="Sin Config. Gateway";
    private WsItemSucursal datosEmpresa;
    private Device device;
    /**
     * Taken from the intent extra and set to 0 when the extra is absent; the same value filters
     * the detail query in fillControls.
     */
    int idCambioFisico = 0;

    CambioFisicoMovil cambioFisicoMovil;
    /**
     * Filled by fillControls and handed unchanged to printCambioFisico, so each printed copy
     * carries the lines shown on screen.
     */
    List<CambioFisicoDetalleMovil> list = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the session and permissions are read first, then the record and
        // client, and only then are views bound and filled, because fillControls reads every one
        // of these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_cambio_fisico);
        // The application object is itself the session holder, so the cast gives the shared
        // session.
        appSesion=(DatosSesion)getApplicationContext();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();
        // Rebuilds the session from saved preferences when the application context gives none.
        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }

        terminalNum=appSesion.getDispositivoEmpleado().getTerminal_pin();

        datosEmpresa = appSesion.getDatosEmpresa();

        // Any exception thrown while loading is caught with no action, so cambioFisicoMovil and
        // clienteMovil can stay null and fillControls then skips the record section.
        try {
            idCambioFisico = getIntent().getIntExtra("id_cambio_fisico_movil", 0);
            CambioFisicoDaoImpl cambioFisicoDao = new CambioFisicoDaoImpl(this);
            cambioFisicoMovil = cambioFisicoDao.findByPrimaryKeyMovil(idCambioFisico);

            ClienteMovilBO clienteMovilBO = new ClienteMovilBO(this);
            // The client is found by the server-side id stored on the record, not by a local id.
            clienteMovil = clienteMovilBO.findByIDServer(cambioFisicoMovil.getIdClienteServer());

        } catch (Exception e) {

        }

        initControls();
        fillControls();

    }

    protected void initControls()
    {
        // The views come from two resource classes, the app's R and the demo package's R, so both
        // layouts' ids must match the ones used here.
        lblNombreEmpresa=(TextView)findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblDireccionEmpresa=(TextView)findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        lblNombreVendedor=(TextView)findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        lblConceptoGasto=(TextView)findViewById(R.id.conceptoGasto);
        lblFecha=(TextView)findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        imgLogo = (ImageView) findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
        lblNombreCliente=(TextView)findViewById(R.id.nombreCliente);
        numeroRuta = (TextView)findViewById(R.id.numeroRuta);
        productosBody = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.productosBody);
        txtMonto = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.txtMonto);
        txtCant = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.txtCant);
        total = (TextView)findViewById(com.alrerix.demo.fensmovil.R.id.total);
    }


    protected void fillControls()
    {

        // The logo is loaded only when the path is not blank; BitmapFactory.decodeFile returns
        // null for a file it cannot decode, which leaves the image view empty.
        if(permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals(""))
        {
            Log.d( "ruta del logo"," c "+permisoAplicacionMovil.getRutaLogo());
            Bitmap bitmap1= BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(bitmap1);
        }

        // With no record, every label keeps its layout default and the total is never written.
        if(cambioFisicoMovil!=null)
        {
            empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());


            lblNombreEmpresa.setText(datosEmpresa.getNombreComercial());
            lblDireccionEmpresa.setVisibility(View.GONE);

            String nombreSKU = "";
            // The full name is used only when all three name parts are non-null; if any one is
            // missing, the label shows just "EMPLEADO: ".
            String nombreEmpleado = empleadoMovilBO.getEmpleadoMovil() != null
                    && empleadoMovilBO.getEmpleadoMovil().getNombre() != null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() != null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno() != null ? (empleadoMovilBO.getEmpleadoMovil()
                    .getNombre() + " "
                    + empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() + " "
                    + empleadoMovilBO.getEmpleadoMovil()
                    .getApellidoMaterno())
                    : "";

            lblNombreVendedor.setText("EMPLEADO: "+nombreEmpleado);

            nombreSKU = cambioFisicoMovil.getNombreProducto();

            String razonSocial = "";
            // Any setting other than 1 falls to the else branch and prints the composed name.
            int configTicket = new AdministracionMovilDaoImpl(this).getDatosAdministracion().getImpresionDatosClienteTk();
            //configTicket = 0 -> imprimir nombre del cliente compuesto
            //configTicket = 1 -> imprimir razon social del cliente
            if (configTicket == 1) {
                Log.d(":::::-----:::::", "Se imprime la razon social");
                razonSocial = StringManage
                        .getValidString(clienteMovil.getRazonSocial());
            } else {
                Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                razonSocial = StringManage
                        .getValidString(clienteMovil.getNombreCliente())
                        + " "
                        + StringManage
                        .getValidString(clienteMovil
                                .getApellidoPaternoCliente())
                        + " "
                        + StringManage
                        .getValidString(clienteMovil
                                .getApellidoMaternoCliente());
            }

            String nombreComercial = StringManage.getValidString(clienteMovil
                    .getNombreComercial());
            // The client label shows two lines: the chosen name, then the trade name.
            lblNombreCliente.setText("Cliente: " + razonSocial + "\n"
                    + nombreComercial);

            lblConceptoGasto.setText(nombreSKU);
            lblFecha.setText("Fecha: " + DateManage.dateTimeToHumanReadableString(cambioFisicoMovil.getFecha()));
            numeroRuta.setText("Número ruta: " + permisoAplicacionMovil.getRutaEmpleado());

            double totalImporteD = 0;
            String pedidoBodyS = "";
            String detailTxtMonto = "";
            String detailTxtCant = "";

            CambioFisicoDetalleDaoImpl cambioFisicoDetalleDao = new CambioFisicoDetalleDaoImpl(this);

            // The filter is built by joining the integer id into the where text, so with id 0 it
            // asks for rows whose id is 0.
            list = cambioFisicoDetalleDao.findByDynamicWhere("id_cambio_fisico_movil = " + idCambioFisico);

            for(CambioFisicoDetalleMovil detalle : list){

                String nombre = " " + StringManage.getValidString(detalle.getNombreProducto());
                // The amount column is computed here from price times quantity, for example a
                // price of 12.5 and a quantity of 3 gives "37.5" followed by two line breaks.
                double importeTemp = detalle.getPrecioProducto() * detalle.getCantidadProducto();
                detailTxtMonto += String.valueOf(importeTemp) + "\n\n";
                detailTxtCant += detalle.getCantidadProducto() + "\n\n";

                String detalleProductoBodyFormat = StringManage.getValidString(nombre.toUpperCase()) + " ";
                // The name is fixed to a width of 20 by getExactString, then a second line reads
                // quantity " x " currency symbol and formatted price, and a blank line follows
                // each product in the body.
                detalleProductoBodyFormat = StringManage
                        .getExactString(detalleProductoBodyFormat, 20, ' ', 2) + "\n"
                        + detalle.getCantidadProducto()
                        + " x " + permisoAplicacionMovil.getMonedaSimbolo() + Converter.doubleToStringFormatMexico(detalle.getPrecioProducto()) + "\n";

                pedidoBodyS = pedidoBodyS + detalleProductoBodyFormat + "\n";
                // The total adds each detail's stored importe, not the price-times-quantity value
                // shown in the amount column.
                totalImporteD = totalImporteD + detalle.getImporte();

            }
            productosBody.setText(pedidoBodyS);
            txtMonto.setText(detailTxtMonto);
            txtCant.setText(detailTxtCant);
            total.setText("Total:\t" + permisoAplicacionMovil.getMonedaSimbolo()
                + Converter.doubleToStringFormatMexico(totalImporteD));

        }

    }

    /**
     * Only an access value of 1 opens the copies prompt; any other value shows the not-contracted
     * dialog and prints nothing.
     */
    public void btnImprimir_click(View v) {
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            visitaConfirmaNumeroCopias(empleadoMovilBO);
        } else {

            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas comerciagil");
            pDialog.setIcon(
                    R.drawable.pdlg_icon_close,                     // icon resource
                    R.color.pdlg_color_red,      // icon tint
                    new PrettyDialogCallback() {    // button OnClick listener
                        @Override
                        public void onClick() {
                            pDialog.dismiss();
                        }
                    });
            pDialog.addButton(
                    "Aceptar",
                    R.color.pdlg_color_white,
                    R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
                        @Override
                        public void onClick() {
                            pDialog.dismiss();

                        }
                    });

            pDialog.show();
        }
    }


    public void btnCancelar_click(View v)
    {
        finish();
    }

    /**
     * Copy-count prompt prefilled with "1"; the chosen number and the employee are passed on to
     * imprimirCambio.
     */
    public void visitaConfirmaNumeroCopias(final EmpleadoMovilBO datosEmpleado){

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set an EditText view to get user input
        final EditText input = new EditText(this);

        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                String cantidad = input.getText().toString();
                GenericValidator validacion = new GenericValidator();
                // The text must pass GenericValidator.isNumeric with bounds 1 and 1 before it is
                // parsed, so Integer.parseInt runs only on input that passed that check.
                boolean numVal = validacion.isNumeric(cantidad, 1, 1);

                if (numVal) {

                    int valor = Integer.parseInt(cantidad);

                    // Counts above 4 are refused with a toast and no printing; counts up to 4 go
                    // straight to imprimirCambio.
                    if (valor <= 4) {
                        Log.d("TRACE_GASTOS", "Entra");

                        imprimirCambio(valor, datosEmpleado);

                    } else {
                        Toast.makeText(ReciboCambioFisicoActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    Toast.makeText(ReciboCambioFisicoActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();

            }
        });

        alert.show();

    }

    /**
     * The device is checked first; when it is connected, the copies are printed one pass at a time
     * on the main looper instead of in a loop, so the screen can be drawn between copies.
     */
    public void imprimirCambio(int numCopias, final EmpleadoMovilBO datosEmpleado) {

        if(recoverDeviceFromSesion()) {
            //Mostrando dialogo de espera
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + numCopias + " copias");
            final ImpresionBO impresionBluetoothBO = new ImpresionBO();
            // The first pass prints with the copy flag off; after each print the flag is set to
            // true, so copies two to four are printed as copies.
            impresionBluetoothBO.setCopyReceipt(false);
            impresionBluetoothBO.setParent_activity(this);
            impresionBluetoothBO.setDeviceP25(appSesion.getDeviceP25());

            // The runnable keeps its own counter i, so each repost continues the count: with 2
            // copies, passes one and two print and the third pass finds i is not below 2 and
            // closes the dialog.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < numCopias) {
                            Log.d("imprimirVisita FOR", "Entra");
                            impresionBluetoothBO.printCambioFisico(datosEmpleado, cambioFisicoMovil, list);
                            impresionBluetoothBO.setCopyReceipt(true);
                            // The next pass is posted to the main loop 10 seconds later, also after
                            // the last copy. With the maximum of 4 copies, the progress dialog
                            // stays up for about 40 seconds while the screen keeps answering.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ee) {
                        // An exception ends the passes, because no further post is made, and shows
                        // the error text in a message box before the dialog is closed.
                        ee.printStackTrace();
                        MessageBox.infoBox(ReciboCambioFisicoActivity.this, "Error de impresión", "Error al imprimir: " + ee.toString(), 1).show();
                    }
                    // Runs whether the passes finish or one throws, so the progress dialog is
                    // always closed.
                    progressDialog.cancel();
                }
            });
        }else{
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Returns true only when the session's device is connected, either already or after one
     * connect call; a null device, a failed connect or any exception gives false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean otorgo=false;
        try {
            // This local session hides the field of the same name, so the lookup and fallback here
            // do not change the activity's appSesion.
            DatosSesion appSesion=(DatosSesion)getApplicationContext();
            if(appSesion==null) {
                DatosSesionBO datosSesionBO=new DatosSesionBO(this,this);
                datosSesionBO.loadPreferences();
                appSesion=datosSesionBO.getAppSesion();
            }
            // The field device is set here, and isDeviceConnectionActive then reads it.
            device=appSesion.getDeviceP25();
            if(isDeviceConnectionActive()){
                Log.i("DispositivoUsado","***DISPOSITIVO USADO: "+device.toString());
            }
            else {
                try {
                    if(device==null) return otorgo;
                    device.connect();
                    // After connect, the link is checked again, so a connect call that returns
                    // without linking still yields false.
                    if(isDeviceConnectionActive()==false) return otorgo;
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity",e.toString());
                    return otorgo;
                }
            }
            otorgo=true;
        } catch (Exception e) {
        }
        return otorgo;
    }

    public boolean isDeviceConnectionActive(){
        if(device==null){
            DatosSesion appSesion=(DatosSesion)getApplicationContext();
            if(appSesion==null){
                DatosSesionBO datosSesionBO=new DatosSesionBO(this.getApplicationContext(),null);
                datosSesionBO.loadPreferences();
                device=appSesion.getDeviceP25();
                if(device!=null){
                    if(device.getTipoImpresora()==2){
                        if(device.connect()){
                            GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printer);
                            device.print();
                            device.clearPrinters();
                            appSesion.setDeviceP25(device);
                        }
                    }
                }
            }
        }
        // The answer comes from the device's own isConectionActive; with no device it is false.
        if(device!=null){
            if(device.isConectionActive()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

}
