/*
 * Loads, deactivates and saves provider categories through the category DAO. The id constructor
 * keeps one loaded category and logs and swallows lookup errors. marcarInactivos has the DAO flag
 * every stored category inactive in one call. updateOrCreate writes single records, choosing
 * insert or update by local id. The two write paths are separate calls, and the class does not
 * order them itself.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ProveedorCategoriaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProveedorCategoriaMovil;

/**
 * Business object para las categorias de los proveedores
 */
public class ProveedorCategoriaMovilBO {

    private Context context = null;
    private ProveedorCategoriaMovil categoriaMovil;

    public ProveedorCategoriaMovilBO(Context ctx){
        this.context = ctx;
    }

    public ProveedorCategoriaMovilBO(Context ctx, int idMovilCategoria){
        // Lookup errors are logged and leave the category null.
        try {
            ProveedorCategoriaMovilDaoImpl categDao = new ProveedorCategoriaMovilDaoImpl(ctx);
            categoriaMovil = categDao.findByPrimaryKey(idMovilCategoria);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),"Error: "+e.toString());
        }
    }

    /**
     * Marca todas las categorias existentes como inactivas
     */
    public void marcarInactivos(){
        // Exceptions from the bulk update are logged and not rethrown, so the caller gets no
        // signal that it failed.
        try {
            ProveedorCategoriaMovilDaoImpl proveeCatDao = new ProveedorCategoriaMovilDaoImpl(context);
            proveeCatDao.marcarTodosInactivos();

        } catch (Exception e) {
            Log.e(getClass().getSimpleName(),"Error: "+e.toString());
        }
    }

    public boolean updateOrCreate(ProveedorCategoriaMovil proveedorCategoriaMovil) {
        boolean retorno = false;

        if(proveedorCategoriaMovil!=null){
            try{
                ProveedorCategoriaMovilDaoImpl categDao = new ProveedorCategoriaMovilDaoImpl(context);
                // An id of 0 or less means the category is not stored locally yet, so it is
                // inserted; otherwise it is updated by id. Returns true only on a positive DAO
                // result; exceptions are logged at debug level and yield false.
                if(proveedorCategoriaMovil.getIdMovilCategoria()<=0){
                    long row = categDao.insert(proveedorCategoriaMovil);
                    if(row > 0) retorno = true;
                }else{
                    long row = categDao.update(proveedorCategoriaMovil);
                    if(row > 0) retorno = true;
                }
            }catch (Exception e){
                Log.d(getClass().getSimpleName(),"Error al tratar de actualizar o insertar la categoria "+e.getMessage());
                e.printStackTrace();
            }
        }

        return retorno;
    }
}
