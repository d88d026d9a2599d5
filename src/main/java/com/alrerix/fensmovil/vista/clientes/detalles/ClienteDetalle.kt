/*
 * Defines the three-part contract for the client detail screen. The Model's methods return
 * nothing. Each one loads or saves data and hands the outcome back by calling a Presenter method
 * such as fillCategorias, fillAdeudo, addCamposAdicionales or finGuardar. The Presenter exposes
 * both sides: request methods that mirror the Model, and fill and update methods that mirror the
 * View, so the View never talks to the Model directly.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import android.content.Context
import android.widget.ArrayAdapter

import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

interface ClienteDetalle {

    /**
     * This is the data side; its results come back through the Presenter given to its
     * implementation rather than as return values.
     */
    interface Model {
        /**
         * Saves the client together with the values typed into the extra-field controls;
         * controlesAdicionales is matched to camposAdicionales by each control's tag.
         */
        fun guardar(cliente: ClienteMovil,
                    camposAdicionales: List<ClienteCampoAdicionalMovil>,
                    controlesAdicionales: List<android.view.View>,
                    context: Context)
        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context, idCategoria: Int)
        fun descargaProductosAcumulados(context: Context, cliente: ClienteMovil)
        fun getLastPedido(context: Context, idMovilCliente: Int)
        fun getAdeudos(context: Context, idMovilCliente: Int)
        fun getContenidoCamposAdicionales(context: Context, idMovilCliente: Int)
        fun getCurrentLocation(context: Context)
        fun updateUsados(context: Context, idCliente: Int)
    }

    /**
     * The View calls the request methods here, and the Model calls the fill, add and update
     * methods to push results back.
     */
    interface Presenter {
        fun guardar(cliente: ClienteMovil,
                    camposAdicionales: List<ClienteCampoAdicionalMovil>,
                    controlesAdicionales: List<android.view.View>,
                    context: Context)
        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context, idCategoria: Int)
        fun descargaProductosAcumulados(context: Context, cliente: ClienteMovil)
        fun getLastPedido(context: Context, idMovilCliente: Int)
        fun getAdeudos(context: Context, idMovilCliente: Int)
        fun getContenidoCamposAdicionales(context: Context, idMovilCliente: Int)
        fun getCurrentLocation(context: Context)
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCamposAdicionales(lstValoresCampos: List<ClienteCampoContenidoMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>, idxSelected: Int)
        /**
         * pedidoMovil is null when the client has no order to show.
         */
        fun fillLastPedido(pedidoMovil: PedidoMovil?)
        fun fillAdeudo(adeudo: Double)
        fun fillUsados()
        fun updateUsados(context: Context, idCliente: Int)
        fun updateLocation(tracker: MyTracker)
        fun finGuardar()
    }

    /**
     * The View only receives ready-made data; idxSelected in fillCategorias is -1 when no category
     * should be preselected.
     */
    interface View {
        fun finGuardar()
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>, idxSelected: Int)
        fun fillCamposAdicionales(lstValoresCampos: List<ClienteCampoContenidoMovil>)
        fun fillLastPedido(pedidoMovil: PedidoMovil?)
        fun fillAdeudo(adeudo: Double)
        fun fillUsados()
        fun updateLocation(tracker: MyTracker)
    }
}
