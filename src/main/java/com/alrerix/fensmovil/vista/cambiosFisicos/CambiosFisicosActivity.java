/*
 * Builds a physical exchange in memory as a list of CambioFisicoSesion rows shown by
 * CambioFisicoAdapter, whose getTotal values drive both the total label and the limit check.
 * montoUltimoPedido is computed once in onCreate and checked each time a row's quantity is set.
 * Saving needs a product to hand back and at least one row; it writes the header first, uses its
 * local id for every detail row and keeps that id in idCambioFisicoMovil, which openTicketCambio
 * later reads. Product choice and quantity entry are two chained dialogs that report back through
 * small private listener interfaces.
 */
package com.alrerix.fensmovil.vista.cambiosFisicos;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ClienteMovilBO;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.dao.CambioFisicoDaoImpl;
import com.alrerix.fensmovil.dao.CambioFisicoDetalleDaoImpl;
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl;
import com.alrerix.fensmovil.dto.CambioFisicoDetalleMovil;
import com.alrerix.fensmovil.dto.CambioFisicoMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.interfaces.ICambioFisicoCallback;
import com.alrerix.fensmovil.interfaces.ICambioFisicoListCallback;
import com.alrerix.fensmovil.listview.cambioFisico.CambioFisicoAdapter;
import com.alrerix.fensmovil.listview.cambioFisico.CambioFisicoListAdapter;
import com.alrerix.fensmovil.services.CallWsTask_InsertaActualizaCambiosFisicos;
import com.alrerix.fensmovil.sesion.BaseAppCompatActivity;
import com.alrerix.fensmovil.sesion.CambioFisicoSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.impresion.ReciboCambioFisicoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Physical exchanges of one client (extra "id_cliente", the client's local id). The user picks the
 * product the client hands back and the products given in its place with their quantities; their
 * value may reach the client's exchange percentage (porcentajeCambioFisico) of the total of his
 * last order. Saving stores the exchange and its details, sends it to the server
 * (CallWsTask_InsertaActualizaCambiosFisicos, which calls openTicketCambio back) and opens its
 * ticket. The client's stored exchanges are listed below; a long press opens one's ticket.
 */
public class CambiosFisicosActivity extends BaseAppCompatActivity implements ICambioFisicoCallback, ICambioFisicoListCallback {

    /**
     * Loaded from the "id_cliente" extra; a client that is not found closes the screen before any
     * view is bound.
     */
    private ClienteMovil clienteMovil;
    private ConceptoMovil productoCambio;
    /**
     * The rows of the exchange being captured; shared with cambioFisicoAdapter, so changes appear
     * after notifyDataSetChanged.
     */
    private final List<CambioFisicoSesion> cambioFisicoSesionList = new ArrayList<CambioFisicoSesion>();
    private CambioFisicoAdapter cambioFisicoAdapter;
    private CambioFisicoListAdapter cambioFisicoListAdapter;
    /**
     * Already the allowed amount, with the client's percentage applied, and not the raw order
     * total.
     */
    private double montoUltimoPedido = 0;
    /**
     * -1 until a save stores the header; openTicketCambio opens the ticket for this id.
     */
    private int idCambioFisicoMovil = -1;

    private TextView tvCliente;
    private TextView tvLimite;
    private TextView tvProductoCambio;
    private TextView tvTotalCambio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambios_fisicos);
        setTitle("Cambios físicos");

        clienteMovil = new ClienteMovilBO(this, getIntent().getIntExtra("id_cliente", 0)).getClienteMovil();
        if (clienteMovil == null) {
            Toast.makeText(this, "No se encontró el cliente del cambio físico", Toast.LENGTH_LONG).show();
            finish();
            // Returning here keeps the code below from using a null client.
            return;
        }
        montoUltimoPedido = calculaMontoUltimoPedido();

        tvCliente = findViewById(R.id.tvClienteCambio);
        tvLimite = findViewById(R.id.tvLimiteCambio);
        tvProductoCambio = findViewById(R.id.tvProductoCambio);
        tvTotalCambio = findViewById(R.id.tvTotalCambio);

        tvCliente.setText("Cliente: " + new ClienteMovilBO(this, clienteMovil.getIdMovilCliente()).getNombreRazonSocialCompuesto());
        tvLimite.setText("Monto permitido (" + clienteMovil.getPorcentajeCambioFisico() + "% del último pedido): "
                + getPermisoAplicacionMovil().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(montoUltimoPedido));

        RecyclerView rvCambio = findViewById(R.id.rvCambio);
        rvCambio.setLayoutManager(new LinearLayoutManager(this));
        cambioFisicoAdapter = new CambioFisicoAdapter(this, cambioFisicoSesionList, this);
        rvCambio.setAdapter(cambioFisicoAdapter);

        RecyclerView rvCambiosRealizados = findViewById(R.id.rvCambiosRealizados);
        rvCambiosRealizados.setLayoutManager(new LinearLayoutManager(this));
        cambioFisicoListAdapter = new CambioFisicoListAdapter(this, cambiosDelCliente(), this);
        rvCambiosRealizados.setAdapter(cambioFisicoListAdapter);

        // Fills the total label, which starts at the adapter's total for the empty list.
        actualizaTotal();
    }

    /**
     * The client's exchange percentage of the total of his most recent order; 0 without orders.
     */
    private double calculaMontoUltimoPedido() {
        PedidoMovil ultimo = null;
        for (PedidoMovil pedido : new PedidoMovilDaoImpl(this).findAll()) {
            // Only orders of this client with a date count, and the later date wins; two orders
            // with the same date keep the first one found.
            if (pedido.getIdCliente() == clienteMovil.getIdMovilCliente() && pedido.getFechaPedido() != null
                    && (ultimo == null || pedido.getFechaPedido().after(ultimo.getFechaPedido()))) {
                ultimo = pedido;
            }
        }
        // Example: a last order of 2000 with a 5% exchange percentage gives 2000 * 5 / 100 = 100;
        // no order gives 0, so any exchange with a positive total is refused.
        return ultimo == null ? 0 : ultimo.getTotal() * clienteMovil.getPorcentajeCambioFisico() / 100;
    }

    /**
     * The exchanges stored for this client, newest first.
     */
    private List<CambioFisicoMovil> cambiosDelCliente() {
        List<CambioFisicoMovil> cambios = new ArrayList<CambioFisicoMovil>();
        // Reads all stored exchanges and keeps this client's by comparing the server client id,
        // since exchanges store the client's server id.
        for (CambioFisicoMovil cambio : new CambioFisicoDaoImpl(this).findByDynamicWhere(" id_cambio_fisico_movil>0 ORDER BY id_cambio_fisico_movil DESC ")) {
            if (cambio.getIdClienteServer() == clienteMovil.getIdCliente()) {
                cambios.add(cambio);
            }
        }
        return cambios;
    }

    private void actualizaTotal() {
        tvTotalCambio.setText("Total: " + getPermisoAplicacionMovil().getMonedaSimbolo() + " "
                + Converter.doubleToStringFormatMexico(cambioFisicoAdapter.getTotal()));
        // Also redraws the rows, so callers that change the list only need to call this method.
        cambioFisicoAdapter.notifyDataSetChanged();
    }

    /**
     * Picks, from the local catalogue, the product the client hands back.
     */
    public void btnProductoCambio_click(View v) {
        seleccionaProducto(new ProductoSeleccionado() {
            @Override
            public void seleccionado(ConceptoMovil concepto) {
                // Only remembered here; it is stored when the exchange is saved.
                productoCambio = concepto;
                tvProductoCambio.setText("Producto a cambiar: " + concepto.getNombre());
            }
        });
    }

    /**
     * Picks a product to give and asks its quantity; a product already in the list gets the new
     * quantity added to its row.
     */
    public void btnAgregarProducto_click(View v) {
        seleccionaProducto(new ProductoSeleccionado() {
            @Override
            public void seleccionado(final ConceptoMovil concepto) {
                int posicion = -1;
                for (int i = 0; i < cambioFisicoSesionList.size(); i++) {
                    // There is no break, so the last matching row is used, but rows are merged, so
                    // at most one should match.
                    if (cambioFisicoSesionList.get(i).getProducto().getIdConcepto() == concepto.getIdConcepto()) {
                        posicion = i;
                    }
                }
                // Copied into a final local so the quantity callback can use it.
                final int posicionExistente = posicion;
                pideCantidad(concepto.getNombre(), new CantidadCapturada() {
                    @Override
                    public void capturada(double cantidad) {
                        if (posicionExistente >= 0) {
                            CambioFisicoSesion existente = cambioFisicoSesionList.get(posicionExistente);
                            // The new quantity is added to the row's old one before the check; for
                            // example 2 already and 3 more asks for 5.
                            asignaCantidad(existente, posicionExistente, existente.getCantidad() + cantidad);
                        } else {
                            CambioFisicoSesion nuevo = new CambioFisicoSesion();
                            nuevo.setProducto(concepto);
                            asignaCantidad(nuevo, -1, cantidad);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sets a row's quantity when the exchange, with the other rows, stays within the amount the
     * last order allows; position -1 adds the row.
     */
    private void asignaCantidad(CambioFisicoSesion item, int position, double cantidad) {
        // Combines the adapter's getTotal for this product id with the price times the new
        // quantity; for example, with a price of 10, a quantity of 3 and 50 from getTotal, the
        // total is 80 and is refused when the allowed amount is 75.
        double total = cambioFisicoAdapter.getTotal(item.getProducto().getIdConcepto()) + item.getProducto().getPrecio() * cantidad;
        if (total > montoUltimoPedido) {
            Toast.makeText(this, "El cambio excede el monto permitido de " + getPermisoAplicacionMovil().getMonedaSimbolo() + " "
                    + Converter.doubleToStringFormatMexico(montoUltimoPedido), Toast.LENGTH_LONG).show();
            return;
        }
        // Runs only when the check passes, so a refused change leaves the row and list as they
        // were.
        item.setCantidad(cantidad);
        if (position < 0) {
            // A position of -1 means the row is new; an existing row is already in the list and
            // only gets its quantity changed.
            cambioFisicoSesionList.add(item);
        }
        actualizaTotal();
    }

    @Override
    public void selectRemove(CambioFisicoSesion item, int position) {
        // Removes by the position the adapter reports, so that position must match this list.
        cambioFisicoSesionList.remove(position);
        actualizaTotal();
    }

    @Override
    public void selectModified(final CambioFisicoSesion item, final int position) {
        pideCantidad(item.getProducto().getNombre(), new CantidadCapturada() {
            @Override
            public void capturada(double cantidad) {
                // Goes through the same limit check as new rows.
                asignaCantidad(item, position, cantidad);
            }
        });
    }

    /**
     * Stores the exchange and its details, then sends it to the server when working online; the
     * ticket opens when the send ends (or at once offline).
     */
    public void btnGuardar_click(View v) {
        if (productoCambio == null) {
            Toast.makeText(this, "Seleccione el producto a cambiar", Toast.LENGTH_LONG).show();
            return;
        }
        if (cambioFisicoSesionList.isEmpty()) {
            Toast.makeText(this, "Agregue al menos un producto para el cambio", Toast.LENGTH_LONG).show();
            return;
        }
        CambioFisicoMovil cambioFisicoMovil = new CambioFisicoMovil();
        // -1 marks the exchange as not yet known to the server; the details get the same mark.
        cambioFisicoMovil.setIdCambioFisicoServer(-1);
        cambioFisicoMovil.setIdClienteServer(clienteMovil.getIdCliente());
        cambioFisicoMovil.setIdProductoServer(productoCambio.getIdConcepto());
        cambioFisicoMovil.setNombreProducto(productoCambio.getNombre());
        cambioFisicoMovil.setPrecioProducto(productoCambio.getPrecio());
        cambioFisicoMovil.setFecha(new Date());
        cambioFisicoMovil.setMontoAplicadoUltPedido(montoUltimoPedido);
        cambioFisicoMovil.setTotalAplicado(cambioFisicoAdapter.getTotal());
        // The local id comes from the insert; a value of 0 or below stops the save with no detail
        // rows and no ticket.
        idCambioFisicoMovil = (int) new CambioFisicoDaoImpl(this).insert(cambioFisicoMovil);
        if (idCambioFisicoMovil <= 0) {
            return;
        }
        cambioFisicoMovil.setIdCambioFisicoMovil(idCambioFisicoMovil);

        List<CambioFisicoDetalleMovil> detalles = new ArrayList<CambioFisicoDetalleMovil>();
        CambioFisicoDetalleDaoImpl cambioFisicoDetalleDao = new CambioFisicoDetalleDaoImpl(this);
        for (CambioFisicoSesion item : cambioFisicoSesionList) {
            CambioFisicoDetalleMovil detalle = new CambioFisicoDetalleMovil();
            detalle.setIdCambioFisicoDetalleServer(-1);
            detalle.setIdCambioFisicoMovil(idCambioFisicoMovil);
            detalle.setIdProductoServer(item.getProducto().getIdConcepto());
            detalle.setNombreProducto(item.getProducto().getNombre());
            detalle.setCantidadProducto(item.getCantidad());
            detalle.setPrecioProducto(item.getProducto().getPrecio());
            // The amount of each detail row is price times quantity, the same product used for the
            // limit.
            detalle.setImporte(item.getProducto().getPrecio() * item.getCantidad());
            detalle.setIdCambioFisicoDetalleMovil((int) cambioFisicoDetalleDao.insert(detalle));
            detalles.add(detalle);
        }

        // A value of 1 means working offline: the ticket opens at once and the exchange stays
        // stored locally only.
        if (getAdministracion().getTrabajarFueraLinea() == 1) {
            openTicketCambio();
            return;
        }
        CallWsTask_InsertaActualizaCambiosFisicos envio = new CallWsTask_InsertaActualizaCambiosFisicos();
        envio.setApplicationContext(this);
        envio.setParent_activity_id(CallWsTask_InsertaActualizaCambiosFisicos.PARENT_ACTIVITY_CAMBIO_ACTIVITY);
        // The task gets the header with its local id set and the detail rows with their local ids.
        envio.setCambioFisicoMovil(cambioFisicoMovil);
        envio.setCambioFisicoDetalleMovilList(detalles);
        envio.execute();
    }

    public void btnCancelar_click(View v) {
        finish();
    }

    /**
     * Opens the ticket of the exchange just saved and closes the capture.
     */
    public void openTicketCambio() {
        // Uses the id kept by btnGuardar_click, so it must be called after a successful save.
        openTicket(idCambioFisicoMovil);
        finish();
    }

    @Override
    public void openTicket(int idMovilCambio) {
        Intent intent = new Intent(this, ReciboCambioFisicoActivity.class);
        // The ticket screen reads the exchange by its local id.
        intent.putExtra("id_cambio_fisico_movil", idMovilCambio);
        startActivity(intent);
    }

    private interface ProductoSeleccionado {
        void seleccionado(ConceptoMovil concepto);
    }

    private interface CantidadCapturada {
        void capturada(double cantidad);
    }

    private void seleccionaProducto(final ProductoSeleccionado listener) {
        // Loads the whole catalog for the picker; an empty catalog ends with a toast and no
        // dialog.
        final List<ConceptoMovil> conceptos = new ConceptoMovilBO(this).findConceptos("");
        if (conceptos.isEmpty()) {
            Toast.makeText(this, "No hay productos en el catálogo", Toast.LENGTH_LONG).show();
            return;
        }
        String[] nombres = new String[conceptos.size()];
        for (int i = 0; i < conceptos.size(); i++) {
            nombres[i] = conceptos.get(i).getNombre() + " - " + getPermisoAplicacionMovil().getMonedaSimbolo() + " "
                    + Converter.doubleToStringFormatMexico(conceptos.get(i).getPrecio());
        }
        new AlertDialog.Builder(this)
                .setTitle("Seleccione el producto")
                .setItems(nombres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped entry, and it matches conceptos because
                        // the names were built in the same order.
                        listener.seleccionado(conceptos.get(which));
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    private void pideCantidad(String nombreProducto, final CantidadCapturada listener) {
        final EditText txtCantidad = new EditText(this);
        // The keyboard accepts only unsigned decimals, but the text is still parsed and checked.
        txtCantidad.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(this)
                .setTitle("Cantidad de " + nombreProducto)
                .setView(txtCantidad)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts at 0 so blank or unparsable text falls into the same rejection as
                        // zero.
                        double cantidad = 0;
                        try {
                            cantidad = Double.parseDouble(txtCantidad.getText().toString().trim());
                        } catch (NumberFormatException ignored) {
                        }
                        // Zero or negative quantities close the dialog without calling the
                        // listener.
                        if (cantidad <= 0) {
                            Toast.makeText(CambiosFisicosActivity.this, "La cantidad especificada no es válida", Toast.LENGTH_LONG).show();
                            return;
                        }
                        listener.capturada(cantidad);
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
