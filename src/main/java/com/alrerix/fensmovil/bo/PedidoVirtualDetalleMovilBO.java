/*
 * Stores and fetches virtual order detail rows through a single DAO, created in the constructor
 * from the given Context and reused by both methods.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PedidoVirtualDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil;

public class PedidoVirtualDetalleMovilBO {
    private Context context = null;
    private PedidoVirtualDetalleMovilDaoImpl virtualDetalleMovilDao = null;

    public PedidoVirtualDetalleMovilBO(Context context) {
        this.context = context;
        virtualDetalleMovilDao = new PedidoVirtualDetalleMovilDaoImpl(context);
    }

    public PedidoVirtualDetalleMovil findByPrimaryKey(int idPK) {
        PedidoVirtualDetalleMovil pedidoVirtualMovil = null;
        try {
            // Takes the first row matching the id. If none matches, get(0) throws, the exception
            // is printed and null is returned.
            pedidoVirtualMovil = virtualDetalleMovilDao.findByDynamicWhere(" id_movil_pedido_virtual_detalle=" + idPK).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoVirtualMovil;
    }

    public boolean updateOrCreate(PedidoVirtualDetalleMovil pedidoVirtualDetalleMovil) {
        boolean resultado = true;
        long resultadoId = 0;
        if (pedidoVirtualDetalleMovil != null) {
            // Non-positive ids are inserted and positive ids are updated. A DAO result at or below
            // zero, or a null argument, yields false.
            if (pedidoVirtualDetalleMovil.getIdPedidoVirtualDetalleMovil() <= 0) {
                resultadoId = virtualDetalleMovilDao.insert(pedidoVirtualDetalleMovil);
                if (resultadoId <= 0) resultado = false;
            } else {
                resultadoId = virtualDetalleMovilDao.update(pedidoVirtualDetalleMovil);
                if (resultadoId <= 0) resultado = false;
            }
        } else {
            resultado = false;
        }
        return resultado;
    }
}
