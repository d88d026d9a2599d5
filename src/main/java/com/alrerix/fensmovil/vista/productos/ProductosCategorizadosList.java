/*
 * Runs a product catalog screen that moves through category levels or search results and adds the
 * chosen product to the session's current order. onCreate reads the session, the permissions and
 * the intent extras, then fillAndResetRecycler rebuilds the list from storage. It runs again
 * whenever the search text, the category level or the downloaded data changes. The public row
 * handlers ask for a quantity in a dialog, build a VentaProductoDto and store the order back
 * through VentaBO; accepted sales then run the gift, pending-offer and reward checks, which add
 * free lines. The menu starts web-service chains that call back into this activity.
 */
package com.alrerix.fensmovil.vista.productos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.alrerix.fensmovil.listview.productos.Datasource;
import com.alrerix.fensmovil.listview.productos.ProductosCategorizadosAdapter;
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
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Product catalog grouped by category (shown instead of ProductosListProActivity when
 * Administracion.mostrarProductosCategorizados is 1). The rows first show the values of
 * categoria1; choosing one shows the values of categoria2 inside it, and so on up to categoria5;
 * a level with no further categories shows its products. A search text shows the matching
 * products at once. Opened by the order screen with parent_activity_id (1 order, 3 quick sale,
 * 5 quotation, 6 self-service inventory), id_cliente and filtroKepler; the chosen products go into
 * the session's current order (appSesion.getPedidoActual()), which the caller reads back.
 */
public class ProductosCategorizadosList extends AppCompatActivity {

    /**
     * Values of the parent_activity_id extra that llamaMetodoPedidos dispatches on; any other
     * value, including the default -1, adds to the current order.
     */
    public static final int PARENT_ACTIVITY_PEDIDO_NUEVO = 1;
    public static final int PARENT_ACTIVITY_VENTA_RAPIDA = 3;
    public static final int PARENT_ACTIVITY_COTIZACION = 5;
    public static final int PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO = 6;

    /** Number of category levels a product carries (categoria1 to categoria5). */
    private static final int NIVELES_CATEGORIA = 5;

    /**
     * The Application object, cast to DatosSesion in onCreate; it holds the current order that
     * every add method reads and then writes back.
     */
    public DatosSesion appSesion;
    /**
     * Read once in onCreate. tipoLevantarPedido decides whether a sale closes the catalog, and
     * permisoRepetirProductosVenta feeds addProducto's second argument.
     */
    public PermisoAplicacionMovil permisoAplicacionMovil;
    /**
     * A value of 0 or less means no client: the plain Datasource is used, client prices are
     * skipped and the gift and pending-offer checks return at once.
     */
    public int idServerCliente = 0;

    private int parent_activity_id = -1;
    /**
     * Non-blank text takes over from the category navigation, both when filling the list and when
     * back is pressed.
     */
    private String textSearch = "";
    /** Categories chosen so far, one per level; nivelCategoria of them are in use. */
    private final String[] categoriasElegidas = new String[NIVELES_CATEGORIA];
    /**
     * Ranges from 0 to 5 and is also the index of the level whose values the category rows show;
     * entries at or beyond it are stale and never read.
     */
    private int nivelCategoria = 0;

    /**
     * Start at 0 and change only through the setters; agregarProductoGranelPedido passes whatever
     * they hold when it is called.
     */
    private double precioUnitarioGranel = 0;
    private double precioMedioGranel = 0;
    private double precioMayoreoGranel = 0;
    private double precioEspecialGranel = 0;

