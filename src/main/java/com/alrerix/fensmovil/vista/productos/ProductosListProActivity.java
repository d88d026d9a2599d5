/*
 * Shows a searchable product catalog that loads page by page, and adds the chosen product to the
 * current order kept in the session. It can also pick a product for a return. initSync builds a
 * Datasource from a WHERE fragment and gives its first page to the list adapter; scrolling loads
 * later pages through LoadNextPage. The web-service tasks get this activity and call back its
 * descargar… methods to chain downloads. When an add succeeds, agregarProducto prices the line,
 * stores it through VentaBO and writes the order back to appSesion. If the result contains "4)",
 * it then runs the gift, pending-gift and reward checks, and each check rebuilds its VentaBO from
 * the order saved by the step before.
 */
package com.alrerix.fensmovil.vista.productos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.ClientePrecioConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dao.RecompensasDaoImpl;
import com.alrerix.fensmovil.dto.ClientePrecioConceptoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.listview.productos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.productos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.productos.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetCatalogoPrecios;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetMediaByConcepto;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetOfertas;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalConceptos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.Preference;
import com.alrerix.fensmovil.vista.clientes.ClientesListActivity;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product catalog and picker (evc 2). Opened by the order screen (parent_activity_id 1 order,
 * 3 quick sale, 5 quotation; extras id_cliente, filtroKepler, PRODUCTO_REGALO), by returns and
 * by push. The sync menu downloads the catalog from the server in pages (total, products, packages,
 * offers) and then the list is read again from the local store.
 */
public class ProductosListProActivity extends AbstractListViewActivity {

    /**
     * Values the caller sends in the parent_activity_id extra. In this class, any value above zero
     * shows the add action, and 5 lifts the stock limit when the quantity is validated.
     */
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public static final int PARENT_ACTIVITY_DEVOLUCION = 2;
    public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 3;
    public static final int PARENT_ACTIVITY_VENTA_RAPIDA_CLIENTE = 4;
    public static final int PARENT_ACTIVITY_COTIZACION = 5;

    /**
     * Holds the application object cast to DatosSesion. Its current order, download flag and
     * return fields are shared with other screens, so what is written here outlives this activity.
     */
    public DatosSesion appSesion;
    /**
     * Read once in onCreate. getPermisoRepetirProductosVenta sets the flag passed to addProducto,
     * and getTipoLevantarPedido decides whether the screen closes after an add.
     */
    public PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * 0 means no client was given. Then the Datasource is built without a client, no client price
     * is looked up, and checkOfertasRegalo and checkOfertasPendientes return at once.
     */
    public int idServerCliente = 0;

    /**
     * Stays -1 when the extra is missing, and then the add action appears only in selection mode.
     */
    private int parent_activity_id = -1;
    /**
     * When 1, every whole-unit product is added at price 0.
     */
    private int productoRegalo = 0;
    /**
     * Kept as a field so every initSync call can rebuild the filter; the TextWatcher updates it on
     * each edit.
     */
    private String textSearch = "";
    private EditText filterText;
    /** Position of the next product whose media is downloaded by descargarMedia. */
    private int posicionMedia = 0;
    /**
     * Snapshot of the datasource taken when a media run starts, so the list walked across the
     * callbacks does not change while it runs.
     */
    private List<ConceptoMovil> productosMedia = new ArrayList<>();
    /** Base price of each listed product as first read, before the price for a quantity is set on it. */
    private final Map<ConceptoMovil, Double> preciosBase = new IdentityHashMap<>();

