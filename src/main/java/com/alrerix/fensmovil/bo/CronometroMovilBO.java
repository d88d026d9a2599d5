/*
 * Business layer for stopwatch records. The id constructor loads one CronometroMovil through
 * CronometroMovilDaoImpl. updateOrCreate updates an existing record, or inserts a new one after
 * giving it a folio built from the session's company and employee ids. The session comes from the
 * application context as DatosSesion, or from saved preferences through DatosSesionBO.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;
import android.util.Log;

import com.alrerix.fensmovil.dao.CronometroMovilDaoImpl;
import com.alrerix.fensmovil.dto.CronometroMovil;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

public class CronometroMovilBO {

    private Context context=null;
    private CronometroMovil cronometroMovil=null;

    public CronometroMovilBO(Context context){
        this.context=context;
    }

    public CronometroMovilBO(Context context,int idMovil){
        try{
            this.context=context;
            CronometroMovilDaoImpl cronometroMovilDao = new CronometroMovilDaoImpl(context);
            // On failure the error is only logged and cronometroMovil stays null.
            cronometroMovil= cronometroMovilDao.findByIdMovil(idMovil);
        }catch (Exception e){
            Log.d(":::---:::","Error al cargar los datos del registro de cronometro "+e.getMessage());
        }
    }


    public boolean updateOrCreate(CronometroMovil cronMovil) {
        boolean saved = false;
        if (cronMovil != null) {

            CronometroMovilDaoImpl cronoMovilDao = new CronometroMovilDaoImpl(
                    context);

            // A positive id means update; otherwise the record is new and gets a folio before the
            // insert.
            if (cronMovil.getIdMovilCronometro() > 0) {
                int rows = cronoMovilDao.update(cronMovil);
                if (rows > 0) {
                    saved = true;
                }
            } else {
                try{
                    // Casts the Application object to DatosSesion; a failed cast lands in the
                    // catch below.
                    DatosSesion appSesion=(DatosSesion)context.getApplicationContext();
                    //Si el app sesion está null, lo cargamos manualmente
                    if(appSesion==null){
                        DatosSesionBO datSesionBO=new DatosSesionBO(context.getApplicationContext(),null);
                        datSesionBO.loadPreferences();
                        appSesion=datSesionBO.getAppSesion();
                    }
                    int idEmpresa=appSesion.getDatosEmpresa().getIdEmpresa();
                    int idEmpleado=appSesion.getIdEmpleado();
                    String numFolio=generaFolio(idEmpresa,idEmpleado);
                    cronMovil.setFolioMovil(numFolio);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Unlike the quotation insert, the new id is not written back into cronMovil.
                long id = cronoMovilDao.insert(cronMovil);
                if (id > 0) {
                    saved = true;
                }
            }

        }
        return saved;
    }

    public CronometroMovil getCronometroMovil() {
        return cronometroMovil;
    }

    public void setCronometroMovil(CronometroMovil cronometroMovil) {
        this.cronometroMovil = cronometroMovil;
    }

    public static String generaFolio(int idEmpresa, int idEmpleado){
        // Same layout as the quotation folio but with the prefix "CR": "CR", the formatted company
        // id, "-", the formatted employee id, "-", then the date-hour string. Because it is
        // static, it needs no instance.
        String folio="CR"+StringManage.getExactString(idEmpresa+"",3,'0',1)+"-"+
                StringManage.getExactString(idEmpleado+"",4,'0',1)+"-"+
                DateManage.getDateHourString();
        return folio;
    }
}
