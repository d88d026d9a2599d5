/*
 * Model for the list screen. getInfo starts a GetAcumuladoresUsados task with the context and 1.
 * procesarInfo turns a filter code into a where fragment, queries AcumuladoresUsadosDaoImpl with
 * it, wraps the rows in a new UsadosAdapter and hands that adapter to the presenter.
 */
package com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados

import android.content.Context
import com.alrerix.fensmovil.dao.AcumuladoresUsadosDaoImpl
import com.alrerix.fensmovil.listview.usados.UsadosAdapter
import com.alrerix.fensmovil.services.servicesRetrofit.GetAcumuladoresUsados

class AcumuladoresUsadosModel(val presenter : AcumuladoresUsados.Presenter) : AcumuladoresUsados.Model {
    override fun getInfo(context: Context) {
        GetAcumuladoresUsados(context,1).execute()
    }

    override fun procesarInfo(context: Context,filtro:Int) {
        // An unknown code falls back to the same clause as FILTRO_TODOS. FILTRO_CANCELADOS matches
        // only id_estatus=2, which is the status that cancelar in the view writes.
        val where = when(filtro){
            FILTRO_TODOS -> " id_estatus > 0"
            FILTRO_PENDIENTE_ENTREGA -> " id_estatus > 0 AND registrado_almacen=0"
            FILTRO_NC_PENDIENTE -> " id_estatus > 0 AND nota_credito=0"
            FILTRO_CANCELADOS -> " id_estatus=2"
            FILTRO_ENTREGADOS_INVENTARIO -> " id_estatus > 0 AND registrado_almacen=1"
            FILTRO_CON_NC -> " id_estatus > 0 AND nota_credito=1"
            else -> " id_estatus > 0"
        }

        // A new adapter is built from a fresh query on each call, so no rows carry over from the
        // previous filter.
        val adapter = UsadosAdapter(context,AcumuladoresUsadosDaoImpl(context).findDynamicWhere(where))
        presenter.fillRecycler(adapter)
    }
}
