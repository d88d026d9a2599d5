/*
 * Records the delivery of an order's products. It loads the order and its lines by the id in the
 * launching intent, shows the outstanding balance, and lists the lines in an EntregaPedidoAdapter
 * where the user sets the quantities to deliver. Accept delivers the chosen quantities, and total
 * delivery first fills each line with its remaining quantity; both go through the private
 * registrarEntrega, which checks local stock, lowers it, adds to each line's delivered amount,
 * moves the order status, writes a delivery ticket and hands the order to WsCreaPedidoByEmpleado.
 * The adapter's product list is the working state these steps read and change. The public
 * registrarEntrega overload discounts inventory, sets a final status and resends the order with
 * the delivery flag, and finalizarEntrega saves an automatic timer and opens this order's ticket.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.CronometroMovilBO;
import com.alrerix.fensmovil.bo.DatosCobroMovilBO;
import com.alrerix.fensmovil.bo.PedidoMovilBO;
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO;
import com.alrerix.fensmovil.dao.BitacoraCreditoOperacionMovilDaoImpl;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkDetalleEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dao.TkEntregaMercanciaMovilDaoImpl;
import com.alrerix.fensmovil.dto.BitacoraCreditoOperacionMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.dto.DatosCorboMovil;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.dto.TkDetalleEntregaMovil;
import com.alrerix.fensmovil.dto.TkEntregaMercanciaMovil;
import com.alrerix.fensmovil.listview.pedidos.EntregaPedidoAdapter;
import com.alrerix.fensmovil.services.servicesRetrofit.WsCreaPedidoByEmpleado;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.vista.impresion.TkEntregaMercanciaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Must be launched with an int extra idPedidoMovil greater than zero; anything else shows a toast
 * and closes the screen at once.
 */
public class EntregaPedidoActivity extends AppCompatActivity {
    //-----------------------------------------------------------------------------------------------//
    DatosSesion appSesion;
    private RecyclerView reciclador;
    private TextView lblTotal;
    private Toolbar toolbar;

    private List<PedidoProductoMovil> detallePedido;
    /**
     * Stays null when the id is missing or loading fails, which makes onCreate finish; every later
     * method assumes it is set.
     */
    private PedidoMovil pedidoMovilDto;
    /**
     * Built in onCreate with the order id and used by the private registrarEntrega to save the
     * order; the public overload creates its own instance.
     */
    private PedidoMovilBO pedidoMovilBO;

    /**
     * Only set back to zero at the start of the public registrarEntrega.
     */
    int count = 0;
    //-----------------------------------------------------------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrega_mercancia);
        // The cast requires the application object to be a DatosSesion; it supplies the company,
        // employee, timer and device location used by the public registrarEntrega and
        // finalizarEntrega.
        appSesion = (DatosSesion)getApplicationContext();

