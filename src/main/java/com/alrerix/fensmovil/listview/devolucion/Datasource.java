/*
 * Holds the in-memory list of return rows (DevolucionProductoMovil) behind a returns list view,
 * and computes money totals over them. Rows come from two places: the four-argument constructor
 * reads an order's non-return product lines through PedidoProductoMovilDaoImpl, and addNew and
 * addNewCambio add one row at a time from a concept id. getData pages through the list, replace
 * swaps one row, and calculaTotal and calculaTotalDevolucion sum sold and returned values. Every
 * constructor and add method resolves the shared static appSesion from the application context,
 * and loads it from saved preferences when that yields null.
 */
package com.alrerix.fensmovil.listview.devolucion;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.bo.DatosSesionBO;
import com.alrerix.fensmovil.bo.DevolucionMovilBO;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.DevolucionProductoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Datasource {

    private List<DevolucionProductoMovil> data = null;
    /**
     * Fallback count that getSize returns only while data is null. Each method of this class that
     * changes data recomputes it from data.size().
     */
    private int SIZE = 0;
    /**
     * Last instance built by getInstance; each call replaces it with the rows of its own order.
     */
    private static Datasource datasource;
    private Context applicationContext;
    /**
     * Static, so the session resolved by the latest constructor or add call is shared by all
     * instances.
     */
    private static DatosSesion appSesion;
    private int devolucion = 0;

    public Datasource(Context applicationContext) {
        this.applicationContext=applicationContext;
        data = new ArrayList<>();
        // The application context must be a DatosSesion or this cast throws ClassCastException.
        // The preference fallback runs only when the cast yields null.
        appSesion=(DatosSesion)this.applicationContext.getApplicationContext();
        if(appSesion==null){
            DatosSesionBO datosSesionBO=new DatosSesionBO(applicationContext,null);
            datosSesionBO.loadPreferences();
            appSesion=datosSesionBO.getAppSesion();
        }
        // The list was just created empty, so SIZE is always 0 here.
        SIZE = data.size();
    }

    public Datasource(Context applicationContext, int idPedido, int idClienteSucursal, int tipoDevo) {
        this.applicationContext=applicationContext;
        data = new ArrayList<>();
        appSesion=(DatosSesion)this.applicationContext.getApplicationContext();
        if(appSesion==null){
            DatosSesionBO datosSesionBO=new DatosSesionBO(applicationContext,null);
            datosSesionBO.loadPreferences();
            appSesion=datosSesionBO.getAppSesion();
        }
        PedidoProductoMovilDaoImpl pedidoProductoMovilDao=new PedidoProductoMovilDaoImpl(getApplicationContext());
        // Reads only this order's lines with is_devolucion 0. The where clause is built by
        // concatenating the two ints.
        List<PedidoProductoMovil> list=pedidoProductoMovilDao.findByDynamicWhere(" id_movil_pedido="+idPedido+" AND is_devolucion="+0);
        DevolucionProductoMovil sto=null;
        for (PedidoProductoMovil pp : list) {
            // Each order line becomes one return row. It carries the order's mobile id, the third
            // constructor argument as server order id, the line's concept ids, name and unit
            // price, and the given return type.
            sto = new DevolucionProductoMovil();
            sto.setIdServerPedido(idClienteSucursal);
            sto.setIdMovilPedido(idPedido);
            sto.setIdMovilConcepto(pp.getIdMovilConcepto());
            sto.setIdServerConcepto(pp.getIdServerConcepto());
            sto.setCantidad(pp.getCantidad());
            ConceptoMovil conceptoMovil=new ConceptoMovilBO(getApplicationContext()).findByServerConcepto2(pp.getIdServerConcepto());
            // Weighed lines switch to kilograms when the concept exists on the device and
            // cantidadPeso is above 0. The quantity is then replaced by the weight, e.g. cantidad
            // 3 with cantidadPeso 2.5 becomes 2.5 KG. Otherwise the piece count stays and no unit
            // is set.
            if(conceptoMovil!=null && pp.getCantidadPeso()>0){
                sto.setUnidad("KG");
                sto.setCantidad(pp.getCantidadPeso());
            }
            Log.d(":::::::::::::::::", "idMovilC = "+pp.getIdMovilConcepto()+" idServerC = "+pp.getIdServerConcepto());
            // New rows start with status 0, server devolution id -1 and an empty description.
            sto.setIdEstatus(0);
            sto.setIdServerDevolucion(-1);
            sto.setIdTipoDevolucion(tipoDevo);
            sto.setDescripcion("");
            sto.setNombre(pp.getDescripcion());
            sto.setPrecio(pp.getPrecioUnitario());
            this.data.add(sto);
        }
        SIZE = data.size();
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Builds a new instance on every call, so the rows always belong to the order passed.
     */
    public static Datasource getInstance(Context context, int idPedido, int IdServerPedido, int tipoDevo){
        datasource=new Datasource(context, idPedido, IdServerPedido, tipoDevo);
        return datasource;
    }

    /**
     * Adds one row for a device concept with quantity 1, the given client and order ids of -1. An
     * unknown concept adds nothing, but SIZE is still refreshed.
     */
    public void addNew(int idMovilConcepto, Context context, int IdMovilCliente){
        ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(getApplicationContext());
        ConceptoMovil cm = conceptoMovilBO.findByMovilConcepto(idMovilConcepto);
        // The concept lookup above used the previous context. From here on, the passed context is
        // kept and used for the session.
        this.applicationContext=context;
        if(this.data==null){
            this.data = new ArrayList<>();
        }

        appSesion=(DatosSesion)this.applicationContext.getApplicationContext();
        if(appSesion==null){
            DatosSesionBO datosSesionBO=new DatosSesionBO(context,null);
            datosSesionBO.loadPreferences();
            appSesion=datosSesionBO.getAppSesion();
        }
        // insercion
        if(cm!=null){
            DevolucionProductoMovil sto = new DevolucionProductoMovil();
            sto.setIdMovilCliente(IdMovilCliente);
            sto.setIdServerPedido(-1);
            sto.setIdMovilPedido(-1);
            sto.setIdMovilConcepto(cm.getIdMovilConcepto());
            sto.setIdServerConcepto(cm.getIdConcepto());
            sto.setCantidad(1);
            sto.setFecha(new Date());
            sto.setIdTipoDevolucion(DevolucionMovilBO.ID_TIPO_DEVOLUCION);
            sto.setIdClasificacion(DevolucionMovilBO.ID_CLASIFICACION_OTRO);
            sto.setDescripcion("Otro, devuelto libre");
            Log.d(":::::::::::::::::", "idMovilC = "+cm.getIdMovilConcepto()+" idServerC = "+cm.getIdConcepto());
            sto.setIdEstatus(0);
            sto.setIdServerDevolucion(-1);
            sto.setIdTipoDevolucion(-1);
            sto.setDescripcion("");
            sto.setNombre(cm.getDescripcion());
            sto.setPrecio(cm.getPrecio());

            data.add(sto);
        }
        SIZE = data.size();
    }

    /**
     * Works like addNew but builds an exchange row with return type ID_TIPO_CAMBIO and
     * classification ID_CLASIFICACION_OTRO. apto is set to 1 only when esApto is true; otherwise
     * it keeps the new object's default.
     */
    public void addNewCambio(int idMovilConcepto, Context context, int IdMovilCliente, boolean esApto){
        ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(getApplicationContext());
        ConceptoMovil cm = conceptoMovilBO.findByMovilConcepto(idMovilConcepto);
        this.applicationContext=context;
        if(this.data==null){
            this.data = new ArrayList<>();
        }

        appSesion=(DatosSesion)this.applicationContext.getApplicationContext();
        if(appSesion==null){
            DatosSesionBO datosSesionBO=new DatosSesionBO(context,null);
            datosSesionBO.loadPreferences();
            appSesion=datosSesionBO.getAppSesion();
        }
        // insercion
        if(cm!=null){
            DevolucionProductoMovil sto = new DevolucionProductoMovil();
            sto.setIdMovilCliente(IdMovilCliente);
            sto.setIdServerPedido(-1);
            sto.setIdMovilPedido(-1);
            sto.setIdMovilConcepto(cm.getIdMovilConcepto());
            sto.setIdServerConcepto(cm.getIdConcepto());
            sto.setCantidad(1);
            if(esApto)
                sto.setApto(1);
            sto.setFecha(new Date());
            sto.setIdTipoDevolucion(DevolucionMovilBO.ID_TIPO_CAMBIO);
            sto.setIdClasificacion(DevolucionMovilBO.ID_CLASIFICACION_OTRO);
            sto.setDescripcion("Otro, Cambio libre");
            Log.d(":::::::::::::::::", "idMovilC = "+cm.getIdMovilConcepto()+" idServerC = "+cm.getIdConcepto());
            sto.setIdEstatus(0);
            sto.setIdServerDevolucion(-1);
            sto.setIdTipoDevolucion(DevolucionMovilBO.ID_TIPO_CAMBIO);
            sto.setDescripcion("");
            sto.setNombre(cm.getDescripcion());
            sto.setPrecio(cm.getPrecio());

            data.add(sto);

            Log.d(":::::::::::::::::", "Se agregó el producto cambio, "+data.size());
        }
        SIZE = data.size();
    }

    public void setSIZE(int SIZE) {
        this.SIZE = SIZE;
    }

    // Calculation
    public int getSize() {
        if(data != null) {
            return data.size();
        } else {
            return SIZE;
        }
    }

    // Models
    public List<DevolucionProductoMovil> getData(int start, int offset) {
        List<DevolucionProductoMovil> result = new ArrayList<>(offset);
        int end = start + offset;
        end = end > data.size() ? data.size() : end;
        result.addAll( data.subList(start, end) );
        return result;
    }

    /**
     * Returns the list itself, not a copy; getSize still follows its size.
     */
    public List<DevolucionProductoMovil> getData() {
        return this.data;
    }

    /**
     * The list must not be null, since its size is read right away.
     */
    public void setData(List<DevolucionProductoMovil> data) {
        this.data = data;
        SIZE = data.size();
    }

    /**
     * Sums cantidad times precio over all rows, e.g. rows (2, 10.0) and (1.5, 4.0) give 26.0. A
     * row that throws adds 0.
     */
    public double calculaTotal(){
        double total = 0;

        for (DevolucionProductoMovil dpm : data) {
            double calculo = 0;
            try {
                calculo = dpm.getCantidad() * dpm.getPrecio();
                total+=calculo;
            } catch (Exception e) {
                calculo = 0;
                total+=calculo;
            }
        }
        return total;
    }

    /**
     * Sums each row's returned value, which is apto plus noApto units times precio. For exchange
     * rows with a delivered concept id above 0, cantidadDevuelta times precioDevolucion is
     * subtracted. Such a row counts 0 when the delivered concept has the row's own server concept
     * id. Example: apto 2, noApto 1 and precio 10 give 30, and delivering 3 units of another
     * product at 8 leaves 6. A row that throws counts 0.
     */
    public double calculaTotalDevolucion(){
        double total = 0;

        for (DevolucionProductoMovil dpm : data) {
            double calculo = 0,
                    cantidadDevuelta = 0;
            try {
                double cantidad = dpm.getCantidad();
                double precio = dpm.getPrecio();
                double totalVendido = cantidad*precio;
                cantidadDevuelta= ((dpm.getApto()+dpm.getNoApto()));
                LOG.logAction(getClass().getSimpleName(), "calculartotaldevuelto", "Cantidad devuelta "+cantidadDevuelta, applicationContext);
                calculo = cantidadDevuelta * precio;
                if(dpm.getIdTipoDevolucion()==DevolucionMovilBO.ID_TIPO_CAMBIO){
                    if(dpm.getIdConceptoEntregado()>0){
                        LOG.logAction(getClass().getSimpleName(), "calcularDevuelto", "total: "+totalVendido+" total devuelto "+calculo+" gran total "+(totalVendido-calculo), applicationContext);
                        // Each qualifying exchange row runs its own concept lookup.
                        ConceptoMovilBO conceptoMovilBO=new ConceptoMovilBO(applicationContext);
                        ConceptoMovil conceptoMovilCambio= conceptoMovilBO.findByMovilConcepto(dpm.getIdConceptoEntregado());
                        calculo -= ((conceptoMovilCambio!=null)?dpm.getCantidadDevuelta()*dpm.getPrecioDevolucion():0);
                        // A missing delivered concept keeps the returned units value.
                        if(conceptoMovilCambio!=null && dpm.getIdServerConcepto()==conceptoMovilCambio.getIdConcepto())
                            calculo = 0;
                    }
                }
            } catch (Exception e) {
                calculo = 0;
            }
            total+=calculo;
        }
        return total;
    }

    /**
     * Replaces the row at index and returns a Spanish status message. An index at or past the
     * size, an empty list or a null list leaves data unchanged and returns the matching message. A
     * negative index matches no position, so nothing changes and the empty string is returned.
     */
    public String replace(int index, DevolucionProductoMovil sto){
        String result = "";
        if(this.data != null) {
            if(this.data.size() > 0) {
                if(index < this.data.size()) {
                    int i = 0;
                    for(DevolucionProductoMovil p : this.data) {
                        // i is incremented after the comparison, so i - 1 is the position just
                        // matched.
                        if(index == i++) {
                            this.data.set((i - 1), sto);
                            result = "Elemento modificado exitosamente.";
                            break  ;
                        }
                    }
                } else {
                    result = "El índice específicado excede el tamaño del listado.";
                }
            } else {
                result = "Listado vacío. No se puede modificar el elemento.";
            }
            SIZE = this.data.size();
        } else {
            result = "Listado no existente. No se puede modificar el elemento";
        }
        return result;
    }
}
