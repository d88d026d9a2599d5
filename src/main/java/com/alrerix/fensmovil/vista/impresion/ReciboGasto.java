/*
 * Shows a receipt for one expense record, chosen by the id in the starting intent, and prints it
 * on the session's P25 device. onCreate loads the app permissions and the session, builds a
 * GastoMovilBO for that id, then binds the labels and fills them from the record, the employee and
 * the company data. The print button checks the print permission and asks for a copy count of at
 * most 4. It then recovers or connects the session device and hands each copy to ImpresionBO on
 * the main looper, spaced 10 seconds apart.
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
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.GastoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboGasto extends AppCompatActivity {
    private DatosSesion appSesion;
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private Device device;
    /**
     * The default text is replaced in onCreate by the terminal pin of the session's device
     * employee.
     */
    private String terminalNum = "Sin Config. Gateway";
    private WsItemSucursal datosEmpresa;
    private GastoMovilBO gastoMovilBO;
    /**
     * Assigned only in fillControls when the expense record exists, so btnImprimir_click passes
     * null to the print flow if no record was loaded.
     */
    EmpleadoMovilBO empleadoMovilBO = null;
    ImageView imgLogo;
    TextView lblNombreEmpresa, lblDireccionEmpresa,lblNombreVendedor, lblFecha, lblConceptoGasto, lblMonto, lblComentarios;
    /**
     * Holds the intent extra, which is 0 when the extra is absent.
     */
    private int idGasto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recibo_gasto);
        // The application object is the session. The null branch below rebuilds it from stored
        // preferences.
        appSesion = (DatosSesion) getApplicationContext();
        PermisoAplicacionMovilBO permisosAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisosAplicacionMovilBO.getPermisosAplicacion();
        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }
        // Both reads need the session to be set up, with a non-null device employee, before this
        // screen opens.
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        try {
            // GastoMovilBO loads the record for this id. Any exception is only logged, and
            // construction carries on with the views.
            int idGasto = getIntent().getIntExtra("id_movil_gasto", 0);
            this.idGasto = idGasto;
            this.gastoMovilBO = new GastoMovilBO(this, idGasto);

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    "Error al inicializar vista y recuperar datos Extra: " + e.toString());
        }
        // initControls must run first because fillControls writes into the views it looks up.
        this.initControls();
        this.fillControls();
    }
    protected void initControls()
    {
        lblNombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        lblDireccionEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        lblNombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        lblConceptoGasto = (TextView) findViewById(R.id.conceptoGasto);
        lblFecha = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        lblMonto = (TextView) findViewById(R.id.montoGasto);
        lblComentarios = (TextView) findViewById(R.id.comentarioGasto);
        imgLogo = (ImageView)findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
    }
    protected void fillControls()
    {
        String nombreEmpleado = "";
        // The logo is decoded from a file path only when the path is non-blank. Otherwise the
        // layout's default image stays.
        String rutaLogo = permisoAplicacionMovil.getRutaLogo();
        if(rutaLogo != null && (!permisoAplicacionMovil.getRutaLogo().trim().equals(""))){
            Log.d("ruta del logo", " c " + permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
        }
        // Every text label is filled only when a record was found. Otherwise the labels keep their
        // layout text.
        if (gastoMovilBO.getGastoMovil() != null)
        {
            empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
            lblNombreEmpresa.setText(datosEmpresa.getNombreComercial());
            lblDireccionEmpresa.setVisibility(View.GONE);
            // The full name is built only when the employee and all three name parts are non-null.
            // For example, "Ana", "López" and "Ruiz" give "EMPLEADO: Ana López Ruiz". If any part
            // is missing, the label reads just "EMPLEADO: ".
            nombreEmpleado = empleadoMovilBO.getEmpleadoMovil() != null && empleadoMovilBO.getEmpleadoMovil().getNombre() != null
                    && empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno() != null && empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno() != null
                    ? empleadoMovilBO.getEmpleadoMovil().getNombre() + " " + empleadoMovilBO.getEmpleadoMovil().getApellidoPaterno()+ " "
                    + empleadoMovilBO.getEmpleadoMovil().getApellidoMaterno() : nombreEmpleado;
            lblNombreVendedor.setText("EMPLEADO: " + nombreEmpleado);

            // A second GastoMovilBO, built without an id, is used only to look up the concept's
            // name from the record's concept id.
            GastoMovilBO gastoBO = new GastoMovilBO(this);
            String nombreConcepto = gastoBO.getNombreConceptoById(gastoMovilBO.getGastoMovil().getIdConcepto());
            lblConceptoGasto.setText("Concepto: " + nombreConcepto);
            lblFecha.setText("Fecha: "+ DateManage.dateTimeToHumanReadableString(gastoMovilBO.getGastoMovil().getFecha()));

            // The label shows the currency symbol from the permissions, a space, then the amount
            // as formatted by Converter.doubleToStringFormatMexico.
            lblMonto.setText(permisoAplicacionMovil.getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(gastoMovilBO.getGastoMovil().getMonto()));

            lblComentarios.setText("Comentarios:\n" + gastoMovilBO.getGastoMovil().getComentario());
        }
    }
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
    public void btnImprimir_click (View v)
    {
        // Only an access value of 1 opens the copy prompt. Any other value shows the dialog below.
        if(this.permisoAplicacionMovil.getAccesoImpresion() == 1){
            this.visitaConfirmaNumeroCopias(empleadoMovilBO, gastoMovilBO);
        } else {
            // Both the close icon and the Aceptar button just dismiss the dialog, and nothing is
            // printed.
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme");
            pDialog.setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red,
                    new PrettyDialogCallback() {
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
                    }
            );
            pDialog.show();
        }
    }
    public void btnCancelar_click(View v)
    {
        this.finish();
    }
    /**
     * Takes the device from the session. It returns true if the connection is already active.
     * Otherwise it tries one connect and returns whether the connection is active afterwards. A
     * null device, or an exception before success, gives false.
     */
    public boolean recoverDeviceFromSesion() {
        boolean daoActivo = false;
        try {
            DatosSesion app = (DatosSesion) getApplicationContext();
            if (app == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                app = datosSesionBO.getAppSesion();
            }
            device = app.getDeviceP25();
            // Reads the device field that was just set from the session.
            if (isDeviceConnectionActive()) {
                daoActivo = true;
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
            } else {
                try {
                    if (device == null) return daoActivo;
                    device.connect();
                    if (!isDeviceConnectionActive()) return daoActivo;
                    daoActivo = true;
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                }
            }
        } catch (Exception ex) {
        }
        return daoActivo;
    }
    /**
     * When the device field is null, it first tries to obtain and prepare one from the session.
     * The answer is the device's own isConectionActive(), or false when there is still no device.
     */
    public boolean isDeviceConnectionActive() {
        if (this.device == null) {
            DatosSesion app = (DatosSesion) getApplicationContext();
            if (app == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                device = app.getDeviceP25();
                if (device != null) {
                    // For printer type 2, a successful connect is followed by one GenericPrinter
                    // job built with the power-off time from ImpresionBO. The printer list is then
                    // cleared, and the device is stored back into the session.
                    if (device.getTipoImpresora() == 2) {
                        if (device.connect()) {

                            GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printer);
                            device.print();
                            device.clearPrinters();
                            app.setDeviceP25(device);
                        }
                    }
                }
            }
        }
        if (device != null)
            return device.isConectionActive();
        else
            return false;
    }
    /**
     * Builds the copy-count prompt. Only the Aceptar path can reach imprimirGasto, and the final
     * parameters are captured by the listener.
     */
    public void visitaConfirmaNumeroCopias(final EmpleadoMovilBO datosEmpleado, final GastoMovilBO datosGasto) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Copias de Pedido");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");
        final EditText input = new EditText(this);
        // The field starts at "1", so pressing Aceptar right away prints a single copy.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cantidad = input.getText().toString();
                GenericValidator gValidator = new GenericValidator();
                // The text must pass GenericValidator.isNumeric with bounds 1 and 1 before it is
                // parsed. Otherwise a toast is shown and the dialog closes, as AlertDialog buttons
                // do by default.
                if (gValidator.isNumeric(cantidad, 1, 1)) {
                    int numeroCopias = Integer.parseInt(cantidad);
                    // For example, "3" prints three passes, while "5" only shows the "Máximo 4
                    // copias!" toast. A count of 0, if accepted, ends the print loop at once and
                    // simply closes the progress dialog.
                    if (numeroCopias <= 4) {
                        Log.d("TRACE_GASTOS", "Entra");
                        imprimirGasto(numeroCopias, datosEmpleado, datosGasto);
                    } else {
                        Toast.makeText(ReciboGasto.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else
                    Toast.makeText(ReciboGasto.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
    public void imprimirGasto(int numeroCopias, final EmpleadoMovilBO datosEmpleado, final GastoMovilBO datosGasto) {
        // Nothing is queued unless a device is recovered and connected. Otherwise a message box
        // reports the printer as disconnected or misconfigured.
        if (recoverDeviceFromSesion()) {
            final ProgressDialog progressDialog = ProgressDialog.show(this, "Espere", "Imprimiendo " + numeroCopias + " copias");
            final ImpresionBO impresionBO = new ImpresionBO();
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(this);
            // The printer is given the session's device object, not the device field of this
            // activity.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());
            // The first pass prints the receipt as the original; every later pass sets the
            // copy flag, so 3 copies give one original and two marked copies. Each pass is
            // posted to the main loop 10 seconds after the one before it, so 3 copies keep the
            // progress dialog up for about 30 seconds while the screen keeps answering.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                // The counter lives inside this Runnable, so each repost of the same instance
                // continues the count instead of restarting it.
                private int i = 0;

                @Override
                public void run() {
                    try {
                        if (i++ < numeroCopias) {
                            Log.d("imprimirVisita FOR","Entra");
                            impresionBO.printComprobanteGasto(datosEmpleado, datosGasto);
                            impresionBO.setCopyReceipt(true);
                            // Returning here skips the cancel below until the pass after the last
                            // copy finds the counter exhausted.
                            handler.postDelayed(this, 10000);
                            return;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MessageBox.infoBox(ReciboGasto.this, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                    }
                    // The progress dialog is cancelled after the last copy and on failure, so it
                    // never stays on screen after printing stops.
                    progressDialog.cancel();
                }
            });
        } else
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
    }
}
