/*
 * Reads order tax rows from pedido_impuesto_movil by building full SELECT statements and handing
 * them to the DAO's dynamic select. One method totals the amounts per tax name, and the other
 * returns the rows unchanged. Both swallow errors and return an empty list.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PedidoImpuestoMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoImpuestoMovil;

import java.util.ArrayList;
import java.util.List;

public class PedidoImpuestoMovilBO {

    private Context context = null;

    public PedidoImpuestoMovilBO(Context context) {
        this.context = context;
    }

    public List<PedidoImpuestoMovil> findPedidoImpuestos(String filtroBusqueda) {
        List<PedidoImpuestoMovil> pedidoImpuestos = new ArrayList<>();
        try {
            String consulta = "";
            // The caller's filter is appended directly after id_movil_pedido>0, so a non-blank
            // filter must begin with a connective such as AND. A null filter throws inside the try
            // and yields the empty list.
            if (!filtroBusqueda.trim().equals("")) {
                consulta = " id_movil_pedido>0 " + filtroBusqueda;
            } else {
                consulta = " id_movil_pedido>0 ";
            }
            // GROUP BY nombre collapses the rows to one per tax name, with monto summed. For
            // example, two rows named IVA with monto 10 and 5 come back as one IVA row with monto
            // 15. The other listed columns are not aggregated.
            consulta = "SELECT id_impuesto, id_movil_pedido, nuevo, nombre, porcentaje, SUM(monto) AS 'monto', id_concepto FROM pedido_impuesto_movil WHERE " + consulta + " GROUP BY nombre";
            PedidoImpuestoMovilDaoImpl daoImpl = new PedidoImpuestoMovilDaoImpl(context);
            pedidoImpuestos = daoImpl.findByDynamicSelect(consulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoImpuestos;
    }
    public List<PedidoImpuestoMovil> findPedidoImpuestosWS(String filtroBusqueda) {
        List<PedidoImpuestoMovil> pedidoImpuestos = new ArrayList<>();
        try {
            String consulta = "";
            if (!filtroBusqueda.trim().equals("")) {
                consulta = " id_movil_pedido>0 " + filtroBusqueda;
            } else {
                consulta = " id_movil_pedido>0 ";
            }
            // Unlike findPedidoImpuestos, this returns every column of every matching row, with no
            // grouping.
            consulta = "SELECT * FROM pedido_impuesto_movil WHERE " + consulta;
            PedidoImpuestoMovilDaoImpl daoImpl = new PedidoImpuestoMovilDaoImpl(context);
            pedidoImpuestos = daoImpl.findByDynamicSelect(consulta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoImpuestos;
    }
}
