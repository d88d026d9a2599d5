/*
 * Looks up, saves and disables virtual product records through one DAO built in the constructor.
 * Lookups by primary key or by foliated product id take the first matching row, and they return
 * null when nothing matches or the query fails. The two-argument constructor uses the key lookup
 * to fill the held productoVirtualMovil, which callers then read through the getter.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ProductoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProductoVirtualMovil;

public class ProductoVirtualBO {

    private Context context = null;
    private ProductoVirtualMovilDaoImpl productoVirtualMovilDao = null;
    private ProductoVirtualMovil productoVirtualMovil = null;

    public ProductoVirtualBO(Context context) {
        this.context = context;
        productoVirtualMovilDao = new ProductoVirtualMovilDaoImpl(context);
    }

    public ProductoVirtualBO(Context context, int idProductoVirtual) {
        this.context = context;
        productoVirtualMovilDao = new ProductoVirtualMovilDaoImpl(context);
        try {
            setProductoVirtualMovil(findByPrimaryKey(idProductoVirtual));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ProductoVirtualMovil findByPrimaryKey(int idProductoVirtualMovil) {
        ProductoVirtualMovil productoVirtualMovil = null;
        try {
            // An empty result makes get(0) throw; the exception is printed and null is returned.
            productoVirtualMovil = productoVirtualMovilDao.findByDynamicWhere(" id_producto_virtual_movil=" + idProductoVirtualMovil).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productoVirtualMovil;
    }

    public ProductoVirtualMovil findByIdProductoFoliado(int idProductoFoliado) {
        ProductoVirtualMovil productoVirtualMovil = null;
        try {
            // If several rows share this id_producto_virtual_foliado value, only the first row
            // returned by the DAO is used.
            productoVirtualMovil = productoVirtualMovilDao.findByDynamicWhere(" id_producto_virtual_foliado=" + idProductoFoliado).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productoVirtualMovil;
    }

    /**
     * Delegates to deleteLogic. Exceptions are printed and swallowed, so callers get no signal
     * that the call failed.
     */
    public void deshabilitarProductos() {
        try {
            productoVirtualMovilDao.deleteLogic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateOrCreate(ProductoVirtualMovil productoVirtualMovil) {
        boolean resultado = true;
        long resultadoId = 0;
        if (productoVirtualMovil != null) {
            // The branches are in the reverse order from the other BO classes, but the rule is the
            // same: a positive id updates and zero or below inserts. A DAO result at or below
            // zero, or a null argument, gives false.
            if (productoVirtualMovil.getIdProductoVirtualMovil() > 0) {
                resultadoId = productoVirtualMovilDao.update(productoVirtualMovil);
                if (resultadoId <= 0) resultado = false;
            } else {
                resultadoId = productoVirtualMovilDao.insert(productoVirtualMovil);
                if (resultadoId <= 0) resultado = false;
            }
        } else {
            resultado = false;
        }
        return resultado;
    }

    public ProductoVirtualMovil getProductoVirtualMovil() {
        return productoVirtualMovil;
    }

    public void setProductoVirtualMovil(ProductoVirtualMovil productoVirtualMovil) {
        this.productoVirtualMovil = productoVirtualMovil;
    }
}
