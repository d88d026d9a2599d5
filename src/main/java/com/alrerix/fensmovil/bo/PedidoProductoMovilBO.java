/*
 * Queries and classifies the product lines of orders stored on the device. The two list queries
 * differ in shape: one joins concepto_movil to add each product's name, favorite flag and stock,
 * while the other filters pedido_producto_movil alone. Both append the caller's filter after
 * id_movil_pedido>0 and return an empty list on error. Both granel checks read cantidadPeso, and
 * the second also loads the product's concept to test whether the weight is a whole multiple of
 * the unit weight.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoProductoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.PedidoProductoMovil;
import com.alrerix.fensmovil.util.Converter;

import java.util.ArrayList;
import java.util.List;

public class PedidoProductoMovilBO {

    private Context context = null;

    public PedidoProductoMovilBO(Context context) {
        this.context = context;
    }

    public List<PedidoProductoMovil> findPedidoProducto(String filtroBusqueda) {
        List<PedidoProductoMovil> pedidoProductos = new ArrayList<PedidoProductoMovil>();
        try {
            // Selecting pedido_producto_movil.* plus three concept columns lets the DAO fill the
            // extra name, favorite and stock fields from a single query.
            String queryBase = "select pedido_producto_movil.*, concepto_movil.nombre, concepto_movil.favorito, concepto_movil.stock from pedido_producto_movil ";
            // This is an inner join, so order lines whose id_server_concepto has no matching row
            // in concepto_movil are left out of the result.
            String joinQuery = "join concepto_movil " +
                    "on pedido_producto_movil.id_server_concepto=concepto_movil.id_server_concepto ";
            String consulta = "";
            // A non-blank filter is appended as is after the base condition, so it must begin with
            // a connective such as AND. A null filter throws and the empty list is returned.
            if (!filtroBusqueda.trim().equals("")) {
                consulta =  joinQuery+ "WHERE " + " id_movil_pedido>0 " + filtroBusqueda;
            } else {
                consulta = joinQuery + "WHERE " + " id_movil_pedido>0 ";
            }
            consulta = queryBase + consulta;
            PedidoProductoMovilDaoImpl daoImpl = new PedidoProductoMovilDaoImpl(
                    context);
            pedidoProductos = daoImpl.findByDynamicSelect(consulta);
            // The query is logged at error level and only after it runs, so it is reached only
            // when findByDynamicSelect returns without throwing.
            Log.e("===entregaQuery", "" + consulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoProductos;
    }

    public List<PedidoProductoMovil> findPedidoProductos(String filtroBusqueda) {
        List<PedidoProductoMovil> pedidoProductos = new ArrayList<PedidoProductoMovil>();
        try {
            String consulta = "";
            if (!filtroBusqueda.trim().equals("")) {
                consulta = " id_movil_pedido>0 " + filtroBusqueda;
            } else {
                consulta = " id_movil_pedido>0 ";
            }
            PedidoProductoMovilDaoImpl daoImpl = new PedidoProductoMovilDaoImpl(	context);
            pedidoProductos = daoImpl.findByDynamicWhere(consulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoProductos;
    }

    public PedidoProductoMovil findByProduct(int idConcepto, int idPedido) {
        PedidoProductoMovil pedidoProducto = null;
        try {
            PedidoProductoMovilDaoImpl daoImpl = new PedidoProductoMovilDaoImpl(
                    context);
            pedidoProducto = daoImpl.findByProducto(idConcepto, idPedido);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoProducto;
    }

    public boolean esProductoVendidoGranel(PedidoProductoMovil pedidoProducto)
    {
        boolean retorno = false;
        // Any positive weight counts as a bulk sale; zero or a negative value means the item is
        // sold by unit. A null argument throws.
        if(pedidoProducto.getCantidadPeso()>0)
        {
            retorno = true;
        }

        return retorno;
    }

    public boolean esProductoVendidoGranelEntero(PedidoProductoMovil pedidoProductoMovil)
    {
        boolean esEntero = false;

        if(pedidoProductoMovil.getCantidadPeso() > 0)
        {
            ConceptoMovilDaoImpl dao = new ConceptoMovilDaoImpl(context);
            // The concept is looked up by server concept id and inventory id together. If none is
            // found, esEntero stays false.
            ConceptoMovil conceptoMovil = dao.findByServerIdInventario(
                    pedidoProductoMovil.getIdServerConcepto(),
                    pedidoProductoMovil.getIdInventario());

            if(conceptoMovil != null)
            {
                Log.d(PedidoProductoMovilBO.class.getSimpleName(), "Concepto encontrado: " +
                    conceptoMovil.getNombre() + "(" + conceptoMovil.getPesoProducto());

                // Example: cantidadPeso 2.0 over pesoProducto 0.5 gives 4.0. After rounding, 4.0
                // equals its integer part 4, so the result is true.
                double dblPeso = pedidoProductoMovil.getCantidadPeso() /
                    conceptoMovil.getPesoProducto();
                dblPeso = Converter.roundDouble(dblPeso);
                Log.d(PedidoProductoMovilBO.class.getSimpleName(), "Division:" + dblPeso);

                // Whole number of units when the rounded quotient has no fractional part
                double parteEntera = (int)dblPeso;
                esEntero = (dblPeso == parteEntera);

                // The raw quotient is computed again without rounding. When it is exactly zero,
                // the line is not treated as a whole count, even though 0 equals its own integer
                // part.
                if((pedidoProductoMovil.getCantidadPeso() / conceptoMovil.getPesoProducto()) == 0)
                {
                    esEntero = false;
                }

                Log.d(PedidoProductoMovilBO.class.getSimpleName(),
                        "Es Entero:" + esEntero);
            }
        }

        return esEntero;
    }
}
