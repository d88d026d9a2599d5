/*
 * Saves synchronization log entries through their DAO. updateOrCreate inserts when getIdRegistro
 * is 0 or less and updates otherwise, returning true only for a positive DAO result.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.RegistroSincronizacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.RegistroSincronizacionMovil;

public class RegistroSincronizacionBO {

    /**
     * Sync-type codes 1 to 5. They are declared static but not final, so any code can reassign
     * them.
     */
    public static int SINCRONICACION_CLIENTES = 1;
    public static int SINCRONIZACION_PEDIDOS = 2;
    public static int SINCRONIZACION_UBICACIONES = 3;
    public static int SINCRONIZACION_COBRANZA = 4;
    public static int SINCRONIZACION_DEVOLUCIONES = 5;

    private Context context = null;

    private RegistroSincronizacionMovil sincronizacionDto = null;

    public RegistroSincronizacionBO(Context ctx){
        this.context = ctx;
    }

    public RegistroSincronizacionBO(Context ctx,int idRegistro){
        this.context = ctx;
    }

    public boolean updateOrCreate(RegistroSincronizacionMovil sincronizacionMovilDto) {
        boolean retorno = false;

        // Null input returns false; DAO exceptions are not caught.
        if(sincronizacionMovilDto != null){
            RegistroSincronizacionMovilDaoImpl registDao = new RegistroSincronizacionMovilDaoImpl(context);
            if(sincronizacionMovilDto.getIdRegistro() <= 0){
                long row = registDao.insert(sincronizacionMovilDto);
                if(row > 0) retorno = true;
            }else{
                long row = registDao.update(sincronizacionMovilDto);
                if(row > 0) retorno = true;
            }
        }

        return retorno;
    }

}
