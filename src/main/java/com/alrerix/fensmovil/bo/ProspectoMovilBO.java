/*
 * Loads and saves prospect records through the prospect DAO and holds one current record in a
 * field. Both the id constructor and findByIDServer fill that field, so after a server-id search
 * the getter returns the same result. updateOrCreate uses the local id to choose between insert
 * (id 0 or less) and update, and writes the insert result back into the DTO's id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.ProspectoMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProspectoMovil;

import java.util.List;

public class ProspectoMovilBO {
    private Context context = null;
    private ProspectoMovil prospectoMovil = null;

    public ProspectoMovilBO(Context ctx){
        this.context = ctx;

    }

    public ProspectoMovilBO(Context ctx,int idMovilProspecto){
        this.context = ctx;
        try {
            ProspectoMovilDaoImpl prospDao = new ProspectoMovilDaoImpl(ctx);
            prospectoMovil = prospDao.findByPrimaryKey(idMovilProspecto);
        } catch (Exception e) {
            Log.e("ProspectoMovilBO",e.toString());
        }

    }

    /**
     * Returns false for null input or when the DAO reports no row; DAO exceptions are not caught
     * here.
     */
    public boolean updateOrCreate(ProspectoMovil prospecto){
        boolean retorno = false;

        if(prospecto != null){
            ProspectoMovilDaoImpl prospDao = new ProspectoMovilDaoImpl(context);
            if(prospecto.getIdMovilProspecto() <= 0){
                long row = prospDao.insert(prospecto);
                // The insert result is cast to int and stored as the DTO's local id; for example,
                // a row id of 42 becomes idMovilProspecto 42.
                prospecto.setIdMovilProspecto((int)row);
                if(row > 0) retorno = true;
            }else{
                long row = prospDao.update(prospecto);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public ProspectoMovil findByIDServer(int idServer) {
        // The field is cleared first, so a failed or empty search leaves null both in the field
        // and as the return value. When several rows match, only the first is kept.
        prospectoMovil = null;
        try {
            ProspectoMovilDaoImpl prospDao = new ProspectoMovilDaoImpl(context);

            List<ProspectoMovil> prospectoList = prospDao.findByDynamicWhere(" id_server_prospecto = "+idServer);

            if(prospectoList!=null && prospectoList.size()>0){
                prospectoMovil = prospectoList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return prospectoMovil;
    }

    public ProspectoMovil getProspectoMovil() {
        return prospectoMovil;
    }

    public void setProspectoMovil(ProspectoMovil prospectoMovil) {
        this.prospectoMovil = prospectoMovil;
    }
}
