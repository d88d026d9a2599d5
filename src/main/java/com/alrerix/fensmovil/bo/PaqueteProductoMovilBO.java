/*
 * Wraps the package-product relation DAO with three operations: look up one product in a package,
 * run a filtered list query, and save a record by inserting or updating it according to its id.
 * Each query or save builds a new DAO from the stored Context, so the Context must be set before
 * any of them runs. The two lookup methods print and swallow exceptions, returning null or an
 * empty list in their place.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PaqueteRelProductoDaoImpl;
import com.alrerix.fensmovil.dto.PaqueteProductoMovil;

import java.util.ArrayList;
import java.util.List;

public class PaqueteProductoMovilBO {

    private Context context = null;
    private PaqueteProductoMovil paqueteProductoMovil = null;

    public PaqueteProductoMovilBO(Context context) {
        this.context = context;
    }

    /**
     * Returns null if creating the DAO or calling findByPaquete throws; otherwise it returns
     * whatever findByPaquete gives back.
     */
    public PaqueteProductoMovil findByProduct(int idConcepto, int idPaquete) {
        PaqueteProductoMovil paqueteProducto = null;
        try {
            PaqueteRelProductoDaoImpl daoImpl = new PaqueteRelProductoDaoImpl(
                    getContext());
            paqueteProducto = daoImpl.findByPaquete(idConcepto,idPaquete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paqueteProducto;
    }

    /**
     * filtroBusqueda is appended directly after the base condition, so a non-blank filter must
     * start with a connective such as AND. A null filter makes trim() throw inside the try, and
     * the empty list is returned.
     */
    public List<PaqueteProductoMovil> findPedidoProductos(String filtroBusqueda) {
        List<PaqueteProductoMovil> pedidoProductos = new ArrayList<PaqueteProductoMovil>();
        try {
            String consulta = "";
            if (!filtroBusqueda.trim().equals("")) {
                consulta = " id_movil_paquete>0 " + filtroBusqueda;
            } else {
                consulta = " id_movil_paquete>0 ";
            }
            PaqueteRelProductoDaoImpl daoImpl = new PaqueteRelProductoDaoImpl(getContext());
            pedidoProductos = daoImpl.findByDynamicWhere(consulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoProductos;
    }

    public boolean updateOrCreate(PaqueteProductoMovil paqueteProductoMovil) {
        boolean isOK = true;
        if (paqueteProductoMovil != null) {
            PaqueteRelProductoDaoImpl daoImpl = new PaqueteRelProductoDaoImpl(context);
            long idTemp = 0;
            // An id of zero or below marks a record not yet stored, so it is inserted; a positive
            // id is updated. Either DAO result at or below zero makes the outcome false.
            if (paqueteProductoMovil.getIdMovilPaqueteProducto()<=0) {
                idTemp = daoImpl.insert(paqueteProductoMovil);
                if (idTemp <= 0) {
                    isOK = false;
                }
            } else {
                idTemp = daoImpl.update(paqueteProductoMovil);
                if (idTemp <= 0) {
                    isOK = false;
                }
            }
        } else {
            isOK = false;
        }
        return isOK;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PaqueteProductoMovil getPaqueteProductoMovil() {
        return paqueteProductoMovil;
    }

    public void setPaqueteProductoMovil(PaqueteProductoMovil paqueteProductoMovil) {
        this.paqueteProductoMovil = paqueteProductoMovil;
    }
}
