/*
 * Loads and saves order incident records through their DAO and builds incident folio strings. The
 * two-argument constructor fetches one incident by primary key into the held field. If that lookup
 * throws, the error is printed and the field stays null.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PedidoIncidenteMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoIncidenteMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

public class PedidoIncidenteMovilBO {

    private Context context = null;
    private PedidoIncidenteMovil pedidoIncidenteMovil = null;

    public PedidoIncidenteMovilBO(Context context) {
        this.context = context;
    }

    public PedidoIncidenteMovilBO(Context context, int idIncidente) {
        this.context = context;
        try {
            setPedidoIncidenteMovil(new PedidoIncidenteMovilDaoImpl(context).findByPrimaryKey(idIncidente));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean updateOrCreate(PedidoIncidenteMovil pedidoIncidenteMovil) {
        boolean resultado = true;
        if (pedidoIncidenteMovil != null) {
            PedidoIncidenteMovilDaoImpl dao = new PedidoIncidenteMovilDaoImpl(context);
            // A non-positive id inserts and a positive id updates. Success means the DAO returned
            // a value above zero; a null argument gives false.
            if (pedidoIncidenteMovil.getIdMovilIncidente() <= 0)
                resultado = (dao.insert(pedidoIncidenteMovil) > 0);
            else
                resultado = (dao.update(pedidoIncidenteMovil) > 0);
        } else { resultado = false; }
        return resultado;
    }

    /**
     * Static, so it needs no Context or DAO. The folio joins four parts with hyphens: the prefix
     * INC, the company id and the employee id each passed through StringManage.getExactString with
     * widths 3 and 4 and '0' fill, and the date-hour string from DateManage.
     */
    public static String generaFolio(int idEmpresa, int idEmpleado) {
        String folio;
        folio = "INC" + StringManage.getExactString("" + idEmpresa, 3, '0',
                1) + "-"
                + StringManage.getExactString("" + idEmpleado, 4, '0',
                1) + "-" + DateManage.getDateHourString();
        return folio;
    }

    public PedidoIncidenteMovil getPedidoIncidenteMovil() {
        return pedidoIncidenteMovil;
    }

    public void setPedidoIncidenteMovil(PedidoIncidenteMovil pedidoIncidenteMovil) {
        this.pedidoIncidenteMovil = pedidoIncidenteMovil;
    }
}
