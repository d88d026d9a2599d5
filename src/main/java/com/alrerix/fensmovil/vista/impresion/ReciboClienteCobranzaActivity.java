/*
 * Shows a client payment receipt read from the local store by the id passed in the launching
 * intent, and prints it on the session's printer device in a chosen number of copies. onCreate
 * loads the session, the app permissions, the terminal pin, the payment record and its client,
 * then calls initControls to bind the views and fillControls to write the receipt text into them.
 * The print button checks the print permission, asks for a copy count, and hands that count to
 * imprimirAbono. imprimirAbono connects the device through recoverDeviceFromSesion and then prints
 * one pass at a time on the main looper. The fields set in onCreate are read later by fillControls
 * and by the print path, so onCreate has to fill them first.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.alrerix.fensmovil.bo.ClienteBO;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.EmpleadoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ClienteCobranzaDaoImpl;
import com.alrerix.fensmovil.dao.ClienteMovilDaoImpl;
import com.alrerix.fensmovil.dto.ClienteCobranzaMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.EmpleadoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;

import java.util.Date;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboClienteCobranzaActivity extends AppCompatActivity {

    /**
     * Application-wide session cast from the application context; it supplies company data, the
     * terminal, the employee id and the printer device.
     */
    private DatosSesion appSesion;
    /**
     * Company data taken from the session in onCreate; fillControls reads the legal name, fiscal
     * address and phone from it.
     */
    private WsItemSucursal datosEmpresa;

    private TextView lblRecibo, nombreEmpresa, direccionEmpresa, clienteRecibo, vendedor, noTerminal, tipoImpresion, fechaHora, folioMovil, folioServidor, metodoPago,
            txtAbono, txtNombreVendedor, txtAdeudo, totalAdeudados, lblDocIdFechaCredito, docIdFechaCredito;
    private ImageView imgLogo;

    /**
     * Printer device taken from the session by recoverDeviceFromSesion and checked by
     * isDeviceConnectionActive.
     */
    private Device device;

    private PermisoAplicacionMovil permisoAplicacionMovil;


    /**
     * Id of the payment record read from the intent extra; it is 0 when the extra is absent.
     */
    private int idClienteCobranzaMovil;

    /**
     * Shown in the terminal line of the receipt whenever the session lookup of the terminal pin
     * throws.
     */
    private String terminalNum = "Sin Config. Gateway";

    private ClienteCobranzaDaoImpl clienteCobranzaDao;

    /**
     * Payment record shown and printed; it can stay null if the lookup in onCreate throws, and
     * fillControls checks for that.
     */
    private ClienteCobranzaMovil clienteCobranzaMovil;

    /**
     * Only assigned when the record falls back to the generic client; fillControls reads it only
     * when idClienteServer is 0 or less.
     */
    ClienteBO clienteBO;
    /**
     * Client data used for the name, trade name, key, contact and balance lines of the receipt.
     */
    private ClienteMovilBO clienteMovilBO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recibo_cliente_cobranza);


        appSesion = (DatosSesion) getApplicationContext();

        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        try {
            // If the session or its device entry throws here, the error is only logged and
            // terminalNum keeps its default text.
            terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        } catch (Exception e) {
            Log.d("Error terminal:", "msg: " + e.getMessage());
        }

        if (appSesion == null) {
            DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), this);
            datosSesionBO.loadPreferences();
            appSesion = datosSesionBO.getAppSesion();
        }

        this.datosEmpresa = appSesion.getDatosEmpresa();

        clienteCobranzaDao = new ClienteCobranzaDaoImpl(this);

        try {
                // A missing extra gives id 0, which is then passed to the lookup unchanged.
                idClienteCobranzaMovil = getIntent().getIntExtra("idClienteCobranzaMovil", 0);
                clienteCobranzaMovil = clienteCobranzaDao.findByIdClienteCobranza(idClienteCobranzaMovil);
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    "Error al inicializar vista y recuperar datos Extra");
        }

        try {
            // A server id of 0 or less, or a server id with no local copy, leads to the generic
            // client built by ClienteBO. Only a locally found client is loaded by its local mobile
            // id.
            if (clienteCobranzaMovil.getIdClienteServer() <= 0) {
                clienteBO = new ClienteBO();
                clienteBO.crearClienteGenerico();
                clienteMovilBO = new ClienteMovilBO(this);
                clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());

            } else {

                ClienteMovil clienteMovil = new ClienteMovilDaoImpl(this).findByServerKey(clienteCobranzaMovil.getIdClienteServer());
                if (clienteMovil == null) {
                    clienteBO = new ClienteBO();
                    clienteBO.crearClienteGenerico();
                    clienteMovilBO = new ClienteMovilBO(this);
                    clienteMovilBO.setClienteMovil(clienteBO.getClienteSCT());
                } else {
                    clienteMovilBO = new ClienteMovilBO(this,clienteMovil.getIdMovilCliente());
                }
            }

        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(),
                    "Error al inicializar vista y recuperar datos Extra: " + e.toString());
        }

        // Views must be bound before fillControls writes to them, so these two calls keep this
        // order.
        initControls();

        fillControls();
    }


    public void btnImprimir_click(View view) {
        // A value of 1 opens the copy-count dialog for the current record; any other value shows
        // the dialog below, which both its close icon and its button dismiss.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1) {
            pedidoConfirmaNumeroCopias(clienteCobranzaMovil);
        } else {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog
                    .setTitle("Atenci\u00f3n!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas ejemplosoft")
                    .setIcon(
                            R.drawable.pdlg_icon_close,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback() {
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

    public void btnCancelar_click(View view) {
        finish();
    }

    /**
     * Binds every receipt view by id. The document line and its label start invisible, and
     * fillControls shows them only for payment methods 3 and 4.
     */
    protected void initControls() {

        lblRecibo = (TextView) findViewById(R.id.lblRecibo);
        nombreEmpresa = (TextView) findViewById(R.id.nombreEmpresa);
        direccionEmpresa = (TextView) findViewById(R.id.direccionEmpresa);
        clienteRecibo = (TextView) findViewById(R.id.clienteRecibo);
        vendedor = (TextView) findViewById(R.id.vendedor);
        noTerminal = (TextView) findViewById(R.id.noTerminal);
        tipoImpresion = (TextView) findViewById(R.id.tipoImpresion);
        fechaHora = (TextView) findViewById(R.id.fechaHora);
        folioMovil = (TextView) findViewById(R.id.folioMovil);
        folioServidor = (TextView) findViewById(R.id.folioServidor);
        metodoPago = (TextView) findViewById(R.id.metodoPago);
        txtAbono = (TextView) findViewById(R.id.txtAbono);
        txtAdeudo = (TextView) findViewById(R.id.txtAdeudo);
        totalAdeudados = (TextView) findViewById(R.id.totalAdeudados);
        lblDocIdFechaCredito = (TextView) findViewById(R.id.lblDocIdFechaCredito);
        docIdFechaCredito = (TextView) findViewById(R.id.docIdFechaCredito);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);

        lblDocIdFechaCredito.setVisibility(View.INVISIBLE);
        docIdFechaCredito.setVisibility(View.INVISIBLE);

    }

    /**
     * Writes the receipt text from the record, the company data, the client and the logged-in
     * employee. It does nothing when the record is null or its payment method id is 10. When the
     * method id matches no case, everything up to the method line is filled, but the method
     * returns before the payment and balance lines are set.
     */
    protected void fillControls() {

        // A null or blank logo path leaves the image view as the layout defines it; otherwise the
        // file at that path is decoded and shown.
        if (permisoAplicacionMovil.getRutaLogo() == null || permisoAplicacionMovil.getRutaLogo().trim().equals("")) {

        } else {
            Log.d("ruta del logo"," c "+ permisoAplicacionMovil.getRutaLogo());
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));

        }

        if (clienteCobranzaMovil != null && clienteCobranzaMovil.getIdMetodoDePago() == 10 ) {

        } else {

            if (clienteCobranzaMovil != null) {


                // Only status 2 and status 1 change the title; any other status keeps the layout's
                // own text.
                if (clienteCobranzaMovil.getIdEstatus() == 2) {
                    lblRecibo.setText("Cobro CANCELADO");
                }
                if(clienteCobranzaMovil.getIdEstatus() == 1){
                    lblRecibo.setText("Comprobante de Cliente cobranza");
                }


                nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
                direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));

                // The phone is added on a new line, in upper case, only when the company flag is 1
                // and the number is neither null nor empty.
                if (appSesion.getDatosEmpresa().getMostrarTelefonoSucursal() == 1) {
                    if (datosEmpresa.getContactoCelular() != null && !"".equals(datosEmpresa.getContactoCelular())) {
                        direccionEmpresa.append("\nTel: " + datosEmpresa.getContactoCelular().toUpperCase());
                    }
                }

                if (clienteCobranzaMovil.getIdClienteServer() <= 0) {
                    clienteRecibo.setText("Cliente: " + clienteBO.getNombreRazonSocialCompuesto());
                } else {


                    // An administration value of 1 prints the client's legal name; any other value
                    // joins the first name and both surnames with single spaces. The trade name
                    // goes on a second line.
                    int opcionImpresion = new AdministracionMovilDaoImpl(this).getDatosAdministracion().getImpresionDatosClienteTk();
                    String cliente;
                    Log.d(":::::--------:::::", "Permiso impresion " + opcionImpresion);
                    if (opcionImpresion == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());

                    }
                    String nombreComercial = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());

                    String datosMovilCliente = "Cliente: " + cliente + '\n' + nombreComercial;


                    clienteRecibo.setText(datosMovilCliente);

                }

                noTerminal.setText("Terminal [" + terminalNum + "]");

                // Looks up the logged-in employee by the session's employee id; when none is found
                // the employee line reads just "EMPLEADO: ".
                EmpleadoMovil empleadoMovil =  new EmpleadoMovilBO(this, appSesion.getIdEmpleado()).getEmpleadoMovil();

                String nombreReportar = "";
                if(empleadoMovil != null){
                    // When an employee is found, the client text is rebuilt and replaces whatever
                    // was set above, including the generic-client line. The key and contact lines
                    // are added only when their company flags equal 1.
                    int opcionImpresion = new AdministracionMovilDaoImpl(this).getDatosAdministracion().getImpresionDatosClienteTk();
                    String cliente;
                    Log.d(":::::-------:::::", "Permiso impresion " + opcionImpresion);
                    if (opcionImpresion == 1) {
                        Log.d(":::::-----:::::", "Se imprime la razon social");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getRazonSocial());
                    } else {
                        Log.d(":::::-----:::::", "Se imprime el nombre compuesto del cliente");
                        cliente = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreCliente()) + " " +
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoPaternoCliente()) + " " +
                                StringManage.getValidString(clienteMovilBO.getClienteMovil().getApellidoMaternoCliente());

                    }
                    String nombreComercial = StringManage.getValidString(clienteMovilBO.getClienteMovil().getNombreComercial());

                    String datosMovilCliente = "Cliente: " + cliente + '\n' + nombreComercial;


                    clienteRecibo.setText(datosMovilCliente);

                    if(appSesion.getDatosEmpresa().getMostrar_clave_cliente() == 1){
                        clienteRecibo.append("\n"+"CLAVE: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getClave()));
                    }
                    if(appSesion.getDatosEmpresa().getMostrarContactoCliente() == 1){
                        clienteRecibo.append("\n"+"CONTACTO: " + StringManage.getValidString(clienteMovilBO.getClienteMovil().getContacto()));
                    }

                    // Surnames are added only when they are not null, each preceded by one space.
                    nombreReportar = empleadoMovil.getNombre();

                    if(empleadoMovil.getApellidoPaterno() != null){
                        nombreReportar += " " + empleadoMovil.getApellidoPaterno();
                    }

                    if(empleadoMovil.getApellidoMaterno() != null){
                        nombreReportar += " " + empleadoMovil.getApellidoMaterno();
                    }
                }

                vendedor.setText("EMPLEADO: " + nombreReportar);

                tipoImpresion.setText("ORIGINAL");
                // Uses the collection date when present and the current time when it is null.
                fechaHora.setText("Fecha/Hora: " + DateManage.dateTimeToHumanReadableString(((clienteCobranzaMovil.getFechaCobro() != null) ? clienteCobranzaMovil.getFechaCobro() : new Date())));

                folioMovil.setText("Folio Movil: " + clienteCobranzaMovil.getFolioCobranza());

                // The payment method id picks the label constant from VentaBO. Ids 3 and 4 also
                // reveal the document line: 3 labels it as a document id and fills it from
                // identificadorOperacion, and 4 labels it as a payment commitment date.
                switch (clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdMetodoDePago() : 0) {
                    case 2:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_EFECTIVO_STR);
                        break;
                    case 1:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_TDC_STR);
                        break;
                    case 4:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_CREDITO_STR);
                        lblDocIdFechaCredito.setVisibility(View.VISIBLE);
                        lblDocIdFechaCredito.setText("Fecha compromiso pago:");
                        docIdFechaCredito.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_BONIFICACION_STR);
                        break;
                    case 7:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_RECOMPENSA_STR);
                        break;

                    case 3:
                        metodoPago.setText("Método Pago: " + VentaBO.METODO_PAGO_DOCUMENTO_STR);
                        lblDocIdFechaCredito.setVisibility(View.VISIBLE);
                        lblDocIdFechaCredito.setText("No./Identificador Doc.:");
                        docIdFechaCredito.setVisibility(View.VISIBLE);
                        docIdFechaCredito.setText(clienteCobranzaMovil != null ? clienteCobranzaMovil.getIdentificadorOperacion() : "");

                        break;
                    default:
                        // Returning here skips the payment and balance lines, so those views keep
                        // their layout text.
                        metodoPago.setText("Método Pago: " + "NO IDENTIFICADO");
                        return;
                }


                // Amounts use the currency symbol from the app permissions and the formatting of
                // Converter.doubleToStringFormatMexico.
                txtAbono.setText("ABONO: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(clienteCobranzaMovil.getMontoCobro()));

                // The balance is the client's charged total minus its paid total, so 1500.0
                // charged and 400.0 paid shows 1100.0 in that format.
                totalAdeudados.setText("TOTAL ADEUDADO: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico((clienteMovilBO.getClienteMovil().getSaldoCobroCliente()-clienteMovilBO.getClienteMovil().getSaldoPagadoCliente())));

            }
        }
    }

    /**
     * Reports whether the session's printer can be used. If the connection is not active and a
     * device exists, it tries one connect and checks again. It returns false when there is no
     * device, when the connect fails, or when anything throws.
     */
    public boolean recoverDeviceFromSesion() {
        try {
            // This local session shadows the field within this method.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();

            if (!isDeviceConnectionActive()) {
                try {
                    if (device == null)
                        return false;

                    device.connect();
                    if (!isDeviceConnectionActive())
                        return false;
                } catch (Exception ex) {
                    Log.d("VentaRapidaActivity", ex.toString());
                    return false;
                }
            } else {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
            }

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The result comes from the device's own connection state, and it is false whenever the device
     * is still null once the lookup block has run.
     */
    public boolean isDeviceConnectionActive() {
        if (device == null) {
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null) {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this.getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();
                if (device != null) {
                    // tipo de impresora 2: P25
                    if (device.getTipoImpresora() == 2 && device.connect()) {
                        GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                        device.append(printer);
                        device.print();
                        device.clearPrinters();

                        appSesion.setDeviceP25(device);
                    }
                }
            }
        }

        if (device == null)
            return false;
        else
            return device.isConectionActive();
    }

    /**
     * Opens a dialog with a numeric field preset to "2". On accept, a value that passes
     * GenericValidator is parsed and, if it is 4 or less, passed to imprimirAbono. A value above 4
     * or a value that fails validation only shows a toast.
     */
    public void pedidoConfirmaNumeroCopias(final ClienteCobranzaMovil clienteCobranzaMovil) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Copias de Pedido");
        alert.setMessage("Indique la cantidad de copias a imprimir: ");

// Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("2");

        alert.setView(input);

        alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String numCopiasStr = input.getText().toString();
                GenericValidator genericValidator = new GenericValidator();
                if (genericValidator.isNumeric(numCopiasStr, 1, 1)) {
                    int numCopiasInt = Integer.parseInt(numCopiasStr);
                    // For example, "5" is rejected with the four-copy toast, while "3" starts
                    // printing three passes.
                    if (numCopiasInt > 4) {
                        Toast.makeText(ReciboClienteCobranzaActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } else
                        imprimirAbono(numCopiasInt, clienteCobranzaMovil);
                } else {
                    Toast.makeText(ReciboClienteCobranzaActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG)
                            .show();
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

    /**
     * Prints numCopias receipts for the given record. If the device cannot be recovered, a message
     * box is shown and nothing is printed; no progress dialog is opened in that case.
     */
    public void imprimirAbono(int numCopias, ClienteCobranzaMovil clienteCobranzaMovil) {

        if (!recoverDeviceFromSesion()) {
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
            return;
        }

        final ProgressDialog pdlgAbono = ProgressDialog.show(this, "Espere", "Imprimiendo " + numCopias + " copias");
        final ImpresionBO impresionBO = new ImpresionBO();
        // The first pass prints as the original receipt; the runnable switches this flag to true
        // after that pass.
        impresionBO.setCopyReceipt(false);
        impresionBO.setParent_activity(this);
        // The printer handed to ImpresionBO is the one currently held by the session field.
        impresionBO.setDeviceP25(appSesion.getDeviceP25());
        GpWsResponse pedidoResponse = new GpWsResponse();
        pedidoResponse.setAprobado(true);

        // Each pass prints one receipt and is posted to the main loop 10 seconds after the one
        // before it, so 4 copies take about 40 seconds while the screen keeps answering. Only the
        // first pass prints with copyReceipt false; every later pass prints as a copy.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            // This counter lives in the runnable instance, so it survives each re-post and counts
            // the passes already made.
            private int i = 0;

            @Override
            public void run() {
                try {
                    // With numCopias 2 the runnable runs three times: i 0 prints the original, i 1
                    // prints a copy, and i 2 skips printing and reaches the cancel below. A count
                    // of 0 prints nothing and closes the dialog on the first run.
                    if (i++ < numCopias) {
//                       sending the command to the printobject
                        impresionBO.printComprobanteClienteCobranza(clienteCobranzaMovil);
                        impresionBO.setCopyReceipt(true);
                        handler.postDelayed(this, 10000); // wait 10 seconds
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageBox.infoBox(ReciboClienteCobranzaActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
                }
                // The progress dialog is cancelled after the last copy, and also when printing
                // throws.
                pdlgAbono.cancel();
            }
        });
    }

}
