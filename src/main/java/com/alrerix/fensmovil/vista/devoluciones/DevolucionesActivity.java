/*
 * Records product returns and exchanges against one mobile order. The order arrives in the
 * launching intent, and its lines are loaded from a Datasource into a list. The user edits each
 * line through chained dialogs, and every accepted change is written back to the Datasource while
 * matching employee lot stock is increased. The submit button can deduct a usage credit, then
 * hands the Datasource contents to WsSetDevolucion. The four confirmation dialogs in this class
 * each lead to actionFinalActivity, which settles the resulting balance by applying it to the
 * order, returning cash or adjusting the client's balance, then opens the receipt print screen and
 * closes. The fields apto, noApto, cantidadDevuelta and idClasificacion keep a snapshot of the
 * line being edited so Back can restore it, and item carries the edited line into onResume when a
 * replacement product is chosen in another screen.
 */
package com.alrerix.fensmovil.vista.devoluciones;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.CobranzaAbonoMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.bo.PosicionGpsMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.DevolucionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.PedidoExistenciaLoteDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.DevolucionMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoExistenciaLote;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;
import com.alrerix.fensmovil.listview.devolucion.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.devolucion.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.devolucion.Datasource;
import com.alrerix.fensmovil.services.SyncPedidosAndCobranzaService;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetDevolucion;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.ADLocation;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoDevolucionActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.productos.ProductosListActivity;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import com.alrerix.sgfens.ws.response.CrearDevolucionResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Also acts as the location listener for MyTracker. Each position it reports is written to the
 * session and stored as a GPS row through whereIAM.
 */
