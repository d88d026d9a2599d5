/*
 * Loads the app's permission record at construction and saves changes back through its DAO. The
 * loaded record is kept in permisosAplicacion, and callers read it through the getter. Saving
 * updates when any row already exists and inserts when the table is empty.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PermisoAplicacionMovilDaoImpl;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

public class PermisoAplicacionMovilBO {

    private Context context = null;
    private PermisoAplicacionMovil permisosAplicacion;
    private static final String DEMO_PACKAGE_NAME = "com.alrerix.demo.fensmovil";

    public PermisoAplicacionMovilBO(Context context) {
        this.context = context;

        try {
            // Any exception here, whether from the DAO or from setting the print flag, is logged
            // through LOG. The field keeps whatever was assigned before the failure.
            setPermisosAplicacion(new PermisoAplicacionMovilDaoImpl(context).getPermisosAplicacion());
            // The demo build always gets printing access
            if (context.getPackageName().trim().equals(DEMO_PACKAGE_NAME))
            {
                permisosAplicacion.setAccesoImpresion(1);
            }
        } catch (Exception e) {
            LOG.e(getClass().getSimpleName(), "constructor", "Error al obtener los permisos " + e.getMessage() + " " + e.getLocalizedMessage(), context);
        }
    }

    public boolean updateOrCreate(PermisoAplicacionMovil permisoAplicacionMovil){
        boolean result = true;
        // With one or more existing rows the update path is taken, and an empty table takes the
        // insert path. Exceptions from the DAO calls inside the try are logged and make the result
        // false.
        int cantidadRegistros = new PermisoAplicacionMovilDaoImpl(context).getCount();
        try {
            if (permisoAplicacionMovil != null)
            {
                PermisoAplicacionMovilDaoImpl dao = new PermisoAplicacionMovilDaoImpl(context);
                if (cantidadRegistros > 0)
                    result = (dao.update(permisoAplicacionMovil) > 0);
                else
                    result = (dao.insert(permisoAplicacionMovil) > 0);
            } else
                {result = false;}
        } catch (Exception e) { LOG.e(getClass().getSimpleName(), "updateOrCreate","Error al insertar o actualizar los permisos "+e.getMessage()+" "+e.getLocalizedMessage(), context);
            result=false;
        }
        return result;
    }

    public PermisoAplicacionMovil getPermisosAplicacion() {
        return permisosAplicacion;
    }

    public void setPermisosAplicacion(PermisoAplicacionMovil permisosAplicacion) {
        this.permisosAplicacion = permisosAplicacion;
    }
}
