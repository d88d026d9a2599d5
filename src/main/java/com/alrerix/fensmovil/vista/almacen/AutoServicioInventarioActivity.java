/*
 * Keeps the counted products in a paged Datasource that the list shows one page at a time; adding
 * a product and the quick-action delete both change the datasource and then rebuild the adapter
 * from its first page. Sending reads the two spinner positions and the whole datasource, and the
 * web tasks answer through the public *_Exito, *_Error and *_SinConexion methods. The success
 * callback writes the local header and detail rows before it empties the datasource. The warehouse
 * spinner and the almacenes list are always rebuilt together, so a spinner position indexes the
 * list.
 */
package com.alrerix.fensmovil.vista.almacen;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.AlmacenMovilDaoImpl;
import com.alrerix.fensmovil.dao.AutoinventarioConceptosMovilDaoImpl;
import com.alrerix.fensmovil.dao.AutoinventarioMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.AlmacenMovil;
import com.alrerix.fensmovil.dto.AutoinventarioConceptosMovil;
import com.alrerix.fensmovil.dto.AutoinventarioMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.listview.autoservinventario.AbstractListViewActivity;
import com.alrerix.fensmovil.listview.autoservinventario.CustomArrayAdapter;
import com.alrerix.fensmovil.listview.autoservinventario.Datasource;
import com.alrerix.fensmovil.services.CallWsTask_InsertaAutoServicioInventarioByEmpleado;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetAlmacenes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetConceptos;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetPaquetes;
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetTotalConceptos;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.vista.impresion.RecibAutoservicioActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.popupmenu.QActionItem;
import com.alrerix.fensmovil.vista.popupmenu.QuickAction;
import com.alrerix.sgfens.ws.response.ConsultaAlmacenesResponse;
import com.alrerix.sgfens.ws.response.WSResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Self-service inventory count: the employee picks the warehouse and the kind of movement
 * (0 load, 1 return, 2 shrinkage, as RecibAutoservicioActivity prints them), adds products by
 * code with their quantity and sends the count (CallWsTask_InsertaAutoServicioInventarioByEmpleado).
 * A count the server accepted is stored locally and its receipt (RecibAutoservicioActivity,
 * extra "idAutoinv") is opened. The sync menu downloads warehouses (WsGetAlmacenes) and the
 * product catalog in pages (WsGetTotalConceptos, WsGetConceptos call back descargarProductos
 * until finDescargarProductos).
 */
public class AutoServicioInventarioActivity extends AbstractListViewActivity {

    /**
     * Taken from the application context in onCreate; it carries the flag that marks a catalog
     * download in progress.
     */
    public DatosSesion appSesion;

