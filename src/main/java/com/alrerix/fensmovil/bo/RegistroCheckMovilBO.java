/*
 * Persists check records through the check DAO and holds one loaded record. The id constructor
 * loads a record by primary key and prints any error. updateOrCreate inserts when getIdRegistro is
 * 0 or less and updates otherwise. It logs which branch ran and, for updates, the number of
 * affected rows.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.RegistroCheckMovilDaoImpl;
import com.alrerix.fensmovil.dto.RegistroCheckMovil;

public class RegistroCheckMovilBO {

    private Context context = null;

    private RegistroCheckMovil registroCheck = null;

    /**
     * Record type codes 1 and 2; nothing in this class reads them.
     */
    public static final int TIPO_REGISTRO_ENTRADA = 1;
    public static final int TIPO_REGISTRO_SALIDA = 2;

    public RegistroCheckMovilBO(Context ctx){
        this.context = ctx;
    }

    public RegistroCheckMovilBO(Context ctx,int idRegistroCheck){
        this.context = ctx;
        try {
            RegistroCheckMovilDaoImpl registroCheckMovilDaoImpl = new RegistroCheckMovilDaoImpl(ctx);
            setRegistroCheck(registroCheckMovilDaoImpl.findByPrimaryKey(idRegistroCheck));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateOrCreate(RegistroCheckMovil registroCheckMovil) {
        boolean retorno = false;

        if(registroCheckMovil != null){
            RegistroCheckMovilDaoImpl registroCheckMovilDaoImpl = new RegistroCheckMovilDaoImpl(context);
            if(registroCheckMovil.getIdRegistro() <= 0){
                Log.d("UpdateOrCreate","Insertar");
                long row = registroCheckMovilDaoImpl.insert(registroCheckMovil);
                if(row > 0) retorno = true;
            }else{
                // update returns an int count of affected rows; for example, the count is 0 when
                // no row has this id, and the method then returns false.
                int rows = registroCheckMovilDaoImpl.update(registroCheckMovil);
                if(rows > 0) retorno = true;
                Log.d("UpdateOrCreate","Actualizar: "+ String.valueOf(rows));
            }
        }

        return retorno;
    }

    public RegistroCheckMovil getRegistroCheck() {
        return registroCheck;
    }

    public void setRegistroCheck(RegistroCheckMovil registroCheck) {
        this.registroCheck = registroCheck;
    }
}