public class DevolucionesActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    /**
     * Starting row for each page read. Nothing in this class assigns it, so every load reads from
     * the first row.
     */
    private int offset = 0;
    /**
     * Set from the intent in onCreate, where 2 means an exchange according to the existing comment
     * there. It selects the screen title, the quick action label and icon, and the wording of the
     * result dialogs.
     */
    private int tipoDevolucion = 1;
    private DatosSesion appSesion;
    private ProgressBar progressBar;
    public Datasource datasource;
    private PrettyDialog ultimoDialogoMostrado=null;
    /**
     * Replaced with a new Venta by guardarEnSesion before every updateDisplayingTextView call,
     * which writes the list total into it.
     */
    private Venta pedido;
    /**
     * The order being returned against. Most flows read its mobile id, client id or totals, so it
     * has to be present in the intent.
     */
    private PedidoMovil pedidoMovilDto=null;
    private PermisoAplicacionMovil permisoAplicacionMovil;

    /**
     * Snapshot of the edited line's apto, noApto, cantidadDevuelta and classification. The Back
     * key listeners on the dialogs copy these values back into the line, so they must be captured
     * before a dialog overwrites the line.
     */
    private double apto=0.0;
    private double noApto=0.0;
    private double cantidadDevuelta=0.0;
    private short idClasificacion=0;
    private short idConceptoEntregado=-1;

    /**
     * The line most recently opened by devolucion. onResume applies the replacement product data
     * from the session to this object when the user comes back from the product picker.
     */
    private DevolucionProductoMovil item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Permissions are loaded first because later dialogs read the currency symbol and
        // collecting employee from this object.
        super.onCreate(savedInstanceState);
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();

        // The delegate's callback refuses support action modes by returning null, and the delegate
        // is what inflates the layout below.
        AppCompatDelegate delegate = AppCompatDelegate.create(this, new AppCompatCallback() {
            @Override
            public void onSupportActionModeStarted(ActionMode mode) {}
            @Override
            public void onSupportActionModeFinished(ActionMode mode) {}
            @Nullable
            @Override
            public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
                return null;
            }
        });
        delegate.onCreate(savedInstanceState);
        delegate.setContentView(R.layout.activity_devoluciones);

        //Escuchar si el usuario cambia de posicion
        MyTracker myTracker = new MyTracker(this, this);
        // Starts location updates, which arrive in whereIAM and keep the session coordinates
        // current for the cash refund record.
        myTracker.track();

        // The application object doubles as the session store shared with other screens.
        appSesion = (DatosSesion) getApplicationContext();
        initControls();

        try {
            // A missing or wrong extra throws inside this try block, so the steps after it are
            // skipped and the exception is only printed.
            pedidoMovilDto=(PedidoMovil) getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.PedidoMovil");
            LOG.g(DevolucionesActivity.class.getSimpleName(),"onCreate","Se obtiene el pedido",this);

            // The type travels as a string extra and is parsed here; non-numeric text throws
            // NumberFormatException and is handled by the catch below.
            tipoDevolucion = Integer.parseInt(getIntent().getStringExtra("tipoDevolucion"));
            LOG.g(DevolucionesActivity.class.getSimpleName(),"onCreate","Se obtiene el tipo de devolución: "+tipoDevolucion,this);

            if (tipoDevolucion == 2)//Cambio 
                setTitle("Cambios");

            // The datasource is keyed by both the mobile and the server id of the order, plus the
            // return type.
            datasource = new Datasource(this, pedidoMovilDto.getIdMovilPedido(), pedidoMovilDto.getIdServerPedido(), tipoDevolucion);
            LOG.g(DevolucionesActivity.class.getSimpleName(),"onCreate","Se inicializa el datasource de la devolucion",this);

            // Product ListView Data
            ArrayAdapter<DevolucionProductoMovil> adapter = new CustomArrayAdapter(this, R.layout.listview_custom_venta_devoluciones,new ArrayList<DevolucionProductoMovil>());
            setListAdapter(adapter);

            // First load. onResume starts another load as well, so at startup the list is filled
            // twice.
            new LoadNextPage().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        try{
            // A non-negative position means the product picker left a replacement for the line in
            // item. The position is reset to -1 after registering, so the same replacement is
            // applied only once; any exception here is logged and the reload below still runs.
            if(appSesion.getIdPositionDevolucion()>=0){
                // Copies the chosen concept, returned quantity, price and exchange unit from the
                // session onto the line before registrar stores it at that position.
                item.setIdConceptoEntregado(appSesion.getIdConceptoDevolucion());
                item.setCantidadDevuelta(appSesion.getCantidadDevolucion());
                item.setPrecioDevolucion(appSesion.getPrecioDevolucion());
                item.setUnidadCambio(appSesion.getUnidadDev());
                registrar(appSesion.getIdPositionDevolucion(), item);

                //Reiniciamos los datos
                appSesion.setIdPositionDevolucion((short)-1);
            }
        }catch (Exception e){
            LOG.e(DevolucionesActivity.class.getSimpleName(),"onResume","Error: "+e.toString(),this);
        }

        // Reloads unconditionally, so totals and rows reflect whatever registrar or another screen
        // has changed.
        new LoadNextPage().execute();
    }

    public void initControls() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
    }

    /**
     * Submits all current lines. The usage credit is deducted and logged before the web service
     * call starts, whatever result that call has.
     */
    public void btnDevolver_click(View view) {
        //Controlando creditos
        DatosCobroMovilBO datosCobroMovilBO=new DatosCobroMovilBO(DevolucionesActivity.this);
        DatosCorboMovil datosCobro=datosCobroMovilBO.getDatosCobro();
        // A billing type of 1 charges one credit per submission: for example 10 credits become 9,
        // and one log row with quantity 1 and amount 0 is inserted for the order's client.
        if(datosCobro.getTipoCobro() == 1){
            //Descontamos un credito
            datosCobro.setCreditos(datosCobro.getCreditos()-1);
            datosCobroMovilBO.updateOrCreate(datosCobro);

            //Insertar un registro de uso de datos
            BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil =new BitacoraCreditoOperacionMovil();
            bitacoraCreditoOperacionMovil.setCantidad(1);
            bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por registrar devolucion/cambio ");
            bitacoraCreditoOperacionMovil.setFechaHora(new Date());
            bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
            bitacoraCreditoOperacionMovil.setIdCliente(pedidoMovilDto.getIdCliente());
            bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
            bitacoraCreditoOperacionMovil.setIdEstatus(1);
            bitacoraCreditoOperacionMovil.setIdProspecto(0);
            bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
            bitacoraCreditoOperacionMovil.setMontoOperacion(0.0);
            bitacoraCreditoOperacionMovil.setNombreCliente("");
            bitacoraCreditoOperacionMovil.setTipo(2);

            BitacoraCreditoOperacionMovilDaoImpl bitacoraCreditoOperacionMovilDao=new BitacoraCreditoOperacionMovilDaoImpl(this);
            bitacoraCreditoOperacionMovilDao.insert(bitacoraCreditoOperacionMovil);
        }

        // The service object receives the list rows, the order and the return type, and runs
        // asynchronously once execute is called.
        WsSetDevolucion setDevolucion=new WsSetDevolucion();
        setDevolucion.setParent_activity_id(2);
        setDevolucion.setApplicationContext(DevolucionesActivity.this);
        // The no-argument getData is what gets sent, not the page read by LoadNextPage.
        setDevolucion.setData(datasource.getData());
        setDevolucion.setPedidoMovil(pedidoMovilDto);
        setDevolucion.setTipoDev(tipoDevolucion);
        LOG.g(DevolucionesActivity.class.getSimpleName(),"btnDevolver_click","Se envia la devolución al servicio",this);
        setDevolucion.execute();
    }

    public void btnCancelar_click(View view) {
        // Leaves without submitting; lines already stored through registrar remain in the
        // Datasource.
        LOG.g(DevolucionesActivity.class.getSimpleName(),"btnCancelar_click","Se presiono el boton cancelar, saldrá de devoluciones",this);
        finish();
    }

    /**
     * Asks for the quantity of a return line, prefilled with the full ticket quantity. An accepted
     * value goes into apto or noApto, depending on esApto, and is stored through registrar.
     */
    private void modificarProductoListado(final int position, final DevolucionProductoMovil item, final boolean esApto) {
        LOG.g(DevolucionesActivity.class.getSimpleName(),"modificarProductoListado","Entra a modificar del producto listado: "+item.getDescripcion(),this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Devoluciones de ticket");
        builder.setMessage("Indique la cantidad de devolución del artículo: " + item.getDescripcion());

        // Only the message text changes for weighed items whose unit is exactly "KG"; validation
        // stays the same.
        if(item.getUnidad().equals("KG")){
            builder.setMessage("Indique los KG de devolución del artículo: " + item.getDescripcion());
        }
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(String.valueOf(item.getCantidad()));
        builder.setView(input);

        builder.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String cant = input.getText().toString();
                LOG.g(DevolucionesActivity.class.getSimpleName(),"modificarProductoListado","La cantidad a devolver ingresada es: "+cant,DevolucionesActivity.this);
                GenericValidator validator=new GenericValidator();
                // Text rejected by the validator only produces a toast and leaves the line
                // unchanged. The positive button still closes the dialog.
                if(validator.isDecimal(cant,1,8)) {
                    Double cantidad = Double.parseDouble(cant);
                    cantidad=Converter.roundDouble(cantidad);
                    Log.v("ValorYCantidad", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
                    // The rounded value may not exceed the ticket quantity. For a line sold as 3,
                    // entering 2.5 is accepted and entering 4 shows the excess toast with no
                    // change.
                    if (cantidad <= item.getCantidad()) {
                        LOG.g(DevolucionesActivity.class.getSimpleName(),"modificarProductoListado","La cantidad ingresada es valida, la devolución listada se modificará",DevolucionesActivity.this);
                        // The snapshot is taken again right before the line is overwritten, so a
                        // later Back restores the values from just before this registration.
                        apto=item.getApto();
                        noApto=item.getNoApto();
                        cantidadDevuelta=item.getCantidadDevuelta();
                        idClasificacion=(short)item.getIdClasificacion();

                        item.setCantidadDevuelta(cantidad);
                        // Only one bucket holds the quantity. With esApto true and 2.5 entered,
                        // the line ends with apto 2.5, noApto 0 and cantidadDevuelta 2.5.
                        if (esApto) {
                            item.setApto(cantidad);
                            item.setNoApto(0.0);
                        } else {
                            item.setApto(0.0);
                            item.setNoApto(cantidad);
                        }
                        // Stores the line and adds apto to lot stock. A not-apt quantity does not
                        // change lot stock.
                        registrar(position, item);
                    } else {
                        LOG.e(DevolucionesActivity.class.getSimpleName(),"DevolucionesActivity","La devolución excede a la cantidad del articulo en ticket",DevolucionesActivity.this);
                        Toast.makeText(DevolucionesActivity.this, "La devolución excede a la cantidad del artículo en ticket!", Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }else{
                    LOG.e(DevolucionesActivity.class.getSimpleName(),"DevolucionesActivity","La cantidad de la devolución especificada no es válida",DevolucionesActivity.this);
                    Toast.makeText(DevolucionesActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                LOG.e(DevolucionesActivity.class.getSimpleName(),"DevolucionesActivity","Se seleccionó cancelar, el proceso no continuará",DevolucionesActivity.this);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Entry point from a row's quick action. The line's own return type, not tipoDevolucion,
     * chooses between the return flow and the exchange flow, and each flow chains further dialogs
     * from inside click handlers.
     */
    public void devolucion( final int position, final DevolucionProductoMovil item) {
        // The line is marked with status 1 and the snapshot is taken before any dialog can change
        // it.
        item.setIdEstatus(1);
        this.item=item;
        apto=item.getApto();
        noApto=item.getNoApto();
        cantidadDevuelta=item.getCantidadDevuelta();
        idClasificacion=(short)item.getIdClasificacion();
        // A type of 1 runs the return flow: fitness first, then a reason, then a quantity. Any
        // other value runs the exchange flow.
        if (item.getIdTipoDevolucion() == 1) {
            final CharSequence[] opcionesR = {"Apto", "No apto"};

            AlertDialog.Builder miAlertBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            miAlertBuilder.setTitle("Selecciona una opción de estas categorias:");
            miAlertBuilder.setSingleChoiceItems(opcionesR, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int opc) {
                    dialog.dismiss();
                    // The first option, index 0, is "Apto". Its reason list differs from the
                    // not-apt one, and both end with "Otro".
                    final boolean esApto=(opc==0);
                    final CharSequence[] opcionValor = esApto?
                            new CharSequence[]{"No solicitado por el cliente", "No vendido", "Otro"} :
                            new CharSequence[]{"Artículo caducó", "Artículo en mal estado", "Otro"};

                    AlertDialog.Builder val = new AlertDialog.Builder(DevolucionesActivity.this);
                    val.setTitle("Selecciona la descripción de la devolución:");

                    val.setSingleChoiceItems(opcionValor, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int idClasificacion) {
                            dialog.dismiss();
                            // Set only for the free-text reason, because otraDescripcion opens the
                            // quantity dialog itself and opening it here as well would stack two
                            // dialogs.
                            boolean control = false;
                            // The selected index is paired with a description and classification:
                            // apt gives 1 or 2 for indexes 0 and 1, not apt gives 4 or 5, and
                            // index 2 gives 3 for either.
                            switch (idClasificacion) {
                                case 0:
                                    try {
                                        if (!esApto) {
                                            item.setDescripcion("Caducó");
                                            item.setIdClasificacion(4);
                                        } else {
                                            item.setDescripcion("No solicito");
                                            item.setIdClasificacion(1);
                                        }
                                    } catch (Exception e) {
                                    }

                                    break;
                                case 1:
                                    try {
                                        if (!esApto) {
                                            item.setDescripcion("Mal estado");
                                            item.setIdClasificacion(5);
                                        } else {
                                            item.setDescripcion("No vendido");
                                            item.setIdClasificacion(2);
                                        }
                                    } catch (Exception e) {
                                    }
                                    break;
                                case 2:
                                    //La descripcion se captura aparte y de ahi se modifica el producto
                                    control = true;
                                    try {
                                        item.setIdClasificacion(3);
                                        otraDescripcion(position, item, esApto);
                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Indexes 0 and 1 go straight to the quantity dialog with the
                            // description already set.
                            if (!control)
                                modificarProductoListado(position, item, esApto);
                        }
                    });
                    // Back restores the fields saved in apto, noApto, idClasificacion and
                    // cantidadDevuelta. Those are captured from this line when devolucion starts
                    // and again when a quantity is accepted.
                    val.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                            if (keyCode==KeyEvent.KEYCODE_BACK) {
                                item.setApto(apto);
                                item.setNoApto(noApto);
                                item.setIdClasificacion(idClasificacion);
                                item.setCantidadDevuelta(cantidadDevuelta);
                            }
                            return false;
                        }
                    });
                    AlertDialog dialog2 = val.create();
                    dialog2.show();
                }
            });

            AlertDialog opc = miAlertBuilder.create();
            opc.show();
        } else {
            // Exchange flow. The first choice decides whether the same concept is given back or a
            // different product is picked in ProductosListActivity.
            final CharSequence[] opcionesR = {"Mismo Artículo", "Otro artículo"};
            AlertDialog.Builder miAlertBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
            miAlertBuilder.setTitle("Selecciona una opción de estas categorias:");
            miAlertBuilder.setSingleChoiceItems(opcionesR, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, final int opc1) {
                    dialog.dismiss();
                    AlertDialog.Builder opc = new AlertDialog.Builder(DevolucionesActivity.this);
                    opc.setTitle("Devoluciones de ticket");
                    opc.setMessage("Indique la cantidad de devolución del artículo: " + item.getDescripcion());
                    if(item.getUnidad().equals("KG")){
                        opc.setMessage("Indique los KG de devolución del artículo: "+item.getDescripcion() );
                    }
                    final EditText input = new EditText(DevolucionesActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Prefilled with the ticket quantity, like the return flow.
                    input.setText(String.valueOf(item.getCantidad()));
                    opc.setView(input);
                    opc.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String cant  = input.getText().toString();
                            // The description is set to "Cambio" as soon as Registrar is pressed,
                            // before the quantity is checked, so it stays even if the quantity is
                            // rejected.
                            item.setDescripcion("Cambio");
                            ConceptoMovil conceptoMov = null;
                            // Non-numeric or empty input is rejected with a message.
                            double cantidad;
                            try {
                                cantidad = Converter.roundDouble(Double.parseDouble(cant));
                            } catch (NumberFormatException e) {
                                Toast.makeText(DevolucionesActivity.this, "La cantidad de la devolución especificada no es válida!", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Log.d("::::::::::::::",  "idConcepto M: " + item.getIdMovilConcepto()+"S: "+item.getIdServerConcepto());

                            // Looks up the concept by the line's server concept id to read its
                            // current stock; a failed lookup only prints the exception.
                            try {
                                conceptoMov = new ConceptoMovilDaoImpl(DevolucionesActivity.this).findByPrimaryKeyServer("id_server_concepto=",item.getIdServerConcepto());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Stock counts as 0 when the concept is not found, so any positive
                            // quantity is then rejected by the stock check.
                            double invActivo = 0;
                            if (conceptoMov != null) {
                                Log.d(":::::::::::::::::::::", "Entra");
                                invActivo = conceptoMov.getStock();

                                Log.d(":::::::::::::::::::::", "Stock " + invActivo);
                            }
                            Log.v("ValorEInvActivo", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
                            // Two limits apply in order, stock first and then the ticket quantity.
                            // For example, with stock 2 and ticket quantity 3, entering 2.5 fails
                            // on stock and entering 2 passes both.
                            if (cantidad <= invActivo) {
                                Log.v("ValorYCantidad", String.valueOf(cantidad) + "/" + String.valueOf(item.getCantidad()));
                                if (cantidad <= item.getCantidad()) {
                                    final CharSequence[] opcionesR = {"Apto", "No apto"};
                                    // Copied to a final local so the nested click handler can read
                                    // it.
                                    final double auxCantidad=cantidad;
                                    AlertDialog.Builder miAlertBuilder = new AlertDialog.Builder(DevolucionesActivity.this);
                                    miAlertBuilder.setTitle("Selecciona una opción de estas categorias:");
                                    miAlertBuilder.setSingleChoiceItems(opcionesR,-1,new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int opc) {
                                            dialog.dismiss();
                                            boolean esApto=(opc==0);
                                            // Both branches refresh the snapshot and then put the
                                            // whole quantity in one bucket. The delivered concept
                                            // is reset to -1 until the branch below sets it.
                                            if(esApto){
                                                apto=item.getApto();
                                                noApto=item.getNoApto();
                                                idClasificacion=(short)item.getIdClasificacion();
                                                cantidadDevuelta=item.getCantidadDevuelta();

                                                item.setApto(auxCantidad);
                                                item.setNoApto(0.0);
                                                item.setIdConceptoEntregado(-1);
                                                item.setCantidadDevuelta(auxCantidad);
                                            }else{
                                                apto=item.getApto();
                                                noApto=item.getNoApto();
                                                idClasificacion=(short)item.getIdClasificacion();
                                                cantidadDevuelta=item.getCantidadDevuelta();

                                                item.setApto(0.0);
                                                item.setNoApto(auxCantidad);
                                                item.setIdConceptoEntregado(-1);
                                                item.setCantidadDevuelta(auxCantidad);
                                            }
                                            // Classification 6 is set for every exchange,
                                            // whichever fitness was chosen.
                                            item.setIdClasificacion(6);
                                            // Index 0, "Mismo Artículo", resolves the concept
                                            // locally and registers immediately. Index 1 hands the
                                            // line to the product picker.
                                            if (opc1 == 0) {
                                                try {
                                                    ConceptoMovilDaoImpl concepto = new ConceptoMovilDaoImpl(DevolucionesActivity.this);
                                                    Log.d("idmovil", "idmovilconcepto: " + item.getIdMovilConcepto());
                                                    // The server concept id is passed to the server-id
                                                    // lookup. A lookup that throws falls back to the
                                                    // mobile id in the catch block.
                                                    ConceptoMovil conceptoMov = concepto.findByPrimaryKeyServer(" id_server_concepto=", item.getIdServerConcepto());
                                                    // The delivered concept becomes the mobile id of the
                                                    // concept found, and the exchange unit copies the
                                                    // line's own unit.
                                                    item.setIdConceptoEntregado(conceptoMov.getIdMovilConcepto());
                                                    item.setUnidadCambio(item.getUnidad());
                                                    registrar(position, item);
                                                } catch (Exception e) {
                                                    LOG.e(getClass().getSimpleName(),"devolucion","Error al buscar el id, se revisará si el id es el id_movil",DevolucionesActivity.this);
                                                    try {
                                                        item.setIdConceptoEntregado(item.getIdMovilConcepto());
                                                        item.setUnidadCambio(item.getUnidad());
                                                        registrar(position, item);
                                                    } catch (Exception ex) {
                                                        LOG.e(getClass().getSimpleName(),"devolucion","Error: " + ex.getMessage(),DevolucionesActivity.this);
                                                    }
                                                }

                                            } else {
                                                // The client is resolved from the order's client id
                                                // so the picker receives that client's id; if that
                                                // lookup throws, the extra is simply left out.
                                                ClienteMovilBO clienteBO=new ClienteMovilBO(DevolucionesActivity.this,pedidoMovilDto.getIdCliente());
                                                Intent intent=new Intent(DevolucionesActivity.this, ProductosListActivity.class);
                                                intent.putExtra("parent_activity_id",1);
                                                intent.putExtra("position",position);
                                                // These extras mark the picker launch as part of a
                                                // return, with the row position and the line itself.
                                                // The picker's result comes back through the session
                                                // values that onResume reads.
                                                intent.putExtra("devolucion",1);
                                                try {
                                                    intent.putExtra("id_cliente",clienteBO.getClienteMovil().getIdCliente());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                intent.putExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil",item);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                                    // Back on the fitness choice restores the snapshot, matching
                                    // the listeners on the other dialogs.
                                    miAlertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                                            if (keyCode==KeyEvent.KEYCODE_BACK) {
                                                item.setApto(apto);
                                                item.setNoApto(noApto);
                                                item.setIdClasificacion(idClasificacion);
                                                item.setCantidadDevuelta(cantidadDevuelta);
                                            }
                                            return false;
                                        }
                                    });
                                    AlertDialog opc2 =miAlertBuilder.create();
                                    opc2.show();
                                } else {
                                    Toast.makeText(DevolucionesActivity.this, "La devolución excede a la cantidad del artículo en ticket!", Toast.LENGTH_LONG).show();
                                    dialog.dismiss();
                                }
                            } else {
                                // The stock rejection and the ticket rejection both close the
                                // quantity dialog without touching the line.
                                Toast.makeText(DevolucionesActivity.this, "La devolución excede a la cantidad del stock actual del producto!", Toast.LENGTH_LONG).show();
                                dialog.dismiss();

                            }
                        }
                    });

                    // Back on the quantity dialog restores the snapshot. Cancelar only closes the
                    // dialog and leaves the line as it is.
                    opc.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
                            if (keyCode==KeyEvent.KEYCODE_BACK) {
                                item.setApto(apto);
                                item.setNoApto(noApto);
                                item.setIdClasificacion(idClasificacion);
                                item.setCantidadDevuelta(cantidadDevuelta);
                            }
                            return false;
                        }
                    });
                    opc.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                        }
                    });
                    opc.show();
                }
            });
            AlertDialog opc2 = miAlertBuilder.create();
            opc2.show();

        }
    }
    /**
     * Common commit step for every edit path: stamp the time, store the line at its list position,
     * add the apt quantity to lot stock, show the Datasource's message and reload the list.
     */
    public void registrar(final int position, final DevolucionProductoMovil item) {
        item.setFecha(new Date());
        // The Datasource replaces the row at this position and returns the text shown in the
        // toast.
        String mensaje = datasource.replace(position, item);
        // Runs after every registration of a line; it adds only apto to lot stock.
        actualizarExistenciaLote(item);
        Toast.makeText(DevolucionesActivity.this, mensaje, Toast.LENGTH_SHORT).show();
        // A reload rebuilds the adapter and recomputes the totals shown on screen.
        new LoadNextPage().execute();
    }

    /**
     * Collects a free-text reason for the "Otro" choice and then continues to the quantity dialog
     * with the same fitness flag.
     */
    public void otraDescripcion(final int position, final DevolucionProductoMovil item, final boolean esApto) {
        LOG.g(DevolucionesActivity.class.getSimpleName(),"otraDescripcion","Entra a cambio por otra descripción",this);

        AlertDialog.Builder opc4 = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        opc4.setTitle("Devoluciones de ticket");
        opc4.setMessage("Indique la descripción de la devolución del artículo: " + item.getDescripcion());
        final EditText input = new EditText(DevolucionesActivity.this);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        opc4.setView(input);
        opc4.setPositiveButton("Registrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String args = input.getText().toString();
                // Blank or whitespace-only text keeps the current description; otherwise it
                // becomes "Otro: " followed by the text.
                if (!args.trim().equals(""))
                    item.setDescripcion("Otro: " + args.toString());

                LOG.g(DevolucionesActivity.class.getSimpleName(),"otraDescripcion","Modifica el producto listado",DevolucionesActivity.this);
                // The quantity step runs even when the reason was left empty.
                modificarProductoListado(position, item, esApto);
            }
        });

        opc4.show();
    }


    /**
     * Reloads the list off the main thread and refreshes the totals when done. Each run replaces
     * the adapter contents instead of appending a page.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadNextPage extends AsyncTask<String, Void, String> {
        private List<DevolucionProductoMovil> newData = null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // Inherited flag set while a load is in flight and cleared in onPostExecute.
            loading = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Each run reads at most 50 rows starting at offset, which stays 0, so lines beyond
            // the first 50 are not shown.
            int limit = 50;
            try {
                // One-second pause before reading; an interruption is only logged and the read
                // still happens.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("PagingButtons", e.getMessage());
            }
            // Read on the background thread; the result is handed to onPostExecute through this
            // field.
            newData = datasource.getData(offset, limit);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            CustomArrayAdapter adapter = (CustomArrayAdapter) getListAdapter();
            // Clearing first means the adapter shows exactly the rows just read, even after
            // several reloads.
            adapter.clear();
            for (DevolucionProductoMovil item : newData) {
                adapter.add(item);
            }
            adapter.notifyDataSetChanged();
            // guardarEnSesion must run before updateDisplayingTextView, because that method writes
            // the total into the pedido field that guardarEnSesion creates.
            guardarEnSesion();
            updateDisplayingTextView();
            loading = false;
        }

    }

    @Override
    protected void updateDisplayingTextView() {
        txtNoProductos = findViewById(R.id.lblNoProductos);
        txtNoProductosDev = findViewById(R.id.lblNoProductosdev);
        txtTotaldev = findViewById(R.id.lblTotaldev);
        txtTotal = findViewById(R.id.lblTotal);

        String shtProductos = String.format(getString(R.string.venta_numProductos), datasource.getSize());
        double total=datasource.calculaTotal();
        // The list total is copied into the current Venta stored in the session.
        pedido.setTotal(total);
        String shtTotal = String.format(getString(R.string.venta_total), Converter.doubleToStringFormatMexico(total));

        txtNoProductos.setText(shtProductos);
        txtTotal.setText(shtTotal);

        total = datasource.calculaTotalDevolucion();
        // The sign picks the label: for example 42.3 shows "Monto A Favor", -42.3 shows "Monto En
        // contra" with 42.3 as the amount, and 0 shows "(Sin SALDO)".
        String productoTexto= total>0?"Monto A Favor":total<0?"Monto En contra":"(Sin SALDO)";
        // Only the absolute value is displayed; the sign lives in the label text.
        String totalTexto= Converter.doubleToStringFormatMexico(total>0?total:total*-1);


        txtTotaldev.setText(totalTexto);
        txtNoProductosDev.setText(productoTexto);

        progressBar.setVisibility(View.INVISIBLE); // Hide the progress bar
    }

    /**
     * Confirms a locally stored return or exchange, asking the sync service to push returns, then
     * continues to actionFinalActivity once the dialog is closed.
     */
    public void devolucionAlmacenada(){
        Intent intent=new Intent(this, SyncPedidosAndCobranzaService.class);
        // The "devs" extra tells the sync service which data to send.
        intent.putExtra("forzarActualizacion","devs");
        startService(intent);
        String shtLabel, accion;
        if (tipoDevolucion == 2) {//Cambio 
            shtLabel = "Cambio registrado";
            accion = "El cambio";
        } else {
            shtLabel = "Devolución registrada";
            accion = "La devolución";
        }


        //Dialogo para informar que la devolucion/cambio se registró
        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle(shtLabel);
        pDialog.setMessage(accion + " se ha registrado exitosamente" );
        // Tapping the icon and tapping Continuar do the same thing: close the dialog and start the
        // final balance steps.
        pDialog.setIcon(R.drawable.pdlg_icon_info,
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icon OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });

        pDialog.addButton(
                "Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue,new PrettyDialogCallback() {// button OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });
        pDialog.show();

    }

    /**
     * Success dialog with wording chosen by tipoDevolucion. The response is not read; both the
     * icon and the button continue to actionFinalActivity.
     */
    public void registroDevolucionServidor_Exito(CrearDevolucionResponse resp) {
        String shtLabel, accion;
        if (tipoDevolucion == 2) {//Cambio 
            shtLabel = "Cambio registrado";
            accion = "El cambio";
        } else {
            shtLabel = "Devolución registrada";
            accion = "La devolución";
        }


        //Dialogo para informar que la devolucion/cambio se registró
        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle(shtLabel);
        pDialog.setMessage(accion + " se ha registrado exitosamente" );
        pDialog.setIcon(R.drawable.pdlg_icon_info,
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icon OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });

        pDialog.addButton(
                "Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue,new PrettyDialogCallback() {// button OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });
        pDialog.show();

    }

    /**
     * Shows the server's error message. The balance steps in actionFinalActivity still run after
     * it is closed.
     */
    public void registroDevolucionServidor_Error(CrearDevolucionResponse response) {
        String shtLabel;
        if (tipoDevolucion == 2) {//Cambio 
            shtLabel = "Cambio no registrado, error";
        } else {
            shtLabel = "Devolución no registrada, error";
        }

        //Mostramos el error del servidor
        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle(shtLabel);
        // The text comes directly from the response, so a null response throws here.
        pDialog.setMessage(response.getMsgError());
        pDialog.setIcon(R.drawable.pdlg_icon_warning,
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icon OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });

        pDialog.addButton(
                "Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue,new PrettyDialogCallback() {// button OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });
        pDialog.show();

    }
    /**
     * Shown when the return was stored but not sent. The passed order id is not used, and the
     * balance steps still follow.
     */
    public void registroVentaServidor_SinConexion(int idPedido){
        String shtLabel, accion;
        if (tipoDevolucion == 2) {//Cambio 
            shtLabel = "Cambio no sincronizado con Servidor(posible desconexión o conexión ocupada por proceso oculto). Revise localmente en el apartado Ventas/Devoluciones. ";
            accion = "El cambio fue almacenado pero NO sincronizado";
        } else {
            shtLabel = "Devolución no sincronizada con Servidor(posible desconexión o conexión ocupada por proceso oculto). Revise localmente en el apartado Ventas/Devoluciones. ";
            accion = "La devolución fue almacenada pero NO sincronizada";
        }



        final PrettyDialog pDialog=new PrettyDialog(this);
        pDialog.setTitle(accion );
        pDialog.setMessage(shtLabel);
        pDialog.setIcon(R.drawable.pdlg_icon_warning,
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icon OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });

        pDialog.addButton(
                "Continuar", R.color.pdlg_color_white, R.color.pdlg_color_blue,new PrettyDialogCallback() {// button OnClick listener
                    @Override
                    public void onClick() {
                        pDialog.dismiss();
                        actionFinalActivity();
                    }
                });
        pDialog.show();
    }

    /**
     * Rebuilds the signed net return amount from the two labels written by
     * updateDisplayingTextView: positive when the label says "Monto A Favor", negative otherwise.
     */
    public double getSaldo(){
        double saldo = 0;

        try {
            // Text that does not parse as a plain double gives 0.
            saldo=Double.parseDouble(txtTotaldev.getText().toString());
        } catch (Exception e) {
            saldo = 0.0;
        }

        // For example, "150.5" with "Monto A Favor" gives 150.5, and with "Monto En contra" gives
        // -150.5; "(Sin SALDO)" multiplies 0 and stays 0.
        saldo=saldo*(txtNoProductosDev.getText().toString().trim().toUpperCase().contains("MONTO A FAVOR")?1.0:-1.0);
        return saldo;
    }

    /**
     * Shown when the client's credit exceeds what is still owed on the order. The user chooses
     * between a cash refund and a balance adjustment, and each path ends in the print screen.
     */
    private void devolverBonificar(){
        final PrettyDialog dlgDevolverBonificar =new PrettyDialog(this);
        dlgDevolverBonificar.setTitle("Devolver o Bonificar");
        dlgDevolverBonificar.setMessage("¿Que desea hacer devolver dinero al cliente o bonificar?");

        // Tapping the icon skips both options and goes straight to printing.
        dlgDevolverBonificar.setIcon(R.drawable.pdlg_icon_question,//Icono
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icono funcion cuando pulsan
                    @Override
                    public void onClick() {
                        dlgDevolverBonificar.dismiss();
                        mostrarMenuImpresion();
                    }
                });

        dlgDevolverBonificar.addButton(
                "Devolver", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dlgDevolverBonificar.dismiss();
                        devolverDinero();
                    }
                });

        dlgDevolverBonificar.addButton(
                "Bonificar", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dlgDevolverBonificar.dismiss();
                        // capturaBonificacion returns false when there is nothing to adjust and no
                        // dialog was opened, so printing is started here instead.
                        if(!capturaBonificacion()){
                            mostrarMenuImpresion();
                        }
                    }
                });

        dlgDevolverBonificar.show();
    }

    /**
     * Offers to apply the whole return amount to the current order. No or the icon falls back to
     * devolverBonificar, and Si applies it and opens the print screen.
     */
    private void aplicarDevAPedido(final double totalDev){
        final PrettyDialog dlgPreguntarAplicarDev =new PrettyDialog(this);
        dlgPreguntarAplicarDev.setTitle("Aplicar a pedido");
        dlgPreguntarAplicarDev.setMessage("¿Desea aplicar el total de la devolución "+permisoAplicacionMovil.getMonedaSimbolo()+ Converter.doubleToStringFormatMexico(totalDev)+" al pedido actual?");
        // Not cancelable, so the flow can only continue through the icon or one of the two
        // buttons.
        dlgPreguntarAplicarDev.setCancelable(false);

        dlgPreguntarAplicarDev.setIcon(R.drawable.pdlg_icon_question,//Icono
                R.color.pdlg_color_blue, new PrettyDialogCallback() {// icono funcion cuando pulsan
                    @Override
                    public void onClick() {
                        dlgPreguntarAplicarDev.dismiss();
                        devolverBonificar();//Cancelar
                    }
                });

        dlgPreguntarAplicarDev.addButton(//No
                "No", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dlgPreguntarAplicarDev.dismiss();
                        devolverBonificar();
                    }
                });

        dlgPreguntarAplicarDev.addButton(//Si
                "Si", R.color.pdlg_color_white, R.color.pdlg_color_blue, new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        dlgPreguntarAplicarDev.dismiss();
                        // The order object and the amount go to the order business layer, which
                        // applies the return to that order.
                        new PedidoMovilBO(DevolucionesActivity.this).aplicarDevolucionPedido(pedidoMovilDto,totalDev);
                        mostrarMenuImpresion();
                    }
                });

        dlgPreguntarAplicarDev.show();
    }


    /**
     * Puts apt returned stock back into the employee lots that supplied this order. Nothing
     * changes when the item is null, when no lot rows exist for the order, or when apto is 0.
     */
    public void actualizarExistenciaLote(DevolucionProductoMovil item){
        if(item!=null){
            ExistenciaLoteEmpleadoDaoImpl existenciaDao=new ExistenciaLoteEmpleadoDaoImpl(this);
            PedidoExistenciaLoteDaoImpl pedidoLoteDao=new PedidoExistenciaLoteDaoImpl(this);
            Log.v("DevolucionPedido",String.valueOf(item.getIdMovilPedido()));

            // Lot rows for the order's mobile id, newest first, so stock goes back to the most
            // recently recorded lots first.
            List<PedidoExistenciaLote> pedidosLotes=pedidoLoteDao.findByDynamicWhere(" id_pedido_movil= "+item.getIdMovilPedido()+" ORDER BY id_pedido_existencia_lote_movil DESC");
            Log.v("PedidosLotesSize",String.valueOf(pedidosLotes.size()));
            if(pedidosLotes!=null && pedidosLotes.size()>0){

                // With several lot rows, the apt quantity is spread across the lots whose first
                // stock row has the line's server concept, each lot receiving at most the quantity
                // it supplied.
                if(pedidosLotes.size()>1){
                    List<ExistenciaLoteEmpleado>  existenciasLotes;
                    // Remaining quantity to return. It only decreases and stays at 0 once fully
                    // placed.
                    double auxCantidadDev=item.getApto();

                    for(PedidoExistenciaLote p : pedidosLotes){
                        existenciasLotes=existenciaDao.findByDynamicWhere(" id_lote= "+p.getIdLote());
                        if(existenciasLotes!=null){
                            Log.v("ListaLotesSize",String.valueOf(existenciasLotes.size()));
                            // Only the first stock row of each lot is examined and updated.
                            if(existenciasLotes.size()>0 && item.getIdServerConcepto()==existenciasLotes.get(0).getConcepto()){

                                if(auxCantidadDev>0){
                                    // When the remainder covers this lot's supplied quantity, that
                                    // full quantity is added back. For example, with apto 7 and
                                    // lots supplying 5 then 4, the first lot gains 5 and the
                                    // remainder drops to 2.
                                    if(auxCantidadDev-p.getCantidad()>=0){
                                        //Se regresa al lote la cantidad completa del pedido existencia lote
                                        double cantidadLote=p.getCantidad();
                                        double existenciaLoteActualLocl=existenciasLotes.get(0).getExistenciaLote();
                                        Log.v("ResultadoCantidadDev1",String.valueOf(cantidadLote));
                                        Log.v("ResultadoExistActual1",String.valueOf(existenciaLoteActualLocl));

                                        double existenciaLoteTotal=existenciaLoteActualLocl+cantidadLote;
                                        Log.v("ResultadoExistenciaLot1",String.valueOf(existenciaLoteTotal));
                                        existenciasLotes.get(0).setExistenciaLote(existenciaLoteTotal);

                                        existenciaDao.update(existenciasLotes.get(0),existenciasLotes.get(0).getId());
                                        // An exact match sets the remainder to 0, so later lots
                                        // are skipped.
                                        if(auxCantidadDev-p.getCantidad()>0) {
                                            auxCantidadDev = auxCantidadDev - p.getCantidad();
                                            Log.v("ResultadoValorDevolver1", String.valueOf(auxCantidadDev));
                                        }
                                        else {
                                            auxCantidadDev = 0.0;
                                        }

                                    }else{
                                        //Se regresa al lote solo lo que queda por devolver
                                        p.getCantidad();
                                        double existenciaLoteActualLocl=existenciasLotes.get(0).getExistenciaLote();
                                        Log.v("ResultadoCantidadDev2",String.valueOf(auxCantidadDev));
                                        Log.v("ResultadoExistActual2",String.valueOf(existenciaLoteActualLocl));

                                        // Otherwise only the remainder is added: continuing the
                                        // example, the second lot gains 2 and the remainder
                                        // becomes 0.
                                        double existenciaLoteTotal=existenciaLoteActualLocl+auxCantidadDev;
                                        Log.v("ResultadoExistenciaLot2",String.valueOf(existenciaLoteTotal));
                                        existenciasLotes.get(0).setExistenciaLote(existenciaLoteTotal);

                                        existenciaDao.update(existenciasLotes.get(0),existenciasLotes.get(0).getId());

                                        auxCantidadDev=0.0;
                                    }
                                }
                            }
                        }
                    }
                }else if(pedidosLotes.size()==1){//Solo un lote
                    // With exactly one lot row, the whole apt quantity is added to that lot's
                    // first stock row without checking the concept or the quantity the lot
                    // supplied.
                    List<ExistenciaLoteEmpleado>  existenciasLotes;
                    double cantidadDescontada=0;
                    double existenciaLoteActual=0;

                    existenciasLotes=existenciaDao.findByDynamicWhere(" id_lote= "+(pedidosLotes.get(0).getIdLote()));
                    if(existenciasLotes!=null){
                        Log.v("ListaLotesSize",String.valueOf(existenciasLotes.size()));
                        if(existenciasLotes.size()>0 && item.getApto()>0){
                            existenciaLoteActual=pedidosLotes.get(0).getCantidad();

                            cantidadDescontada=item.getApto();
                            // For example, a lot holding 10 with apto 3 is updated to 13.
                            double existenciaLoteTotal=existenciasLotes.get(0).getExistenciaLote()+cantidadDescontada;
                            double existenciaLoteActualLocl=existenciasLotes.get(0).getExistenciaLote();

                            Log.v("ResultadoExistenciaLote",String.valueOf(existenciaLoteTotal));
                            Log.v("ExistenciaLoteActual",String.valueOf(existenciaLoteActualLocl));
                            Log.v("CantidadDescontada",String.valueOf(cantidadDescontada));
                            Log.v("ListaLotesSize",String.valueOf(existenciasLotes.get(0).getId()));
                            Log.v("ListaLotesLote",String.valueOf(existenciaLoteActualLocl));

                            Log.v("ExistenciaLoteAct","Existencia Lotes Actualizado Local");
                            existenciasLotes.get(0).setExistenciaLote(existenciaLoteTotal);

                            existenciaDao.update(existenciasLotes.get(0),existenciasLotes.get(0).getId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Refunds cash up to the client's credit on this order. It creates a payment record for the
     * refund, spreads the refunded amount over the credit returns and opens the print screen with
     * that payment.
     */
    private void devolverDinero(){
        List<DevolucionMovil> devolucionDtos= new DevolucionMovilDaoImpl(this).findByPrimaryKey(pedidoMovilDto.getIdMovilPedido());
        double saldoCliente=0;
        for(DevolucionMovil x:devolucionDtos){
            // Only returns with diferenciaFavor 1 add to the credit. When the total is not
            // positive, the method returns without showing anything.
            saldoCliente+=x.getDiferenciaFavor()==1.0?x.getMontoResultant():0;
        }

        //Verificamos que si quede saldo
        if(saldoCliente>0){//Si queda

            AlertDialog.Builder builder = new AlertDialog.Builder(DevolucionesActivity.this,R.style.AppCompatAlertDialogStyle);
            // The dialog can only be left through its two buttons, both of which lead on toward
            // the print screen unless the amount is rejected.
            builder.setCancelable(false);
            builder.setTitle("Devolución a Cliente");
            builder.setMessage("El cliente resultó con un saldo a favor de "+permisoAplicacionMovil.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoCliente)+
                    "\n indique la cantidad de dinero que se le devolverá");

            final EditText input = new EditText(DevolucionesActivity.this);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // The hint carries the full credit, so an empty field refunds the whole credit.
            input.setHint(Converter.doubleToStringFormatMexico(saldoCliente));
            input.setEllipsize(TextUtils.TruncateAt.START);

            builder.setView(input);
            final double saldoFavorCliente= saldoCliente;
            builder.setPositiveButton("Devolver", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String dineroDev;
                    if(!input.getText().toString().trim().equals("")){
                        dineroDev=input.getText().toString();
                    }else dineroDev = input.getHint().toString();

                    GenericValidator validator=new GenericValidator();
                    // The amount must pass the validator and must not exceed the credit. A
                    // rejected amount only shows a toast, and the dialog closes because it is a
                    // standard positive button.
                    if(validator.isDecimal(dineroDev,0,16)) {
                        double cantidad = Double.parseDouble(dineroDev);

                        if(cantidad<=saldoFavorCliente) {
                            dialog.dismiss();
                            // Rounding is applied after the limit check, so the stored amount is
                            // the rounded value.
                            cantidad = Converter.roundDouble(cantidad);
                            int devolucion = 1;
                            CobranzaAbonoMovil cobranzaAbonoMovil = new CobranzaAbonoMovil();
                            cobranzaAbonoMovil.setIdCliente(pedidoMovilDto.getIdCliente());
                            cobranzaAbonoMovil.setNuevo((short)1);
                            cobranzaAbonoMovil.setIdMovilPedido(pedidoMovilDto.getIdMovilPedido());
                            cobranzaAbonoMovil.setFechaAbono(new Date());
                            cobranzaAbonoMovil.setMontoAbono(cantidad);
                            cobranzaAbonoMovil.setIdEstatus(devolucion);
                            cobranzaAbonoMovil.setIdCobranzaMetodoPago(10);//Devolución de efectivo
                            cobranzaAbonoMovil.setIdentificadorOperacion("");
                            cobranzaAbonoMovil.setComentarios("Devolución de efectivo.");
                            // The coordinates come from the session strings that whereIAM keeps
                            // updated. If no location has arrived yet, 0 is stored.
                            cobranzaAbonoMovil.setLatitud(appSesion.getDispositivo_latitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_latitud()));
                            cobranzaAbonoMovil.setLongitud(appSesion.getDispositivo_longitud().equals("") ? 0.0 : Double.valueOf(appSesion.getDispositivo_longitud()));
                            cobranzaAbonoMovil.setFolioCobranzaMovil(new CobranzaAbonoMovilBO(DevolucionesActivity.this).generaFolio(appSesion.getDatosEmpresa().getIdEmpresa(), appSesion.getIdEmpleado()));
                            cobranzaAbonoMovil.setReferencia("");
                            // The refund is credited to the employee from the permissions when
                            // that id is positive, and to the session employee otherwise.
                            if (permisoAplicacionMovil.getIdEmpleado() > 0)
                                cobranzaAbonoMovil.setIdEmpleadoCobro(permisoAplicacionMovil.getIdEmpleado());
                            else
                                cobranzaAbonoMovil.setIdEmpleadoCobro(appSesion.getIdEmpleado());

                            CobranzaAbonoMovilBO cobranzaBO=new CobranzaAbonoMovilBO(DevolucionesActivity.this);
                            // The payment is saved before the returns are updated, and the print
                            // screen later reads its mobile id.
                            cobranzaBO.updateOrCreate(cobranzaAbonoMovil);
                            DevolucionMovilBO devolucionMovilBO=new DevolucionMovilBO(DevolucionesActivity.this);

                            //Actualizando DevolucionMovil
                            for(DevolucionMovil x:devolucionDtos){
                                // The refund is spread over the credit returns in list order. With
                                // credits 100 and 50 and a refund of 120, the first gets 100 and
                                // the second 20; any returns after that are left alone.
                                if(x.getDiferenciaFavor()==1.0 && cantidad>0){
                                    // A return whose credit is larger than or equal to the
                                    // remaining amount takes all of it, and the remainder becomes
                                    // 0.
                                    if(cantidad>x.getMontoResultant()){
                                        x.setDevolucionEfectivo(x.getMontoResultant());
                                        cantidad=cantidad-x.getMontoResultant();

                                        x.setModificado((short) 1);
                                        devolucionMovilBO.updateOrcreate(x);
                                    }else if(cantidad<=x.getMontoResultant()){
                                        x.setDevolucionEfectivo(cantidad);
                                        x.setModificado((short) 1);
                                        devolucionMovilBO.updateOrcreate(x);
                                        cantidad=0.0;
                                    }
                                }
                            }
                            // This overload also passes the payment id, so the receipt can show
                            // the cash refund.
                            mostrarMenuImpresion(cobranzaAbonoMovil);
                        }else{
                            Toast.makeText(DevolucionesActivity.this,"No se puede devolver mas del saldo a favor del cliente "+permisoAplicacionMovil.getMonedaSimbolo()+Converter.doubleToStringFormatMexico(saldoFavorCliente),Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(DevolucionesActivity.this,"El monto especificado no es válido!",Toast.LENGTH_LONG).show();
                    }
                }
            });
            builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();

                    // Cancel skips the refund and still prints.
                    mostrarMenuImpresion();
                }
            });
            builder.show();
        }
    }

    /**
     * Offers to adjust the client's account by the net balance of this order's returns. It returns
     * false without showing anything when the net is 0; otherwise it shows a dialog whose every
     * outcome opens the print screen, and returns true.
     */
    protected boolean capturaBonificacion(){
        LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","Entra a capturaBonificacion",this);
        DevolucionMovilDaoImpl devolucionMovilDao=new DevolucionMovilDaoImpl(this);
        LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","Se obtienen los elementos de devolucion",this);

        // All return records of the current order are read to build the net balance.
        List<DevolucionMovil> x= devolucionMovilDao.findByPrimaryKey(pedidoMovilDto.getIdMovilPedido());
        LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","Se recorre el resultado",this);
        double deuda=0;
        for(DevolucionMovil y:x){
            // Credits add and debits subtract: for example, a credit of 80 and a debit of 30 leave
            // 50 in the client's favor, while 20 and 50 leave -30.
            if(y.getDiferenciaFavor()==1){//A favor del cliente CANCELAR DEUDA
                deuda+=y.getMontoResultant();
                LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","El elemento tiene saldo a favor del cliente, actual deuda del cliente"+deuda,this);
            }else if(y.getDiferenciaFavor()==2){//En contra del cliente AUMENTAR deuda
                deuda-=y.getMontoResultant();
                LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","El elemento tiene saldo en contra del cliente, actual deuda del cliente"+deuda,this);
            }
        }

        String accion, tipo;
        double montoBonificacion=0;
        boolean flag=true;
        // A positive net is offered as a "BONIFICAR" credit and a negative net as an "APLICAR"
        // debit; flag records which case applies for the click handler.
        if(deuda>0){//A favor del cliente
            LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","A favor del cliente $"+deuda,this);
            montoBonificacion=deuda;
            tipo="A Favor";
            accion="BONIFICAR";
            flag=true;
        }else if(deuda<0){//En contra del cliente
            LOG.g(DevolucionesActivity.class.getSimpleName(),"capturaBonificacion","En contra del cliente $"+deuda,this);
            montoBonificacion=deuda;
            tipo="En contra";
            accion="APLICAR";
            flag=false;
        }else{//No valor
            return false;
        }

        // The amount shown and used as the hint is always non-negative; the sign is restored from
        // saldoFavor when the adjustment is applied.
        String sMontoBonificacion= Converter.doubleToStringFormatMexico(montoBonificacion>0.0?montoBonificacion:montoBonificacion*-1);

        AlertDialog.Builder alert=new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setTitle("Descuento/Abono a Saldo Cliente");
        alert.setMessage("El cliente resulto con un saldo de: "+permisoAplicacionMovil.getMonedaSimbolo()+sMontoBonificacion+(" "+tipo)+"\n\n Indique el monto a  "+accion+" a la cuenta del usuario.");


        final EditText input = new EditText(DevolucionesActivity.this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setHint(sMontoBonificacion);
        input.setEllipsize(TextUtils.TruncateAt.START);

        alert.setView(input);
        // Copied to a final local so the click handler can read it.
        final boolean saldoFavor =flag;
        alert.setPositiveButton("Aplicar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String dineroDev;
                // An empty field falls back to the hint, which holds the full net balance.
                if(!input.getText().toString().trim().equals("")){
                    dineroDev=input.getText().toString();
                }else dineroDev = input.getHint().toString();

                GenericValidator validator=new GenericValidator();
                // A valid amount is rounded before use, and the dialog is closed first.
                if(validator.isDecimal(dineroDev,0,16)) {
                    dialog.dismiss();
                    double cantidad = Double.parseDouble(dineroDev);
                    cantidad=Converter.roundDouble(cantidad);

                    //Aplicar Bonificacion
                    PedidoMovilBO pedidoMovilBO=new PedidoMovilBO(DevolucionesActivity.this);
                    // For a debit, the entered amount is negated before it reaches the order:
                    // entering 30 sends -30.
                    pedidoMovilBO.aplicarBonificacionDevolucion(pedidoMovilDto,saldoFavor?cantidad:cantidad*-1);

                    // Marcar las devoluciones como que ya efectuaron el ajuste de la bonificacion
                    List<DevolucionMovil> elementosDev= new DevolucionMovilDaoImpl(DevolucionesActivity.this).findByPrimaryKey(pedidoMovilDto.getIdMovilPedido());
                    // Every return of the order is marked as adjusted, not only the ones that add
                    // to the balance.
                    for(DevolucionMovil y:elementosDev){
                        y.setAplicoBonificacion(1);// Código de bonificación
                        new DevolucionMovilBO(DevolucionesActivity.this).updateOrcreate(y);
                    }

                    mostrarMenuImpresion();
                }else{
                    // An invalid amount shows a toast and still opens the print screen, so no
                    // adjustment is made.
                    dialog.dismiss();
                    Toast.makeText(DevolucionesActivity.this,"El monto especificado no es válido!",Toast.LENGTH_LONG).show();

                    mostrarMenuImpresion();
                }
            }
        });
        alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                mostrarMenuImpresion();
            }
        });

        alert.show();
        return true;
    }

    /**
     * Decides how to settle the balance once the return is confirmed, comparing the order's
     * outstanding debt with the net return amount shown on screen.
     */
    protected void actionFinalActivity(){
        //Preguntamos si se desea bonificar
        LOG.g(DevolucionesActivity.class.getSimpleName(),"actionFinalActivity","Se preunta por la bonificación",this);
        double total=pedidoMovilDto.getTotal();
        double pagado=pedidoMovilDto.getSaldoPagado();
        double dev=pedidoMovilDto.getBonificacionDevolucion();
        double adeudo= 0;
        // A negative bonus adds its size to the debt. With total 500 and 200 paid, the debt is
        // 300, or 350 when the bonus is -50; a bonus of 0 or more leaves the debt at 300.
        if (dev>=0){
            adeudo=total-pagado;
            adeudo= Converter.roundDouble(adeudo);
        }else if(dev<0){
            adeudo=total+Math.abs(dev)-pagado;
            adeudo= Converter.roundDouble(adeudo);
        }

        Log.d(":::::::::::::::::::::::","Saldo adeudo "+adeudo);
        Log.d("::::::::::::::::::::::","Saldo devolucion "+ getSaldo());
        // A positive net return means the client is owed money; zero or a negative amount goes to
        // the account adjustment instead.
        if( getSaldo()>0){//Saldo a favor del cliente
            double saldoDevolucion=getSaldo();
            // A credit no larger than the debt is offered for the order itself; for example 120
            // against 300 goes to aplicarDevAPedido, while 400 goes to the refund or adjustment
            // choice.
            if(adeudo>=saldoDevolucion) {
                aplicarDevAPedido(saldoDevolucion);//Aqui se aplicará a pedido
            } else{
                Log.d("::::::::::::::::::::","Entra aqui :( 1");
                devolverBonificar();
            }
        }else{
            Log.d("::::::::::::::::::::","Entra aqui :( 2");
            // When there is nothing to adjust, printing starts directly.
            if(!capturaBonificacion()){
                LOG.g(DevolucionesActivity.class.getSimpleName(),"actionFinalActivity","Se muestra el menu de impresión",this);
                mostrarMenuImpresion();
            }
        }
    }

    /**
     * Opens the receipt print screen for this order and closes this one, so this screen is no
     * longer on the back stack.
     */
    protected void mostrarMenuImpresion(){
        LOG.g(DevolucionesActivity.class.getSimpleName(),"mostrarMenuImpresion","Se muestra el recibo de devolución para la impresion",this);
        //Mostramos la vista de la impresion del recibo
        Intent i=new Intent(this, MenuImpresionPedidoDevolucionActivity.class);
        i.putExtra("id_movil_pedido",pedidoMovilDto.getIdMovilPedido());
        startActivity(i);
        finish();
    }

    /**
     * Same as the other overload, but also passes the cash refund payment's mobile id.
     */
    protected void mostrarMenuImpresion(CobranzaAbonoMovil cobroDevuelto){
        //Mostramos la vista de la impresion del recibo
        Intent i=new Intent(this, MenuImpresionPedidoDevolucionActivity.class);
        i.putExtra("id_movil_pedido",pedidoMovilDto.getIdMovilPedido());
        i.putExtra("id_movil_cobro",cobroDevuelto.getIdMovilCobranzaAbono());
        startActivity(i);
        finish();
    }

    /**
     * Creates a new empty Venta on every call and stores it as the session's current order;
     * updateDisplayingTextView then writes the total into it.
     */
    public void guardarEnSesion() {
        pedido = new Venta();
        // The session is fetched again here instead of reusing the field set in onCreate.
        appSesion = (DatosSesion) getApplicationContext();

        if (pedido != null)
            appSesion.setPedidoActual(pedido);
    }

    @Override
    protected QuickAction createQuickActions(final int position,final DevolucionProductoMovil item,View v) {
        final QuickAction qa = new QuickAction(v);
        int icono;
        String tipo;
        if (tipoDevolucion == 2) {//Cambio 
            icono = R.drawable.evc_cambio;
            tipo = "Cambio";
        } else {
            icono = R.drawable.evc_devolucion;
            LOG.g(DevolucionesActivity.class.getSimpleName(),"createQuickActions","Tipo: Devolución, se realiza la devolución",this);
            tipo = "Devolución";
        }

        qa.addActionItem(tipo, getResources().getDrawable(icono), new QActionItem.QActionClickListener() {
            public void onClick(View v, QActionItem qActionitem) {
                devolucion(position, item);
                qa.dismiss();
            }
        });


        return qa;
    }

    @Override
    public void whereIAM(ADLocation adLocation) {
        // The double is turned into text and then read through BigDecimal before being stored as
        // text.
        String lat =new BigDecimal(""+adLocation.lat).toString();
        String longi =new BigDecimal(""+adLocation.longi).toString();
        appSesion.setDispositivo_latitud(lat);
        appSesion.setDispositivo_longitud(longi);

        Log.d("UBI_UPD","Ubicación actualizada. Lat: "+lat+" Long: "+longi);

        // One row is written for every update received, with the current time and a fixed note.
        PosicionGpsMovilBO posicionGpsMovilBO=new PosicionGpsMovilBO(DevolucionesActivity.this);
        PosicionGpsMovil posicionGpsMovil = new PosicionGpsMovil();
        posicionGpsMovil.setFechaHora(new Date());
        posicionGpsMovil.setLatitud(adLocation.lat);
        posicionGpsMovil.setLongitud(adLocation.longi);
        posicionGpsMovil.setObservaciones("Generada GPS Tracking");
        posicionGpsMovil.setNuevo((short)1);

        posicionGpsMovilBO.updateOrCreate(posicionGpsMovil);
    }
}
