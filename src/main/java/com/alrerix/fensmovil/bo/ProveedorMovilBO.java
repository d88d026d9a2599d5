/*
 * Loads and saves providers through the provider DAO and holds one provider in a field. The id
 * constructor queries by id_movil_proveedor and keeps the first result. updateOrCreate inserts or
 * updates according to the local id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ProveedorMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorMovil;

import java.util.List;

public class ProveedorMovilBO {

    private Context context = null;

    private ProveedorMovil proveedorMovil = null;

    public ProveedorMovilBO(Context ctx){
        this.context = ctx;
    }

    public ProveedorMovilBO(Context ctx,int proveedorId){
        try {
            ProveedorMovilDaoImpl proveDao = new ProveedorMovilDaoImpl(ctx);
            // For example, id 5 builds the filter "id_movil_proveedor=5". An empty result makes
            // get(0) throw; the exception is logged and the field stays null.
            List<ProveedorMovil> listProv = proveDao.findByDynamicWhere("id_movil_proveedor="+proveedorId);
            setProveedorMovil(listProv.get(0));
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),e.toString());
        }
    }

    public boolean updateOrCreate(ProveedorMovil proveedor) {
        boolean retorno = false;

        if(proveedor != null){
            ProveedorMovilDaoImpl proveDao = new ProveedorMovilDaoImpl(context);
            if(proveedor.getIdMovilProveedor() <= 0){
                long row = proveDao.insert(proveedor);
                if(row > 0) retorno = true;
                // The DAO insert result is cast to int and written back as the provider's local
                // id.
                proveedor.setIdMovilProveedor((int)row);
            }else{
                long row = proveDao.update(proveedor);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public ProveedorMovil getProveedorMovil() {
        return proveedorMovil;
    }

    public void setProveedorMovil(ProveedorMovil proveedorMovil) {
        this.proveedorMovil = proveedorMovil;
    }
}