        try {
            int id_pedido = getIntent().getIntExtra("idPedidoMovil",-1);
            // Ids of zero or less, including the -1 default for a missing extra, leave
            // pedidoMovilDto null, so the screen closes without showing the controls.
            if (id_pedido>0){
                // The BO is bound to this order, and its two detail queries feed the delivery list
                // below.
                pedidoMovilBO = new PedidoMovilBO(this,id_pedido);
                pedidoMovilDto = pedidoMovilBO.getPedidoMovil();
                detallePedido = pedidoMovilBO.getDetallesByVentaEntrega();
                try {
                    // A status-1 order with no delivery lines gets every sale line's delivered
                    // quantity set to 0 and saved, then the delivery lines are read again so the
                    // list reflects the reset. Any failure here, including a null list, is only
                    // printed, and the screen still opens with what was loaded.
                    if (detallePedido.size() == 0 && pedidoMovilDto.getIdEstatusPedido() == 1) {
                        for (PedidoProductoMovil item : pedidoMovilBO.getDetallesByVenta()) {
                            item.setCantidadEntregada(0);
                            new PedidoProductoMovilDaoImpl(this).update(item);
                        }
                        detallePedido = pedidoMovilBO.getDetallesByVentaEntrega();
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            else{
                Toast.makeText(this, "No se encontraron los datos del pedido, intente de nuevo, si el problema persiste reinicie la aplicación",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // If the order itself was already read before the exception, pedidoMovilDto is set and
            // the screen continues; otherwise the check below closes it.
            e.printStackTrace();
        }
        // The screen closes when the order could not be loaded, since the controls depend on
        // pedidoMovilDto having been loaded above.
        if (pedidoMovilDto == null) {
            finish();
            return;
        }
        initControls();
    }

    protected void initControls(){
        toolbar = (Toolbar)findViewById(com.alrerix.demo.fensmovil.R.id.toolbar);

        setSupportActionBar(toolbar);
        // The toolbar's back arrow goes through onBackPressed, so it asks for the same
        // confirmation as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        reciclador = (RecyclerView) findViewById(com.alrerix.demo.fensmovil.R.id.rvProductos);
        lblTotal = (TextView)findViewById(R.id.lblTotal);
        // Only a negative return bonus is added to the amount paid; a positive one is ignored.
        // Example: total 500, paid 300, bonus -50 gives paid 250 and a debt of 250; with paid 600
        // the debt would be -100, clamped to 0, and the label shows no debt.
        double pagado = pedidoMovilDto.getSaldoPagado();
        if (pedidoMovilDto.getBonificacionDevolucion()<0) pagado += pedidoMovilDto.getBonificacionDevolucion();
        double adeudo = pedidoMovilDto.getTotal() - pagado;
        if (adeudo<=0) adeudo = 0;
        // The currency symbol comes from the application permissions and the amount is formatted
        // by Converter.
        if (adeudo>0)
            lblTotal.setText("ADEUDO ACTUAL: " + new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getMonedaSimbolo() + " " + Converter.doubleToStringFormatMexico(adeudo));
        else
            lblTotal.setText("SIN ADEUDO");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen, so the list shown is rebuilt from
        // detallePedido each time.
        fillAndResetRecycler();
    }

    //--------------------------------------------------------------------------------------------//
    public void fillAndResetRecycler(){
        // With no delivery lines the recycler keeps no adapter, and the buttons that read the
        // adapter then do nothing.
        if (detallePedido!=null && detallePedido.size()>0) {
            reciclador.setAdapter(null);
            EntregaPedidoAdapter adaptador = new EntregaPedidoAdapter(detallePedido, this);
            reciclador.setLayoutManager(new LinearLayoutManager(this));
            reciclador.setAdapter(adaptador);
        }
    }

    //-----------------------------------------------------------------------------------------------//
    @Override
    public void onBackPressed(){
        // Back never closes the screen directly; it always goes through the confirmation dialog.
        confirmarSalir();
    }

    //-----------------------------------------------------------------------------------------------//
    private void confirmarSalir(){
        AlertDialog.Builder builder = new AlertDialog.Builder(EntregaPedidoActivity.this);
        builder.setTitle("¡Atención!");
        builder.setMessage("¿Desea cancelar el proceso de entrega del pedido?");
        builder.setPositiveButton("Sí, cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming closes the screen without registering any delivery.
                finish();
            }
        });
        builder.setNegativeButton("No, continuar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //-----------------------------------------------------------------------------------------------//
    public void btnCancelar_click(View v){
        confirmarSalir();
    }

    //-----------------------------------------------------------------------------------------------//
    public void btnAceptar_click(View v){
        // Delivers only the quantities the user set in the adapter; stock is checked inside
        // registrarEntrega.
        registrarEntrega(pedidoMovilDto,false);
    }

    //-----------------------------------------------------------------------------------------------//
    public void btnEntregaTotal_click(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(EntregaPedidoActivity.this);
        builder.setTitle("¡Atención!");
        builder.setMessage("Se registrará la entrega de todos los productos por la cantidad faltante de entrega, sin importar que se tengan seleccionados algunos productos y otros no. ¿Desea continuar?");
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The remaining quantities are filled in only after this confirmation.
                registraEntregaTotal();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    //-----------------------------------------------------------------------------------------------//
    private void registraEntregaTotal(){
        // Without an adapter, which is the case when the order has no delivery lines, nothing
        // happens.
        EntregaPedidoAdapter entregaPedidoAdapter = (EntregaPedidoAdapter)reciclador.getAdapter();
        if (entregaPedidoAdapter == null) return;
        List<PedidoProductoMovil> listaProductos = entregaPedidoAdapter.getProductosPedido();
        // Gathers one line of text per product that blocks the total delivery; an empty result
        // lets the delivery proceed.
        String sinStock = "";
        for (PedidoProductoMovil item : listaProductos){
            // Remaining quantity in the line's own units, ordered minus already delivered: 10
            // ordered with 4 delivered leaves 6.
            double cantidadEntregar = item.getCantidad() - item.getCantidadEntregada();
            ConceptoMovil conceptoMovil = null;
            try{
                // A lookup failure is printed and then treated the same as a product that is not
                // in the local database.
                conceptoMovil = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=",item.getIdServerConcepto());
            }
            catch (Exception ex){ ex.printStackTrace(); }
            if (conceptoMovil!=null){
                if (item.getTipo() == 1){
                    // In the total-delivery check a box item compares stock against the pieces
                    // of the remaining units, as the check in registrarEntrega does.
                    double tempStock = (item.getPieza()/item.getCantidad()) * cantidadEntregar;
                    // Example: 24 pieces for 2 boxes ordered and none delivered gives 12 per box
                    // times 2 = 24 pieces, so a stock of 20 blocks the line.
                    if (conceptoMovil.getStock()< tempStock){
                        // When the product does not affect inventory, short stock adds no message,
                        // but the line also keeps its current quantity to deliver instead of
                        // receiving the remaining one.
                        if (item.getAfectaInventario()==1)
                            sinStock += "\n* Sin stock para surtir " + item.getDescripcion() + " se requieren " + Converter.doubleToStringFormatMexico(cantidadEntregar) + " caja(" + item.getPieza() + " piezas) cuenta con " + Converter.doubleToStringFormatMexico(conceptoMovil.getStock());
                    }
                    else
                        item.setCantidadAEntregar(item.getCantidad() - item.getCantidadEntregada());
                }
                else {
                    // Loose items compare stock directly against the remaining units.
                    if (conceptoMovil.getStock() < cantidadEntregar) {
                        if (item.getAfectaInventario()==1)
                            sinStock += "\n* Sin stock para surtir " + item.getDescripcion() + " se requieren " + Converter.doubleToStringFormatMexico(cantidadEntregar) + " cuenta con " + Converter.doubleToStringFormatMexico(conceptoMovil.getStock());
                    }
                    else
                        item.setCantidadAEntregar(item.getCantidad() - item.getCantidadEntregada());
                }
            }
            else{
                // A product missing locally always blocks the total delivery, whatever its
                // inventory setting.
                sinStock += "\n* No se encontro el producto " + item.getDescripcion() + " en la base de datos local";
            }
        }
        // The filled quantities are written back and redrawn before the result is checked, so they
        // stay on screen even when the delivery is refused.
        entregaPedidoAdapter.setProductosPedido(listaProductos);
        entregaPedidoAdapter.notifyDataSetChanged();

        // Blank text means no line blocked, and the private registrarEntrega then applies the
        // filled quantities.
        if (sinStock.trim().equals("")) {
            registrarEntrega(pedidoMovilDto,true);
        }
        else{
            AlertDialog.Builder builder = new AlertDialog.Builder(EntregaPedidoActivity.this);
            builder.setTitle("¡Atención!");
            builder.setMessage("No se puede proceder con la entrega del pedido, revise lo siguiente: "+sinStock);
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    //-----------------------------------------------------------------------------------------------//
    private void registrarEntrega(PedidoMovil pedido, boolean isTotal){
        // Works from the adapter's list, so it does nothing when no adapter exists.
        if (reciclador.getAdapter() == null) return;
        List<PedidoProductoMovil> listaProductos = ((EntregaPedidoAdapter)reciclador.getAdapter()).getProductosPedido();
        if (listaProductos.size()>0){
            // At least one line must have a positive quantity to deliver; otherwise a toast asks
            // for one and nothing changes.
            boolean validar = false;
            for (PedidoProductoMovil item: listaProductos){
                Log.d(getClass().getSimpleName(),"Cantidad a entregar "+item.getCantidadAEntregar());
                if (item.getCantidadAEntregar()>0){
                    validar = true;
                    break;
                }
            }

            if (validar){
                // First pass only validates: it gathers a message for each positive line that is
                // short of stock or missing locally, changing nothing.
                String dataValida = "";
                for (PedidoProductoMovil item: listaProductos) {
                    if (item.getCantidadAEntregar()>0) {
                        // Stock is compared here whatever the product's inventory setting, so a
                        // line whose afectaInventario is not 1 can still block the delivery.
                        ConceptoMovil conceptoMovil = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=",item.getIdServerConcepto());
                        if (conceptoMovil != null) {
                            if (item.getTipo() == 1){
                                double tempStock = item.getPieza();
                                // Box lines are checked in pieces, pieces per box times boxes to
                                // deliver, the same figure registraEntregaTotal uses.
                                tempStock = (item.getPieza()/item.getCantidad()) * item.getCantidadAEntregar();
                                if (conceptoMovil.getStock() < tempStock) {
                                    dataValida += "\n* No cuenta con suficiente stock del producto " + item.getDescripcion();
                                    continue;
                                }

                            }
                            else {
                                if (conceptoMovil.getStock() < item.getCantidadAEntregar()) {
                                    dataValida += "\n* No cuenta con suficiente stock del producto " + item.getDescripcion();
                                    continue;
                                }
                            }
                        }
                        else{
                            dataValida += "\n* No se encontró el producto " + item.getDescripcion() + " en la base de datos local, verifique que cuenta con el producto.";
                        }
                    }
                }

                dataValida = dataValida.trim();

                // Anything is written only when no line produced a message; otherwise the messages
                // are shown and the lines keep their quantities to deliver.
                if (dataValida.trim().equals("")) {

                    List<TkDetalleEntregaMovil> salida = new ArrayList<>();
                    // Second pass walks every line, not only those being delivered, because each
                    // line's delivered quantity and date are saved below.
                    for (PedidoProductoMovil item : listaProductos) {
                        if (item.getCantidadAEntregar()>0) {
                            // The product is read again so its local stock can be lowered by the
                            // amount delivered.
                            ConceptoMovil conceptoEntrega = new ConceptoMovilDaoImpl(this).findByPrimaryKeyServer("id_server_concepto=", item.getIdServerConcepto());
                            if (conceptoEntrega != null){

                                double cantidad = 0;
                                if (item.getTipo() == 1){
                                    double tempStock = item.getPieza();
                                    // Box lines take pieces from stock: 24 pieces for 2 boxes with
                                    // 1 box to deliver removes 12; other lines remove their units.
                                    cantidad = (item.getPieza()/item.getCantidad()) * item.getCantidadAEntregar();
                                }
                                else cantidad = item.getCantidadAEntregar();

                                double stockActual = conceptoEntrega.getStock() - cantidad;
                                // Stock is floored at zero rather than stored as negative.
                                if (stockActual < 0) stockActual = 0;
                                conceptoEntrega.setStock(stockActual);

                                new ConceptoMovilBO(this).updateOrCreate(conceptoEntrega);
                            }

                            // The ticket detail records the quantity in the line's units, boxes
                            // for box lines, while stock above was lowered in pieces.
                            TkDetalleEntregaMovil detalle = new TkDetalleEntregaMovil();
                            detalle.setIdProducto(conceptoEntrega.getIdConcepto());
                            detalle.setCantidad(item.getCantidadAEntregar());

                            String familia = "";
                            // Box lines are marked with a [caja] prefix in the ticket description.
                            if (item.getTipo()==1) familia = "[caja]";
                            detalle.setDescripcion(familia+conceptoEntrega.getNombre());


                            salida.add(detalle);
                        }
                        // Each line adds its quantity to deliver, zero for lines not chosen, to
                        // its delivered total, clears it, takes the current date and is saved.
                        // Example: 4 delivered plus 6 now gives 10.
                        double entregado = item.getCantidadEntregada()+item.getCantidadAEntregar();
                        item.setCantidadEntregada(entregado);
                        item.setCantidadAEntregar(0);
                        item.setFechaEntrega(new Date());

                        new PedidoProductoMovilDaoImpl(this).updateByPrimaryKey(item);
                    }

                    // The order counts as partial while any line still has less delivered than
                    // ordered.
                    boolean esParcial = false;
                    for (PedidoProductoMovil item : listaProductos){
                        if (item.getCantidad()>item.getCantidadEntregada()) {
                            esParcial = true;
                            break;
                        }
                    }
                    // Partial keeps 5 or 6 as 6 and turns any other status into 4; complete turns
                    // 6 into 5 and any other into 2. Example: an order at 1 fully delivered
                    // becomes 2, while one at 4 delivered only in part stays 4.
                    if (esParcial) {
                        if (pedido.getIdEstatusPedido()==5 || pedido.getIdEstatusPedido()==6){
                            pedido.setIdEstatusPedido(6);
                        }
                        else {
                            pedido.setIdEstatusPedido(4);
                        }
                    }
                    else{
                        if (pedido.getIdEstatusPedido()==6){
                            pedido.setIdEstatusPedido(5);
                        }
                        else pedido.setIdEstatusPedido(2);
                    }
                    // The order is marked modified and active and saved before the ticket is
                    // written and before it is sent.
                    pedido.setModificado((short) 1);
                    pedido.setActivo((short) 1);
                    pedido.setFechaEntrega(new Date());
                    pedidoMovilBO.updateOrCreate(pedido);

                    // The header is inserted first because each detail takes the id the header
                    // holds after its insert.
                    if (salida.size()>0){

                        TkEntregaMercanciaMovil tkEntregaMercancia = new TkEntregaMercanciaMovil();
                        tkEntregaMercancia.setFechaHrEntrega(new Date());
                        tkEntregaMercancia.setIdPedido(pedidoMovilDto.getIdMovilPedido());
                        new TkEntregaMercanciaMovilDaoImpl(this).insert(tkEntregaMercancia);

                        for (TkDetalleEntregaMovil dto : salida){
                            dto.setIdEntrega(tkEntregaMercancia.getIdTkEntrega());
                            new TkDetalleEntregaMovilDaoImpl(this).insert(dto);
                        }
                    }
                    // The updated order goes to WsCreaPedidoByEmpleado with parent activity id 9;
                    // this method does not close the screen.
                    sendPedido(pedido);
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(EntregaPedidoActivity.this);
                    builder.setTitle("¡Atención!");
                    builder.setMessage("Revise lo siguiente: \n"+dataValida);
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
            else{
                Toast.makeText(this, "Debe marcar la entrega almenos de un producto para continuar",Toast.LENGTH_SHORT).show();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------//
    private void sendPedido(PedidoMovil pedidoMovil){
        // setMarcarEntrega is not called here, while both branches of the public registrarEntrega
        // set it to true.
        WsCreaPedidoByEmpleado consultar = new WsCreaPedidoByEmpleado();
        consultar.setApplicationContext(this);
        consultar.setPedidoMovilDto(pedidoMovil);
        consultar.setParent_activity_id(9);
        consultar.execute();
    }

    //-----------------------------------------------------------------------------------------------//
    public void registrarEntrega(PedidoMovil pedidoMovil){
        count = 0;
        // Any status other than 4 and 6 discounts through entregaInventario when
        // descontarPedidoAlmacen is 1 or descontarProductosRepartidor otherwise, and then always
        // becomes 2.
        if (pedidoMovil.getIdEstatusPedido()!=4 && pedidoMovil.getIdEstatusPedido()!=6) {
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this);
            try {
                if (pedidoMovil.getDescontarPedidoAlmacen()==1) {
                    Log.d(":::::-----:::::","Entra aqui?");
                    pedidoMovilBO.entregaInventario(pedidoMovil);
                }
                else
                    pedidoMovilBO.descontarProductosRepartidor(pedidoMovil,true);

                pedidoMovil.setIdEstatusPedido(2);
                pedidoMovil.setModificado((short) 1);
                pedidoMovil.setActivo((short) 1);
                pedidoMovilBO.updateOrCreate(pedidoMovil);


                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobroMovilDto = datosCobroMovilBO.getDatosCobro();
                // With charging type 1 each registered delivery costs one credit: the count is
                // lowered by one and saved, and a type-2 log entry records the order total.
                if (datosCobroMovilDto.getTipoCobro() == 1) {
                    datosCobroMovilDto.setCreditos(datosCobroMovilDto.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCobroMovilDto);

                    BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                    bitacoraCreditoOperacionMovil.setCantidad(1);
                    bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por registrar entrega " + pedidoMovil.getFolioPedido());
                    bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                    bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                    bitacoraCreditoOperacionMovil.setIdCliente(pedidoMovil.getIdCliente());
                    bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bitacoraCreditoOperacionMovil.setIdEstatus(1);
                    bitacoraCreditoOperacionMovil.setIdProspecto(0);
                    bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                    bitacoraCreditoOperacionMovil.setMontoOperacion(pedidoMovil.getTotal());
                    bitacoraCreditoOperacionMovil.setNombreCliente("");
                    bitacoraCreditoOperacionMovil.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
                }

                // This branch sends with parent activity id 9 and leaves the screen open; a
                // failure at any step above shows a warning box instead.
                WsCreaPedidoByEmpleado consultar = new WsCreaPedidoByEmpleado();
                consultar.setApplicationContext(this);
                consultar.setParent_activity_id(9);
                consultar.setPedidoMovilDto(pedidoMovil);
                consultar.setMarcarEntrega(true);
                consultar.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                new MessageBox(this).infoBoxAction(this,"Advertencia","Problema al intentar cambiar estatus de pedido: " + ex.getMessage(), 1, "Ok").show();
            }
        }
        else{
            // Statuses 4 and 6 discount through descontarProductosRepartidorVP, then 6 moves to 5
            // and 4 moves to 2.
            PedidoMovilBO pedidoMovilBO = new PedidoMovilBO(this);
            try {
                pedidoMovilBO.descontarProductosRepartidorVP(pedidoMovil, true, false);
                pedidoMovil.setModificado((short) 1);
                pedidoMovil.setActivo((short) 1);

                Log.d(":::::::::::","El estatud original es: "+pedidoMovil.getIdEstatusPedido());
                if (pedidoMovil.getIdEstatusPedido()==6) {
                    pedidoMovil.setIdEstatusPedido(5);
                }
                else{
                    pedidoMovil.setIdEstatusPedido(2);
                }
                pedidoMovilBO.updateOrCreate(pedidoMovil);

                DatosCobroMovilBO datosCobroMovilBO = new DatosCobroMovilBO(this);
                DatosCorboMovil datosCobroMovilDto = datosCobroMovilBO.getDatosCobro();
                if (datosCobroMovilDto.getTipoCobro() == 1) {
                    datosCobroMovilDto.setCreditos(datosCobroMovilDto.getCreditos() - 1);
                    datosCobroMovilBO.updateOrCreate(datosCobroMovilDto);

                    BitacoraCreditoOperacionMovil bitacoraCreditoOperacionMovil = new BitacoraCreditoOperacionMovil();
                    bitacoraCreditoOperacionMovil.setCantidad(1);
                    bitacoraCreditoOperacionMovil.setComentarios("Consumo datos por registrar entrega " + pedidoMovil.getFolioPedido());
                    bitacoraCreditoOperacionMovil.setFechaHora(new Date());
                    bitacoraCreditoOperacionMovil.setFolioMovil("S/F");
                    bitacoraCreditoOperacionMovil.setIdCliente(pedidoMovil.getIdCliente());
                    bitacoraCreditoOperacionMovil.setIdEmpresa(appSesion.getDatosEmpresa().getIdEmpresa());
                    bitacoraCreditoOperacionMovil.setIdEstatus(1);
                    bitacoraCreditoOperacionMovil.setIdProspecto(0);
                    bitacoraCreditoOperacionMovil.setIdUsuario(appSesion.getIdEmpleado());
                    // The credit log in this branch records an amount of 0, while the other branch
                    // records the order total.
                    bitacoraCreditoOperacionMovil.setMontoOperacion(0);
                    bitacoraCreditoOperacionMovil.setNombreCliente("");
                    bitacoraCreditoOperacionMovil.setTipo(2);
                    new BitacoraCreditoOperacionMovilDaoImpl(this).insert(bitacoraCreditoOperacionMovil);
                }

                WsCreaPedidoByEmpleado consultar = new WsCreaPedidoByEmpleado();
                consultar.setApplicationContext(this);
                // Sent with parent activity id 4, and the finally block closes the screen whether
                // or not the steps above succeeded.
                consultar.setParent_activity_id(4);
                consultar.setPedidoMovilDto(pedidoMovil);
                consultar.setMarcarEntrega(true);
                consultar.execute();
            } catch (Exception ex) {
                ex.printStackTrace();
                new MessageBox(this).infoBoxAction(this,"Advertencia","Problema al intentar cambiar estatus de pedido: " + ex.getMessage(), 1, "Ok").show();
            }
            finally{
                finish();
            }
        }
    }

    /**
     * Closes the screen in every case, after optionally saving the client timer and opening the
     * delivery ticket.
     */
    public void finalizarEntrega(){

        try {

            //Finaliza cronometro

            int cronómetro = new PermisoAplicacionMovilBO(this).getPermisosAplicacion().getCronometroAutomatico();
            // A timer record is saved only when the automatic timer setting is 1 and the session
            // holds a client: start from the session, end now, both ids -1.
            if (cronómetro == 1) {
                if (appSesion.getClienteCronometro()!=null) {
                    CronometroMovil dto = new CronometroMovil();
                    dto.setIdMovilCronometro(-1);
                    dto.setIdServerCronometro(-1);
                    dto.setIdCliente(appSesion.getClienteCronometro().getIdMovilCliente());
                    dto.setFechaInicio(appSesion.getInicioCronometro());
                    dto.setFechaFin(new Date());
                    dto.setIdEstatus(1);

                    try {
                        // Coordinates are parsed from the session's values; a parse failure is
                        // printed and the record is saved without them.
                        dto.setLatitud(Double.valueOf(appSesion.getDispositivo_latitud()));
                        dto.setLongitud(Double.valueOf(appSesion.getDispositivo_longitud()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    new CronometroMovilBO(this).updateOrCreate(dto);
                    try {
                        // Clearing the session client keeps a later call from saving the same
                        // timer again, since the check above requires it to be set.
                        appSesion.setClienteCronometro(null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // Tickets are found by this order's mobile id and the first one returned is shown;
            // with none, get(0) throws, the error is only printed and the screen closes without
            // opening a ticket.
            List<TkEntregaMercanciaMovil> entregas = new TkEntregaMercanciaMovilDaoImpl(this).findByDynamicWhere(" id_pedido=" + pedidoMovilDto.getIdMovilPedido());
            TkEntregaMercanciaMovil item = entregas.get(0);
            Intent intent = new Intent(this, TkEntregaMercanciaActivity.class);
            // TkEntregaMercanciaActivity receives show_encuesta set to 1 along with the ticket id.
            intent.putExtra("show_encuesta", 1);
            intent.putExtra("idEntrega", item.getIdTkEntrega());
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally{
            finish();
        }
    }
    //-----------------------------------------------------------------------------------------------//
}