    /**
     * The extras are read before the first initSync, so the first load already uses the client and
     * the filtroKepler text. setText runs before the watcher is attached, so it does not trigger a
     * load; the explicit initSync call does the first one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_list);
        // getApplicationContext returns the app's Application object, and the cast requires it to
        // be a DatosSesion.
        appSesion = (DatosSesion) getApplicationContext();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        parent_activity_id = getIntent().getIntExtra("parent_activity_id", -1);
        idServerCliente = getIntent().getIntExtra("id_cliente", 0);
        productoRegalo = getIntent().getIntExtra(ProductosListActivity.PRODUCTO_REGALO, 0);
        if (getIntent().hasExtra("filtroKepler")) {
            textSearch = getIntent().getStringExtra("filtroKepler");
        }
        filterText = (EditText) findViewById(R.id.search_box);
        filterText.setText(textSearch);
        filterText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                textSearch = s.toString();
                // Every edit rebuilds the datasource and replaces the adapter, because limpiar is
                // true, so the list goes back to its first page.
                initSync(false, true);
            }
        });
        initSync(false, true);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // loading is set to true before LoadNextPage starts. Both the flag and the load
                // test belong to the base class and decide whether a scroll event fetches another
                // page.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new LoadNextPage().execute("");
                }
            }
        });
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    /**
     * Reloads the list from the local store (filtered by the search text, with the client's
     * prices when a client was given). With syncServidor the catalog download starts instead, and
     * the list is reloaded when the chain calls back initSync(false, true).
     */
    public void initSync(boolean syncServidor, boolean limpiar) {
        // A server sync sets the session download flag and starts the chain at
        // WsGetTotalConceptos. It returns without touching the list; the list is reloaded when the
        // chain ends or when descargarProductosError runs.
        if (syncServidor) {
            appSesion.setServicioDescargaProductos(true);
            new WsGetTotalConceptos(this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITy_PRODUCTOS_PRO()).execute();
            return;
        }
        // A WHERE fragment for Datasource, so only rows with estatus 1 are ever listed.
        String filtro = " estatus=1";
        if (textSearch != null && textSearch.trim().length() > 0) {
            // Quotes are doubled so the search text stays inside the SQL string literal; for
            // example a'b becomes a''b.
            String t = textSearch.trim().replace("'", "''");
            // Substring match on four columns: searching cola lists every row whose NOMBRE,
            // DESCRIPCION, IDENTIFICACION or CLAVE contains cola.
            filtro += " AND (NOMBRE LIKE '%" + t + "%' OR DESCRIPCION LIKE '%" + t + "%' OR IDENTIFICACION LIKE '%" + t + "%' OR CLAVE LIKE '%" + t + "%')";
        }
        // The datasource is replaced on every call, so later page loads read with the new filter
        // even when the adapter is kept.
        datasource = idServerCliente > 0 ? new Datasource(this, filtro, idServerCliente) : new Datasource(this, filtro);
        // The first PAGESIZE rows replace the list only when limpiar is set or there is no adapter
        // yet. With limpiar false and an adapter present, the shown rows stay as they were.
        if (limpiar || getListAdapter() == null) {
            setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_productos,
                    new ArrayList<>(datasource.getData(0, PAGESIZE))));
        }
        updateDisplayingTextView();
    }

    /** Next page of the catalog (WsGetConceptos calls back until the download is finished). */
    public void descargarProductos() {
        new WsGetConceptos(this, WsGetConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS_LIST_PRO(), -1).execute();
    }

    /** A page failed: the download is stopped and the list shows what is stored. */
    public void descargarProductosError() {
        // Clears the flag that initSync(true, …) set before the stored list is read again.
        appSesion.setServicioDescargaProductos(false);
        Toast.makeText(this, getString(R.string.catalogo_descarga_error), Toast.LENGTH_LONG).show();
        initSync(false, true);
    }

    /** Products done: packages follow, then offers. */
    public void descargarPaquetes() {
        new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_PRODUCTOS_PRO_LIST(), false).execute();
    }

    public void descargarOfertas() {
        // The task is set up through setters, not a constructor, and the context and parent id are
        // set before execute so the task has them when it runs.
        WsGetOfertas wsGetOfertas = new WsGetOfertas();
        wsGetOfertas.setApplicationContext(this);
        wsGetOfertas.setParent_activity_id(WsGetOfertas.PARENT_ACTIVITY_PRODUCTOS);
        wsGetOfertas.execute();
    }

    /** Single new products were downloaded (push): the list is read again. */
    public void getProductosNuevos() {
        initSync(false, true);
    }

    /** Next page of the price catalogs; WsGetCatalogoPrecios calls back while parts remain. */
    public void descargarCatalogoPrecios() {
        new WsGetCatalogoPrecios(this, WsGetCatalogoPrecios.Companion.getPARENT_ACTIVITY_LIST_PRODUCTOS_PRO()).execute();
    }

    /**
     * Downloads the media of the listed products one after the other; each finished download
     * calls this again for the next product.
     */
    public void descargarMedia() {
        // posicionMedia 0 means a new run, so the snapshot is taken then. With 3 products, calls
        // one to three download positions 0, 1 and 2, and the fourth call resets the position and
        // reloads the list.
        if (posicionMedia == 0) {
            productosMedia = datasource.getData();
        }
        if (posicionMedia < productosMedia.size()) {
            // The post-increment moves the position forward before the download starts, so the
            // callback from this download asks for the next product.
            ConceptoMovil concepto = productosMedia.get(posicionMedia++);
            new WsGetMediaByConcepto(this, WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_BACKGROUND_PRO(), concepto).execute();
        } else {
            // Reset so the next run starts from a fresh snapshot; the reload shows the downloaded
            // media.
            posicionMedia = 0;
            initSync(false, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_productos_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_sync) {
            // Starts the server download. limpiar has no effect here, because initSync returns
            // before it uses limpiar.
            initSync(true, true);
            return true;
        } else if (id == R.id.menu_download_media) {
            // Reset first, so a run that stopped halfway starts again at the first product with a
            // new snapshot.
            posicionMedia = 0;
            descargarMedia();
            return true;
        } else if (id == R.id.menu_precios) {
            descargarCatalogoPrecios();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected QuickAction createQuickActions(int position, final ConceptoMovil currentProduct, View view) {
        final QuickAction qa = new QuickAction(view);
        qa.addActionItem(getString(R.string.catalogo_detalles), null, new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                Intent intent = new Intent(ProductosListProActivity.this, DetalleProductoProActivity.class);
                // The product travels as an extra whose key is its class name.
                intent.putExtra("com.alrerix.fensmovil.dto.ConceptoMovil", currentProduct);
                startActivity(intent);
            }
        });
        // Opened by a return to pick a product: the choice is left in the preferences, where the return reads it when it resumes.
        final boolean seleccionar = "1".equals(getIntent().getStringExtra(ClientesListActivity.PROCESO_DEVOLUCION))
                || "1".equals(getIntent().getStringExtra(ClientesListActivity.PROCESO_SELECCIONAR_PROD_CAM));
        // Selection mode shows the add action even when no parent_activity_id was given.
        if (parent_activity_id > 0 || seleccionar) {
            qa.addActionItem(getString(R.string.catalogo_agregar), null, new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, QActionItem qActionitem) {
                    qa.dismiss();
                    // Selection takes precedence over the caller id: the product is only recorded
                    // and the screen closes, so no order is changed.
                    if (seleccionar) {
                        // The local id (getIdMovilConcepto) is stored, not getIdConcepto.
                        new Preference(ProductosListProActivity.this).setIdConcepto(currentProduct.getIdMovilConcepto());
                        finish();
                    } else {
                        llamaMetodoPedidos(currentProduct);
                    }
                }
            });
        }
        return qa;
    }

    /**
     * Adds the product to what the caller is building: bulk products (with weight per piece) ask
     * the pieces and go through AgregarProductoListener; the rest ask a quantity, take the price
     * for it and go into the current order.
     */
    public void llamaMetodoPedidos(final ConceptoMovil item) {
        // Makes sure there is an order for VentaBO to work on, because the add paths change and
        // store it.
        if (appSesion.getPedidoActual() == null) {
            appSesion.setPedidoActual(new Venta());
        }
        final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        final EditText input = new EditText(this);
        // Only a numeric keyboard with decimals; the typed text is still checked by
        // GenericValidator before use.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.getNombre());
        builder.setMessage(getString(R.string.catalogo_cantidad));
        builder.setView(input);
        // For quotations the limit is Double.MAX_VALUE, so no stock check applies; every other
        // caller is limited to the product's stock.
        final double stock = parent_activity_id == PARENT_ACTIVITY_COTIZACION ? Double.MAX_VALUE : item.getStock();
        // A weight above zero marks a bulk product. Its handler gets the stock, the weight and the
        // four bulk prices, and does not use agregarProducto.
        if (item.getPesoProducto() > 0) {
            builder.setPositiveButton(R.string.catalogo_agregar, new AgregarProductoListener(this, input, stock, 1,
                    item.getPesoProducto(), item, item.getPrecioUnitarioGranel(), item.getPrecioMedioGranel(),
                    item.getPrecioMayoreoGranel(), item.getPrecioEspecialGranel(), ventaBO));
        } else {
            builder.setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    agregarProducto(item, input.getText().toString(), stock, ventaBO, input);
                }
            });
        }
        builder.setNegativeButton(R.string.catalogo_cancelar, new DismissDialogListener(this));
        builder.show();
    }

    /**
     * Whole-unit sale: a quantity within the stock is added delivered (status 1) at the price for
     * that quantity; beyond the stock, when the warehouse covers the rest, the partial-delivery
     * warning of ConfirmarParcialListener is offered.
     */
    void agregarProducto(ConceptoMovil item, String strCantidad, double stock, VentaBO ventaBO, EditText input) {
        GenericValidator validador = new GenericValidator();
        // The quantity is first checked against the stock limit passed in. If that fails, it is
        // checked against stock plus warehouse stock. For example, with stock 5 and warehouse 10,
        // a quantity of 8 that fails against 5 but passes against 15 opens the partial-delivery
        // warning. With stock 0, the error toast is shown whatever the warehouse holds.
        if (!validador.isDecimalMinMaxValue(strCantidad, 1, 8, .01, stock)) {
            if (validador.isDecimalMinMaxValue(strCantidad, 1, 8, .01, item.getStock() + item.getStockAlmacen()) && item.getStock() > 0) {
                // This listener is limited to the item's own stock. ConfirmarParcialListener gets
                // it together with the typed quantity and that stock.
                AgregarProductoListener owner = new AgregarProductoListener(this, input, item.getStock(), 0, 1,
                        item, item.getPrecioUnitarioGranel(), item.getPrecioMedioGranel(),
                        item.getPrecioMayoreoGranel(), item.getPrecioEspecialGranel(), ventaBO);
                new AlertDialog.Builder(this).setTitle("Advertencia")
                        .setMessage("Solo se cuenta con " + item.getStock() + " " + item.getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?")
                        .setPositiveButton("Continuar", new ConfirmarParcialListener(owner, strCantidad, item.getStock()))
                        .show();
            } else {
                Toast.makeText(this, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                LOG.e(ProductosListProActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", this);
            }
            // On both failure paths nothing is added here; the partial path adds only if the user
            // presses Continuar.
            return;
        }
        double cantidad = Converter.roundDouble(Double.parseDouble(strCantidad));
        // The client price is looked up only when there is a client. It replaces the item's
        // precioCliente only when it is positive; otherwise the item keeps the value it had.
        ClientePrecioConceptoMovil precioCliente = idServerCliente > 0
                ? new ClientePrecioConceptoMovilDaoImpl(this).findByPrimaryKey(idServerCliente, item.getIdConcepto()) : null;
        if (precioCliente != null && precioCliente.getPrecioClienteUnitario() > 0) {
            item.setPrecioCliente(precioCliente.getPrecioClienteUnitario());
        }
        // setPrecio below overwrites the item's price with the price for the quantity, so the
        // first price seen is kept and put back on later adds. For example, with base 10 and
        // wholesale 8 from 20 units, adding 20 leaves 8 on the item, and adding 1 afterwards
        // restores 10 before pricing. The map is keyed by object identity, so objects from a
        // reloaded list start fresh.
        Double precioBase = preciosBase.get(item);
        if (precioBase == null) {
            preciosBase.put(item, item.getPrecio());
        } else {
            item.setPrecio(precioBase);
        }
        double precio = productoRegalo == 1 ? 0 : precioPorCantidad(item, cantidad);
        // The item carries the unit price that was chosen, because the line stores the item object
        // itself.
        item.setPrecio(precio);
        VentaProductoDto nvoItem = new VentaProductoDto();
        nvoItem.setProducto(item);
        nvoItem.setCostoReal(precio);
        nvoItem.setCantidad(cantidad);
        // Whole-unit adds are fully delivered now: the delivered quantity equals the ordered
        // quantity, with status 1 and today's date.
        nvoItem.setCantidadEntregada(cantidad);
        nvoItem.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
        nvoItem.setEstatus(1);
        nvoItem.setFechaEntrega(new Date());
        // The percentage wins over the amount, the same order precioPorCantidad uses for the
        // retail price.
        if (item.getDescuentoPorcentaje() != 0) {
            nvoItem.setDescuentoPorcentaje(item.getDescuentoPorcentaje());
        } else if (item.getDescuentoMonto() != 0) {
            nvoItem.setDescuentoMonto(item.getDescuentoMonto());
        }
        // The price is rounded before it is multiplied, and the line total is rounded to 2
        // decimals.
        nvoItem.setImporte(Converter.roundDouble(cantidad * Converter.roundDouble(precio), 2));
        // The flag passed is false only when the repeat-products permission equals 1.
        String resultado = ventaBO.addProducto(nvoItem, permisoAplicacionMovil.getPermisoRepetirProductosVenta() != 1);
        Log.v("ValorResultado", resultado);
        // VentaBO worked on the order it was given, and its resulting order is what the session
        // keeps.
        appSesion.setPedidoActual(ventaBO.getVentaDto());
        // Runs on every add but does nothing unless the screen was opened with a position extra.
        guardarDevolucion(item, cantidad, precio);
        // The checks run in this order, and each one reads the order from the session, so gift
        // lines already include what the earlier checks added.
        if (resultado.contains("4)")) {
            checkOfertasRegalo(nvoItem);
            checkOfertasPendientes();
            checkRecompensasItems(nvoItem);
        }
        // Type 2 keeps the screen open for more products and shows the result text; any other type
        // closes the screen after one add.
        if (permisoAplicacionMovil.getTipoLevantarPedido() != 2) {
            finish();
        } else {
            Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opened from a return line ("position" extra): the chosen product, quantity and price are
     * left in the session, where the returns screen reads them when it resumes.
     */
    void guardarDevolucion(ConceptoMovil item, double cantidad, double precio) {
        // -1 when the extra is missing, so nothing is stored for returns.
        int position = getIntent().getIntExtra("position", -1);
        if (position >= 0) {
            appSesion.setIdPositionDevolucion((short) position);
            appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());
            appSesion.setCantidadDevolucion(cantidad);
            appSesion.setPrecioDevolucion(precio);
            appSesion.setDescripcionDevolucion(item.getDescripcion());
        }
    }

    /**
     * Unit price for a whole quantity: the discount (percentage first, else amount) and then the
     * client's price set the retail price; 12 units with a dozen price take the dozen price, a
     * quantity inside the mid-wholesale range its price, from the wholesale minimum the wholesale
     * price, anything else the retail price.
     */
    public static double precioPorCantidad(ConceptoMovil item, double cantidad) {
        // This method changes the item: precioMenudeo is reset to the price on every call before
        // the discount and the client price are applied.
        item.setPrecioMenudeo(item.getPrecio());
        if (item.getDescuentoPorcentaje() != 0) {
            // Example: with price 100, a 10 percent discount gives 90, an amount of 15 gives 85,
            // and a client price of 70 replaces either result.
            item.setPrecioMenudeo(item.getPrecio() * (1 - (item.getDescuentoPorcentaje() / 100)));
        } else if (item.getDescuentoMonto() != 0) {
            item.setPrecioMenudeo(item.getPrecio() - item.getDescuentoMonto());
        }
        if (item.getPrecioCliente() > 0) {
            item.setPrecioMenudeo(item.getPrecioCliente());
        }
        // The dozen price applies only to exactly 12 units; the mid-wholesale, wholesale and dozen
        // prices are returned without the discount or client price.
        boolean docenas = cantidad == 12 && item.getPrecioDocena() != 0;
        // Mid-wholesale needs both bounds non-zero. For example, with a range of 6 to 11, a
        // quantity of 8 takes the mid price; with a wholesale minimum of 20, a quantity of 24
        // takes the wholesale price, and 3 falls back to retail.
        boolean medioMayoreo = !docenas && cantidad >= item.getMinMedioMayoreo() && cantidad <= item.getMaxMedioMayoreo();
        if (docenas) {
            return item.getPrecioDocena();
        } else if (medioMayoreo && item.getMinMedioMayoreo() != 0 && item.getMaxMedioMayoreo() != 0) {
            return item.getPrecioMedioMayoreo();
        } else if (cantidad >= item.getMinMayoreo() && item.getMinMayoreo() != 0) {
            return item.getPrecioMayoreo();
        }
        return item.getPrecioMenudeo();
    }

    /**
     * Gift offers of the bought product still in force: whole bundles bought times the units
     * given per bundle go into the order at no cost. An offer that takes the gift from the
     * employee's stock gives at most what the employee has left.
     */
    public void checkOfertasRegalo(VentaProductoDto productoDto) {
        // Gift offers are looked up only for a client and a real line.
        if (idServerCliente <= 0 || productoDto == null) {
            return;
        }
        // The dates are compared as SQL dates, so an offer that ends today is still used.
        String hoy = DateManage.dateToSQLDate(new Date());
        List<OfertaRegaloMovil> ofertas = new OfertaRegaloDaoImpl(this).findByDynamicWhere(" id_producto_compra="
                + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + hoy + "')");
        if (ofertas == null) {
            return;
        }
        // Built from the current order, which already holds the paid line just added.
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (OfertaRegaloMovil oferta : ofertas) {
            OfertaRegaloEmpleadoMovil empleado = ofertaEmpleado(oferta.getIdOfertaRegalo());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", oferta.getIdProductoRegalo());
            // Offers without an employee row or gift product are skipped, and so are offers with a
            // purchase quantity of zero or less, which also keeps the division below from dividing
            // by zero.
            if (empleado == null || regalo == null || oferta.getCantidadCompra() <= 0) {
                continue;
            }
            // Only whole bundles count. For example, with 25 bought and an offer of 2 given for
            // every 10 bought, int(2.5) is 2, and 2 times 2 gives 4.
            double cantidadRegalo = (int) (productoDto.getCantidad() / oferta.getCantidadCompra()) * oferta.getCantidadRegalar();
            if (oferta.getAfectarInventario() == 1) {
                // With the employee holding 3 gift units, the 4 above are cut to 3.
                cantidadRegalo = Math.min(cantidadRegalo, empleado.getCantidadRegalo());
            }
            if (cantidadRegalo > 0) {
                ventaBO.addProducto(lineaRegalo(regalo, cantidadRegalo, oferta.getAfectarInventario()), false);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Pending gifts of the client (offers still in force) go into the order, as many as the
     * employee's gift quantity allows; what is given leaves the pending quantity.
     */
    public void checkOfertasPendientes() {
        if (idServerCliente <= 0) {
            return;
        }
        String hoy = DateManage.dateToSQLDate(new Date());
        List<OfertaRegaloPendienteMovil> pendientes;
        try {
            // Only the client's rows with a quantity still pending and a running offer are read.
            // If the query fails, the order is left as it is.
            pendientes = new OfertaPendienteDaoImpl(this).findByDynamicWhere(" CANTIDAD_PENDIENTE > 0 AND ID_CLIENTE=" + idServerCliente
                    + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('" + hoy + "'))");
        } catch (Exception e) {
            Log.w("PendienteException", e.toString());
            return;
        }
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (OfertaRegaloPendienteMovil pendiente : pendientes) {
            // The offer is found by its server key, then the employee row by the offer's id.
            OfertaRegaloMovil oferta = new OfertaRegaloDaoImpl(this).findByServerKey(pendiente.getIdOfertaRegalo());
            OfertaRegaloEmpleadoMovil empleado = oferta == null ? null : ofertaEmpleado(oferta.getIdOfertaRegalo());
            if (empleado == null || empleado.getCantidadRegalo() <= 0) {
                continue;
            }
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer(" id_server_concepto=", oferta.getIdProductoRegalo());
            // For example, an employee gift quantity of 5 and 8 pending give 5 now and leave 3
            // pending.
            double cantidad = Math.min(empleado.getCantidadRegalo(), pendiente.getCantidadPendiente());
            if (regalo != null && cantidad > 0) {
                // Beside a paid line of the product the gift gets its own line; a gift line of it already given stays alone.
                boolean yaRegalado = false;
                // The scan covers every line, so any line of the same product that already has
                // gift units sets the flag.
                for (VentaProductoDto linea : ventaBO.getVentaDto().getProductosVenta()) {
                    yaRegalado |= linea.getProducto().getIdConcepto() == regalo.getIdConcepto() && linea.getCantidadRegaloOferta() > 0;
                }
                // The offer's inventory flag becomes exactly 1 or 0 on the gift line.
                ventaBO.addProducto(lineaRegalo(regalo, cantidad, oferta.getAfectarInventario() == 1 ? 1 : 0), yaRegalado);
                // The pending object is changed in place and added to the session's list, so the
                // reduced quantity is kept with the session.
                pendiente.setCantidadPendiente((int) (pendiente.getCantidadPendiente() - cantidad));
                appSesion.getOfertasPendientes().add(pendiente);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Type 3 rewards of the bought product not yet expired: the client's accumulated purchases
     * plus this quantity, in whole multiples of the purchase threshold, give that many units of
     * the reward product, when its stock covers them.
     */
    public void checkRecompensasItems(VentaProductoDto carrito) {
        if (carrito == null) {
            return;
        }
        // Only type 3 rewards are used, matched by the product bought and an expiry date of today
        // or later.
        List<RecompensasMovil> recompensas = new RecompensasDaoImpl(this).findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = "
                + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");
        if (recompensas == null) {
            return;
        }
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (RecompensasMovil recompensa : recompensas) {
            if (recompensa.getCantidadCompra() <= 0) {
                continue;
            }
            // The count uses only this line's quantity: 25 bought with a threshold of 10 gives 2
            // reward units.
            int cantidad = (int) (carrito.getCantidad() / recompensa.getCantidadCompra());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
            // The reward product's stock must cover the whole count; with stock 1 and 2 due,
            // nothing is added.
            if (regalo != null && cantidad > 0 && regalo.getStock() >= cantidad) {
                VentaProductoDto linea = lineaRegalo(regalo, cantidad, 1);
                linea.setCantidadRecompensa(cantidad);
                // lineaRegalo sets the gift quantity, so it is reset here and the units are
                // counted as a reward instead.
                linea.setCantidadRegaloOferta(0);
                ventaBO.addProducto(linea, false);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Returns the first employee row of the offer, or null when there is none or the query throws;
     * callers skip an offer when they get null.
     */
    private OfertaRegaloEmpleadoMovil ofertaEmpleado(int idOfertaRegalo) {
        try {
            List<OfertaRegaloEmpleadoMovil> l = new OfertaRegaloEmpleadoDaoImpl(this).findByDynamicWhere(" id_oferta_regalo=" + idOfertaRegalo);
            return l == null || l.isEmpty() ? null : l.get(0);
        } catch (Exception e) {
            Log.w("OfertaEmpleadoException", e.toString());
            return null;
        }
    }

    /**
     * Sets price 0 on the product object itself as well as the line. The result is a delivered,
     * zero-total line with status 1 and today's date, and the gift quantity equals the quantity.
     */
    private static VentaProductoDto lineaRegalo(ConceptoMovil regalo, double cantidad, int afectarInventario) {
        regalo.setPrecio(0);
        VentaProductoDto linea = new VentaProductoDto();
        linea.setProducto(regalo);
        linea.setCantidad(cantidad);
        linea.setCantidadEntregada(cantidad);
        linea.setCantidadRegaloOferta(cantidad);
        linea.setAfectarInventario(afectarInventario);
        linea.setImporte(0);
        linea.setEstatus(1);
        linea.setFechaEntrega(new Date());
        return linea;
    }
}
