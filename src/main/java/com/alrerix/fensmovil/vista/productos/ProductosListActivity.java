/*
 * Lists active products from the local store, filters them by the typed text, and adds a chosen
 * product to the session's current order through a quantity dialog. A whole-unit quantity is
 * priced by tier (dozen, mid-wholesale, wholesale or retail). A product with weight per piece is
 * priced by bulk weight. The line then goes into the order through VentaBO, after which gift
 * offers, pending gifts and rewards may add free lines. When more than the truck stock is typed
 * but the warehouse covers the rest, a confirmation dialog chains CantidadGranelListener to
 * EntregaParcialListener to record a partially delivered line. After each add, the chosen product,
 * quantity and price are left in session fields.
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
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.dto.RecompensasMovil;
import com.alrerix.fensmovil.listview.productos.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.productos.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.productos.Datasource;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetMediaByConcepto;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalConceptos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Legacy product catalog and picker (evc 1). Opened by the returns screens (extras
 * parent_activity_id, id_cliente, devolucion, position, DevolucionProductoMovil) and by push.
 * The sync menu downloads the catalog in pages (total, products, packages) and reloads the list.
 */
public class ProductosListActivity extends AbstractListViewActivity {

    /** Extra that marks the products picked as gifts (added at no cost). */
    public static final String PRODUCTO_REGALO = "producto_regalo";

    /**
     * Values of the "parent_activity_id" extra. In this class only PARENT_ACTIVITY_COTIZACION is
     * compared, to lift the stock limit, while any positive value makes the add action appear in
     * the quick menu.
     */
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public static final int PARENT_ACTIVITY_DEVOLUCION = 2;
    public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 3;
    public static final int PARENT_ACTIVITY_VENTA_RAPIDA_CLIENTE = 4;
    public static final int PARENT_ACTIVITY_COTIZACION = 5;

    /**
     * Application object cast to DatosSesion; it holds the current order (pedidoActual), the
     * pending-offer list and the return fields, and the nested listeners reach it through their
     * activity reference.
     */
    public DatosSesion appSesion;
    /**
     * Read once in onCreate. getPermisoRepetirProductosVenta chooses the flag given to
     * addProducto, and getTipoLevantarPedido decides whether agregarProducto closes the screen.
     */
    public PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * Stays 0 when the extra is missing; only values above 0 turn on client prices and the offer
     * lookups, which return at once otherwise.
     */
    public int idServerCliente = 0;