    private RecyclerView recycler;
    private TextView lblRuta;
    /** Position of the next product whose media is downloaded by descargarMedia. */
    private int posicionMedia = 0;
    /**
     * Snapshot taken when posicionMedia is 0 and kept across the chained downloads, so positions
     * refer to the same list.
     */
    private List<ConceptoMovil> productosMedia = new ArrayList<ConceptoMovil>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_categorizados);
        appSesion = (DatosSesion) getApplicationContext();
        permisoAplicacionMovil = new PermisoAplicacionMovilBO(this).getPermisosAplicacion();
        parent_activity_id = getIntent().getIntExtra("parent_activity_id", -1);
        idServerCliente = getIntent().getIntExtra("id_cliente", 0);
        // Without the extra, the search starts empty and the root category level is shown.
        if (getIntent().hasExtra("filtroKepler")) {
            textSearch = getIntent().getStringExtra("filtroKepler");
        }
        lblRuta = (TextView) findViewById(R.id.lblRuta);
        recycler = (RecyclerView) findViewById(R.id.recyclerProductos);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        EditText filterText = (EditText) findViewById(R.id.search_box);
        // Set before the watcher is attached, so this initial text does not trigger a refill; the
        // last call in onCreate fills the list once.
        filterText.setText(textSearch);
        filterText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Every keystroke rebuilds the list from storage; the category level is kept, so
            // clearing the search returns to the same category.
            public void afterTextChanged(Editable s) {
                textSearch = s.toString();
                fillAndResetRecycler();
            }
        });
        fillAndResetRecycler();
    }

    public int getParent_activity_id() {
        return parent_activity_id;
    }

    public double getPrecioUnitarioGranel() {
        return precioUnitarioGranel;
    }

    public void setPrecioUnitarioGranel(double precioUnitarioGranel) {
        this.precioUnitarioGranel = precioUnitarioGranel;
    }

    public double getPrecioMedioGranel() {
        return precioMedioGranel;
    }

    public void setPrecioMedioGranel(double precioMedioGranel) {
        this.precioMedioGranel = precioMedioGranel;
    }

    public double getPrecioMayoreoGranel() {
        return precioMayoreoGranel;
    }

    public void setPrecioMayoreoGranel(double precioMayoreoGranel) {
        this.precioMayoreoGranel = precioMayoreoGranel;
    }

    public double getPrecioEspecialGranel() {
        return precioEspecialGranel;
    }

    public void setPrecioEspecialGranel(double precioEspecialGranel) {
        this.precioEspecialGranel = precioEspecialGranel;
    }

    /**
     * A category row was tapped: valCat is the level it belongs to and categoria its value; the
     * list goes one level down inside it.
     */
    public void setValCat(int valCat, String categoria) {
        // A level outside 0 to 4 is ignored, which keeps nivelCategoria at 5 or less and every
        // array index in range. Example: setValCat(1, "A") stores "A" at index 1 and sets the
        // level to 2, so the rows then show categoria3 values.
        if (valCat < 0 || valCat >= NIVELES_CATEGORIA) {
            return;
        }
        categoriasElegidas[valCat] = categoria;
        // Choosing at a level above the deepest current one drops the deeper choices, because only
        // the first nivelCategoria entries are compared.
        nivelCategoria = valCat + 1;
        fillAndResetRecycler();
    }

    /** Back goes up one category level; at the top level it closes the catalog. */
    @Override
    public void onBackPressed() {
        // During a search, back leaves the catalog instead of changing the level, since the level
        // is not what is shown then.
        if (nivelCategoria > 0 && (textSearch == null || textSearch.trim().isEmpty())) {
            nivelCategoria--;
            fillAndResetRecycler();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reads the stored products again (with the client's prices when a client was given) and
     * shows either the categories of the current level or the products: the products matching
     * the search text when there is one, else those of the chosen categories when no deeper
     * category exists.
     */
    public void fillAndResetRecycler() {
        // A new Datasource on every refill, so data saved by the downloads appears; the client
        // variant is used only when a client id was given.
        Datasource datasource = idServerCliente > 0 ? new Datasource(this, " estatus=1", idServerCliente) : new Datasource(this, " estatus=1");
        if (textSearch != null && !textSearch.trim().isEmpty()) {
            lblRuta.setText(getString(R.string.catalogo_buscar) + ": " + textSearch.trim());
            // Search results are always drawn as products (flag true), whatever the level; the
            // level is still passed to the adapter.
            recycler.setAdapter(new ProductosCategorizadosAdapter(datasource.search(textSearch.trim()), this, true, nivelCategoria));
            return;
        }
        List<ConceptoMovil> productos = new ArrayList<ConceptoMovil>();
        for (ConceptoMovil concepto : datasource.getData()) {
            if (enCategoriasElegidas(concepto)) {
                productos.add(concepto);
            }
        }
        // Example: at level 2 with choices A and B, the label reads the categories title followed
        // by " > A > B".
        StringBuilder ruta = new StringBuilder(getString(R.string.catalogo_categorias));
        for (int i = 0; i < nivelCategoria; i++) {
            ruta.append(" > ").append(categoriasElegidas[i]);
        }
        lblRuta.setText(ruta.toString());
        // At level 5 there is no next category, so the products are listed directly.
        if (nivelCategoria < NIVELES_CATEGORIA) {
            // One row per distinct value of the next level, in order of first appearance.
            LinkedHashMap<String, ConceptoMovil> categorias = new LinkedHashMap<String, ConceptoMovil>();
            for (ConceptoMovil concepto : productos) {
                String valor = categoria(concepto, nivelCategoria);
                // Products with a blank value at this level give no row. Example: next-level
                // values X, blank, X, Y give rows X and Y, each represented by the first product
                // carrying it.
                if (!valor.isEmpty() && !categorias.containsKey(valor)) {
                    categorias.put(valor, concepto);
                }
            }
            if (!categorias.isEmpty()) {
                // The adapter gets false so the representative products are drawn as category
                // rows.
                recycler.setAdapter(new ProductosCategorizadosAdapter(new ArrayList<ConceptoMovil>(categorias.values()), this, false, nivelCategoria));
                return;
            }
        }
        // Reached at level 5, or when no filtered product has a value at the next level, which
        // includes an empty product list.
        recycler.setAdapter(new ProductosCategorizadosAdapter(productos, this, true, nivelCategoria));
    }

    private boolean enCategoriasElegidas(ConceptoMovil concepto) {
        for (int i = 0; i < nivelCategoria; i++) {
            // Both sides are trimmed values with null as blank, so one differing chosen level
            // excludes the product.
            if (!categoria(concepto, i).equals(categoriasElegidas[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Level 4 and any other number fall to categoria5; the result is trimmed and never null.
     */
    private static String categoria(ConceptoMovil concepto, int nivel) {
        String valor;
        switch (nivel) {
            case 0: valor = concepto.getCategoria1(); break;
            case 1: valor = concepto.getCategoria2(); break;
            case 2: valor = concepto.getCategoria3(); break;
            case 3: valor = concepto.getCategoria4(); break;
            default: valor = concepto.getCategoria5(); break;
        }
        return valor == null ? "" : valor.trim();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_productos_categorizados, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_sync) {
            // The download flag is set on the session before the request starts.
            appSesion.setServicioDescargaProductos(true);
            new WsGetTotalConceptos(this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS()).execute();
            return true;
        } else if (id == R.id.menu_download_media) {
            // Reset so that descargarMedia takes a fresh snapshot of the stored products.
            posicionMedia = 0;
            descargarMedia();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Next page of the catalog; WsGetConceptos calls back until the download is finished. */
    public void descargarProductos() {
        new WsGetConceptos(this, WsGetConceptos.Companion.getPARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS(), -1).execute();
    }

    /** Products done: the packages follow, then WsGetPaquetes refills the list. */
    public void descargarPaquetes() {
        new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS(), false).execute();
    }

    /** New single products were downloaded (push or pending): the list is read again. */
    public void getProductosNuevos() {
        fillAndResetRecycler();
    }

    /**
     * Downloads the media of the stored products one after the other; each finished download
     * calls this again for the next product, and the list is refilled at the end.
     */
    public void descargarMedia() {
        // Only the first call of a round reads the products; later calls walk the same snapshot.
        if (posicionMedia == 0) {
            productosMedia = new Datasource(this, " estatus=1").getData();
        }
        if (posicionMedia < productosMedia.size()) {
            // The index moves on before the request starts. Example: with 3 products, calls one to
            // three download positions 0, 1 and 2, and the fourth call resets the index and
            // refills the list.
            ConceptoMovil concepto = productosMedia.get(posicionMedia++);
            new WsGetMediaByConcepto(this, WsGetMediaByConcepto.Companion.getPARENT_ACTIVITY_PRODUCTO_CATEGORIAS(), concepto).execute();
        } else {
            posicionMedia = 0;
            fillAndResetRecycler();
        }
    }

    /** Quick order icon of a row (order mode 2): the product goes into what the caller builds. */
    public void llamaMetodoPedidos(ConceptoMovil item) {
        switch (parent_activity_id) {
            case PARENT_ACTIVITY_VENTA_RAPIDA:
                validarVentaRapida(item);
                break;
            case PARENT_ACTIVITY_COTIZACION:
                agregarProductoCotizacion(item);
                break;
            case PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO:
                agregarProductoAutoServicioInventario(item);
                break;
            default:
                agregarProductoAPedidoActual(item);
                break;
        }
    }

    /**
     * Creates an empty order in the session when there is none, so every add method works on a
     * non-null order.
     */
    private VentaBO ventaActual() {
        if (appSesion.getPedidoActual() == null) {
            appSesion.setPedidoActual(new Venta());
        }
        return new VentaBO(appSesion.getPedidoActual());
    }

    private EditText campoCantidad() {
        // Decimal keypad, prefilled with 1, so accepting at once asks for one unit.
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText("1");
        return input;
    }

    /**
     * Whole-unit sale into the current order: a quantity within the employee's stock is added
     * delivered at the price for that quantity (discount, client price, dozen and wholesale
     * tiers); beyond it, when truck plus warehouse stock cover it and the truck has some, the
     * partial-delivery warning is offered (ConfirmarParcialClickListener).
     */
    public void agregarProductoAPedidoActual(final ConceptoMovil item) {
        final VentaBO ventaBO = ventaActual();
        final EditText input = campoCantidad();
        new AlertDialog.Builder(this)
                .setTitle(item.getNombre())
                .setMessage("Stock Actual: " + item.getStock() + "\n" + getString(R.string.catalogo_cantidad))
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        GenericValidator validador = new GenericValidator();
                        // First check uses the employee's stock as the upper bound; the second
                        // adds the warehouse stock. Example: stock 5 and warehouse 10 with "8"
                        // fails the first and passes the second, so the warning shows. With stock
                        // 0, or a value beyond 15, the error toast shows instead.
                        if (!validador.isDecimalMinMaxValue(value, 1, 8, 0.01, item.getStock())) {
                            if (item.getStock() > 0 && validador.isDecimalMinMaxValue(value, 1, 8, 0.01, item.getStock() + item.getStockAlmacen())) {
                                // Built with capture type 0, piece weight 1 and the normal prices;
                                // ConfirmarParcialClickListener gets it with the typed value and
                                // the stock, so the partial line is built there, not here.
                                CantidadClickListener owner = new CantidadClickListener(ProductosCategorizadosList.this, input, item.getStock(), 0, 1,
                                        item, item.getPrecio(), item.getPrecioMedioMayoreo(), item.getPrecioMayoreo(), item.getPrecioEspecial(), ventaBO);
                                new AlertDialog.Builder(ProductosCategorizadosList.this).setTitle("Advertencia")
                                        .setMessage("Solo se cuenta con " + item.getStock() + " " + item.getDescripcion() + ", ¿desea que los demas queden como pendientes de entrega?")
                                        .setPositiveButton("Continuar", new ConfirmarParcialClickListener(owner, value, item.getStock()))
                                        .show();
                            } else {
                                Toast.makeText(ProductosCategorizadosList.this, "La cantidad especificada no es válida o supera el Stock Actual!", Toast.LENGTH_LONG).show();
                                LOG.e(ProductosCategorizadosList.class.getSimpleName(), "agregarProductoAPedidoActual", "La cantidad especificada no es válida o supera el stock actual", ProductosCategorizadosList.this);
                            }
                            // Both failure paths return without adding anything; the dialog has
                            // already closed on the button press.
                            return;
                        }
                        // Rounded once, so price selection and the amount use the same quantity.
                        double cantidad = Converter.roundDouble(Double.parseDouble(value));
                        // Must come before precioPorCantidad, since the client price has to be on
                        // the product when the price is chosen.
                        aplicarPrecioCliente(item);
                        double precio = ProductosListProActivity.precioPorCantidad(item, cantidad);
                        // setPrecio changes the product object itself, which is the object the
                        // line holds.
                        item.setPrecio(precio);
                        VentaProductoDto linea = new VentaProductoDto();
                        linea.setProducto(item);
                        linea.setCantidad(cantidad);
                        linea.setCantidadEntregada(cantidad);
                        linea.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
                        linea.setEstatus(1);
                        linea.setFechaEntrega(new Date());
                        // A percentage discount takes precedence; the amount discount is used only
                        // when the percentage is 0.
                        if (item.getDescuentoPorcentaje() != 0) {
                            linea.setDescuentoPorcentaje(item.getDescuentoPorcentaje());
                        } else if (item.getDescuentoMonto() != 0) {
                            linea.setDescuentoMonto(item.getDescuentoMonto());
                        }
                        // The price is rounded before multiplying and the product is rounded to 2
                        // decimals. Example: 3 units at 10.50 give 31.50.
                        linea.setImporte(Converter.roundDouble(cantidad * Converter.roundDouble(precio), 2));
                        // true lets the reward check run for this line.
                        agregarLinea(ventaBO, linea, true);
                    }
                })
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /** The client's own price of the product, when the catalog was opened for a client. */
    private void aplicarPrecioCliente(ConceptoMovil item) {
        if (idServerCliente <= 0) {
            return;
        }
        ClientePrecioConceptoMovil precioCliente = new ClientePrecioConceptoMovilDaoImpl(this).findByPrimaryKey(idServerCliente, item.getIdConcepto());
        // A missing record, or a client price of 0 or less, leaves the product's client price as
        // it was.
        if (precioCliente != null && precioCliente.getPrecioClienteUnitario() > 0) {
            item.setPrecioCliente(precioCliente.getPrecioClienteUnitario());
        }
    }

    /**
     * Adds a sale line to the current order and runs the gift, pending-offer and reward checks;
     * with order mode 2 the catalog stays open, otherwise it closes back to the caller.
     */
    private void agregarLinea(VentaBO ventaBO, VentaProductoDto linea, boolean recompensas) {
        // The second argument is true when the repeat permission is anything other than 1; the
        // returned message is kept for the checks and the toast.
        String resultado = ventaBO.addProducto(linea, permisoAplicacionMovil.getPermisoRepetirProductosVenta() != 1);
        Log.v("ValorResultado", resultado);
        // Stored before the checks, because each check builds its own VentaBO from the session
        // order.
        appSesion.setPedidoActual(ventaBO.getVentaDto());
        // The gift and pending-offer checks run only when the message contains "4)".
        if (resultado.contains("4)")) {
            checkOfertasRegalo(linea);
            checkOfertasPendientes();
        }
        // Outside order mode 2, rewards are checked (only when the caller allows it and the
        // message contains "4)") and the activity finishes.
        if (permisoAplicacionMovil.getTipoLevantarPedido() != 2) {
            if (recompensas && resultado.contains("4)")) {
                checkRecompensasItems(linea);
            }
            finish();
        } else {
            Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bulk product: tipoCapturaGranel 1 asks pieces (weight derived from the piece weight), 2 asks
     * the weight; CantidadClickListener prices it with the bulk prices the row left here.
     */
    public void agregarProductoGranelPedido(ConceptoMovil item, int tipoCapturaGranel) {
        VentaBO ventaBO = ventaActual();
        EditText input = campoCantidad();
        // A piece weight of 0 or less counts as 1. Example: 4 pieces at 2.5 show 4 for capture
        // type 1, and 10 for any other type.
        double pesoPieza = item.getPesoProducto() > 0 ? item.getPesoProducto() : 1;
        double stock = tipoCapturaGranel == 1 ? item.getStock() : item.getStock() * pesoPieza;
        new AlertDialog.Builder(this)
                .setTitle(item.getNombre())
                .setMessage("Stock Actual: " + stock + "\n" + (tipoCapturaGranel == 1 ? getString(R.string.catalogo_cantidad) : getString(R.string.catalogo_peso)))
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new CantidadClickListener(this, input, stock, tipoCapturaGranel, pesoPieza, item,
                        precioUnitarioGranel, precioMedioGranel, precioMayoreoGranel, precioEspecialGranel, ventaBO))
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /**
     * Box sale: the quantity is in boxes (at most the stock divided by the pieces per box), the
     * line keeps the pieces and is priced at the box price.
     */
    public void ventaCajaProducto(final ConceptoMovil item) {
        final VentaBO ventaBO = ventaActual();
        final EditText input = campoCantidad();
        // Pieces per box of 0 or less count as 1, so the division is never by zero. Example: 25
        // pieces at 12 per box show 2.08 boxes.
        final double piezasCaja = item.getDesglose_piezas() > 0 ? item.getDesglose_piezas() : 1;
        final double stockCajas = item.getStock() / piezasCaja;
        new AlertDialog.Builder(this)
                .setTitle(item.getNombre())
                .setMessage("Cajas disponibles: " + Converter.doubleToStringFormatMexico(stockCajas) + "\n" + getString(R.string.catalogo_cantidad))
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // Fails when no box is available, or when the value is rejected with 1 and
                        // stockCajas as bounds; both cases show the same toast and add nothing.
                        if (stockCajas <= 0 || !new GenericValidator().isDecimalMinMaxValue(value, 1, 8, 1, stockCajas)) {
                            Toast.makeText(ProductosCategorizadosList.this, "No hay stock para surtir cajas", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        double cajas = Double.parseDouble(value);
                        // The line amount is boxes times getPrecioPieza(); cantidad holds boxes
                        // while piezas holds pieces. Example: 2 boxes at 12 per box give 24
                        // pieces.
                        item.setPrecio(item.getPrecioPieza());
                        VentaProductoDto linea = new VentaProductoDto();
                        linea.setProducto(item);
                        linea.setCantidad(cajas);
                        linea.setCantidadEntregada(cajas);
                        linea.setTipo(1);
                        linea.setPiezas(cajas * piezasCaja);
                        linea.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
                        linea.setEstatus(1);
                        linea.setFechaEntrega(new Date());
                        linea.setImporte(cajas * item.getPrecioPieza());
                        // false: box lines get no reward check.
                        agregarLinea(ventaBO, linea, false);
                    }
                })
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /**
     * Quick sale: a product with no price cannot be sold; otherwise its bulk prices (when it has
     * them) replace the normal ones and it is added like an order line.
     */
    public void validarVentaRapida(ConceptoMovil item) {
        // Example: price 0 with a bulk unit price of 15 is allowed and sells at 15; with both at 0
        // the toast shows and nothing is added.
        if (item.getPrecio() <= 0 && item.getPrecioUnitarioGranel() <= 0) {
            Toast.makeText(this, getString(R.string.catalogo_sin_precio), Toast.LENGTH_LONG).show();
            return;
        }
        // Each bulk price replaces only its own tier and only when positive; the changes remain on
        // the product object.
        if (item.getPrecioUnitarioGranel() > 0) {
            item.setPrecio(item.getPrecioUnitarioGranel());
        }
        if (item.getPrecioMedioGranel() > 0) {
            item.setPrecioMedioMayoreo(item.getPrecioMedioGranel());
        }
        if (item.getPrecioMayoreoGranel() > 0) {
            item.setPrecioMayoreo(item.getPrecioMayoreoGranel());
        }
        if (item.getPrecioEspecialGranel() > 0) {
            item.setPrecioEspecial(item.getPrecioEspecialGranel());
        }
        // From here the normal stock check and partial-delivery path apply.
        agregarProductoAPedidoActual(item);
    }

    /** Quotation line: any quantity, no stock check, priced for the quantity. */
    public void agregarProductoCotizacion(final ConceptoMovil item) {
        final VentaBO ventaBO = ventaActual();
        final EditText input = campoCantidad();
        new AlertDialog.Builder(this)
                .setTitle("Cantidad Producto")
                .setMessage("Indique la cantidad de Producto que requiere: ")
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // Only the format and range are checked, with a very large upper bound in
                        // place of the stock.
                        if (!new GenericValidator().isDecimalMinMaxValue(value, 1, 8, 0.01, 100000000)) {
                            Toast.makeText(ProductosCategorizadosList.this, "La cantidad especificada no es válida", Toast.LENGTH_LONG).show();
                            return;
                        }
                        double cantidad = Converter.roundDouble(Double.parseDouble(value));
                        aplicarPrecioCliente(item);
                        double precio = ProductosListProActivity.precioPorCantidad(item, cantidad);
                        item.setPrecio(precio);
                        VentaProductoDto linea = new VentaProductoDto();
                        linea.setProducto(item);
                        linea.setCantidad(cantidad);
                        linea.setEstatus(1);
                        linea.setImporte(Converter.roundDouble(cantidad * Converter.roundDouble(precio), 2));
                        // Passes true as addProducto's second argument, unlike agregarLinea, which
                        // follows the permission; quotations run no gift or reward checks.
                        String mensaje = ventaBO.addProducto(linea, true);
                        appSesion.setPedidoActual(ventaBO.getVentaDto());
                        Toast.makeText(ProductosCategorizadosList.this, mensaje, Toast.LENGTH_SHORT).show();
                        // The catalog closes after every accepted quotation line, whatever the
                        // order mode.
                        finish();
                    }
                })
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /** Self-service inventory line: product and quantity only, no price and no stock check. */
    public void agregarProductoAutoServicioInventario(final ConceptoMovil item) {
        final VentaBO ventaBO = ventaActual();
        final EditText input = campoCantidad();
        new AlertDialog.Builder(this)
                .setTitle("Cantidad Producto")
                .setMessage("Indique la cantidad de Producto que requiere: ")
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        // An invalid value adds nothing and shows no message; the dialog is
                        // dismissed either way.
                        if (new GenericValidator().isDecimalMinMaxValue(value, 1, 8, 0.01, 100000000)) {
                            VentaProductoDto linea = new VentaProductoDto();
                            linea.setProducto(item);
                            linea.setCantidad(Converter.roundDouble(Double.parseDouble(value)));
                            linea.setEstatus(1);
                            String mensaje = ventaBO.addProducto(linea, true);
                            appSesion.setPedidoActual(ventaBO.getVentaDto());
                            Toast.makeText(ProductosCategorizadosList.this, mensaje, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /**
     * Return of a product inside a sale: the quantity goes into the current order as a return
     * line (isDevolucion 1) at the product's price.
     */
    public void asignarCantidadDevolucion(final ConceptoMovil item) {
        final VentaBO ventaBO = ventaActual();
        final EditText input = campoCantidad();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.catalogo_devolver))
                .setMessage(item.getNombre() + "\n" + getString(R.string.catalogo_cantidad_devolver))
                .setView(input)
                .setPositiveButton(R.string.catalogo_agregar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String value = input.getText().toString();
                        if (!new GenericValidator().isDecimalMinMaxValue(value, 1, 8, 0.01, 100000000)) {
                            Toast.makeText(ProductosCategorizadosList.this, "La cantidad especificada no es válida", Toast.LENGTH_LONG).show();
                            return;
                        }
                        double cantidad = Converter.roundDouble(Double.parseDouble(value));
                        VentaProductoDto linea = new VentaProductoDto();
                        linea.setProducto(item);
                        linea.setCantidad(cantidad);
                        linea.setCantidadEntregada(cantidad);
                        linea.setIdInventarioEmpleado(item.getIdInventarioEmpleado());
                        linea.setIsDevolucion(1);
                        linea.setEstatus(1);
                        linea.setFechaEntrega(new Date());
                        // Priced at the product's current price, without client or quantity
                        // pricing; the catalog stays open after a return.
                        linea.setImporte(Converter.roundDouble(cantidad * item.getPrecio(), 2));
                        String mensaje = ventaBO.addProductoDevolucion(linea, true);
                        appSesion.setPedidoActual(ventaBO.getVentaDto());
                        Toast.makeText(ProductosCategorizadosList.this, mensaje, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.catalogo_cancelar, new CerrarDialogoListener(this))
                .show();
    }

    /**
     * Gift offers of the bought product still in force: whole bundles bought times the units
     * given per bundle go into the order at no cost; an offer that takes the gift from the
     * employee's stock gives at most what the employee has left.
     */
    public void checkOfertasRegalo(VentaProductoDto productoDto) {
        // With no client or no line there is nothing to check.
        if (idServerCliente <= 0 || productoDto == null) {
            return;
        }
        // Today's date in SQL form; only offers whose end date is today or later match.
        String hoy = DateManage.dateToSQLDate(new Date());
        List<OfertaRegaloMovil> ofertas = new OfertaRegaloDaoImpl(this).findByDynamicWhere(" id_producto_compra="
                + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE('" + hoy + "')");
        if (ofertas == null) {
            return;
        }
        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());
        for (OfertaRegaloMovil oferta : ofertas) {
            OfertaRegaloEmpleadoMovil empleado = ofertaEmpleado(oferta.getIdOfertaRegalo());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", oferta.getIdProductoRegalo());
            // cantidadCompra divides the bought quantity, so an offer where it is 0 or less is
            // skipped.
            if (empleado == null || regalo == null || oferta.getCantidadCompra() <= 0) {
                continue;
            }
            // Whole bundles only. Example: buying 7 with a bundle of 3 and 2 given per bundle
            // gives (int)(7/3) = 2, times 2 = 4 units.
            double cantidadRegalo = (int) (productoDto.getCantidad() / oferta.getCantidadCompra()) * oferta.getCantidadRegalar();
            if (oferta.getAfectarInventario() == 1) {
                // With afectarInventario 1, 4 units against an employee quantity of 3 give 3.
                cantidadRegalo = Math.min(cantidadRegalo, empleado.getCantidadRegalo());
            }
            if (cantidadRegalo > 0) {
                ventaBO.addProducto(lineaRegalo(regalo, cantidadRegalo, oferta.getAfectarInventario()), false);
            }
        }
        // The gift lines become visible to the caller only once the order is stored back.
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
            // Any failure in the query skips the pending gifts, leaving only a log entry.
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
            // A missing offer or employee record, or no employee gift quantity left, skips this
            // pending gift.
            if (empleado == null || empleado.getCantidadRegalo() <= 0) {
                continue;
            }
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer(" id_server_concepto=", oferta.getIdProductoRegalo());
            // Example: an employee quantity of 5 and 8 pending give 5 now, leaving 3 pending.
            double cantidad = Math.min(empleado.getCantidadRegalo(), pendiente.getCantidadPendiente());
            if (regalo != null && cantidad > 0) {
                // Beside a paid line of the product the gift gets its own line; a gift line of it already given stays alone.
                boolean yaRegalado = false;
                for (VentaProductoDto linea : ventaBO.getVentaDto().getProductosVenta()) {
                    yaRegalado |= linea.getProducto().getIdConcepto() == regalo.getIdConcepto() && linea.getCantidadRegaloOferta() > 0;
                }
                ventaBO.addProducto(lineaRegalo(regalo, cantidad, oferta.getAfectarInventario() == 1 ? 1 : 0), yaRegalado);
                // The new pending quantity is stored as an int and the record is added to the
                // session's pending list.
                pendiente.setCantidadPendiente((int) (pendiente.getCantidadPendiente() - cantidad));
                appSesion.getOfertasPendientes().add(pendiente);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Type 3 rewards of the bought product not yet expired: whole multiples of the purchase
     * threshold give that many units of the reward product, when its stock covers them.
     */
    public void checkRecompensasItems(VentaProductoDto carrito) {
        if (carrito == null) {
            return;
        }
        // Matches only type 3 rewards for this product whose expiry is today or later.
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
            // Example: 10 bought with a threshold of 4 gives (int)(2.5) = 2 units, added only when
            // the reward product's stock is at least 2.
            int cantidad = (int) (carrito.getCantidad() / recompensa.getCantidadCompra());
            ConceptoMovil regalo = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", recompensa.getIdConceptoRegalo());
            if (regalo != null && cantidad > 0 && regalo.getStock() >= cantidad) {
                VentaProductoDto linea = lineaRegalo(regalo, cantidad, 1);
                // Counted as a reward rather than an offer gift, so the gift quantity that
                // lineaRegalo set is cleared.
                linea.setCantidadRecompensa(cantidad);
                linea.setCantidadRegaloOferta(0);
                ventaBO.addProducto(linea, false);
            }
        }
        appSesion.setPedidoActual(ventaBO.getVentaDto());
    }

    /**
     * Returns the first employee record of the offer, or null when there is none or the query
     * fails; callers skip the offer on null.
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

    private static VentaProductoDto lineaRegalo(ConceptoMovil regalo, double cantidad, int afectarInventario) {
        // Sets the gift product's own price to 0, then builds a free, delivered line.
        // cantidadRegaloOferta equals the quantity, which lets checkOfertasPendientes spot gifts
        // already in the order.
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
