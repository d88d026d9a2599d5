/*
 * Manages a virtual order and its detail lines. The order DAO is built once in the constructor,
 * while the detail queries create their own detail DAO on each call. getDetallesByVenta and
 * getTotalPedido read the held pedidoVirtualMovil, which is set by the two-argument constructor or
 * the setter, so one of those must run first. The class also saves orders and builds folio strings
 * with the PV prefix.
 */
package com.alrerix.fensmovil.bo;

import android.content.Context;

import com.alrerix.fensmovil.dao.PedidoVirtualDetalleMovilDaoImpl;
import com.alrerix.fensmovil.dao.PedidoVirtualMovilDaoImpl;
import com.alrerix.fensmovil.dto.PedidoVirtualDetalleMovil;
import com.alrerix.fensmovil.dto.PedidoVirtualMovil;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.util.ArrayList;
import java.util.List;

public class PedidoVirtualMovilBO {
    private Context context = null;
    private PedidoVirtualMovilDaoImpl pedidoVirtualMovilDao = null;
    private PedidoVirtualMovil pedidoVirtualMovil = null;

    public PedidoVirtualMovilBO(Context context) {
        this.context = context;
        pedidoVirtualMovilDao = new PedidoVirtualMovilDaoImpl(context);
    }

    public PedidoVirtualMovilBO(Context context, int idPedidoVirtual) {
        this.context = context;
        pedidoVirtualMovilDao = new PedidoVirtualMovilDaoImpl(context);
        try {
            // findByPrimaryKey already catches its own errors and returns null, so the held order
            // is null when no row matches.
            setPedidoVirtualMovil(findByPrimaryKey(idPedidoVirtual));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PedidoVirtualMovil findByPrimaryKey(int idPedidoMovil) {
        PedidoVirtualMovil pedidoVirtualMovil = null;
        try {
            // Takes the first row with this id. An empty result makes get(0) throw, which is
            // printed and turned into null.
            pedidoVirtualMovil = pedidoVirtualMovilDao.findByDynamicWhere(" id_movil_pedido_virtual=" + idPedidoMovil).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pedidoVirtualMovil;
    }

    /**
     * The held order must be set. If it is null, reading its id throws a NullPointerException that
     * is not caught here.
     */
    public List<PedidoVirtualDetalleMovil> getDetallesByVenta() {
        List<PedidoVirtualDetalleMovil> detalles = new ArrayList<>();
        PedidoVirtualDetalleMovilDaoImpl daoImpl = new PedidoVirtualDetalleMovilDaoImpl(context);
        detalles = daoImpl.findByDynamicWhere(" id_movil_pedido_virtual=" + pedidoVirtualMovil.getIdPedidoVirtualMovil());
        return detalles;
    }

    /**
     * Sums monto over every detail line of the held order and returns 0 when there are no lines.
     * Example: lines of 12.5 and 7.5 give 20.0. It has the same precondition as
     * getDetallesByVenta.
     */
    public double getTotalPedido() {
        List<PedidoVirtualDetalleMovil> detalles = new ArrayList<>();
        PedidoVirtualDetalleMovilDaoImpl daoImpl = new PedidoVirtualDetalleMovilDaoImpl(context);
        detalles = daoImpl.findByDynamicWhere(" id_movil_pedido_virtual=" + pedidoVirtualMovil.getIdPedidoVirtualMovil());
        double totalProducto = 0;
        for (PedidoVirtualDetalleMovil detalle : detalles) {
            totalProducto += detalle.getMonto();

        }
        return totalProducto;
    }

    public boolean updateOrCreate(PedidoVirtualMovil pedidoVirtualMovil) {
        boolean resultado = true;
        long resultadoId = 0;
        if (pedidoVirtualMovil != null) {
            // A non-positive id inserts and a positive id updates. A DAO result at or below zero,
            // or a null argument, returns false.
            if (pedidoVirtualMovil.getIdPedidoVirtualMovil() <= 0) {
                resultadoId = pedidoVirtualMovilDao.insert(pedidoVirtualMovil);
                if (resultadoId <= 0) resultado = false;
            } else {
                resultadoId = pedidoVirtualMovilDao.update(pedidoVirtualMovil);
                if (resultadoId <= 0) resultado = false;
            }
        } else {
            resultado = false;
        }
        return resultado;
    }

    /**
     * Unlike the incident folio, this is an instance method, though it uses no instance state. It
     * joins four parts with hyphens: PV, the company id and employee id formatted by
     * StringManage.getExactString to widths 3 and 4 with '0' fill, and DateManage's date-hour
     * string.
     */
    public String generaFolio(int idEmpresa, int idEmpleado) {
        String folio;
        folio = "PV" + StringManage.getExactString("" + idEmpresa, 3, '0', 1) + "-"
                + StringManage.getExactString("" + idEmpleado, 4, '0', 1) + "-"
                + DateManage.getDateHourString();
        return folio;
    }

    public PedidoVirtualMovil getPedidoVirtualMovil() {
        return pedidoVirtualMovil;
    }

    public void setPedidoVirtualMovil(PedidoVirtualMovil pedidoVirtualMovil) {
        this.pedidoVirtualMovil = pedidoVirtualMovil;
    }
}
