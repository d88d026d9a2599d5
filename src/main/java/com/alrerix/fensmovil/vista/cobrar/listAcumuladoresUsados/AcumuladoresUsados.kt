/*
 * Contracts for the list screen: the view calls the presenter, the presenter forwards getInfo and
 * procesarInfo to the model, and the model passes a built UsadosAdapter back through fillRecycler
 * to the view.
 */
package com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados

import android.content.Context
import com.alrerix.fensmovil.listview.usados.UsadosAdapter

interface AcumuladoresUsados {

    interface Presenter{
        fun getInfo(context:Context)
        fun fillRecycler(adapter : UsadosAdapter)
        /**
         * filtro is expected to be one of the FILTRO_ codes.
         */
        fun procesarInfo(context: Context,filtro:Int)

    }

    interface View{
        fun fillRecycler(adapter : UsadosAdapter)
    }

    interface Model{
        fun getInfo(context: Context)
        fun procesarInfo(context: Context,filtro:Int)
    }

}
