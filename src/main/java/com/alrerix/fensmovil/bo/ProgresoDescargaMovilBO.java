/*
 * Wraps the DAO for download-progress records, which are keyed by an int download-type code. The
 * second constructor looks up the record for one type and keeps it in a field that the getter
 * returns; a lookup failure is logged and leaves that field null. updateOrCreate counts the rows
 * that already exist with the DTO's type code, updates if there are any and inserts if there are
 * none. It returns true only when the DAO reports a positive row result.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.ProgresoDescargaMovilDaoImpl;
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil;
import com.alrerix.fensmovil.vista.utilidades.LOG;

public class ProgresoDescargaMovilBO {

    private Context context = null;

    private ProgresoDescargaMovil progresoDescarga = null;

    /**
     * Completion codes 0 and 1, exposed for callers; nothing in this class reads them.
     */
    public static final int NO_TERMINADO = 0;
    public static final int TERMINADO = 1;

    /**
     * Download-type codes 1 to 10. A code of this kind is what the count query in updateOrCreate
     * matches against the tipo_descarga column.
     */
    public static final int DESCARGA_PRODUCTOS = 1;
    public static final int DESCARGA_PEDIDOS = 2;
    public static final int DESCARGA_GRUPO_FORMULARIO = 3;
    public static final int DESCARGA_FORMULARIO_VALIDACION = 4;
    public static final int DESCARGA_FORMULARIO_CAMPO = 5;
    public static final int DESCARGA_TIPO_CAMPO = 6;
    public static final int DESCARGA_EVENTO = 7;
    public static final int DESCARGA_CLIENTES = 8;
    public static final int DESCARGA_PRECIO_ESPECIAL = 9;
    public static final int DESCARGA_CATALOGO_PRECIOS = 10;

    public ProgresoDescargaMovilBO(Context ctx){
        this.context = ctx;
    }

    public ProgresoDescargaMovilBO(Context ctx, int tipoDescarga) {
        this.context = ctx;
        // Any exception from the DAO is logged with the context and swallowed, so
        // getProgresoDescarga returns null afterwards.
        try {
            ProgresoDescargaMovilDaoImpl progDao = new ProgresoDescargaMovilDaoImpl(ctx);
            setProgresoDescarga(progDao.getProgresoDescarga(tipoDescarga));
        } catch (Exception e) {
            LOG.e(getClass().getSimpleName(),"constructor",
                    "Error al consultar el progreso de la descarga",ctx);
        }
    }

    public boolean updateOrCreate(ProgresoDescargaMovil progresoDescargaDto) {
        boolean retorno = false;
        int registros = 0;
        // Counts the rows whose tipo_descarga equals the DTO's type code; for example, type 8
        // gives the filter " tipo_descarga=8". The count is taken before the null check on the
        // DTO.
        registros = new ProgresoDescargaMovilDaoImpl(context).getCount(" tipo_descarga="+progresoDescargaDto.getTipoDescarga());

        if(progresoDescargaDto != null){
            try{
                ProgresoDescargaMovilDaoImpl progDao = new ProgresoDescargaMovilDaoImpl(context);
                long row = 0;
                // An existing row for this type selects update, otherwise insert; in both branches
                // only a positive DAO result counts as success.
                if(registros > 0){
                    row = progDao.update(progresoDescargaDto);
                    if(row > 0) retorno = true;
                }else{
                    row = progDao.insert(progresoDescargaDto);
                    if(row > 0) retorno = true;
                }
            }catch(Exception e){
                // Errors are logged with their message, and the method returns false.
                LOG.e(getClass().getSimpleName(),"updateOrCreate","Error al insertar o actualizar los datos de progreso descarga "+e.getMessage()+" "+e.getLocalizedMessage(),context);
            }
        }
        return retorno;
    }

    public ProgresoDescargaMovil getProgresoDescarga() {
        return progresoDescarga;
    }

    public void setProgresoDescarga(ProgresoDescargaMovil progresoDescarga) {
        this.progresoDescarga = progresoDescarga;
    }
}
