/*
 * Reads and writes the registration record of the location manager service through its DAO. The id
 * constructor stores the context and loads one record by primary key; any error is printed and
 * leaves the record null. updateOrCreate uses getIdMovil to choose insert (0 or less) or update.
 * It reports success only for a positive DAO result.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PurifficLocationManagerDaoImpl;
import com.alrerix.fensmovil.dto.PurifficLocationManagerMovil;

/**
 * Class PurifficLocationManagerBO.
 * Contiene la información de registro para el servicio de PurifficLocationManager
 */
public class PurifficLocationManagerBO {

    private Context context = null;
    /**
     * Holds the record loaded by the id constructor or set by the caller; updateOrCreate does not
     * change it.
     */
    private PurifficLocationManagerMovil purifficLocationManagerMovil = null;

    public PurifficLocationManagerBO(Context ctx){
        this.context = ctx;
    }

    public PurifficLocationManagerBO(Context ctx,int idPurifficLocationManager){
        this.context = ctx;
        try {
            PurifficLocationManagerDaoImpl purifficLocationManagerDaoImpl = new PurifficLocationManagerDaoImpl(ctx);
            setPurifficLocationManager(purifficLocationManagerDaoImpl.findByPrimaryKey(idPurifficLocationManager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateOrCreate(PurifficLocationManagerMovil purifficLocationManagerMovil) {
        boolean retorno = false;

        if(purifficLocationManagerMovil != null){
            PurifficLocationManagerDaoImpl purifficLocationManagerDaoImpl = new PurifficLocationManagerDaoImpl(context);
            // Neither branch catches exceptions, and the insert branch leaves the DTO's id
            // unchanged.
            if(purifficLocationManagerMovil.getIdMovil() <= 0){
                long row = purifficLocationManagerDaoImpl.insert(purifficLocationManagerMovil);
                if(row > 0) retorno = true;
            }else{
                long row = purifficLocationManagerDaoImpl.update(purifficLocationManagerMovil);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

    public PurifficLocationManagerMovil getPurifficLocationManager() {
        return purifficLocationManagerMovil;
    }

    public void setPurifficLocationManager(PurifficLocationManagerMovil purifficLocationManagerMovil) {
        this.purifficLocationManagerMovil = purifficLocationManagerMovil;
    }
}
