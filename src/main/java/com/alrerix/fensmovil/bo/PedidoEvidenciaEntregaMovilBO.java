/*
 * Saves delivery-evidence records and lists the ones that belong to a single order, passing each
 * step to a DAO built from the stored Context.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PedidoEvidenciaEntregaMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoEvidenciaEntregaMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoEvidenciaEntregaMovilBO {
    private Context context = null;

    public PedidoEvidenciaEntregaMovilBO(Context context) {
        this.context = context;
    }

    public boolean updateOrCreate(PedidoEvidenciaEntregaMovil pedidoEvidenciaEntregaMovil) {
        boolean isOK = true;
        if (pedidoEvidenciaEntregaMovil != null) {
            PedidoEvidenciaEntregaMovilDaoImpl daoImpl = new PedidoEvidenciaEntregaMovilDaoImpl(context);
            long idTemp = 0;
            // A non-positive id means the record is not stored yet, so insert is used; otherwise
            // update. A DAO result of zero or less is reported as false, and so is a null
            // argument.
            if (pedidoEvidenciaEntregaMovil.getIdMovilEvidenciaEntrega() <= 0) {
                idTemp = daoImpl.insert(pedidoEvidenciaEntregaMovil);
                if (idTemp <= 0)
                    isOK = false;
            } else {
                idTemp = daoImpl.update(pedidoEvidenciaEntregaMovil);
                if (idTemp <= 0)
                    isOK = false;
            }
        } else {
            isOK = false;
        }

        return isOK;

    }

    public List<PedidoEvidenciaEntregaMovil> findEvidenciasByPedido(int idPedido) {
        List<PedidoEvidenciaEntregaMovil> evidencias = new ArrayList<>();
        // Order ids of zero or below skip the DAO entirely and return the empty list.
        if (idPedido > 0) {
            PedidoEvidenciaEntregaMovilDaoImpl daoImpl = new PedidoEvidenciaEntregaMovilDaoImpl(context);
            evidencias = daoImpl.findByPedido(idPedido);
        }
        return evidencias;
    }
}
