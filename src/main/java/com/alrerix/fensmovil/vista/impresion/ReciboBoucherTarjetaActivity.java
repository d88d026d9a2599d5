/*
 * Shows a card payment voucher for one stored bank operation and prints it, up to four times, on
 * the session's P25 device. onCreate takes the terminal PIN, company data and permissions from the
 * application session and loads the BancoOperacionMovil by the id in the intent. It then binds the
 * views and fills them, and all later steps read those fields. Printing goes from
 * btnImprimir_click to the copies dialog and then to imprimirBoucherTDC. That method first calls
 * recoverDeviceFromSesion to get a connected device, then posts one ImpresionBO pass per copy to
 * the main looper. The first pass is printed as the original and later passes are flagged as
 * copies.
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
import android.view.Menu;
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
import com.alrerix.fensmovil.bo.BancoOperacionMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.ws.GpWsResponse;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboBoucherTarjetaActivity extends AppCompatActivity
{
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private TextView lblRecibo;
    private TextView operOrErrorCode;
    private TextView direccionEmpresa;
    private TextView noTerminal;
    private TextView tipoImpresion;
    private TextView noTarjeta;
    private TextView tipoTarjeta;
    private TextView aprobacion;
    private TextView autOrError;
    private TextView operDataExtra;
    private TextView importe;
    private TextView fechaHoraWS;
    private TextView nombreCliente;
    private TextView nombreEmpresa;

    private int idMovilOperacionBancaria;
    private WsItemSucursal datosEmpresa;
    private BancoOperacionMovil bancoOperacionMovilDto;

    /**
     * Shown in the terminal line; onCreate overwrites this default with the employee device's
     * terminal PIN before the views are filled.
     */
    private String terminalNum = "Sin Config. Gateway";
    /**
     * Set by recoverDeviceFromSesion from the session and read by isDeviceConnectionActive, so it
     * must be assigned before that check runs.
     */
    private Device device;
    private ImageView imgLogo;
    private DatosSesion appSesion;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recibo_boucher_tarjeta);

        appSesion = (DatosSesion) getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        PermisoAplicacionMovilBO appPermisosBO = new PermisoAplicacionMovilBO(this);
        permisoAplicacionMovil = appPermisosBO.getPermisosAplicacion();

        try
        {
            // A missing extra yields 0, which is passed to BancoOperacionMovilBO as is.
            idMovilOperacionBancaria = getIntent().getIntExtra("id_movil_operacion_bancaria", 0);
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }

        try
        {
            // If loading throws, the DTO stays null: fillControls then sets only the logo, and a
            // print attempt with a connected printer ends in the setup catch of
            // imprimirBoucherTDC.
            BancoOperacionMovilBO boucherOperacionBO = new BancoOperacionMovilBO(this, idMovilOperacionBancaria);
            bancoOperacionMovilDto = boucherOperacionBO.getBancoOperacionMovil();
        } catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra: " + e.toString());
        }

        // initControls must run first, since fillControls writes to the views it binds.
        initControls();
        fillControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_recibo_boucher_tarjeta, menu);
        return true;
    }

    /*Métodos para botones*/
    public void btnImprimir_click(View v)
    {
        // The voucher passed on is the field loaded in onCreate, which may be null; only an access
        // value of 1 reaches the copies dialog, any other shows a notice that only closes itself.
        if (permisoAplicacionMovil.getAccesoImpresion() == 1)
        {
            boucherConfirmaNumeroCopias(bancoOperacionMovilDto);
        } else
        {
            final PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!")
                    .setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme")
                    .setIcon(
                            R.drawable.pdlg_icon_close,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback()
                            {
                                @Override
                                public void onClick()
                                {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .addButton(
                            "Aceptar",
                            R.color.pdlg_color_white,
                            R.color.pdlg_color_red,
                            new PrettyDialogCallback()
                            {
                                @Override
                                public void onClick()
                                {
                                    pDialog.dismiss();
                                }
                            }
                    )
                    .show();
        }

    }

    /**
     * Cancela la pantalla de impresion del ticket, y regresa a la anterior pantalla
     *
     * @param v
     */
    public void btnCancelar_click(View v)
    {
        finish();
    }

    /*Método para asignar los elementos de la vista con las variables*/

    protected void initControls()
    {
        lblRecibo = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.lblRecibo);
        nombreEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.nombreEmpresa);
        direccionEmpresa = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.direccionEmpresa);
        noTerminal = (TextView) findViewById(com.alrerix.demo.fensmovil.R.id.noTerminal);
        tipoImpresion = (TextView) findViewById(R.id.tipoImpresion);

        noTarjeta = (TextView) findViewById(R.id.noTarjeta);
        tipoTarjeta = (TextView) findViewById(R.id.tipoTarjeta);
        aprobacion = (TextView) findViewById(R.id.aprobacion);
        autOrError = (TextView) findViewById(R.id.autOrError);
        operOrErrorCode = (TextView) findViewById(R.id.operOrErrorCode);
        operDataExtra = (TextView) findViewById(R.id.operDataExtra);
        importe = (TextView) findViewById(R.id.importe);
        fechaHoraWS = (TextView) findViewById(R.id.fechaHoraWS);
        nombreCliente = (TextView) findViewById(R.id.nombreCliente);

        imgLogo = (ImageView) findViewById(com.alrerix.demo.fensmovil.R.id.imgLogo);
    }

    /*Metodo para llenar todos los datos de la vista*/
    protected void fillControls()
    {
        //Carga del Logotipo de la empresa/sistema configurado
        if (permisoAplicacionMovil.getRutaLogo() != null && !permisoAplicacionMovil.getRutaLogo().trim().equals(""))
        {
            Log.d("ruta del logo", " c " + permisoAplicacionMovil.getRutaLogo());
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // view without an image; a null or blank path keeps the layout's image.
            imgLogo.setImageBitmap(BitmapFactory.decodeFile(permisoAplicacionMovil.getRutaLogo()));
        }

        if (bancoOperacionMovilDto != null)
        {
            // Status 2 prints the cancellation title here and also sets the printer's cancel flag
            // in imprimirBoucherTDC; every other status is shown as a sale.
            if (bancoOperacionMovilDto.getIdEstatus() == 2)
                lblRecibo.setText("CANCELACIÓN");
            else
                lblRecibo.setText("VENTA");

            // Company name and address come from the session's company data, not from the
            // operation.
            nombreEmpresa.setText(StringManage.getValidString(datosEmpresa.getRazonSocial()));
            direccionEmpresa.setText(ImpresionBO.getDireccionCompuesta(datosEmpresa.getUbicacionFiscal()));
            noTerminal.setText("Terminal [" + terminalNum + "]");
            tipoImpresion.setText("ORIGINAL");


            noTarjeta.setText(bancoOperacionMovilDto.getPrintableCardNumber());
            tipoTarjeta.setText(StringManage.getValidString(bancoOperacionMovilDto.getBancoOperIssuingBank()) + " " + StringManage.getValidString(bancoOperacionMovilDto.getBancoOperType()));
            // The copy type and approval text are fixed strings; neither is read from the
            // operation.
            aprobacion.setText("APROBADA");

            autOrError.setText("AUT: " + bancoOperacionMovilDto.getBancoAuth());
            operOrErrorCode.setText("OPER: " + bancoOperacionMovilDto.getBancoOrderId());
            // The ARQC, AID, TSI and REF values each go on their own line, and each passes through
            // getValidString before being joined.
            operDataExtra.setText("ARQC: " + StringManage.getValidString(bancoOperacionMovilDto.getDataArqc()) + "\nAID: " + StringManage.getValidString(bancoOperacionMovilDto.getDataAid()) + "\nTSI: " + StringManage.getValidString(bancoOperacionMovilDto.getDataTsi()) + "\nREF: " + StringManage.getValidString(bancoOperacionMovilDto.getDataRef()));

            // The amount joins the currency symbol from the app permissions with the operation's
            // preformatted total string.
            importe.setText("IMPORTE: " + permisoAplicacionMovil.getMonedaSimbolo() + " " + bancoOperacionMovilDto.getTotal_stringVal());
            fechaHoraWS.setText(bancoOperacionMovilDto.getBancoOperFecha());
            nombreCliente.setText(StringManage.getValidString(bancoOperacionMovilDto.getNombreTitular()));
        }
    }

    /**
     * Offers a number field prefilled with 2; Aceptar checks it with GenericValidator.isNumeric
     * and then allows at most 4 copies: "3" prints three passes, "5" only shows the maximum toast,
     * and text the validator rejects shows the invalid-amount toast. Cancelar just closes the
     * dialog.
     */
    public void boucherConfirmaNumeroCopias(final BancoOperacionMovil bancoOperacionMovilDto)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copias de Recibo");
        builder.setMessage("Indique la cantidad de copias a imprimir: ");

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("" + 2);
        builder.setView(input);

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int whichButton)
            {
                String soloInt = input.getText().toString();
                GenericValidator genericValidator = new GenericValidator();
                if (genericValidator.isNumeric(soloInt, 1, 1))
                {
                    int numeroCopias = Integer.parseInt(soloInt);
                    // A value the validator lets through that is 0 still reaches
                    // imprimirBoucherTDC, whose first run then closes the progress dialog without
                    // printing.
                    if (numeroCopias <= 4)
                    {
                        imprimirBoucherTDC(numeroCopias, bancoOperacionMovilDto);
                    } else
                    {
                        Toast.makeText(ReciboBoucherTarjetaActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                } else
                {
                    Toast.makeText(ReciboBoucherTarjetaActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });

        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * Imprime el Recibo de acuerdo a los datos enviados como parametros
     *
     * @param numeroCopias
     * @param bancoOperacionMovilDto
     */
    public void imprimirBoucherTDC(int numeroCopias, BancoOperacionMovil bancoOperacionMovilDto)
    {

        // No progress dialog is shown and nothing is queued unless recoverDeviceFromSesion reports
        // a connected device; otherwise only the disconnected-printer message appears.
        if (recoverDeviceFromSesion())
        {
            final ProgressDialog dialog = ProgressDialog.show(ReciboBoucherTarjetaActivity.this, "Espere", "Imprimiendo " + numeroCopias + " copias");
            /*Se manda a imprimir usando el objeto GenericPrinter, con los objetos y datos necesarios para generar un ticket de venta/cobranza*/
            final ImpresionBO printTicket = new ImpresionBO();
            try
            {
                boolean isCopia = false;
                // The first pass prints as the original; the runnable sets this flag to true after
                // each pass, so for 3 copies the passes are original, copy, copy.
                printTicket.setCopyReceipt(isCopia);
                printTicket.setParent_activity(this);
                printTicket.setDeviceP25(appSesion.getDeviceP25());
                // This dereference is where a null operation throws, sending control to the catch
                // below before any pass is posted.
                printTicket.setCancelacion((bancoOperacionMovilDto.getIdEstatus() == 2));

                GpWsResponse response = new GpWsResponse();
                // The response handed to printReceiptTDC is created locally, and only its approved
                // flag is set here.
                response.setAprobado(true);

                // Each pass is posted to the main loop 10 s after the one before it, and the
                // progress dialog closes 10 s after the last one, so the UI keeps answering; for
                // example, 4 copies take 40 s.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable()
                {
                    // Held in the runnable itself, so the count carries over each time this same
                    // instance is reposted.
                    private int i = 0;

                    @Override
                    public void run()
                    {
                        try
                        {
                            // Compares, then increments: with 2 copies, runs one and two print and
                            // the third run falls through to close the dialog, so three runs give
                            // two passes.
                            if (i++ < numeroCopias)
                            {
                                printTicket.printReceiptTDC(response, bancoOperacionMovilDto);
                                printTicket.setCopyReceipt(true);
                                handler.postDelayed(this, 10000);
                                return;
                            }
                        } catch (Exception e)
                        {
                            // A failing pass shows the error and stops further passes, because the
                            // repost happens only after a successful print.
                            e.printStackTrace();
                            MessageBox.infoBox(ReciboBoucherTarjetaActivity.this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
                        }
                        // The progress dialog is closed after the last copy, and also when a copy
                        // throws.
                        dialog.cancel();
                    }
                });

            } catch (Exception e)
            {
                e.printStackTrace();
                MessageBox.infoBox(this, "Error de impresión", "Error al imprimir: " + e.toString(), 1).show();
                // The progress dialog is also closed when the setup throws (no operation loaded).
                dialog.cancel();
            }
        } else
        {
            //No hay impresora conectada
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente", 1).show();
        }
    }

    /**
     * Metodo para recuperar el device desde la sesion
     */
    public boolean recoverDeviceFromSesion()
    {
        // Stays false on every early return and on any exception; it becomes true only once an
        // already active or newly connected device is found.
        boolean device1active = false;
        try
        {
            // When the cast yields null, the session is rebuilt from stored preferences through
            // DatosSesionBO.
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null)
            {
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }
            // Assigns the field that isDeviceConnectionActive reads, so that check sees the
            // session's device.
            device = appSesion.getDeviceP25();

            if (isDeviceConnectionActive())
            {
                Log.i("DispositivoUsado", "***DISPOSITIVO USADO: " + device.toString());
            } else
            {
                // An inactive device gets one connect attempt; a null device, a reconnect that
                // still reports inactive, or a thrown exception all return false.
                try
                {
                    if (device == null)
                    {
                        return device1active;
                    }
                    device.connect();
                    if (!isDeviceConnectionActive())
                    {
                        return device1active;
                    }
                } catch (Exception e)
                {
                    Log.d("VentaRapidaActivity", e.toString());
                    return device1active;
                }
            }
            device1active = true;
        } catch (Exception ex)
        {
            //Ignora el error
        }

        return device1active;
    }

    /**
     * Metodo para verificar si el dispositivo de impresora esta conectado
     *
     * @return boolean
     */
    public boolean isDeviceConnectionActive()
    {
        if (device == null)
        {
            DatosSesion appSesion = (DatosSesion) getApplicationContext();
            if (appSesion == null)
            {
                DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();

                // Only a device of printer type 2 that connects gets a GenericPrinter built with
                // the P25 power-off time appended, printed and cleared, and is then stored in the
                // session.
                if (device != null && device.getTipoImpresora() == 2 && device.connect())
                {
                    GenericPrinter genericPrinter = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                    device.append(genericPrinter);
                    device.print();
                    device.clearPrinters();
                    appSesion.setDeviceP25(device);
                }
            }
        }
        // With no device this is false; otherwise the device's own connection flag decides.
        return (device == null) ? false : device.isConectionActive();
    }

}
