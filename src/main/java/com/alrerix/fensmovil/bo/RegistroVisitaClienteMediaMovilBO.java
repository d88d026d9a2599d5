/*
 * Stores and queries media records tied to client visits. updateOrCreate inserts or updates
 * according to the local id. After a successful insert it copies the new row id into the DTO, so
 * later calls on that DTO update instead of inserting again. Three finders pass a WHERE fragment
 * to the DAO: one supplied by the caller, one by visit id, and one by visit id limited to nuevo =
 * 1.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.RegistroVisitaClienteMediaMovilDaoImpl;
import com.alrerix.fensmovil.dto.RegistroVisitaClienteMediaMovil;

import java.util.ArrayList;
import java.util.List;

public class RegistroVisitaClienteMediaMovilBO {

    private Context context = null;

    public RegistroVisitaClienteMediaMovilBO(Context ctx){
        this.context = ctx;
    }

    public boolean updateOrCreate(RegistroVisitaClienteMediaMovil visitaCliMedia) {
        boolean retorno = false;

        if(visitaCliMedia != null){
            RegistroVisitaClienteMediaMovilDaoImpl visitaMediaDao = new RegistroVisitaClienteMediaMovilDaoImpl(context);
            if(visitaCliMedia.getIdMovilVisitaMedia() <= 0){
                long row = visitaMediaDao.insert(visitaCliMedia);
                if(row > 0){
                    // The id is written back only when insert returned a positive value.
                    visitaCliMedia.setIdMovilVisitaMedia((int)row);
                    retorno = true;
                }
            }else{
                long row = visitaMediaDao.update(visitaCliMedia);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public List<RegistroVisitaClienteMediaMovil> findVisitaMediaWhere(String where) {
        List<RegistroVisitaClienteMediaMovil> listMedia =  new ArrayList<RegistroVisitaClienteMediaMovil>();
        // The empty list is replaced by the DAO result. There is no try block, so a DAO exception
        // reaches the caller.
        listMedia = new RegistroVisitaClienteMediaMovilDaoImpl(context).findByDynamicWhere(where);
        return listMedia;
    }

    public List<RegistroVisitaClienteMediaMovil> findVisitaMediaByIdVisita(int idVisita) {
        List<RegistroVisitaClienteMediaMovil> listMedia =  new ArrayList<RegistroVisitaClienteMediaMovil>();
        // For example, idVisita 7 gives the filter "id_movil_visita = 7".
        listMedia = new RegistroVisitaClienteMediaMovilDaoImpl(context).findByDynamicWhere("id_movil_visita = "+idVisita);
        return listMedia;
    }

    public List<RegistroVisitaClienteMediaMovil> findPendingVisitaMediaByIdVisita(int idVisita) {
        List<RegistroVisitaClienteMediaMovil> listMedia =  new ArrayList<RegistroVisitaClienteMediaMovil>();
        // Adds "AND nuevo = 1"; for example, idVisita 7 gives "id_movil_visita = 7 AND nuevo = 1",
        // which keeps only rows whose nuevo column is 1.
        listMedia = new RegistroVisitaClienteMediaMovilDaoImpl(context).findByDynamicWhere("id_movil_visita = "+idVisita+" AND nuevo = 1");
        return listMedia;
    }

}
