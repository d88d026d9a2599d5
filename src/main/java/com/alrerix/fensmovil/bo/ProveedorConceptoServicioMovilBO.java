/*
 * Keeps one provider service concept and saves such concepts through their DAO. The id constructor
 * loads by primary key and logs any error, which leaves the field null. updateOrCreate inserts
 * when idMovilConceptoServicio is 0 or less and updates otherwise, returning true for a positive
 * DAO result. It has no try block, so DAO exceptions reach the caller.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ProveedorConceptoServicioMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorConceptoServicioMovil;

public class ProveedorConceptoServicioMovilBO {

    private Context context = null;

    private ProveedorConceptoServicioMovil proveedorConceptoServicioMovil = null;

    public ProveedorConceptoServicioMovilBO(Context ctx){
        this.context = ctx;
    }

    public ProveedorConceptoServicioMovilBO(Context ctx,int idMovilConceptoServicio){
        try {
            ProveedorConceptoServicioMovilDaoImpl concDao = new ProveedorConceptoServicioMovilDaoImpl(ctx);
            // The result of findByPrimaryKey is stored exactly as returned.
            proveedorConceptoServicioMovil = concDao.findByPrimaryKey(idMovilConceptoServicio);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.toString());
        }

    }

    public boolean updateOrCreate(ProveedorConceptoServicioMovil proveedorConceptoServicio) {
        boolean retorno = false;
        // Null input returns false without touching the DAO.
        if(proveedorConceptoServicio != null){
            ProveedorConceptoServicioMovilDaoImpl concDao = new ProveedorConceptoServicioMovilDaoImpl(context);
            if(proveedorConceptoServicio.getIdMovilConceptoServicio() <= 0){
                long row = concDao.insert(proveedorConceptoServicio);
                // The insert branch does not copy the new row id back into the DTO, so the
                // caller's object keeps its id of 0 or less.
                if(row > 0) retorno = true;
            }else{
                long row = concDao.update(proveedorConceptoServicio);
                if(row > 0) retorno = true;
            }
        }
        return retorno;
    }

    public ProveedorConceptoServicioMovil getProveedorConceptoServicioMovil() {
        return proveedorConceptoServicioMovil;
    }

    public void setProveedorConceptoServicioMovil(ProveedorConceptoServicioMovil proveedorConceptoServicioMovil) {
        this.proveedorConceptoServicioMovil = proveedorConceptoServicioMovil;
    }
}
