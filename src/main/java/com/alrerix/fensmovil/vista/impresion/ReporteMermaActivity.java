/*
 * Shows a shrinkage report of returns marked as not fit for sale and prints it on the session's
 * portable printer. onCreate reads the terminal pin, company data and print permissions from the
 * application session, then fills the header labels and adds one table row per matching return for
 * the current day. The print button checks the permission, asks for a copy count from 1 to 4, and
 * then prints. Before printing, recoverDeviceFromSesion and isDeviceConnectionActive share the
 * device field to get a connected printer. A runnable on the main looper then prints one copy
 * every ten seconds.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.pedidos.Datasource;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReporteMermaActivity extends AppCompatActivity {

    private DatosSesion appSesion;
    /**
     * Set to the current date and time when the activity is built; fillControls uses it both for
     * the header text and to pick the day of the returns listed.
     */
    private Date fechaFiltro = new Date();
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private WsItemSucursal datosEmpresa;
    /**
     * Only a default; onCreate replaces it with the terminal pin of the session's employee device.
     */
    private String terminalNum = "Sin Config. Gateway";
    private TextView fechaHora, noTerminal, nombreEmpresa, nombreVendedor;
    private Device device;
    private TableLayout detalleDevoluciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_merma);
        // The application object must be a DatosSesion, otherwise this cast throws and the
        // activity cannot start.
        appSesion = (DatosSesion) getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO permisoAplicacionMovilBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = permisoAplicacionMovilBO.getPermisosAplicacion();

        // initControls must run first, because fillControls writes into the views it looks up.
        initControls();
        fillControls();
    }

    private void initControls() {
        nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        nombreVendedor = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreVendedor);
        fechaHora = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.fechaHora);
        noTerminal= (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);
        detalleDevoluciones = (TableLayout) findViewById(R.id.detalleDevoluciones);
    }

    private void fillControls() {
        EmpleadoMovilBO empleadoMovilBO = new EmpleadoMovilBO(this, appSesion.getIdEmpleado());
        EmpleadoMovil empleadoMovil = empleadoMovilBO.getEmpleadoMovil();
        nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
        // The full name is built only when the employee and all three name parts are non-null;
        // otherwise the label reads just "EMPLEADO: ".
        String nombreEmpleado = (empleadoMovil != null && empleadoMovil.getNombre() != null && empleadoMovil.getApellidoPaterno() != null && empleadoMovil.getApellidoMaterno() != null) ? (empleadoMovil.getNombre() + " " + empleadoMovil.getApellidoPaterno() + " " + empleadoMovil.getApellidoMaterno()) : "";
        nombreVendedor.setText("EMPLEADO: " + nombreEmpleado);
        fechaHora.setText("FECHA:" + DateManage.dateToHumanReadableString(fechaFiltro));
        // Upper-casing turns the prefix into "TERMINAL [", so a pin of 1234 shows as "TERMINAL
        // [1234]".
        noTerminal.setText(("Terminal [").toUpperCase() + terminalNum + "]");
        //obtener listado de devoluciones no aptas para venta
        DevolucionMovilDaoImpl devolucionMovilDao = new DevolucionMovilDaoImpl(this);
        List<DevolucionMovil> listaDevoluciones = new ArrayList<>();
        // The LIKE pattern is the SQL-formatted date followed by a space and a wildcard, so it
        // matches every return stamped on that day whatever its time.
        String where = (fechaFiltro != null) ? ("id_movil_devolucion>0  AND fecha_devolucion LIKE '" + DateManage.formatDateToSQL(fechaFiltro) + " %'") : "id_movil_devolucion>0 ";
        try {

            // The extra condition keeps only returns with a not-fit quantity above zero. If the
            // query throws, the list stays empty, no rows are added and a toast shows the error.
            listaDevoluciones = devolucionMovilDao.findByWhere(where + " AND no_apto_venta>0" );
        } catch (Exception e) {
            Log.v(Datasource.class.getSimpleName(), "Error al consultar Devoluciones: " + e.toString());
            Toast.makeText(this, "Error al consultar Devoluciones: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        ConceptoMovilBO conceptoMovilBO = new ConceptoMovilBO(this);
        //llenar la tabla de devoluciones
        for (DevolucionMovil devDto : listaDevoluciones) {
            // Each return's concept is looked up by its server concept id; the result must be
            // non-null, since agregarDetalleTablaDevoluciones reads its description directly.
            ConceptoMovil conceptoDto = conceptoMovilBO.findByServerConcepto(devDto.getIdConcepto());
            agregarDetalleTablaDevoluciones(devDto, conceptoDto);
        }
    }

    private void agregarDetalleTablaDevoluciones(DevolucionMovil devDto, ConceptoMovil conceptoDto) {
        DevolucionMovilBO devolucionMovilBO = new DevolucionMovilBO(this);
        TableRow tr = new TableRow(this);
        // The row and each of its two cells get weight 1f, so the description and quantity columns
        // share the row width.
        tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        TextView textName = new TextView(this);
        String artDescripcion = StringManage.getValidString(conceptoDto.getDescripcion());
        String descDetallada = StringManage.getExactString(artDescripcion, 30, ' ', 2);
        textName.setText (descDetallada);
        textName.setTextColor(getResources().getColor(R.color.black_solid));
        textName.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tr.addView(textName);

        // The second column shows the return's not-fit quantity, formatted by Converter and
        // aligned right.
        String costo_unt = Converter.doubleToStringFormatMexicoRound(devDto.getNoApto());
        TextView textUnitario = new TextView(this);
        textUnitario.setText(costo_unt);
        textUnitario.setGravity(Gravity.RIGHT);
        textUnitario.setTextColor(getResources().getColor(R.color.black_solid));
        textUnitario.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tr.addView(textUnitario);

        TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        detalleDevoluciones.addView(tr, trParam);
    }

    public void btnImprimir_click(View vw) {
        // Printing is allowed only when the permission value is exactly 1; any other value shows
        // the contract warning dialog instead.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            confirmaNumeroCopias();
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme");
            pDialog.setIcon(R.drawable.pdlg_icon_close, R.color.pdlg_color_red, new PrettyDialogCallback() {
                public void onClick() {
                    pDialog.dismiss();
                }
            });
            pDialog.addButton("Aceptar", R.color.pdlg_color_white, R.color.pdlg_color_red, new PrettyDialogCallback() {
                public void onClick() {
                    pDialog.dismiss();
                }
            });
            pDialog.show();
        }
    }

    public void btnCancelar_click(View view) {
        finish();
    }

    /**
     * Muestra un dialogo para ingreso del numero de copias
     */
    public void confirmaNumeroCopias() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Copias");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

// Set an EditText view to get user input
        final EditText input = new EditText(ReporteMermaActivity.this);
        // The keyboard also allows a decimal point, so the typed text is parsed only after
        // GenericValidator accepts it.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Editable value = input.getText();
                String numero_copias = value.toString();
                if (new GenericValidator().isNumeric(numero_copias, 1, 1)) {
                    int copias = Integer.parseInt(numero_copias);
                    // Counts up to 4 go to printing. Zero also passes this check; in that case the
                    // print runnable prints nothing and only closes the progress dialog. Larger
                    // counts show a toast.
                    if (copias <= 4) {
                        imprimirDocumento(copias);
                    } else {
                        Toast.makeText(ReporteMermaActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else {
                    // An invalid count only shows a toast. The AlertDialog button still closes the
                    // dialog, so the user must press print again.
                    Toast.makeText(ReporteMermaActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });
        alert.show();

    }


    /**
     * Envia a imprimir el reporte de merma
     *
     * @param copias cantidad de copias a imprimir
     */
    public void imprimirDocumento(int copias) {
        // Nothing is queued unless a printer device could be taken from the session and its
        // connection is active.
        if (recoverDeviceFromSesion()) {
                final ProgressDialog pdLoading = ProgressDialog.show(this, "Espere", "Imprimiendo " + copias + " copias");
                final ImpresionBO impresionBO = new ImpresionBO();
                // The first copy is printed with the copy flag off; after each print it is set on,
                // so later copies are marked as copies.
                impresionBO.setCopyReceipt(false);
                impresionBO.setParent_activity(this);
                impresionBO.setDeviceP25(appSesion.getDeviceP25());
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    // Counts how many copies have been printed; it lives in the runnable so each
                    // repost continues the same count.
                    private int i = 0;

                    @Override
                    public void run() {
                        try {
                            // Each run prints one copy and reposts itself after 10000 ms. With 3
                            // copies, prints happen at 0, 10 and 20 seconds, and the run at 30
                            // seconds closes the progress dialog. All printing runs on the UI
                            // thread.
                            if (i++ < copias) {
                                impresionBO.printReporteMerma();
                                impresionBO.setCopyReceipt(true);
                                handler.postDelayed(this, 10000);
                                return;
                            }
                        } catch (Exception ex) {
                            // An error shows a message and falls through to close the progress
                            // dialog; the runnable is not reposted, so the remaining copies are
                            // dropped.
                            ex.printStackTrace();
                            MessageBox.infoBox(ReporteMermaActivity.this, "Error de impresión", "Error al imprimir: " + ex.toString(), 1).show();
                        }
                        pdLoading.cancel();
                    }
                });
        } else {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Returns true only when the session's printer is already connected, or connects on demand; a
     * null device or any exception gives false.
     */
    public boolean recoverDeviceFromSesion() {
        boolean ok = false;
        try {
            // This local variable hides the appSesion field; when it is null, the session is
            // rebuilt from stored preferences through DatosSesionBO.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO appSesionBO = new DatosSesionBO(this, this);
                appSesionBO.loadPreferences();
                appSesion = appSesionBO.getAppSesion();
            }
            // Storing the device in the field matters, because isDeviceConnectionActive reads that
            // field rather than the session.
            device = appSesion.getDeviceP25();
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
                ok = true;
            } else {
                try {
                    if (device == null) {
                        return false;
                    }
                    // A device that is not connected gets one connect attempt, and the state is
                    // then checked again through isDeviceConnectionActive.
                    device.connect();
                    ok = isDeviceConnectionActive();
                    return ok;
                } catch (Exception ex) {
                    Log.d("VentaRapidaActivity", ex.toString());
                    ok = false;
                    return ok;
                }
            }
            return ok;
        } catch (Exception ex) {
            return ok;
        }
    }

    /**
     * Indica si la conexion con el dispositivo esta activa
     */
    public boolean isDeviceConnectionActive() {
        // A device is sought in the session only when the field is empty. When it is found, it is
        // connected, and connect() returns true, a type 2 printer is sent a power-off timing
        // command. The command is built from ImpresionBO.getP25TimePowerOff and printed, the
        // queued printers are cleared, and the device is stored back in the session.
        if (device == null) {

            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO appSesionBO = new DatosSesionBO(getApplicationContext(), null);
                appSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();
                if (device != null && device.getTipoImpresora() == 2) {
                    boolean needConnect = device.connect();
                    if (needConnect) {
                        GenericPrinter powerOffPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(powerOffPrinter);
                        device.print();
                        device.clearPrinters();
                        appSesion.setDeviceP25(device);
                    }
                }
            }
        }
        // The result is true only for a non-null device that reports an active connection.
        return (device != null && device.isConectionActive());
    }
}
