package com.alrerix.fensmovil.vista.venta;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.OfertaPendienteDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloDaoImpl;
import com.alrerix.fensmovil.dao.OfertaRegaloEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloEmpleadoMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloMovil;
import com.alrerix.fensmovil.dto.OfertaRegaloPendienteMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;
import java.util.Date;
import java.util.List;

/**
 * La actividad ListView que contiene las entradas
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private ClienteMovil clienteAccion;
    private DatosSesion appSesion;


    /**
     * Takes back the gift quantity granted by every active offer whose purchase product is
     * productoDto's product, provided the offer has an employee record. A gift line that also
     * holds bought units keeps those units and loses only the gift part; a line that is nothing
     * but gift is removed from the list. Any failure is logged and swallowed.
     */
    public void borrarProductoOferta(VentaProductoDto productoDto) {

        VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

        OfertaRegaloDaoImpl ofertaRegaloDao = new OfertaRegaloDaoImpl(PedidoNuevoProActivity.this);
        try {
            // Only offers whose end date is today or later count; the date comparison ignores the
            // time of day.
            List<OfertaRegaloMovil> ofertaRegaloMovilList = ofertaRegaloDao.findByDynamicWhere(" id_producto_compra=" + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE(" + DateManage.dateToSQLDate(new Date()) + ")");

            for (OfertaRegaloMovil ofertaRegaloMovil : ofertaRegaloMovilList) {
                if (ofertaRegaloMovil != null) {
                    OfertaRegaloEmpleadoMovil ofertaRegaloEmpleadoMovil = null;
                    OfertaRegaloEmpleadoDaoImpl ofertaRegaloEmpleadoDao = new OfertaRegaloEmpleadoDaoImpl(PedidoNuevoProActivity.this);
                    try {
                        // Only the first matching row is used; an empty result makes get(0) throw,
                        // the catch logs it, and the offer is skipped because the record stays
                        // null.
                        ofertaRegaloEmpleadoMovil = ofertaRegaloEmpleadoDao.findByDynamicWhere(" id_oferta_regalo=" + ofertaRegaloMovil.getIdOfertaRegalo() + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE(" + DateManage.dateToSQLDate(new Date()) + "))").get(0);
                    } catch (Exception pe) {
                        Log.w("OfertaEmpleadoException", pe.toString());
                    }
                    if (ofertaRegaloEmpleadoMovil != null) {
                        ConceptoMovilDaoImpl conceptoMovilDao = new ConceptoMovilDaoImpl(this);
                        ConceptoMovil conceptoMovil = conceptoMovilDao.findByPrimaryKeyServer("id_server_concepto=", ofertaRegaloMovil.getIdProductoRegalo());
                        if (conceptoMovil != null) {
                            List<VentaProductoDto> listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                            if (listaProductosVenta != null && listaProductosVenta.size() > 0) {
                                VentaProductoDto productoDto1 = null;
                                for (int i = 0; i < listaProductosVenta.size(); i++) {
                                    // Matching is by local concept id, while the lookup above used
                                    // the server id of the gift product.
                                    if (listaProductosVenta.get(i).getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        productoDto1 = listaProductosVenta.get(i);

                                        VentaProductoDto productoDto2 = listaProductosVenta.get(i);

                                        // For example, 10 units with 4 of them gift becomes 6
                                        // units and 0 gift, so items the customer paid for stay in
                                        // the order.
                                        if (productoDto2.getCantidadRegaloOferta() > 0 && productoDto2.getCantidad() > productoDto2.getCantidadRegaloOferta()) {
                                            productoDto2.setCantidad(productoDto2.getCantidad() - productoDto2.getCantidadRegaloOferta());
                                            productoDto2.setCantidadRegaloOferta(0.0);
                                            Toast.makeText(PedidoNuevoProActivity.this, datasource.replace(i, productoDto2), Toast.LENGTH_SHORT).show();
                                            LOG.g(PedidoNuevoProActivity.class.getSimpleName(), "quitarProductoListado", "Se recarga la losta de productos", this);

                                            // Thread-pool execution lets the reload run alongside
                                            // other AsyncTasks instead of waiting on the serial
                                            // executor.
                                            if (Build.VERSION.SDK_INT >= 11) {
                                                LoadNextPage task = new LoadNextPage();
                                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String[]) null);
                                            } else {
                                                LoadNextPage task = new LoadNextPage();
                                                task.execute();
                                            }

                                        } else {
                                            if (productoDto2.getCantidadRegaloOferta() > 0) {
                                                Log.d("TAGTRACE", "borrarProductoOferta: AQUI?");
                                                // Reached when the line has gift units but no more
                                                // units than that; lines without gift units are left
                                                // unchanged.
                                                datasource.remove(i, productoDto1);
                                            }

                                        }

                                    }
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Log.w("OfertaException", e.toString());
        }

    }


    /*
     *
     * regresa true cuando no se cumple el stock, 
     * regresa false cuando se cumple stock y permite entregar al regalo al cliente
     *
     * */
    private boolean checkOfertasRegalo(VentaProductoDto productoDto) {

        boolean flagOferta = false;

        VentaBO ventaBO;
        VentaProductoDto p;
        List<VentaProductoDto> listaProductosVenta = null;

        List<OfertaRegaloMovil> listaOfertasClienteRegalo = null;

        ventaBO = new VentaBO(appSesion.getPedidoActual());

        OfertaRegaloEmpleadoDaoImpl OfertaRegaloEmpleadoDao = new OfertaRegaloEmpleadoDaoImpl(PedidoNuevoProActivity.this);

        OfertaRegaloDaoImpl ofertaRegaloDao = new OfertaRegaloDaoImpl(PedidoNuevoProActivity.this);

        if (clienteAccion != null && clienteAccion.getIdCliente() > 0 && productoDto != null) {

            try {
                listaOfertasClienteRegalo = ofertaRegaloDao.findByDynamicWhere(" id_producto_compra=" + productoDto.getProducto().getIdConcepto() + " AND DATE(FECHA_FIN) >= DATE(" + DateManage.dateToSQLDate(new Date()) + ")");

            } catch (Exception e) {
                Log.w("OfertaRegaloException", e.toString());
            }

            if (listaOfertasClienteRegalo != null) {
                OfertaRegaloEmpleadoMovil ofertaRegaloEmpleadoMovil = null;

                for (OfertaRegaloMovil ofertaRegaloMovil : listaOfertasClienteRegalo) {

                    ConceptoMovilDaoImpl CMDao = new ConceptoMovilDaoImpl(PedidoNuevoProActivity.this);
                    ConceptoMovil conceptoMovil = CMDao.findByPrimaryKeyServer("id_server_concepto=", ofertaRegaloMovil.getIdProductoRegalo());

                    try {
                        // This variable is declared outside the loop and only assigned when the
                        // query succeeds, so if the lookup throws for a later offer, the record
                        // found for an earlier offer is still used for this one.
                        ofertaRegaloEmpleadoMovil = OfertaRegaloEmpleadoDao.findByDynamicWhere(" id_oferta_regalo=" + ofertaRegaloMovil.getIdOfertaRegalo() + " AND ID_OFERTA_REGALO IN (SELECT ID_OFERTA_REGALO FROM OFERTA_REGALO WHERE DATE(FECHA_FIN) >= DATE(" + DateManage.dateToSQLDate(new Date()) + "))").get(0);
                    } catch (Exception pe) {
                        Log.w("OfertaEmpleadoException", pe.toString());
                    }

                    int cantidadRegalo = 0;
                    boolean permitidoRegalar = false;
                    boolean veredictoOferta = false;
                    int afectarInventario = 0;

                    if (ofertaRegaloEmpleadoMovil != null) {

                        cantidadRegalo = (int) (productoDto.getCantidad() / ofertaRegaloMovil.getCantidadCompra());
                        // The gift count is whole bundles times gift units; with 7 bought, 3 per
                        // bundle and 2 given per bundle, 7 / 3 truncates to 2 bundles, then 2 * 2
                        // gives 4. Buying fewer than the bundle size yields 0, which sends control
                        // to the removal branch below.
                        cantidadRegalo = (int) (cantidadRegalo * ofertaRegaloMovil.getCantidadRegalar());

                        // When afectarInventario is 1 the gift comes from the employee's stock, so
                        // the offer applies only if some stock is left and is given in full only
                        // if that stock covers the whole gift count.
                        if (ofertaRegaloMovil.getAfectarInventario() == 1) {

                            if (ofertaRegaloEmpleadoMovil.getCantidadRegalo() > 0) {
                                veredictoOferta = true;
                            }

                            if (ofertaRegaloEmpleadoMovil.getCantidadRegalo() >= cantidadRegalo) {
                                permitidoRegalar = true;
                            }
                            afectarInventario = 1;
                        } else {
                            // Offers that do not touch inventory are always given in full.
                            permitidoRegalar = true;
                            veredictoOferta = true;
                        }


                        //checamos si verdaderamente se cumple con la cantidad del producto de regalo
                        if (veredictoOferta && cantidadRegalo > 0) {

                            Log.v("CheckOfertas", "getCantidadRegalo > 0");

                            //posiblemente el producto exista en el listado, debemos sumar las cantidades

                            VentaProductoDto productoDto1 = null;
                            listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                            if (listaProductosVenta != null && listaProductosVenta.size() > 0) {

                                // With no break, the last matching line wins if the product
                                // appears more than once.
                                for (VentaProductoDto vpd : listaProductosVenta) {
                                    if (vpd.getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                        productoDto1 = vpd;
                                    }
                                }
                            }


                            if (permitidoRegalar) {
                                Log.v("CheckOfertas", "getCantidadRegalo > totalRegalar");

                                //El producto no existe en el listado, lo debemos agregar
                                if (productoDto1 == null) {
                                    Log.v("CheckOfertas", "productoDto es NULL");
                                    p = new VentaProductoDto();
                                    p.setProducto(conceptoMovil);
                                    p.getProducto().setPrecio(0.0);
                                    p.setCantidad((double) cantidadRegalo);
                                    p.setCantidadRegaloOferta((double) cantidadRegalo);
                                    p.setCantidadEntregada((double) cantidadRegalo);
                                    p.setEstatus(1);
                                    p.setFechaEntrega(new Date());
                                    p.setImporte(0.0);
                                    p.setAfectarInventario(afectarInventario);
                                    boolean result = false;
                                    // The boolean passed to addProducto differs by path: true for
                                    // a new line or for updating an existing one, false when the
                                    // product is in the order with no gift quantity.
                                    result = ventaBO.addProducto(p, true);
                                    Log.v("ResultadoProducto", result + " - No repetido");

                                } else {
                                    Log.v("CheckOfertas", "productoDto NO es NULL");

                                    // A line with no gift quantity holds only bought units, so the
                                    // gift is added as a separate entry instead of being merged
                                    // into it.
                                    if (productoDto1.getCantidadRegaloOferta() == 0.0) {
                                        Log.v("CheckOfertas", "getCantidadRegaloOferta es 0");

                                        p = new VentaProductoDto();
                                        p.setProducto(conceptoMovil);
                                        p.getProducto().setPrecio(0.0);
                                        p.setCantidad((double) cantidadRegalo);
                                        p.setCantidadRegaloOferta((double) cantidadRegalo);
                                        p.setCantidadEntregada((double) cantidadRegalo);
                                        p.setEstatus(1);
                                        p.setFechaEntrega(new Date());
                                        p.setImporte(0.0);
                                        p.setAfectarInventario(afectarInventario);
                                        boolean result = false;
                                        result = ventaBO.addProducto(p, false);
                                        Log.v("ResultadoProducto", result + " - Repetido");
                                    } else {
                                        Log.v("CheckOfertas", "getCantidadRegaloOferta NO es 0");

                                        double nuevaCantidadProducto = 0;

                                        if (productoDto1.getCantidad() > productoDto1.getCantidadRegaloOferta()) {
                                            Log.v("CheckOfertas", "getCantidad > getCantidadRegaloOferta");
                                            // Bought units are kept and the old gift part is
                                            // swapped for the new one: 10 units with 4 gift and a
                                            // new gift of 6 gives 10 - 4 + 6 = 12.
                                            nuevaCantidadProducto = (productoDto1.getCantidad() - productoDto1.getCantidadRegaloOferta()) + cantidadRegalo;

                                        } else {
                                            Log.v("CheckOfertas", "getCantidad <= getCantidadRegaloOferta");
                                            nuevaCantidadProducto = cantidadRegalo;
                                        }

                                        productoDto1.setCantidad(nuevaCantidadProducto);
                                        productoDto1.getProducto().setPrecio(0.0);
                                        productoDto1.setCantidadRegaloOferta((double) cantidadRegalo);
                                        productoDto1.setCantidadEntregada((double) cantidadRegalo);
                                        productoDto1.setEstatus(1);
                                        productoDto1.setFechaEntrega(new Date());
                                        productoDto1.setAfectarInventario(afectarInventario);
                                        boolean result = false;
                                        result = ventaBO.addProducto(productoDto1, true);
                                        Log.v("ResultadoProducto", result + " - No repetido");
                                    }

                                }

                                // The changed order is written back to the session so that later
                                // reads see the gift lines.
                                appSesion.setPedidoActual(ventaBO.getVentaDto());

                                //SE LANZA ALERT DIALOG NOTIFICANDO QUE NO HAY STUCK PARA LA OFERTA y se crear nuevo registro
                            } else {
                                Log.v("CheckOfertas", "getCantidadRegalo <= totalRegalar");

                                // The part that stock cannot cover, e.g. 4 owed with 3 in stock
                                // gives 1; this is what the dialog adds to the pending record when
                                // the user confirms.
                                int cantTemp = (int) (cantidadRegalo - ofertaRegaloEmpleadoMovil.getCantidadRegalo());
                                // What is left in stock is handed out now in place of the full
                                // gift count.
                                Double cantidadRegalo2 = ofertaRegaloEmpleadoMovil.getCantidadRegalo();

                                // se entrega lo que queda en stock
                                if (productoDto1 == null) {
                                    Log.v("CheckOfertas", "productoDto NULL");
                                    p = new VentaProductoDto();
                                    p.setProducto(conceptoMovil);
                                    p.getProducto().setPrecio(0.0);
                                    p.setCantidad(cantidadRegalo2);
                                    p.setCantidadRegaloOferta(cantidadRegalo2);
                                    p.setCantidadEntregada(cantidadRegalo2);
                                    p.setEstatus(1);
                                    p.setFechaEntrega(new Date());
                                    p.setImporte(0.0);
                                    p.setAfectarInventario(afectarInventario);
                                    boolean result = false;
                                    result = ventaBO.addProducto(p, true);
                                    Log.v("ResultadoProducto", result + " - Repetido");
                                } else {
                                    Log.v("CheckOfertas", "productoDto NO NULL");

                                    if (productoDto1.getCantidadRegaloOferta() == 0.0) {
                                        p = new VentaProductoDto();
                                        p.setProducto(conceptoMovil);
                                        p.getProducto().setPrecio(0.0);
                                        p.setCantidad(cantidadRegalo2);
                                        p.setCantidadRegaloOferta(cantidadRegalo2);
                                        p.setCantidadEntregada(cantidadRegalo2);
                                        p.setEstatus(1);
                                        p.setFechaEntrega(new Date());
                                        p.setImporte(0.0);
                                        p.setAfectarInventario(afectarInventario);
                                        boolean result = false;
                                        result = ventaBO.addProducto(p, false);
                                        Log.v("ResultadoProducto", result + " - Repetido");
                                    } else {
                                        double nuevaCantidadProducto = 0;

                                        if (productoDto1.getCantidad() > productoDto1.getCantidadRegaloOferta()) {
                                            nuevaCantidadProducto = (productoDto1.getCantidad() - productoDto1.getCantidadRegaloOferta()) + cantidadRegalo;
                                        } else {
                                            nuevaCantidadProducto = cantidadRegalo;
                                        }

                                        productoDto1.setCantidad(nuevaCantidadProducto);
                                        productoDto1.getProducto().setPrecio(0.0);
                                        productoDto1.setCantidadRegaloOferta((double) cantidadRegalo);
                                        // Unlike the full-stock path, the delivered quantity here
                                        // is the whole new line quantity, not only the gift count.
                                        productoDto1.setCantidadEntregada(nuevaCantidadProducto);
                                        productoDto1.setEstatus(1);
                                        productoDto1.setFechaEntrega(new Date());
                                        productoDto1.setAfectarInventario(afectarInventario);
                                        boolean result = false;
                                        result = ventaBO.addProducto(productoDto1, true);
                                        Log.v("ResultadoProducto", String.valueOf(result));
                                    }
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Sin stock de regalo");
                                builder.setMessage("Se ha cumplido la condición de producto de regalo, sin embargo ya no tienes en stock");

                                final OfertaRegaloMovil finalOfertaRegalo = ofertaRegaloMovil;

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        OfertaRegaloPendienteMovil ofertaRegaloPendienteMovil = null;
                                        OfertaPendienteDaoImpl OfertaRegaloPendienteDao = null;

                                        OfertaRegaloPendienteDao = new OfertaPendienteDaoImpl(PedidoNuevoProActivity.this);
                                        try {
                                            ofertaRegaloPendienteMovil = OfertaRegaloPendienteDao.findByDynamicWhere(" id_oferta_regalo=" + finalOfertaRegalo.getIdOfertaRegalo() + " AND id_cliente=" + clienteAccion.getIdCliente()).get(0);
                                        } catch (Exception e) {
                                            Log.w("OfertaPendiente", "Exception: " + e.toString());
                                        }

                                        if (appSesion != null) {
                                            // This adds whatever the lookup returned, possibly
                                            // null, before the record is updated, and the same
                                            // object is added again below, so the pending list can
                                            // hold a null entry or the same record twice.
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }

                                        if (ofertaRegaloPendienteMovil == null) {
                                            ofertaRegaloPendienteMovil = new OfertaRegaloPendienteMovil();
                                            ofertaRegaloPendienteMovil.setIdOfertaPendiente(-1);
                                            ofertaRegaloPendienteMovil.setIdCliente(clienteAccion.getIdCliente());
                                            ofertaRegaloPendienteMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                            // An id of -1 marks a pending record that was not
                                            // found locally; modificado = 1 below flags it as
                                            // changed either way.
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantTemp);
                                        } else {
                                            int cantVieja = ofertaRegaloPendienteMovil.getCantidadPendiente();
                                            // An existing pending amount is accumulated, not
                                            // replaced, so every confirmation adds the shortfall
                                            // again.
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantVieja + cantTemp);
                                        }

                                        ofertaRegaloPendienteMovil.setIdOfertaRegalo(finalOfertaRegalo.getIdOfertaRegalo());
                                        ofertaRegaloPendienteMovil.setModificado(1);

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }
                                    }
                                });

                                builder.show();
                                // true tells the caller the gift could not be fully given from
                                // stock; the dialog is asynchronous, so the pending record is only
                                // built after this method has already returned.
                                flagOferta = true;
                            }
                        } else {

                            final OfertaRegaloMovil finalOfertaRegalo = ofertaRegaloMovil;

                            Log.v("CheckOfertas", "Else -> Cantidad Regalo <= 0");
                            // Reached when the offer applies but the gift count is 0, or when the
                            // employee stock is 0. With a gift count of 0, gifts already given
                            // through this product's offers are taken back.
                            if (cantidadRegalo <= 0) {
                                Log.v("CheckOfertas", "totalRegalar <= 0");

                                //eliminamos el producto de la lista de productos del pedido
                                VentaProductoDto productoDto1 = null;

                                listaProductosVenta = appSesion.getPedidoActual().getProductosVenta();
                                if (listaProductosVenta != null && listaProductosVenta.size() > 0) {

                                    for (VentaProductoDto vpd : listaProductosVenta) {
                                        if (vpd.getProducto().getIdConcepto() == conceptoMovil.getIdConcepto()) {
                                            productoDto1 = vpd;
                                        }
                                    }
                                }

                                if (productoDto1 != null) {

                                    // This passes the bought product, not the gift line found
                                    // above, so borrarProductoOferta looks up every offer on that
                                    // product again.
                                    borrarProductoOferta(productoDto);

                                }
                            } else {
                                Log.v("CheckOfertas", "totalRegalar > 0");

                                // With stock at 0, nothing is added to the order; the whole gift
                                // count becomes the pending amount once the user confirms the
                                // dialog.
                                final int totalRegalar = cantidadRegalo;

                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                                builder.setTitle("Sin stock de regalo");
                                builder.setMessage("Se ha cumplido la condición de producto de regalo, sin embargo ya no tienes en stock");

                                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        OfertaRegaloPendienteMovil ofertaRegaloPendienteMovil = null;
                                        OfertaPendienteDaoImpl OfertaRegaloPendienteDao = null;

                                        OfertaRegaloPendienteDao = new OfertaPendienteDaoImpl(PedidoNuevoProActivity.this);
                                        try {
                                            ofertaRegaloPendienteMovil = OfertaRegaloPendienteDao.findByDynamicWhere(" id_oferta_regalo=" + finalOfertaRegalo.getIdOfertaRegalo() + " AND id_cliente=" + clienteAccion.getIdCliente()).get(0);
                                        } catch (Exception e) {
                                            Log.w("OfertaPendiente", "Exception: " + e.toString());
                                        }

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }

                                        if (ofertaRegaloPendienteMovil == null) {
                                            ofertaRegaloPendienteMovil = new OfertaRegaloPendienteMovil();
                                            ofertaRegaloPendienteMovil.setIdOfertaPendiente(-1);
                                            ofertaRegaloPendienteMovil.setIdCliente(clienteAccion.getIdCliente());
                                            ofertaRegaloPendienteMovil.setIdEmpleado(appSesion.getIdEmpleado());
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(totalRegalar);
                                        } else {
                                            int cantVieja = ofertaRegaloPendienteMovil.getCantidadPendiente();
                                            ofertaRegaloPendienteMovil.setCantidadPendiente(cantVieja + totalRegalar);
                                        }

                                        ofertaRegaloPendienteMovil.setIdOfertaRegalo(finalOfertaRegalo.getIdOfertaRegalo());
                                        ofertaRegaloPendienteMovil.setModificado(1);

                                        if (appSesion != null) {
                                            appSesion.getOfertasPendientes().add(ofertaRegaloPendienteMovil);
                                        }
                                    }
                                });

                                builder.show();
                                flagOferta = true;
                            }
                        }
                    } else {
                        Log.d("OfetasCheck", "Fue null");
                    }
                }
            }
        }

        return flagOferta;
    }

}
