/*
 * Presenter that creates its own model, forwards getInfo and procesarInfo to it, and relays the
 * adapter the model returns to the view through fillRecycler.
 */
package com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados

import android.content.Context
import com.alrerix.fensmovil.listview.usados.UsadosAdapter

class AcumuladoresUsadosPresenter(val view : AcumuladoresUsados.View) : AcumuladoresUsados.Presenter {

    /**
     * The model gets this presenter when it is built, so the model's fillRecycler callbacks come
     * back here.
     */
    val model : AcumuladoresUsados.Model = AcumuladoresUsadosModel(this)

    override fun getInfo(context:Context) {
        model.getInfo(context)
    }
    override fun fillRecycler(adapter : UsadosAdapter){
        view.fillRecycler(adapter)
    }

    override fun procesarInfo(context:Context,filtro:Int) {
        model.procesarInfo(context,filtro)
    }
}
