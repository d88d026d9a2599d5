/*
 * Shows a stamped digital tax receipt (CFDI) on screen and prints it on the session's printer.
 * onCreate reads the session, the print permission and the intent extras, and builds the
 * ComprobanteFiscalMovilBO that holds the receipt. It then has initControls bind every view before
 * fillControls writes the issuer, receiver, line items, taxes, stamp data and QR image into them.
 * Printing goes from the print button or the copy-count dialog to imprimirFactura, which first
 * needs recoverDeviceFromSesion to yield a connected device. It then prints each copy on the main
 * looper, ten seconds apart, behind a progress dialog.
 */
package com.alrerix.fensmovil.vista.impresion;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.fenrino.p25.data.Device;
import com.fenrino.p25.prints.GenericPrinter;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ComprobanteFiscalMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.FacturaBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dto.ComprobanteFiscalMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.printer.ImpresionBO;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.QRGenerator;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.WsItemSucursal;
import com.alrerix.sgfens.ws.response.comprobante.WSComprobanteFiscalDigital;
import com.alrerix.sgfens.ws.response.comprobante.WSTimbreFiscalDigital;
import com.alrerix.ws.GpWsResponse;

import java.util.ArrayList;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public class ReciboFacturaActivity extends AppCompatActivity{

    /**
     * Read from the intent extra "id_comprobante_fiscal" and handed to the BO constructor, which
     * loads the receipt; it is 0 when the extra is absent.
     */
    private int idComprobanteFiscal;
    /**
     * Only displayed, as the order number on the receipt; it is 0 when the "id_movil_pedido" extra
     * is missing.
     */
    private int idMovilPedido;
    private ComprobanteFiscalMovilBO comprobanteFiscalMovilBO;
    private DatosSesion appSesion;
    /**
     * onCreate overwrites this default with the employee device's terminal pin, and fillControls
     * shows it as "Terminal [pin]".
     */
    private String terminalNum = "Sin Config. Gateway";
    private WsItemSucursal datosEmpresa;
    /**
     * Print gate: btnImprimir_click prints only when getAccesoImpresion() returns 1.
     */
    private PermisoAplicacionMovil permisoAplicacionMovil;
    private List<ExistenciaLoteEmpleado> listaLotes = null;
    private TextView nombreEmisor;
    private TextView direccionEmisor;
    private TextView rfcEmisor;
    private TextView noTerminal;
    private TextView regimenFiscal;
    private TextView lugarExpedicion;
    private TextView idPedido;
    private TextView noCertificadoEmisor;
    private TextView serie;
    private TextView folio;
    private TextView idFactura;
    private TextView fechaHoraSello;
    private TextView formaDePago;
    private TextView metodoDePago;
    private TextView nombreReceptor;
    private TextView direccionReceptor;
    private TextView rfcReceptor;
    private TextView productosBody;
    private TextView txtClaveUnidad;
    private TextView txtClaveProd;
    private TextView txtCant;
    private TextView txtMonto;
    private TextView subtotal;
    private TextView impuestos;
    private TextView total;
    private TextView selloDigitalEmisor;
    private TextView folioFiscal;
    private TextView certificadoPAC;
    private TextView cadenaOriginalTimbre;
    private TextView selloDigitalTimbre;
    private ImageView imgViewCBB;
    /**
     * Printer handle copied from the session by recoverDeviceFromSesion; isDeviceConnectionActive
     * reports on this field.
     */
    private Device device;

    /**
     * Lazily creates an empty ArrayList, so this getter never returns null, even after
     * setListaLotes(null).
     */
    public List<ExistenciaLoteEmpleado> getListaLotes() {
        if(listaLotes==null){
            listaLotes = new ArrayList<>();
        }
        return listaLotes;
    }

    /**
     * Null is accepted here; the next getListaLotes call replaces it with an empty list.
     */
    public void setListaLotes(List<ExistenciaLoteEmpleado> listaLotes) {
        this.listaLotes = listaLotes;
    }
    /**
     * Order matters: the extras must be read before the BO is built, because it loads by
     * idComprobanteFiscal. initControls must bind the views before fillControls writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recibo_factura);

        // The application object is the app's DatosSesion, the holder of the employee device,
        // company data and printer used below.
        appSesion = (DatosSesion)getApplicationContext();
        terminalNum = appSesion.getDispositivoEmpleado().getTerminal_pin();
        datosEmpresa = appSesion.getDatosEmpresa();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        try {
            // getIntExtra falls back to 0 for a missing key, so a bare intent yields id 0 rather
            // than an exception.
            idComprobanteFiscal = getIntent().getIntExtra("id_comprobante_fiscal",0);
            idMovilPedido = getIntent().getIntExtra("id_movil_pedido", 0);
        }catch (Exception ie){
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra");
        }

        try {
            // A failure here is only logged, and comprobanteFiscalMovilBO keeps its previous
            // value.
            comprobanteFiscalMovilBO = new ComprobanteFiscalMovilBO(this, idComprobanteFiscal);
        }catch(Exception ie){
            Log.e(getClass().getSimpleName(), "Error al inicializar vista y recuperar datos Extra: "+ie.toString());
        }


        initControls();
        fillControls();
    }

    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_recibo_factura, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home/up arrow returns to the parent activity through NavUtils instead of the back
        // stack.
        if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With print access it prints one copy straight away, skipping the copy-count dialog. Without
     * it, an alert opens whose close icon and "Aceptar" button both just dismiss it.
     */
    public void btnImprimir_click(View v){
        if(permisoAplicacionMovil.getAccesoImpresion()==1){
            imprimirFactura(1, comprobanteFiscalMovilBO);
        }else{
            PrettyDialog pDialog = new PrettyDialog(this);
            pDialog.setTitle("Atención!");
            pDialog.setMessage("No tienes contratado el poder usar una impresora, contacta a un ejecutivo de ventas movilpyme");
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
    /**
     * Closes the screen without printing.
     */
    public void btnCancelar_click(View v){
        finish();
    }
    /**
     * Binds each TextView and the QR ImageView from activity_recibo_factura. It has to run after
     * setContentView, or findViewById finds nothing.
     */
    protected void initControls(){
        nombreEmisor = (TextView) findViewById(R.id.nombreEmisor);
        direccionEmisor = (TextView) findViewById(R.id.direccionEmisor);
        rfcEmisor = (TextView) findViewById(R.id.rfcEmisor);
        noTerminal = (TextView) findViewById(R.id.noTerminal);
        regimenFiscal = (TextView) findViewById(R.id.regimenFiscal);
        lugarExpedicion = (TextView) findViewById(R.id.lugarExpedicion);
        idPedido = (TextView) findViewById(R.id.idPedido);
        noCertificadoEmisor = (TextView) findViewById(R.id.noCertificadoEmisor);

        serie = (TextView) findViewById(R.id.serie);
        folio = (TextView) findViewById(R.id.folio);
        idFactura = (TextView) findViewById(R.id.idFactura);
        fechaHoraSello = (TextView) findViewById(R.id.fechaHoraSello);
        formaDePago = (TextView) findViewById(R.id.formaDePago);
        metodoDePago = (TextView) findViewById(R.id.metodoDePago);
        nombreReceptor = (TextView) findViewById(R.id.nombreReceptor);
        direccionReceptor = (TextView) findViewById(R.id.direccionReceptor);
        rfcReceptor = (TextView) findViewById(R.id.rfcReceptor);
        productosBody = (TextView) findViewById(R.id.productosBody);
        txtClaveProd = (TextView) findViewById(R.id.txtClaveProd);
        txtClaveUnidad = (TextView) findViewById(R.id.txtClaveUnidad);
        subtotal = (TextView) findViewById(R.id.subtotal);
        impuestos = (TextView) findViewById(R.id.impuestos);
        total = (TextView) findViewById(R.id.total);

        txtCant = (TextView) findViewById(R.id.txtCant);
        txtMonto = (TextView) findViewById(R.id.txtMonto);

        subtotal = (TextView) findViewById(R.id.subtotal);
        selloDigitalEmisor = (TextView) findViewById(R.id.selloDigitalEmisor);
        folioFiscal = (TextView) findViewById(R.id.folioFiscal);
        certificadoPAC = (TextView) findViewById(R.id.certificadoPAC);
        cadenaOriginalTimbre = (TextView) findViewById(R.id.cadenaOriginalTimbre);
        selloDigitalTimbre = (TextView) findViewById(R.id.selloDigitalTimbre);
        imgViewCBB = (ImageView) findViewById(R.id.imgViewCBB);


    }
    /**
     * Returns early and leaves the layout's default texts if no receipt was loaded. If either the
     * comprobante or the timbre transform gives null, it shows a toast and also stops before
     * filling anything.
     */
    protected  void fillControls(){
        String direccionTempEmisor = "";
        String direccionTempReceptor = "";
        if(comprobanteFiscalMovilBO.getComprobanteFiscalMovil()==null)return;

        ComprobanteFiscalMovil comprobanteFiscalMovil = comprobanteFiscalMovilBO.getComprobanteFiscalMovil();
        WSComprobanteFiscalDigital comprobanteFiscalDigital = comprobanteFiscalMovilBO.transformComprobanteFiscalDigital();

        WSTimbreFiscalDigital timbreFiscalDigital = comprobanteFiscalMovilBO.transformTimbreFiscalDigital();
        if(comprobanteFiscalDigital==null||timbreFiscalDigital==null){
            Toast.makeText(this, "Los datos del Comprobante Fiscal Digital estan incompletos o corruptos, verifique en Servidor.", Toast.LENGTH_SHORT).show();
            return;
        }
        WSComprobanteFiscalDigital.Emisor emisor = comprobanteFiscalDigital.getEmisor();
        WSComprobanteFiscalDigital.Receptor receptor = comprobanteFiscalDigital.getReceptor();
        // The issuer address has three lines. For example, calle "Calle A", number "5", colonia
        // "Centro", municipio "M" and CP "1000" give "Calle A No. 5\n Col. Centro\nM C.P. 1000".
        if(emisor.getDomicilioFiscal()!=null) {
            direccionTempEmisor = StringManage.getValidString(emisor.getDomicilioFiscal().getCalle())+" No. "+StringManage.getValidString(emisor.getDomicilioFiscal().getNoExterior());
            direccionTempEmisor+="\n Col. "+StringManage.getValidString(emisor.getDomicilioFiscal().getColonia());
            direccionTempEmisor+="\n"+StringManage.getValidString(emisor.getDomicilioFiscal().getMunicipio())+ " C.P. "+StringManage.getValidString(emisor.getDomicilioFiscal().getCodigoPostal());
        }
        // For the receiver, each empty part of the second line is dropped together with its label
        // and comma. Colonia "", municipio "M" and estado "E" give "M, E". The CP line still adds
        // its "\n" when the postal code is empty.
        if(receptor.getDomicilio()!=null) {
            direccionTempReceptor = StringManage.getValidString(receptor.getDomicilio().getCalle())+" No. "+StringManage.getValidString(receptor.getDomicilio().getNoExterior());
            direccionTempReceptor+="\n"+
                (StringManage.getValidString(receptor.getDomicilio().getColonia()).equals("")?"":"Col. "+StringManage.getValidString(receptor.getDomicilio().getColonia())+", ")+
                (StringManage.getValidString(receptor.getDomicilio().getMunicipio()).equals("")?"":StringManage.getValidString(receptor.getDomicilio().getMunicipio())+", ")+
                (StringManage.getValidString(receptor.getDomicilio().getEstado()).equals("")?"":StringManage.getValidString(receptor.getDomicilio().getEstado()));
            direccionTempReceptor+="\n"+
                    (StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()).equals("")?"":"C.P. "+StringManage.getValidString(receptor.getDomicilio().getCodigoPostal()));
        }
        nombreEmisor.setText(StringManage.getValidString(emisor.getNombre()));
        direccionEmisor.setText(direccionTempEmisor);

        rfcEmisor.setText(StringManage.getValidString(emisor.getRfc()));
        noTerminal.setText("Terminal ["+terminalNum+"]");
        String tempRegFiscal= "";
        // Each regime goes on its own line, including a trailing newline after the last one.
        for (WSComprobanteFiscalDigital.Emisor.RegimenFiscal rf : emisor.getRegimenFiscal()) {
            tempRegFiscal+=StringManage.getValidString(rf.getRegimen())+"\n";
        }
        regimenFiscal.setText(StringManage.getValidString(tempRegFiscal));
        lugarExpedicion.setText(StringManage.getValidString(comprobanteFiscalDigital.getLugarExpedicion()));
        idPedido.setText(String.valueOf(idMovilPedido));
        noCertificadoEmisor.setText(comprobanteFiscalDigital.getNoCertificado());

        serie.setText(comprobanteFiscalDigital.getSerie());
        folio.setText(comprobanteFiscalDigital.getFolio());
        idFactura.setText("ID FACTURA: "+comprobanteFiscalMovil.getIdComprobanteFiscal());
        fechaHoraSello.setText("Fecha: "+timbreFiscalDigital.getFechaTimbrado());
        // Both payment fields go through FacturaBO.getFormaPago / getMetodoPago before display
        // instead of showing the raw value.
        formaDePago.setText(FacturaBO.getFormaPago(comprobanteFiscalDigital.getFormaDePago()));
        metodoDePago.setText(FacturaBO.getMetodoPago(comprobanteFiscalDigital.getMetodoDePago()));
        nombreReceptor.setText(StringManage.getValidString(receptor.getNombre()));
        direccionReceptor.setText(direccionTempReceptor);
        rfcReceptor.setText("RFC: "+StringManage.getValidString(receptor.getRfc()));
        String conceptos = "";
        String cantConceptos = "";
        String CUnidades = "";
        String CProductos = "";
        String montoConceptos = "";
        // Builds four parallel column strings plus the description column, appending exactly one
        // line per concept to each. This keeps the separate TextViews aligned row by row.
        for (WSComprobanteFiscalDigital.Conceptos.Concepto c:comprobanteFiscalDigital.getConceptos().getConcepto()) {
            // Descripcion ajustada a 24 caracteres
            conceptos+= StringManage.getExactString(StringManage.getValidString(c.getDescripcion())+" "+StringManage.getValidString(c.getNoIdentificacion()), 24, ' ', 2);
            cantConceptos+= c.getCantidad()+"\n";
            CUnidades+=c.getClaveUnidad()+"\n";
            CProductos+=c.getClaveProdServ()+"\n";
            montoConceptos+=c.getImporte()+"\n";
            conceptos+="\n";
        }

        // The description column comes from the same loop as the other four, so its row count
        // matches theirs.
        productosBody.setText(conceptos);

        txtMonto.setText(montoConceptos);
        txtCant.setText(cantConceptos);
        txtClaveUnidad.setText(CUnidades);
        txtClaveProd.setText(CProductos);

        txtCant.setText(cantConceptos);


        // Each transferred tax becomes one line of impuesto, rate and amount. For example, "IVA",
        // 16 and 16.00 give "IVA 16%:  16.00".
        String traslados = "";
        List<WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado> listaTraslados = new ArrayList<>();
        // A null Impuestos or any error in the loop is only logged at debug level. Whatever lines
        // were already built are kept.
        try {
            if(comprobanteFiscalDigital.getImpuestos().getTraslados()!=null){
                for (WSComprobanteFiscalDigital.Impuestos.Traslados.Traslado imp:comprobanteFiscalDigital.getImpuestos().getTraslados().getTraslado()) {
                    traslados+=imp.getImpuesto()+" "+imp.getTasa()+"%:  "+imp.getImporte()+"\n";
                }
            }

        }catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de traslados es nula u ocurrio un error al procesarla: "+e.toString());
        }

        // Withholdings are listed without a rate: "impuesto:  importe" per line, guarded the same
        // way as the transfers.
        String retenciones = "";
        List<WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion> listaRetenciones = new ArrayList<>();
        try {
            if(comprobanteFiscalDigital.getImpuestos().getRetenciones()!=null){
                for (WSComprobanteFiscalDigital.Impuestos.Retenciones.Retencion ret:comprobanteFiscalDigital.getImpuestos().getRetenciones().getRetencion()) {
                    retenciones+=ret.getImpuesto()+":  "+ret.getImporte()+"\n";
                }
            }

        }catch (Exception e){
            Log.d(getClass().getSimpleName(), "La lista de retenciones es nula u ocurrio un error al procesarla: "+e.toString());
        }
        subtotal.setText("SUBTOTAL:  "+comprobanteFiscalDigital.getSubTotal());
        // One TextView shows all transfer lines followed by all withholding lines.
        impuestos.setText(traslados+retenciones);

        total.setText("TOTAL:  "+comprobanteFiscalDigital.getTotal());

        // These five fields come from the stamp (timbre) rather than the comprobante, and
        // getValidString wraps each of them.
        selloDigitalEmisor.setText(StringManage.getValidString(timbreFiscalDigital.getSelloCFD()));
        folioFiscal.setText("UUID: "+StringManage.getValidString(timbreFiscalDigital.getUUID()));
        certificadoPAC.setText("Cert. PAC: "+StringManage.getValidString(timbreFiscalDigital.getNoCertificadoSAT()));
        cadenaOriginalTimbre.setText(StringManage.getValidString(timbreFiscalDigital.getTimbreFiscalDigitalCadenaOriginal()));
        selloDigitalTimbre.setText(StringManage.getValidString(timbreFiscalDigital.getSelloSAT()));

        try{
            // The QR payload combines both RFCs, the total and the stamp UUID. It is rendered at
            // size 256, and any failure only logs and leaves the image view as it was.
            QRGenerator qr = new QRGenerator(emisor.getRfc(), receptor.getRfc(), comprobanteFiscalDigital.getTotal(), timbreFiscalDigital.getUUID());
            Bitmap bitmap = qr.generateQR(256);
            imgViewCBB.setImageBitmap(bitmap);

        }catch(Exception e){
            Log.d(getClass().getSimpleName(), "Error al cargar codigo bidimensional "+e.toString());
        }


    }

    /**
     * Returns true only when the session printer is already connected, or connects on this call.
     * It returns false when there is no device, when connect throws, or when the link is still
     * inactive afterwards. Any other exception also ends in false.
     */
    public boolean recoverDeviceFromSesion(){
        boolean respuesta = false;
        try {

            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            // If the application object gives no session, DatosSesionBO rebuilds one from the
            // stored preferences.
            if(appSesion==null){
                DatosSesionBO datosSesionBO = new DatosSesionBO(this, this);
                datosSesionBO.loadPreferences();
                appSesion = datosSesionBO.getAppSesion();
            }
            device = appSesion.getDeviceP25();
            // An already open connection is reused and only logged.
            if (isDeviceConnectionActive()) {
                Log.i("DispositivoUsado","***DISPOSITIVO USADO: "+device.toString());

            } else if(device!=null){
                try {
                    // After connect, the state is checked again, because connect alone does not
                    // settle the result here.
                    device.connect();
                    if (!isDeviceConnectionActive()) {
                        return false;
                    }
                } catch (Exception e) {
                    Log.d("VentaRapidaActivity", e.toString());
                    return false;
                }
            }else{
                return false;
            }
            respuesta = true;

        } catch (Exception e) {
            // Cualquier error deja respuesta en false
        }
        return respuesta;

    }

    /**
     * Reports whether the device field is connected; a null device counts as not connected.
     */
    public boolean isDeviceConnectionActive(){
        if(device==null){
            DatosSesion appSesion = (DatosSesion)getApplicationContext();
            if(appSesion==null){
                DatosSesionBO datosSesionBO = new DatosSesionBO(getApplicationContext(), null);
                datosSesionBO.loadPreferences();
                device = appSesion.getDeviceP25();
                if(device!=null){
                    if(device.getTipoImpresora()==2) {
                        if (device!=null && device.connect()) {
                            GenericPrinter printer = new GenericPrinter(ImpresionBO.getP25TimePowerOff());
                            device.append(printer);
                            device.print();
                            device.clearPrinters();
                            //Aprovecha que la impresora esta conectada para reestablecer variable de sesion
                            appSesion.setDeviceP25(device);
                        }
                    }
                }
            }
        }
        return (device != null)?device.isConectionActive():false;

    }

    /**
     * Asks for the number of copies in a numeric field preset to "1". "Aceptar" validates the text
     * with GenericValidator.isNumeric and parses it. For example, "3" prints three copies and "5"
     * shows "Máximo 4 copias!". Text that fails validation shows an invalid-amount toast, and no
     * printing happens in either case.
     */
    public void facturaConfirmaNumeroCopias(final ComprobanteFiscalMovilBO comprobanteFiscalMovilBO){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Copias de Pedido");
        builder.setMessage("Indique la cantidad de copias a imprimir: ");

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String numeroCopiasTmp = input.getText().toString();
                boolean flag = new GenericValidator().isNumeric(numeroCopiasTmp, 1, 1);
                if(flag==true){
                    int numeroCopias = Integer.parseInt(numeroCopiasTmp);
                    // Any count up to 4 is passed on. A 0 reaches imprimirFactura, whose runnable
                    // finds 0 < 0 false and cancels the progress dialog without printing.
                    if(numeroCopias<=4){
                        imprimirFactura(numeroCopias, comprobanteFiscalMovilBO);
                    }else{
                        Toast.makeText(ReciboFacturaActivity.this, "Máximo 4 copias!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }

                }else{
                    Toast.makeText(ReciboFacturaActivity.this, "La cantidad especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Printing starts only after recoverDeviceFromSesion succeeds; otherwise an error box reports
     * that the printer is disconnected or misconfigured. A fresh ImpresionBO is set up with this
     * activity and the session printer for each call.
     */
    public void imprimirFactura(int numeroCopias, ComprobanteFiscalMovilBO comprobanteFiscalMovilPedidoBO){
        if(recoverDeviceFromSesion()){
            // The dialog stays up until the runnable below cancels it, which takes about ten
            // seconds per extra copy.
            final ProgressDialog barraEspera = ProgressDialog.show(this, "Espere", "Imprimiendo "+numeroCopias+" copias");
            final ImpresionBO impresionBO = new ImpresionBO();
            // Resets to the original on every call, because the copy flag is left true by the
            // passes below.
            impresionBO.setCopyReceipt(false);
            impresionBO.setParent_activity(ReciboFacturaActivity.this);
            // This uses the appSesion field captured in onCreate, not the local session looked up
            // in recoverDeviceFromSesion.
            impresionBO.setDeviceP25(appSesion.getDeviceP25());

            GpWsResponse responseTabla = new GpWsResponse();
            responseTabla.setAprobado(true);
            // La primera impresion es el original, las siguientes son copias
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                private int i = 0;

                @Override
                public void run() {
                    try{
                        if (i++ < numeroCopias) {
                            // printCFDI runs on the main thread, because the handler is bound to
                            // the main looper.
                            impresionBO.printCFDI(comprobanteFiscalMovilPedidoBO);
                            // Set after the first pass, so every later pass of the same runnable
                            // prints as a copy.
                            impresionBO.setCopyReceipt(true);
                            // The next print is posted to the main loop 10 seconds after this one,
                            // so the progress dialog is drawn and the screen keeps answering.
                            handler.postDelayed(this, 10000);
                            // Returning here skips the cancel below, so the progress dialog stays
                            // up while more copies are pending.
                            return;
                        }
                    } catch (Exception ie){
                        ie.printStackTrace();
                        // After an error no further pass is scheduled; execution falls through to
                        // cancel the progress dialog.
                        MessageBox.infoBox(ReciboFacturaActivity.this, "Error de impresión", "Error al imprimir: "+ie.toString(),
                                1).show();
                    }
                    // The progress dialog is cancelled after the last copy, or when a print threw
                    // an exception.
                    barraEspera.cancel();
                }
            });
        }else{
            // The same error box is shown whether no device is set or the connection could not be
            // opened.
            MessageBox.infoBox(this, "Error de impresión", "La impresora esta desconectada o no esta configurada correctamente",
                    1).show();
        }
    }
}
