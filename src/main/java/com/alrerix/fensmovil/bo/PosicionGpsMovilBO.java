/*
 * Reads and saves GPS position records through their DAO. The two-argument constructor loads one
 * position by primary key into the held field and logs any failure. The list query and the save
 * each build a fresh DAO from the stored Context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.PosicionGpsMovilDaoImpl;
import com.alrerix.fensmovil.dto.PosicionGpsMovil;

import java.util.ArrayList;
import java.util.List;

public class PosicionGpsMovilBO {

    private Context context = null;
    private PosicionGpsMovil posicionGpsMovil = null;

    public PosicionGpsMovilBO(Context context) {
        this.context = context;
    }

    public PosicionGpsMovilBO(Context context, int idPosicionGpsMovil) {
        this.context = context;
        try {
            setPosicionGpsMovil(new PosicionGpsMovilDaoImpl(context).findByPrimaryKey(idPosicionGpsMovil));
        } catch (Exception e) {
            Log.e("PosicionGpsMovilBO", e.toString());
        }
    }

    public List<PosicionGpsMovil> findPosicionGpss(String filtroBusqueda) {
        List<PosicionGpsMovil> posicionGpss = new ArrayList<PosicionGpsMovil>();
        try {String consulta = "";
            // Non-blank filters are appended directly after id_movil_posicion_gps>0, so they must
            // start with a connective such as AND. Errors, including a null filter, give the empty
            // list.
            if (!filtroBusqueda.trim().equals("")) {
                consulta= " id_movil_posicion_gps>0 " + filtroBusqueda;
            } else {
                consulta= " id_movil_posicion_gps>0 ";
            }
            PosicionGpsMovilDaoImpl posicionGpsMovilDaoImpl=new PosicionGpsMovilDaoImpl(context);
            posicionGpss=posicionGpsMovilDaoImpl.findByDynamicWhere(consulta);
        }catch (Exception e) {e.printStackTrace();}
        return posicionGpss;
    }

    public boolean updateOrCreate(PosicionGpsMovil posicionGpsMovilDto) {
        boolean isOK = true;
        if (posicionGpsMovilDto != null) {
            PosicionGpsMovilDaoImpl posicionGpsMovilDaoImpl = new PosicionGpsMovilDaoImpl(context);
            long idTemp = 0;
            if (posicionGpsMovilDto.getIdMovilPosicionGps()<=0) {
                // New positions get nuevo set to 1 on the passed object before the insert, so the
                // caller's object also carries that flag afterward.
                posicionGpsMovilDto.setNuevo((short)1);
                idTemp = posicionGpsMovilDaoImpl.insert(posicionGpsMovilDto);
                if (idTemp <= 0)
                    isOK = false;
            } else {
                // Existing positions go through updatePosicionGps rather than a generic update. A
                // result at or below zero is reported as false, as is a null argument.
                idTemp = posicionGpsMovilDaoImpl.updatePosicionGps(posicionGpsMovilDto);
                if (idTemp <= 0)
                    isOK = false;
            }
        } else {
            isOK = false;
        }
        return isOK;

    }

    public PosicionGpsMovil getPosicionGpsMovil() {
        return posicionGpsMovil;
    }

    public void setPosicionGpsMovil(PosicionGpsMovil posicionGpsMovil) {
        this.posicionGpsMovil = posicionGpsMovil;
    }
}
