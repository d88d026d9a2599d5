/*
 * Declares a shorter variant of the new-client contract with the same View, Presenter and Model
 * split. Unlike NuevoCliente, its View has no errorInsertar callback, and its save method is named
 * guardar. That method takes the visit days as one String and credit permission as an Int, instead
 * of seven day flags and a Boolean. The request methods and the callbacks shared with NuevoCliente
 * keep the same signatures.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo.express

import android.content.Context
import android.widget.ArrayAdapter
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

interface NuevoClienteExpress {
    /**
     * Has no errorInsertar, so failures must reach the screen through one of these callbacks, such
     * as showMsg.
     */
    interface View {
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>)
        fun  updateFolioMovil(folioMovil: String)
        fun updateCurrentLocation(currentLocation: MyTracker)
        fun showMsg(msg: String)

        fun finGuardar()
    }

    interface Presenter {
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>)
        fun  updateFolioMovil(folioMovil: String)
        fun updateCurrentLocation(currentLocation: MyTracker)
        fun showMsg(msg: String)
        fun finGuardar()

        /**
         * Takes both a single domicilio String and the separate address parts.
         * controlesAdicionales uses the qualified android.view.View because the nested View
         * interface would otherwise shadow it.
         */
        fun guardar(
            folioMovil: String,
            razonSocial: String,
            idCategoria: Int,
            nombreCategoria: String,
            nombreComercial: String,
            camposAdicionales: List<ClienteCampoAdicionalMovil>,
            controlesAdicionales: List<android.view.View>,
            domicilio: String,
            tel: String,
            telC1: String,
            telC2: String,
            telC3: String,
            telC4: String,
            diasVisita: String,
            perioricidad: Int,
            permisoCredito: Int,

            calle: String,
            numero: String,
            numInt: String,
            colonia: String,
            codP: String,
            municipio: String,
            estado: String,
            pais: String,

            latitud: Double,
            longitud: Double,
            context: Context
        )

        /**
         * These are the same four loading requests, with the same signatures, as in NuevoCliente.
         */
        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context)
        fun getFolioMovil(idEmpresa: Int, idEmpleado: Int)
        fun getCurrentLocation(context: Context)
    }

    /**
     * Mirrors the request methods of Presenter exactly, so a presenter can forward each call
     * unchanged; results must come back through a Presenter reference held by the implementation.
     */
    interface Model {

        fun guardar(
            folioMovil: String,
            razonSocial: String,
            idCategoria: Int,
            nombreCategoria: String,
            nombreComercial: String,
            camposAdicionales: List<ClienteCampoAdicionalMovil>,
            controlesAdicionales: List<android.view.View>,
            domicilio: String,
            tel: String,
            telC1: String,
            telC2: String,
            telC3: String,
            telC4: String,
            diasVisita: String,
            perioricidad: Int,
            permisoCredito: Int,

            calle: String,
            numero: String,
            numInt: String,
            colonia: String,
            codP: String,
            municipio: String,
            estado: String,
            pais: String,

            latitud: Double,
            longitud: Double,
            context: Context
        )

        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context)
        fun getFolioMovil(idEmpresa: Int, idEmpleado: Int)
        fun getCurrentLocation(context: Context)
    }
}
