/*
 * Holds one provider concept and saves concepts through the concept DAO. The id constructor loads
 * a record by primary key and ignores lookup failures without logging them; the getter and setter
 * expose that record. updateOrCreate chooses insert or update from the DTO's
 * idMovilProveedorProducto value.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ProveedorConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorConceptoMovil;

public class ProveedorConceptoMovilBO {

    private Context context = null;

    private ProveedorConceptoMovil proveedorConceptoMovil = null;

    public ProveedorConceptoMovilBO(Context ctx){
        this.context = ctx;
    }

    public ProveedorConceptoMovilBO(Context ctx,int idMovilProveedorConcepto){
        try {
            ProveedorConceptoMovilDaoImpl concDao = new ProveedorConceptoMovilDaoImpl(ctx);
            // On an exception the field stays null, and nothing is logged.
            setProveedorConceptoMovil(concDao.findByPrimaryKey(idMovilProveedorConcepto));
        } catch (Exception e) {

        }
    }

    public boolean updateOrCreate(ProveedorConceptoMovil proveedorConcepto) {
        boolean retorno = false;

        if(proveedorConcepto != null){
            ProveedorConceptoMovilDaoImpl concDao = new ProveedorConceptoMovilDaoImpl(context);
            // A value of 0 or less selects insert. True is returned only for a positive DAO
            // result, and DAO exceptions propagate to the caller.
            if(proveedorConcepto.getIdMovilProveedorProducto() <= 0){
                long row = concDao.insert(proveedorConcepto);
                if(row > 0) retorno = true;
            }else{
                long row = concDao.update(proveedorConcepto);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public ProveedorConceptoMovil getProveedorConceptoMovil() {
        return proveedorConceptoMovil;
    }

    public void setProveedorConceptoMovil(ProveedorConceptoMovil proveedorConceptoMovil) {
        this.proveedorConceptoMovil = proveedorConceptoMovil;
    }
}
