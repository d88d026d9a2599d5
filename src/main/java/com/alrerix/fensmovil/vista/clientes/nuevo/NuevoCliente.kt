/*
 * Declares the contract for a new-client screen, split into View, Presenter and Model. Requests go
 * from the screen through Presenter to Model via the get methods and guardarDatos. Results come
 * back through callbacks that Presenter repeats from View with identical signatures. Model
 * declares no callbacks, so its implementation reports back through a Presenter reference.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo

import android.content.Context
import android.widget.ArrayAdapter
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

interface NuevoCliente {
    /**
     * Holds only callbacks, so the screen needs its own Presenter reference to start loading or
     * saving.
     */
    interface View {
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>)
        fun  updateFolioMovil(folioMovil: String)
        fun updateCurrentLocation(currentLocation: MyTracker)
        fun showMsg(msg: String)
        /**
         * All error text arrives as one String, so the caller must join several errors into it
         * before this call.
         */
        fun errorInsertar(msgErrores: String)
        fun finGuardar()
    }

    /**
     * The first seven methods match View's callbacks one for one; the rest are requests passed on
     * to Model.
     */
    interface Presenter {
        fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>)
        fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>)
        fun  updateFolioMovil(folioMovil: String)
        fun updateCurrentLocation(currentLocation: MyTracker)
        fun showMsg(msg: String)
        fun errorInsertar(msgErrores: String)
        fun finGuardar()

        /**
         * Takes the whole form as separate arguments in a fixed order. controlesAdicionales is
         * written as android.view.View because the nested View interface would otherwise shadow
         * the Android type. Most arguments are Strings, so a swapped position still compiles.
         */
        fun guardarDatos(
            pendienteLlenar: Int,
            folio: String,
            idCategoria: Int,
            nombreCategoria: String,
            razonSocial: String,
            nombreComercial: String,
            nombreContacto: String,
            camposAdicionales: List<ClienteCampoAdicionalMovil>,
            controlesAdicionales: List<android.view.View>,

            rfc: String,
            clave: String,

            vLun: Boolean,
            vMar: Boolean,
            vMier: Boolean,
            vJue: Boolean,
            vVie: Boolean,
            vSab: Boolean,
            vDom: Boolean,
            periodicidad: Int,

            lada: String,
            tel: String,
            ext: String,

            telC1: String,
            telC2: String,
            telC3: String,
            telC4: String,
            telCel:String,

            correo:String,
            ventaCredito:Boolean,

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

            fechaInicioVisita: String,

            fechaInicioVisitaDom: String,
            fechaInicioVisitaLun: String,
            fechaInicioVisitaMar: String,
            fechaInicioVisitaMie: String,
            fechaInicioVisitaJue: String,
            fechaInicioVisitaVie: String,
            fechaInicioVisitaSab: String,

            context: Context)

        /**
         * These requests return Unit, so their data reaches the screen only through the callbacks
         * above.
         */
        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context)
        /**
         * Unlike the other three requests, it takes company and employee ids instead of a Context.
         */
        fun getFolioMovil(idEmpresa: Int, idEmpleado: Int)
        fun getCurrentLocation(context: Context)
    }

    /**
     * Has the same requests as Presenter and no callbacks, so an implementation needs a Presenter
     * reference to hand results back.
     */
    interface Model {

        /**
         * Must keep the parameter order of Presenter.guardarDatos, because the presenter forwards
         * its arguments positionally.
         */
        fun guardarDatos(
            pendienteLlenar: Int,
            folio: String,
            idCategoria: Int,
            nombreCategoria: String,
            razonSocial: String,
            nombreComercial: String,
            nombreContacto: String,
            camposAdicionales: List<ClienteCampoAdicionalMovil>,
            controlesAdicionales: List<android.view.View>,

            rfc: String,
            clave: String,

            vLun: Boolean,
            vMar: Boolean,
            vMier: Boolean,
            vJue: Boolean,
            vVie: Boolean,
            vSab: Boolean,
            vDom: Boolean,
            periodicidad: Int,

            lada: String,
            tel: String,
            ext: String,

            telC1: String,
            telC2: String,
            telC3: String,
            telC4: String,
            telCel:String,

            correo:String,
            ventaCredito:Boolean,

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

            fechaInicioVisita: String,

            fechaInicioVisitaDom: String,
            fechaInicioVisitaLun: String,
            fechaInicioVisitaMar: String,
            fechaInicioVisitaMie: String,
            fechaInicioVisitaJue: String,
            fechaInicioVisitaVie: String,
            fechaInicioVisitaSab: String,

            context: Context
        )

        fun getCamposAdicionales(context: Context)
        fun getCategorias(context: Context)
        fun getFolioMovil(idEmpresa: Int, idEmpleado: Int)
        fun getCurrentLocation(context: Context)
    }
}