    private Spinner spnAlmacen;
    private Spinner spnTipoMovimiento;
    private EditText txtCodigoProducto;
    private EditText txtCantidadProducto;
    /**
     * Holds the warehouses in the same order as the names in spnAlmacen, which lets a spinner
     * position pick the warehouse id.
     */
    private List<AlmacenMovil> almacenes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_servicio_inventario);
        appSesion = (DatosSesion) getApplicationContext();

        spnAlmacen = (Spinner) findViewById(R.id.spnAlmacen);
        spnTipoMovimiento = (Spinner) findViewById(R.id.spnTipoMovimiento);
        // The movement spinner's positions become the movement type sent and stored, so the order
        // of autoinv_tipos_movimiento matters.
        spnTipoMovimiento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.autoinv_tipos_movimiento)));
        txtCodigoProducto = (EditText) findViewById(R.id.txtCodigoProducto);
        txtCantidadProducto = (EditText) findViewById(R.id.txtCantidadProducto);

        findViewById(R.id.btnAgregarProducto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agregarProducto();
            }
        });
        findViewById(R.id.btnGuardarAutoInventario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarAutoServicioInventario();
            }
        });

        // The datasource must exist before the adapter and scroll listener use it.
        datasource = new Datasource(this);
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_auto_serv_inv_productos,
                new ArrayList<VentaProductoDto>()));
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) { }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Marks a page as in flight before LoadNextPage runs, so the scroll events that
                // follow do not queue the same page again.
                if (load(firstVisibleItem, visibleItemCount, totalItemCount)) {
                    loading = true;
                    new LoadNextPage().execute("");
                }
            }
        });
        updateDisplayingTextView();

        cargarAlmacenes();
        // Warehouses are downloaded on their own only when none are stored;
        // descargaAlmacenes_Exito then refills the spinner.
        if (almacenes.isEmpty()) {
            new WsGetAlmacenes(this, WsGetAlmacenes.Companion.getPARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO()).execute();
        }
    }

    /** Fills the warehouse picker from the local store. */
    private void cargarAlmacenes() {
        // Replaces the whole list, so the spinner and almacenes always match after this call.
        almacenes = new AlmacenMovilDaoImpl(this).findAll();
        List<String> nombres = new ArrayList<>();
        for (AlmacenMovil almacen : almacenes) {
            nombres.add(almacen.getNombre());
        }
        spnAlmacen.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nombres));
    }

    /** Looks the typed code up in the local catalog and adds it with the typed quantity. */
    private void agregarProducto() {
        // An unknown code stops here with a toast, before the quantity is parsed.
        ConceptoMovil concepto = new ConceptoMovilDaoImpl(this).findByBarcode(txtCodigoProducto.getText().toString().trim());
        if (concepto == null) {
            Toast.makeText(this, getString(R.string.autoinv_producto_no_encontrado), Toast.LENGTH_LONG).show();
            return;
        }
        double cantidad;
        try {
            // A blank or non-numeric quantity throws and is reported; any value that parses, for
            // example "2.5", is accepted.
            cantidad = Double.parseDouble(txtCantidadProducto.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.autoinv_cantidad_invalida), Toast.LENGTH_LONG).show();
            return;
        }
        VentaProductoDto producto = new VentaProductoDto();
        producto.setProducto(concepto);
        producto.setCantidad(cantidad);
        producto.setIdInventarioEmpleado(concepto.getIdInventarioEmpleado());
        // Shows the message that the datasource's add returns.
        Toast.makeText(this, datasource.add(producto, true), Toast.LENGTH_SHORT).show();
        refrescarLista();
        txtCodigoProducto.setText("");
        txtCantidadProducto.setText("");
    }

    private void refrescarLista() {
        // Rebuilds the adapter with only the first PAGESIZE items; later pages come back through
        // scrolling.
        setListAdapter(new CustomArrayAdapter(this, R.layout.listview_custom_auto_serv_inv_productos,
                new ArrayList<>(datasource.getData(0, PAGESIZE))));
        updateDisplayingTextView();
    }

    /** Sends the counted products for the chosen warehouse and movement. */
    private void enviarAutoServicioInventario() {
        // getSelectedItemPosition is -1 when the spinner has no items, for example before any
        // warehouse was downloaded, so nothing is sent then.
        if (datasource.getSize() == 0 || spnAlmacen.getSelectedItemPosition() < 0) {
            Toast.makeText(this, getString(R.string.autoinv_sin_datos), Toast.LENGTH_LONG).show();
            return;
        }
        Venta venta = new Venta();
        venta.setProductosVenta(datasource.getData());
        CallWsTask_InsertaAutoServicioInventarioByEmpleado task = new CallWsTask_InsertaAutoServicioInventarioByEmpleado();
        task.setApplicationContext(this);
        task.setParent_activity_id(CallWsTask_InsertaAutoServicioInventarioByEmpleado.PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO);
        task.setAutoServicioSesion(venta);
        // Works because almacenes and the spinner's names come from the same list in the same
        // order.
        task.setIdAlmacen(almacenes.get(spnAlmacen.getSelectedItemPosition()).getIdAlmacen());
        // Sends the movement spinner's position as the movement type.
        task.setTipoMovimientoAutoServicio(spnTipoMovimiento.getSelectedItemPosition());
        task.execute();
    }

    @Override
    protected QuickAction createQuickActions(final int position, final VentaProductoDto item, View v) {
        final QuickAction qa = new QuickAction(v);
        qa.addActionItem(getString(R.string.autoinv_eliminar), null, new QActionItem.QActionClickListener() {
            @Override
            public void onClick(View view, QActionItem qActionItem) {
                qa.dismiss();
                Toast.makeText(AutoServicioInventarioActivity.this, datasource.remove(position, item), Toast.LENGTH_SHORT).show();
                refrescarLista();
            }
        });
        return qa;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_auto_servicio_inventario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_autoinv_sincronizar) {
            // Set before the download starts; finDescargarProductos clears it when the last page
            // is done.
            appSesion.setServicioDescargaProductos(true);
            new WsGetTotalConceptos(this, WsGetTotalConceptos.Companion.getPARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO()).execute();
            return true;
        } else if (item.getItemId() == R.id.menu_autoinv_almacenes) {
            new WsGetAlmacenes(this, WsGetAlmacenes.Companion.getPARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO()).execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Next page of the catalog (the download tasks call back until it is finished). */
    public void descargarProductos() {
        // Each call fetches one page; the download task calls back here or to the end methods.
        new WsGetConceptos(this, WsGetConceptos.Companion.getPARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO(), -1).execute();
    }

    /** Products done (legacy task): the packages are brought in the background, then the download ends. */
    public void descargarPaquetes() {
        // Packages are fetched under the background-service parent id, and the download is ended
        // at once without waiting for that task.
        new WsGetPaquetes(this, WsGetPaquetes.Companion.getPARENT_ACTIVITY_BACKGROUND_SERVICE(), false).execute();
        finDescargarProductos();
    }

    public void finDescargarProductos() {
        appSesion.setServicioDescargaProductos(false);
        Toast.makeText(this, getString(R.string.autoinv_catalogo_actualizado), Toast.LENGTH_LONG).show();
    }

    public void descargaAlmacenes_Exito(ConsultaAlmacenesResponse response) {
        cargarAlmacenes();
    }

    public void descargaAlmacenes_Error(ConsultaAlmacenesResponse response) {
        // Shows the server's error text in a dialog.
        MessageBox.infoBox(this, getString(R.string.autoinv_titulo), response.getMsgError(), 1).show();
    }

    public void descargaAlmacenes_SinConexion() {
        MessageBox.infoBox(this, getString(R.string.autoinv_titulo), getString(R.string.autoinv_sin_conexion), 1).show();
    }

    /** The server took the count: it is stored locally and its receipt is opened. */
    public void registroAutoServicioInventario_Exito(WSResponse response) {
        AutoinventarioMovil autoinventario = new AutoinventarioMovil();
        autoinventario.setFechaHora(new Date());
        // The movement type is read from the spinner again when the reply arrives.
        autoinventario.setTipoMovimiento(spnTipoMovimiento.getSelectedItemPosition());
        new AutoinventarioMovilDaoImpl(this).insert(autoinventario);
        AutoinventarioConceptosMovilDaoImpl conceptosDao = new AutoinventarioConceptosMovilDaoImpl(this);
        for (VentaProductoDto producto : datasource.getData()) {
            AutoinventarioConceptosMovil concepto = new AutoinventarioConceptosMovil();
            // Each detail row is linked to the header through the header's id.
            concepto.setIdAutoInventario(autoinventario.getIdAutoinventario());
            concepto.setIdConcepto(producto.getProducto().getIdConcepto());
            concepto.setDescriocion(producto.getProducto().getNombre());
            concepto.setCantidad(producto.getCantidad());
            conceptosDao.insert(concepto);
        }
        // Empties the counted list once it is stored, so the same items are not kept after the
        // receipt opens.
        datasource.setData(null);
        Intent intent = new Intent(this, RecibAutoservicioActivity.class);
        intent.putExtra("idAutoinv", autoinventario.getIdAutoinventario());
        startActivity(intent);
        // Closes the capture so going back from the receipt does not return to it.
        finish();
    }

    public void registroAutoServicioInventario_Error(WSResponse response) {
        MessageBox.infoBox(this, getString(R.string.autoinv_titulo), response.getMsgError(), 1).show();
    }

    public void registroAutoServicioInventario_SinConexion() {
        MessageBox.infoBox(this, getString(R.string.autoinv_titulo), getString(R.string.autoinv_sin_conexion), 1).show();
    }
}
