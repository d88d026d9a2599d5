/*
 * Holds the billing data record along with fixed price and consumption constants. The constructor
 * loads the current DatosCorboMovil through DatosCobroMovilDaoImpl. updateOrCreate writes a record
 * back, choosing update or insert from the table's row count rather than from any id.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.DatosCobroMovilDaoImpl;
import com.alrerix.fensmovil.dto.DatosCorboMovil;

public class DatosCobroMovilBO {
    public static final double PAQUETE_50=45.00;
    public static final double PAQUETE_100=80.00;
    public static final double PAQUETE_200=140.00;
    public static final double PAQUETE_300=180.00;
    public static final double PAQUETE_500=275.00;
    public static final double PAQUETE_1000=500.00;
    public static final double PAQUETE_2000=900.00;

    /**
     * TIPO_COBRO_CONTRATO and TIPO_COBRO_PREPAGO take the two values 0 and 1.
     */
    public static final int TIPO_COBRO_CONTRATO=0;
    public static final int TIPO_COBRO_PREPAGO=1;
    /**
     * All CONSUMO_ and ABONO_ values are 1 except CONSUMO_LOGIN and CONSUMO_CREDITO, which are 2.
     */
    public static final int CONSUMO_REGISTRO_CLIENTE=1;
    public static final int CONSUMO_REGISTRO_PROSPECTO=1;
    public static final int ABONO_CREDITO=1;
    public static final int CONSUMO_REGISTRO_DEVOLUCION=1;
    public static final int CONSUMO_REGISTRO_ENTREGA=1;
    public static final int CONSUMO_REGISTRO_PEDIDO=1;
    public static final int CONSUMO_REGISTRO_COBRANZA=1;
    public static final int CONSUMO_REGISTRO_VISITA=1;
    public static final int CONSUMO_REGISTRO_COTIZACION=1;
    public static final int CONSUMO_LOGIN=2;
    public static final int CONSUMO_REGISTRO_VENTA=1;
    public static final int CONSUMO_REGISTRO_VENTA_RAPIDA=1;
    public static final int CONSUMO_CREDITO=2;

    private Context context=null;
    private DatosCorboMovil datosCobro=null;

    public DatosCobroMovilBO(Context ctx){
       this.context = ctx;
       try{
           DatosCobroMovilDaoImpl datCobMovDao=new DatosCobroMovilDaoImpl(ctx);
           // Any exception is swallowed, leaving datosCobro null, so callers of getDatosCobro must
           // handle null.
           setDatosCobro(datCobMovDao.getDatosCobro());
       }catch(Exception e){}
    }

    public boolean updateOrCreate(DatosCorboMovil datosCobro) {
        //Comprobar si ya hay registros en esta tabla
        int totalRegistros=new DatosCobroMovilDaoImpl(context).getCount();
        boolean saved = false;
        if (datosCobro != null) {
            int rows=0;
            long id=0;
            DatosCobroMovilDaoImpl datCobDao = new DatosCobroMovilDaoImpl(context);

            // If any row exists, the dto is used to update; if the table is empty, it is inserted.
            // For example, a count of 1 leads to update and a count of 0 leads to insert.
            if (totalRegistros> 0) {
                rows=datCobDao.update(datosCobro);
            } else {
                id = datCobDao.insert(datosCobro);
            }
            // Only one of rows and id gets set, so success means the chosen operation reported a
            // changed row or a positive id.
            if(rows>0 || id>0)
                saved=true;
        }
        return saved;
    }

    public DatosCorboMovil getDatosCobro() {
        return datosCobro;
    }

    public void setDatosCobro(DatosCorboMovil datosCobro) {
        this.datosCobro = datosCobro;
    }


}