    /**
     * Stays -1 when the extra is missing; with -1 or 0 the quick menu offers only the details
     * action.
     */
    private int parent_activity_id = -1;
    /**
     * Only agregarProducto reads this: 1 prices the line at 0, while the bulk and partial-delivery
     * listeners ignore it.
     */
    private int productoRegalo = 0;
    /**
     * Kept equal to the search box by the text watcher; initSync also checks for null because
     * getStringExtra can return null.
     */
    private String textSearch = "";
    private EditText filterText;
    /** Position of the next product whose media is downloaded by descargarMedia. */
    private int posicionMedia = 0;
    /**
     * Snapshot of the datasource rows taken at the start of a media run, so the run walks a fixed
     * list even if the list is reloaded meanwhile.
     */
    private List<ConceptoMovil> productosMedia = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_list);
        // The cast throws ClassCastException unless the application object is a DatosSesion.
        appSesion = (DatosSesion) getApplicationContext();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        // A missing extra leaves -1 here, which hides the add action in createQuickActions.
        parent_activity_id = getIntent().getIntExtra("parent_activity_id", -1);
        idServerCliente = getIntent().getIntExtra("id_cliente", 0);
        productoRegalo = getIntent().getIntExtra(PRODUCTO_REGALO, 0);
        if (getIntent().hasExtra("filtroKepler")) {
            textSearch = getIntent().getStringExtra("filtroKepler");
        }
        filterText = (EditText) findViewById(R.id.search_box);
        // The text is set before the watcher is attached, so this does not trigger a reload; the
        // explicit initSync below loads the first page with that filter.
        filterText.setText(textSearch);
        filterText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) {
                textSearch = s.toString();
                // Every edit rebuilds the datasource and, because limpiar is true, replaces the
                // adapter with a fresh first page.
                initSync(false, true);
            }
        });
        initSync(false, true);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load and loading belong to AbstractListViewActivity; loading is set to true
                // before the next page task is started.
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
        // With a server sync only the session flag is set and the total request started; the
        // return skips the local reload, which runs when the download chain calls back
        // initSync(false, true).
        if (syncServidor) {
            appSesion.setServicioDescargaProductos(true);
            new WsGetTotalConceptos(this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS()).execute();
            return;
        }
        // The base condition keeps only rows with estatus 1; the search adds an AND group to it.
        String filtro = " estatus=1";
        if (textSearch != null && textSearch.trim().length() > 0) {
            // Doubling single quotes keeps an apostrophe inside the SQL string literal, e.g.
            // O'Neil becomes O''Neil.
            String t = textSearch.trim().replace("'", "''");
            // The trimmed text matches anywhere in the four columns, e.g. "caf" yields NOMBRE LIKE
            // '%caf%' OR DESCRIPCION LIKE '%caf%' and so on.
            filtro += " AND (NOMBRE LIKE '%" + t + "%' OR DESCRIPCION LIKE '%" + t + "%' OR IDENTIFICACION LIKE '%" + t + "%' OR CLAVE LIKE '%" + t + "%')";
        }
        // The three-argument Datasource, which takes the client id, is used only when
        // idServerCliente is above 0.
        datasource = idServerCliente > 0 ? new Datasource(this, filtro, idServerCliente) : new Datasource(this, filtro);
        // The datasource is always replaced, but without limpiar an existing adapter is kept; a
        // new one is built when limpiar is set or when no adapter exists yet. Only the first
        // PAGESIZE rows are loaded here, and later pages come from the scroll listener.
        if (limpiar || getListAdapter() == null) {
            setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_productos,
                    new ArrayList<>(datasource.getData(0, PAGESIZE))));
        }
        // The display text is refreshed in both cases, even when the adapter was kept.
        updateDisplayingTextView();
    }

    /** Next page of the catalog (WsGetConceptos calls back until the download is finished). */
    public void descargarProductos() {
        // Starts one asynchronous request; this activity does not track its progress, and the next
        // step depends on the WsGetConceptos callback.
        new WsGetConceptos(this, WsGetConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS_LIST(), -1).execute();
    }


    /** Products done: packages follow, then offers. */
    public void descargarPaquetes() {
        new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_PRODUCTOS_LIST(), false).execute();
    }




    /**
     * Downloads the media of the listed products one after the other; each finished download
     * calls this again for the next product.
     */
    public void descargarMedia() {
        // A position of 0 marks the start of a run, so the whole current datasource is
        // snapshotted; later calls reuse that snapshot.
        if (posicionMedia == 0) {
            productosMedia = datasource.getData();
        }
        if (posicionMedia < productosMedia.size()) {
            // The index moves on before the request starts, so the callback's next call picks the
            // next product. With 3 products, requests go for indexes 0, 1 and 2, and the fourth
            // call resets the position and reloads the list.
            ConceptoMovil concepto = productosMedia.get(posicionMedia++);
            new WsGetMediaByConcepto(this, WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_BACKGROUND(), concepto).execute();
        } else {
            // The reset lets the next run take a new snapshot, and the reload shows the list once
            // all media is in.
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
        // Starts the server download and skips the local reload until the chain completes.
        if (id == R.id.menu_sync) {
            initSync(true, true);
            return true;
        } else if (id == R.id.menu_download_media) {
            // Resetting first makes the run start from the first product with a fresh snapshot.
            posicionMedia = 0;
            descargarMedia();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected QuickAction createQuickActions(int position, final ConceptoMovil currentProduct, View view) {
        // The popup is anchored to the tapped row's view; the details action is always present.
        final QuickAction qa = new QuickAction(view);
        qa.addActionItem(getString(R.string.catalogo_detalles), null, new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View v, QActionItem qActionitem) {
                qa.dismiss();
                Intent intent = new Intent(ProductosListActivity.this, DetalleProductoProActivity.class);
                // The product travels under its class name as key, which is the key the detail
                // screen reads.
                intent.putExtra("com.alrerix.fensmovil.dto.ConceptoMovil", currentProduct);
                startActivity(intent);
            }
        });
        // Only callers that pass a positive parent id get the add action, so a plain browse of the
        // catalog cannot change the order.
        if (parent_activity_id > 0) {
            qa.addActionItem(getString(R.string.catalogo_agregar), null, new QActionItem.QActionClickListener() {
                @Override
                public void onClick(View v, QActionItem qActionitem) {
                    qa.dismiss();
                    llamaMetodoPedidos(currentProduct);
                }
            });
        }
        return qa;
    }

    /**
     * Adds the product to what the caller is building: bulk products (with weight per piece) ask
     * the pieces and go through CantidadGranelListener; the rest ask a quantity, take the price
     * for it and go into the current order.
     */
    public void llamaMetodoPedidos(final ConceptoMovil item) {
        // A fresh Venta is stored when no order exists, so VentaBO below always wraps a non-null
        // order.
        if (appSesion.getPedidoActual() == null) {
            appSesion.setPedidoActual(new Venta());
        }
        // This VentaBO is shared with the dialog listeners, which add the line to it and copy its
        // order back to the session.
        final VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        final EditText input = new EditText(this);
        // Only the keyboard is limited to decimal numbers; the typed text is checked when OK is
        // pressed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(item.getNombre());
        builder.setMessage(getString(R.string.catalogo_cantidad));
        builder.setView(input);
        // Quotes are not bound by stock: Double.MAX_VALUE makes any positive amount fit, e.g. 500
        // units of an item with stock 10.
        final double stock = parent_activity_id == PARENT_ACTIVITY_COTIZACION ? Double.MAX_VALUE : item.getStock();
        // A positive weight per piece routes to the bulk listener with capture type 1 (pieces
        // typed, weight derived). All other products take the whole-unit path.
        if (item.getPesoProducto() > 0) {
            builder.setPositiveButton(R.string.catalogo_agregar, new CantidadGranelListener(this, input, stock, 1,
                    item.getPesoProducto(), item, item.getPrecioUnitarioGranel(), item.getPrecioMedioGranel(),
                    item.getPrecioMayoreoGranel(), item.getPrecioEspecialGranel(), ventaBO));
        } else {
            builder.setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The text is read when OK is pressed, not when the dialog is built.
                    agregarProducto(item, input.getText().toString(), stock, ventaBO, input);
                }
            });
        }
        // A null listener just closes the dialog; nothing is added.
        builder.setNegativeButton(R.string.catalogo_cancelar, null);
        builder.show();
    }

    /**
     * Whole-unit sale: a quantity within the stock is added delivered (status 1) at the price for
     * that quantity; beyond the stock, when the warehouse covers the rest, the partial-delivery
     * warning of EntregaParcialListener is offered.
     */
    void agregarProducto(ConceptoMovil item, String strCantidad, double stock, VentaBO ventaBO, EditText input) {
        GenericValidator validador = new GenericValidator();
        // The text must be 1 to 8 characters long and parse to a value from 0.01 up to the passed
        // stock. For example, with stock 10, "12" fails here and "0" fails too.
        if (!validador.isDecimalMinMaxValue(strCantidad, 1, 8, .01, stock)) {
            // The fallback bound is truck stock plus warehouse stock, and some truck stock is
            // needed. With stock 10 and warehouse 5, "12" gets the warning and "20" gets the error
            // toast; for quotes this branch is not reached because the first check passes.
            if (validador.isDecimalMinMaxValue(strCantidad, 1, 8, .01, item.getStock() + item.getStockAlmacen()) && item.getStock() > 0) {
                // This instance only carries the item, the VentaBO and a weight per piece of 1 for
                // EntregaParcialListener; its own onClick is not attached to any dialog. Capture
                // type 0 makes EntregaParcialListener skip the reward check.
                CantidadGranelListener owner = new CantidadGranelListener(this, input, item.getStock(), 0, 1,
                        item, item.getPrecioUnitarioGranel(), item.getPrecioMedioGranel(),
                        item.getPrecioMayoreoGranel(), item.getPrecioEspecialGranel(), ventaBO);
                new AlertDialog.Builder(this).setTitle("Advertencia")
                        .setMessage("Solo se cuenta con " + item.getStock() + " " + item.getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?")
                        .setPositiveButton("Continuar", new EntregaParcialListener(owner, strCantidad, item.getStock()))
                        .show();
            } else {
                Toast.makeText(this, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                LOG.e(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", this);
            }
            // Nothing is added yet; the line is created only if the warning is confirmed.
            return;
        }
        // The parse cannot fail here because the text passed the decimal check above.
        double cantidad = Converter.roundDouble(Double.parseDouble(strCantidad));
        // Without a client no lookup is made; a missing row or a unit price of 0 or less leaves
        // the item's client price as it was.
        ClientePrecioConceptoMovil precioCliente = idServerCliente > 0
                ? new ClientePrecioConceptoMovilDaoImpl(this).findByPrimaryKey(idServerCliente, item.getIdConcepto()) : null;
        if (precioCliente != null && precioCliente.getPrecioClienteUnitario() > 0) {
            // Stored on the item so that precioPorCantidad uses it as the retail price.
            item.setPrecioCliente(precioCliente.getPrecioClienteUnitario());
        }
        // Gift mode skips precioPorCantidad, so the item's retail price field is not recomputed.
        double precio = productoRegalo == 1 ? 0 : precioPorCantidad(item, cantidad);
        // The item's list price is overwritten with the price for this quantity, and the line
        // carries that item.
        item.setPrecio(precio);
        VentaProductoDto nvoItem = new VentaProductoDto();
        nvoItem.setProducto(item);
        nvoItem.setCostoReal(precio);
        nvoItem.setCantidad(cantidad);
        // The whole quantity counts as delivered because it fits the stock bound.
        nvoItem.setCantidadEntregada(cantidad);
        nvoItem.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
        nvoItem.setEstatus(1);
        nvoItem.setFechaEntrega(new Date());
        // Percentage wins; the amount is copied only when there is no percentage, the same order
        // precioPorCantidad uses.
        if (item.getDescuentoPorcentaje() != 0) {
            nvoItem.setDescuentoPorcentaje(item.getDescuentoPorcentaje());
        } else if (item.getDescuentoMonto() != 0) {
            nvoItem.setDescuentoMonto(item.getDescuentoMonto());
        }
        // The amount is the quantity times the rounded price, rounded to 2 decimals, e.g. 3 ×
        // 12.50 = 37.50.
        nvoItem.setImporte(Converter.roundDouble(cantidad * Converter.roundDouble(precio), 2));
        // The second argument is false when the repeat permission is 1 and true otherwise.
        String resultado = ventaBO.addProducto(nvoItem, permisoAplicacionMovil.getPermisoRepetirProductosVenta() != 1);
        Log.v("ValorResultado", resultado);
        // The order is stored before the offer checks because they build their own VentaBO from
        // the session order.
        appSesion.setPedidoActual(ventaBO.getVentaDto());
        guardarDevolucion(item, cantidad, precio);
        // Gift offers and pending gifts are checked only when the result text contains "4)".
        if (resultado.contains("4)")) {
            checkOfertasRegalo(nvoItem);
            checkOfertasPendientes();
        }
        // Rewards are checked on every whole-unit add, whatever the result text.
        checkRecompensasItems(nvoItem);
        // Type 2 keeps the screen open for more adds and shows the result; any other value closes
        // it at once.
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
        // A missing extra gives -1, and then the session return fields are left untouched.
        int position = getIntent().getIntExtra("position", -1);
        if (position >= 0) {
            // Both values are narrowed to short, so ids above 32767 wrap, e.g. 40000 is stored as
            // -25536.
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
        // The retail price is recomputed from the item's current list price on every call, before
        // the discount or client price is applied.
        item.setPrecioMenudeo(item.getPrecio());
        if (item.getDescuentoPorcentaje() != 0) {
            // Examples: with a price of 200, a 10% discount gives 180; with no percentage, an
            // amount of 15 gives 185.
            item.setPrecioMenudeo(item.getPrecio() * (1 - (item.getDescuentoPorcentaje() / 100)));
        } else if (item.getDescuentoMonto() != 0) {
            item.setPrecioMenudeo(item.getPrecio() - item.getDescuentoMonto());
        }
        // A positive client price replaces the discounted retail price.
        if (item.getPrecioCliente() > 0) {
            item.setPrecioMenudeo(item.getPrecioCliente());
        }
        // The comparison is exact, so 12.0 takes the dozen price and 12.5 does not.
        boolean docenas = cantidad == 12 && item.getPrecioDocena() != 0;
        // With a mid range of 6 to 11, a quantity of 8 is inside; the else-if below also needs
        // both bounds nonzero.
        boolean medioMayoreo = !docenas && cantidad >= item.getMinMedioMayoreo() && cantidad <= item.getMaxMedioMayoreo();
        if (docenas) {
            return item.getPrecioDocena();
        } else if (medioMayoreo && item.getMinMedioMayoreo() != 0 && item.getMaxMedioMayoreo() != 0) {
            return item.getPrecioMedioMayoreo();
        } else if (cantidad >= item.getMinMayoreo() && item.getMinMayoreo() != 0) {
            return item.getPrecioMayoreo();
        }
        // No tier applied, so the retail price set above is returned (list price, discounted price
        // or client price).
        return item.getPrecioMenudeo();
    }

    /**
     * Gift offers of the bought product still in force: whole bundles bought times the units
     * given per bundle go into the order at no cost. An offer that takes the gift from the
     * employee's stock gives at most what the employee has left.
     */
    public void checkOfertasRegalo(VentaProductoDto productoDto) {
        // Without a client or a line there is nothing to check.
        if (idServerCliente <= 0 || productoDto == null) {
            return;
        }
        // Offers whose end date is today or later count as in force.
        String hoy = DateManage.dateToSQLDate(new Date());
        List<OfertaRegaloMovil> ofertas = new OfertaRegaloDaoImpl(this).findByDynamicWhere(" id_producto_compra="
                + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + hoy + "')");
        // Only null stops here; an empty list just adds nothing.
        if (ofertas == null) {
            return;
        }
        // The gift lines go into a new VentaBO over the session order, which is stored back after
        // the loop.
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (OfertaRegaloMovil oferta : ofertas) {
            OfertaRegaloEmpleadoMovil empleado = ofertaEmpleado(oferta.getIdOfertaRegalo());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", oferta.getIdProductoRegalo());
            // Offers without an employee row or gift product are skipped, and so are offers with a
            // zero purchase quantity, which would divide by zero.
            if (empleado == null || regalo == null || oferta.getCantidadCompra() <= 0) {
                continue;
            }
            // Only whole bundles count: buying 7 with "buy 3, give 1" gives (int)(7 / 3) × 1 = 2
            // gifts.
            double cantidadRegalo = (int) (productoDto.getCantidad() / oferta.getCantidadCompra()) * oferta.getCantidadRegalar();
            if (oferta.getAfectarInventario() == 1) {
                // The cap applies only when the offer takes from inventory, e.g. 2 due with 1 left
                // gives 1.
                cantidadRegalo = Math.min(cantidadRegalo, empleado.getCantidadRegalo());
            }
            if (cantidadRegalo > 0) {
                // Gift lines always pass true to addProducto, whatever the repeat permission.
                ventaBO.addProducto(lineaRegalo(regalo, cantidadRegalo, oferta.getAfectarInventario()), true);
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
            // Only records with a pending quantity for this client and an offer still in force are
            // selected; a query failure is logged and no gifts are added.
            pendientes = new OfertaPendienteDaoImpl(this).findByDynamicWhere(" CANTIDAD_PENDIENTE > 0 AND ID_CLIENTE=" + idServerCliente
                    + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE('" + hoy + "'))");
        } catch (Exception e) {
            Log.w("PendienteException", e.toString());
            return;
        }
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (OfertaRegaloPendienteMovil pendiente : pendientes) {
            OfertaRegaloMovil oferta = new OfertaRegaloDaoImpl(this).findByServerKey(pendiente.getIdOfertaRegalo());
            OfertaRegaloEmpleadoMovil empleado = oferta == null ? null : ofertaEmpleado(oferta.getIdOfertaRegalo());
            // Offers that cannot be found, have no employee row or have no gift quantity left are
            // skipped.
            if (empleado == null || empleado.getCantidadRegalo() <= 0) {
                continue;
            }
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer(" id_server_concepto=", oferta.getIdProductoRegalo());
            // At most the smaller of the two is given; with 3 available and 5 pending, 3 are given
            // and 2 stay pending.
            double cantidad = Math.min(empleado.getCantidadRegalo(), pendiente.getCantidadPendiente());
            if (regalo != null && cantidad > 0) {
                // The inventory flag is reduced to 1 or 0 before it reaches the line.
                ventaBO.addProducto(lineaRegalo(regalo, cantidad, oferta.getAfectarInventario() == 1 ? 1 : 0), true);
                // The pending quantity is kept as an int, so a fractional amount given is
                // truncated in the remainder.
                pendiente.setCantidadPendiente((int) (pendiente.getCantidadPendiente() - cantidad));
                // The updated record is only appended to the session list; this method does not
                // write it to the database.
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
        // Only type 3 rewards whose expiry date is today or later are considered.
        List<RecompensasMovil> recompensas = new RecompensasDaoImpl(this).findByDynamicWhere(" id_tipo = 3 AND id_concepto_compra = "
                + carrito.getProducto().getIdConcepto() + " AND DATE(FECHA_VENCIMIENTO) >= DATE('" + DateManage.dateToSQLDate(new Date()) + "')");
        if (recompensas == null) {
            return;
        }
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (RecompensasMovil recompensa : recompensas) {
            // A non-positive threshold is skipped so the division below has a positive divisor.
            if (recompensa.getCantidadCompra() <= 0) {
                continue;
            }
            // Only the line's quantity is divided: 10 bought with a threshold of 4 gives 2 reward
            // units.
            int cantidad = (int) (carrito.getCantidad() / recompensa.getCantidadCompra());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
            // The reward is added only when stock covers every unit; otherwise it is skipped
            // rather than reduced.
            if (regalo != null && cantidad > 0 && regalo.getStock() >= cantidad) {
                VentaProductoDto linea = lineaRegalo(regalo, cantidad, 1);
                // lineaRegalo marks the quantity as an offer gift, so here it is moved to the
                // reward quantity and the offer quantity is cleared.
                linea.setCantidadRecompensa(cantidad);
                linea.setCantidadRegaloOferta(0);
                ventaBO.addProducto(linea, true);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Returns the first employee row of the offer; an empty or null result, or any query failure,
     * gives null, which callers treat as skip.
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
     * Sets the fetched product's price to 0 and builds a fully delivered, status 1 line with
     * amount 0 for the given quantity and inventory flag.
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

    /**
     * OK handler of the quantity dialog: adds the item when the amount fits stockActual, otherwise
     * rejects bulk items or offers a partial sale.
     */
    static class CantidadGranelListener implements DialogInterface.OnClickListener {
        /**
         * The activity gives access to the session, the permissions and the offer checks; finish
         * is called on it after an add.
         */
        final ProductosListActivity activity;
        final EditText input;
        /**
         * Upper bound for the typed amount; for quotes it is Double.MAX_VALUE.
         */
        final double stockActual;
        /**
         * 1 means pieces are typed and weight is derived, 2 is rejected like 1 when stock is
         * short, and any other value allows a partial sale.
         */
        final int tipoCapturaGranel;
        /**
         * Weight of one piece; it converts pieces to weight or back, and must not be 0 when weight
         * is typed.
         */
        final double pesoPieza;
        final ConceptoMovil item;
        final double precioUnitarioGranel;
        final double precioMedioGranel;
        final double precioMayoreoGranel;
        final double precioEspecialGranel;
        final VentaBO ventaBO;

        CantidadGranelListener(ProductosListActivity activity, EditText input, double stockActual,
                                 int tipoCapturaGranel, double pesoPieza, ConceptoMovil item, double precioUnitarioGranel,
                                 double precioMedioGranel, double precioMayoreoGranel, double precioEspecialGranel, VentaBO ventaBO) {
            this.activity = activity;
            this.input = input;
            this.stockActual = stockActual;
            this.tipoCapturaGranel = tipoCapturaGranel;
            this.pesoPieza = pesoPieza;
            this.item = item;
            this.precioUnitarioGranel = precioUnitarioGranel;
            this.precioMedioGranel = precioMedioGranel;
            this.precioMayoreoGranel = precioMayoreoGranel;
            this.precioEspecialGranel = precioEspecialGranel;
            this.ventaBO = ventaBO;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The text is read at click time from the dialog's field.
            String value = input.getText().toString();

            GenericValidator genericValidator = new GenericValidator();

            // Accepts 1 to 8 characters, a value from 0.01 up to stockActual.
            if (genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01d, stockActual)) {
                String resultado = "";

                double valor = 0;
                double capturaEntregaParcial;
                double pesoTotalEntregaParcial;

                // Type 1 captures pieces and derives weight; otherwise the input is weight and pieces
                // are derived, e.g. 3 kg at 0.5 kg per piece gives 6 pieces.
                if (tipoCapturaGranel == 1) {
                    // Both branches parse and round the same way; they differ only in which
                    // quantity the number stands for.
                    valor = Converter.roundDouble(Double.parseDouble(value));
                    capturaEntregaParcial = valor;
                    pesoTotalEntregaParcial = Converter.roundDouble(pesoPieza * valor);
                } else {
                    valor = Converter.roundDouble(Double.parseDouble(value));
                    capturaEntregaParcial = Converter.roundDouble(valor / pesoPieza);
                    pesoTotalEntregaParcial = valor;
                }

                // AGREGAR PRECIO CALCULADO
                double minMedioMayoreo = item.getMinMedioMayoreo();
                // The bounds are the item's whole-unit tier bounds, but they are compared against
                // total weight below.
                double maxMedioMayoreo = item.getMaxMedioMayoreo();
                double minMayoreo = item.getMinMayoreo();

                // The base bulk price stays when no tier matches or the tier's bulk price is 0 or
                // less.
                double precioMedioMayoreo = precioUnitarioGranel;

                // Tiers compare total weight, not piece count; a zero bound disables a tier.
                if ((pesoTotalEntregaParcial >= minMedioMayoreo) && (pesoTotalEntregaParcial <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0)) {
                    // With a mid range of 5 to 10 kg, 6 kg takes the mid bulk price when that
                    // price is positive.
                    if (precioMedioGranel > 0)
                        precioMedioMayoreo = precioMedioGranel;  // PRECIO X MEDIO MAYOREO POR GRANEL
                } else if ((pesoTotalEntregaParcial >= minMayoreo) && (minMayoreo != 0)) {
                    if (precioMayoreoGranel > 0)
                        precioMedioMayoreo = precioMayoreoGranel;  // PRECIO X MAYOREO POR GRANEL
                }

                // The item's price becomes a price per weight unit, not per piece.
                item.setPrecio(precioMedioMayoreo);

                item.setPrecioEspecial(precioEspecialGranel);
                // Retail price is set to the tier price so no discount is applied to bulk lines.
                item.setPrecioMenudeo(precioMedioMayoreo); // SIEMPRE SIN DESCUENTO

                // The line counts pieces and carries the weight separately.
                VentaProductoDto nuevo = new VentaProductoDto();
                nuevo.setProducto(item);
                nuevo.setCantidad(capturaEntregaParcial);
                nuevo.setCantidadEntregada(capturaEntregaParcial);

                try {
                    nuevo.setCantidadPeso(pesoTotalEntregaParcial);
                } catch (Exception e) {}

                try {
                    nuevo.setCantidadEntregadaPeso(pesoTotalEntregaParcial);
                } catch (Exception e) {}

                // The line keeps the item's employee inventory id.
                nuevo.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
                // Status 1 marks the line as fully delivered, unlike the partial path.
                nuevo.setEstatus(1);
                nuevo.setFechaEntrega(new Date());
                // Amount charged is price per weight times total weight, e.g. 40.00 × 2.5 = 100.00.
                nuevo.setImporte(Converter.roundDouble(precioMedioMayoreo) * pesoTotalEntregaParcial);

                // Same flag rule as agregarProducto: false when the permission is 1, true
                // otherwise.
                if (activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
                    resultado = ventaBO.addProducto(nuevo, false);
                } else {
                    resultado = ventaBO.addProducto(nuevo, true);
                }
                Log.v("ValorResultado", resultado);

                // As on the whole-unit path, gift offers run only when the result contains "4)".
                if (resultado.contains("4)")) {
                    activity.checkOfertasRegalo(nuevo);
                    activity.checkOfertasPendientes();
                }

                // Unlike agregarProducto, the order is stored in the session after the offer
                // checks, not before.
                activity.appSesion.setPedidoActual(ventaBO.getVentaDto());

                Toast.makeText(activity, resultado, Toast.LENGTH_SHORT).show();
                try {
                    DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil) activity.getIntent()
                            .getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");

                    // Here the session fields are written even when the extra is missing, storing
                    // -1 as the position, while guardarDevolucion skips that case.
                    int position = activity.getIntent().getIntExtra("position", -1);

                    activity.appSesion.setIdPositionDevolucion((short) position);
                    activity.appSesion.setIdConceptoDevolucion((short) item.getIdMovilConcepto());
                    // The count returned is pieces, with the per-weight price, unless the stock is
                    // tracked by weight.
                    activity.appSesion.setCantidadDevolucion(capturaEntregaParcial);
                    activity.appSesion.setDescripcionDevolucion(item.getDescripcion());
                    activity.appSesion.setPrecioDevolucion(item.getPrecio());
                    activity.appSesion.setUnidadDev("PIEZA");
                    // Weight-stocked items report the weight in KG instead of the piece count.
                    if (item.getPesoStock() > 0) {
                        activity.appSesion.setCantidadDevolucion(pesoTotalEntregaParcial);
                        activity.appSesion.setUnidadDev("KG");
                    }
                } catch (Exception err1) {
                    try {
                        LOG.logError(
                                ProductosListActivity.class.getSimpleName(),
                                "agregarProductoAPedidoActual",
                                "Error2: " + err1.toString(), activity);
                        Log.d("2", err1.toString());
                    } catch (Exception err) {
                        Log.d("l", err.toString());
                        LOG.logError(
                                ProductosListActivity.class.getSimpleName(),
                                "agregarProductoAPedidoActual",
                                "Error1: " + err.toString(), activity);
                    }
                }

                // Rewards are checked only for piece capture, using the piece count as the bought
                // quantity.
                if (tipoCapturaGranel == 1) {
                    activity.checkRecompensasItems(nuevo);
                }

                // A successful bulk add always closes the screen, whatever getTipoLevantarPedido
                // returns.
                activity.finish();
            } else if ((tipoCapturaGranel == 2) || (tipoCapturaGranel == 1)) {
                Toast.makeText(
                        activity,
                        "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel!",
                        Toast.LENGTH_LONG).show();
                LOG.logError(
                        ProductosListActivity.class.getSimpleName(),
                        "agregarProductoAPedidoActual",
                        "Sin Stock suficiente. No es posible hacer pedidos parciales con Productos a Granel",
                        activity);
            } else {
                // Only capture types other than 1 and 2 reach this branch, and they are offered a
                // partial sale.
                double stockReal = item.getStock();
                // Partial sale is offered only if the amount fits truck stock plus warehouse stock.
                if (genericValidator.isDecimalMinMaxValue(value, 1, 8, 0.01d, stockReal + item.getStockAlmacen())) {
                    // With no truck stock there is nothing to deliver now, so the amount is rejected.
                    if (stockReal > 0.0d) {
                        // The warning names the truck stock and asks whether the rest should stay
                        // pending.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Advertencia");
                        builder.setMessage(
                                "Solo se cuenta con " + stockReal + " " + item.getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?")
                                .setPositiveButton("Continuar",
                                        new EntregaParcialListener(this, value, stockReal));

                        builder.show();
                    } else {
                        Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                        LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
                    }
                } else {
                    Toast.makeText(activity, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                    LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", activity);
                }
            }
        }
    }

    /**
     * Confirms a partial sale: sells the full typed amount while only the truck stock (camioneta) is
     * recorded as delivered, so the remainder stays pending.
     */
    static class EntregaParcialListener implements DialogInterface.OnClickListener
    {
      /**
       * The parent supplies the item, VentaBO, weight per piece, capture type and activity for the
       * line.
       */
      final CantidadGranelListener parent;
      final String value;
      /**
       * Truck stock at confirmation time; it becomes the delivered quantity, and the rest of the
       * typed amount stays pending.
       */
      final double camioneta;

      EntregaParcialListener(CantidadGranelListener parent, String value, double camioneta) {
        this.parent = parent;
        this.value = value;
        this.camioneta = camioneta;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // value already passed the dialog's check in the parent listener, so parsing here does not
        // fail on the path that builds this listener.
        double valor = Converter.roundDouble(Double.parseDouble(value));
        String resultado = "";

        // Cantidad fraccionaria: se calcula con precios de granel
        if (valor != (int)valor)
        {
          // Return value is discarded; the call has no effect on pricing here.
          parent.item.getMaxMenudeo();
          // Unlike the parent listener, the tiers here compare the typed count valor rather than a
          // total weight.
          double minMedioMayoreo = parent.item.getMinMedioMayoreo();
          double maxMedioMayoreo = parent.item.getMaxMedioMayoreo();
          double minMayoreo = parent.item.getMinMayoreo();


          // Base bulk unit price; kept when no tier applies or the tier price is zero or less.
          double precioMedioMayoreo = parent.item.getPrecioUnitarioGranel();


          // A tier applies only when its bounds are nonzero; a zero bound disables that tier even when
          // valor falls inside it.
          if ((valor >= minMedioMayoreo) && (valor <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0))
          {
            // A mid bulk price of 0 or less keeps the base bulk price.
            double precioMedioGranel = parent.item.getPrecioMedioGranel();
            if (precioMedioGranel > 0) {
              precioMedioMayoreo = precioMedioGranel;
            }
          } else if ((valor >= minMayoreo) && (minMayoreo != 0) && (parent.item.getPrecioMayoreoGranel() > 0))
          {
            precioMedioMayoreo = parent.item.getPrecioMayoreoGranel();
          }
          parent.item.setPrecio(precioMedioMayoreo);



          VentaProductoDto nuevo = new VentaProductoDto();
          nuevo.setProducto(parent.item);
          // The full typed amount is sold, including the part not on the truck.
          nuevo.setCantidad(valor);


          // Each weight is set on its own so one failing setter does not skip the other.
          try
          {
            // Example: weight per piece 0.4, typed 2.5 and truck 1 give an ordered weight of 1.0
            // and a delivered weight of 0.4. On the agregarProducto path the weight per piece is
            // 1, so these weights equal the counts.
            nuevo.setCantidadPeso(parent.pesoPieza * valor);
          } catch (Exception e) {}

          try
          {
            // Only the truck's share is recorded as delivered weight.
            nuevo.setCantidadEntregadaPeso(camioneta * parent.pesoPieza);
          } catch (Exception e) {}

          nuevo.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
          // Typed 12 with 10 on the truck gives 10 delivered and 2 still pending.
          nuevo.setCantidadEntregada(camioneta);
          // Status 2 marks this line as partially delivered; the full-stock path in the parent uses 1.
          nuevo.setEstatus(2);
          nuevo.setFechaEntrega(new Date());

          // Flags the whole current order as a partial sale before the line is added.
          parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
          // The weight per piece is rounded before it enters the amount, as valor and the price
          // are.
          double pesoPiezaRedondeo = Converter.roundDouble(parent.pesoPieza);
          // Fractional amount is priced by weight: e.g. 2.5 pieces × 0.4 kg × 30.00 = 30.00.
          nuevo.setImporte(Converter.roundDouble(valor) * pesoPiezaRedondeo * Converter.roundDouble(precioMedioMayoreo));

          // Permission value 1 passes false to addProducto; any other value passes true.
          if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
            // Same flag rule as the other paths: false when the repeat permission is 1.
            resultado = parent.ventaBO.addProducto(nuevo, false);
          } else {
            resultado = parent.ventaBO.addProducto(nuevo, true);
          }
          Log.v("ValorResultado", resultado);

          // Offer checks run only when the result text contains "4)"; the message text itself drives
          // this branch.
          if (resultado.contains("4)"))
          {
            // Gifts are computed from the full typed amount, not the delivered part.
            parent.activity.checkOfertasRegalo(nuevo);
            parent.activity.checkOfertasPendientes();
          }

          // Copies the updated sale back into the session so the added line is kept once this screen
          // finishes.
          parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());

          // The result text from addProducto is shown whether or not offers were applied.
          Toast.makeText(parent.activity, resultado, Toast.LENGTH_SHORT).show();
          try
          {
            // The extra is read but not used; a failed cast or read jumps to the catch and skips the
            // return data below.
            DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil)parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");

            // A missing extra gives -1, which is still written to the session below.
            int position = parent.activity.getIntent().getIntExtra("position", -1);

            // A missing "position" extra gives -1, which the short cast keeps as -1.
            parent.activity.appSesion.setIdPositionDevolucion((short)position);
            // The concept id is narrowed to short, so ids above 32767 wrap.
            parent.activity.appSesion.setIdConceptoDevolucion((short)parent.item.getIdMovilConcepto());
            parent.activity.appSesion.setCantidadDevolucion(valor);
            parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
            parent.activity.appSesion.setPrecioDevolucion(parent.item.getPrecio());
            parent.activity.appSesion.setUnidadDev("PIEZA");
            // Items tracked by weight are reported in KG; others stay in PIECE.
            if (parent.item.getPesoStock() > 0)
            {
              // The KG branch stores the same valor, so the unit label changes but the number does
              // not.
              parent.activity.appSesion.setCantidadDevolucion(valor);
              parent.activity.appSesion.setUnidadDev("KG");
            }
          }
          catch (Exception err1) {
            try {
              // Failures while storing the return data are only logged; the sale line is already
              // in the order.
              LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + err1.toString(), parent.activity);
              android.util.Log.d("2", err1.toString());
            } catch (Exception err) {
              android.util.Log.d("l", err.toString());
              LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + err.toString(), parent.activity);
            }
          }

          // Reward checks run only for capture type 1.
          if (parent.tipoCapturaGranel == 1) {
            // The carrier built by agregarProducto has capture type 0, so rewards are skipped on
            // that path.
            parent.activity.checkRecompensasItems(nuevo);
          }
          // Closes the screen after every confirmed partial sale.
          parent.activity.finish();

        } else {
          // The tier bounds are read up front; the discounts below are read before the price is
          // overwritten.
          parent.item.getMaxMenudeo();
          double minMedioMayoreo = parent.item.getMinMedioMayoreo();
          double maxMedioMayoreo = parent.item.getMaxMedioMayoreo();
          double minMayoreo = parent.item.getMinMayoreo();
          // Discounts are read before any price is overwritten, since the percentage uses the current
          // price.
          double desctPorciento = parent.item.getDescuentoPorcentaje();
          double desctMonto = parent.item.getDescuentoMonto();
          // Starts at 0, which means no client price, so a failed read below changes nothing.
          double precioModificadoCliente = 0;
          // A failure reading the client price leaves it 0, which means no client price.
          try {
            precioModificadoCliente = parent.item.getPrecioCliente();
          } catch (Exception e) {}
          // Percentage wins over fixed amount; e.g. 100.00 at 15% gives a retail price of 85.00.
          if (desctPorciento != 0.0D)
          {
            double precioFinal = parent.item.getPrecio() * (1.0D - desctPorciento / 100.0D);
            parent.item.setPrecioMenudeo(precioFinal);
            LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento del " + desctPorciento + "%, el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
          }
          else
          {
            // The amount discount applies only when there is no percentage, e.g. 100.00 minus 15
            // gives 85.00.
            if (desctMonto != 0.0D)
            {
              double precioFinal = parent.item.getPrecio() - desctMonto;
              parent.item.setPrecioMenudeo(precioFinal);
              LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "El articulo cuenta con descuento de " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo() + desctMonto + ", el nuevo precio menudeo es: " + parent.item.getPrecioMenudeo(), parent.activity);
            }
          }


          // A positive client price overrides any discount just applied to the retail price.
          if (precioModificadoCliente > 0.0D) {
            // Same order as precioPorCantidad: the client price replaces any discounted retail
            // price.
            parent.item.setPrecioMenudeo(precioModificadoCliente);
          }
          // Receives the first matching tier, tested in order: dozen, then mid-wholesale, then
          // wholesale, then retail.
          double precioFinalCalculado = 0;
          // Exactly 12 with a nonzero dozen price uses it as the unit price, ahead of every tier.
          if ((valor == 12.0D) && (parent.item.getPrecioDocena() != 0.0D))
          {
            precioFinalCalculado = parent.item.getPrecioDocena();
            LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada es 12 y el producto tiene precio de docena, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
            Toast.makeText(parent.activity, "Precio docena " + parent.activity.permisoAplicacionMovil.getMonedaSimbolo() + parent.item.getPrecioDocena(), Toast.LENGTH_SHORT).show();
          }
          else if ((valor >= minMedioMayoreo) && (valor <= maxMedioMayoreo) && (minMedioMayoreo != 0) && (maxMedioMayoreo != 0))
          {
            // With a mid range of 6 to 11, a typed 8 takes the mid-wholesale price.
            precioFinalCalculado = parent.item.getPrecioMedioMayoreo();
            LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de medio mayoreo, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
            Toast.makeText(parent.activity, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
          }
          else if ((valor >= minMayoreo) && (minMayoreo != 0))
          {
            // Reached only outside the mid range, e.g. 25 with a wholesale minimum of 20.
            precioFinalCalculado = parent.item.getPrecioMayoreo();
            LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada esta en el rango de mayoreo, el nuevo precio es: $" + precioFinalCalculado, parent.activity);
            Toast.makeText(parent.activity, "Precio mayoreo", Toast.LENGTH_SHORT).show();
          }
          else {
            // The retail price may be the list price, the discounted price or the client price set
            // above.
            precioFinalCalculado = parent.item.getPrecioMenudeo();
            LOG.logAction(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad ingresada no entra en ningún precio especial se dará precio menudeo, el precio es: $" + precioFinalCalculado, parent.activity);
          }
          // The item carries the unit price chosen for this quantity; the return data reads it
          // back below.
          parent.item.setPrecio(precioFinalCalculado);


          // Whole pieces are sold as a count; the weights below use the weight per piece.
          VentaProductoDto nuevo = new VentaProductoDto();
          nuevo.setProducto(parent.item);
          nuevo.setCantidad(valor);
          // The discount goes on the line with the same priority: percentage first, then amount.
          if (desctPorciento != 0.0D) {
            nuevo.setDescuentoPorcentaje(desctPorciento);
          } else if (desctMonto != 0.0D) {
            nuevo.setDescuentoMonto(desctMonto);
          }

          try
          {
            // With the carrier from agregarProducto the weight per piece is 1, so the ordered
            // weight equals the count.
            nuevo.setCantidadPeso(parent.pesoPieza * valor);
          } catch (Exception e) {}

          try
          {
            // The delivered weight is the truck stock times the weight per piece, e.g. 10 × 1 =
            // 10.
            nuevo.setCantidadEntregadaPeso(camioneta * parent.pesoPieza);
          } catch (Exception e) {}

          nuevo.setIdInventarioEmpleado(parent.item.getIdInventarioEmpleado());
          // Only the truck stock counts as delivered; the rest of valor stays pending.
          nuevo.setCantidadEntregada(camioneta);
          // Status 2 marks the line as partially delivered, as in the fractional branch.
          nuevo.setEstatus(2);
          nuevo.setFechaEntrega(new Date());

          // The whole order is marked partial before the line is added.
          parent.activity.appSesion.getPedidoActual().setVentaParcial(true);
          // Whole pieces are priced by count, not weight: e.g. 5 × 12.50 = 62.50.
          nuevo.setImporte(Converter.roundDouble(valor) * Converter.roundDouble(precioFinalCalculado));

          // Same flag rule: false when the repeat permission is 1, true otherwise.
          if (parent.activity.permisoAplicacionMovil.getPermisoRepetirProductosVenta() == 1) {
            resultado = parent.ventaBO.addProducto(nuevo, false);
          } else {
            resultado = parent.ventaBO.addProducto(nuevo, true);
          }
          Log.v("ValorResultado", resultado);

          // Gift offers use the full typed count when the result contains "4)".
          if (resultado.contains("4)"))
          {
            parent.activity.checkOfertasRegalo(nuevo);
            parent.activity.checkOfertasPendientes();
          }

          // The session receives the order after the offer checks, as in the fractional branch.
          parent.activity.appSesion.setPedidoActual(parent.ventaBO.getVentaDto());

          Toast.makeText(parent.activity, resultado, Toast.LENGTH_SHORT).show();
          try
          {
            // Any failure from here to the end of the block skips the remaining return fields, and
            // the error is only logged.
            DevolucionProductoMovil devolucionProductoMovil = (DevolucionProductoMovil)parent.activity.getIntent().getSerializableExtra("com.alrerix.fensmovil.dto.DevolucionProductoMovil");

            int position = parent.activity.getIntent().getIntExtra("position", -1);

            // Position -1 is stored when the extra is missing.
            parent.activity.appSesion.setIdPositionDevolucion((short)position);
            parent.activity.appSesion.setIdConceptoDevolucion((short)parent.item.getIdMovilConcepto());
            // The count returned is the full typed amount, not the delivered part.
            parent.activity.appSesion.setCantidadDevolucion(valor);
            parent.activity.appSesion.setDescripcionDevolucion(parent.item.getDescripcion());
            parent.activity.appSesion.setPrecioDevolucion(parent.item.getPrecio());
            parent.activity.appSesion.setUnidadDev("PIEZA");
            // Weight-tracked stock only relabels the unit; the stored number stays valor.
            if (parent.item.getPesoStock() > 0)
            {
              parent.activity.appSesion.setCantidadDevolucion(valor);
              parent.activity.appSesion.setUnidadDev("KG");
            }
          }
          catch (Exception err1) {
            try {
              LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error2: " + err1.toString(), parent.activity);
              android.util.Log.d("2", err1.toString());
            } catch (Exception err) {
              android.util.Log.d("l", err.toString());
              LOG.logError(ProductosListActivity.class.getSimpleName(), "agregarProductoAPedidoActual", "Error1: " + err.toString(), parent.activity);
            }
          }

          // As in the fractional branch, rewards run only for capture type 1.
          if (parent.tipoCapturaGranel == 1) {
            parent.activity.checkRecompensasItems(nuevo);
          }
          // Closes the screen after the whole-unit partial sale.
          parent.activity.finish();
        }
      }
    }
}
