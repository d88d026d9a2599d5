/*
 * Implements the new-client presenter as a pure relay between the screen and the model. Callbacks
 * coming up from the model go straight to the view, and requests coming down from the view go
 * straight to the model. It owns the model, creating NuevoClienteModel with itself as the callback
 * target, while the caller supplies the view. It keeps no state besides these two references and
 * neither checks nor changes any argument on the way through.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo

import android.content.Context
import android.widget.ArrayAdapter
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

class NuevoClientePresenter(val view: NuevoCliente.View) : NuevoCliente.Presenter {

    /**
     * Kotlin assigns the constructor property view before this initializer runs. If
     * NuevoClienteModel calls back during its own construction, the callbacks can therefore
     * already reach the view.
     */
    val model: NuevoCliente.Model = NuevoClienteModel(this)

    /**
     * Each callback below hands its argument to the view unchanged and adds no thread switching,
     * so it runs on whatever thread the model calls it from.
     */
    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        view.addCamposAdicionales(camposAdicionales)
    }

    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>) {
        view.fillCategorias(dataAdapter)
    }

    override fun updateFolioMovil(folioMovil: String) {
        view.updateFolioMovil(folioMovil)
    }

    override fun updateCurrentLocation(currentLocation: MyTracker) {
        view.updateCurrentLocation(currentLocation)
    }

    override fun showMsg(msg: String) {
        view.showMsg(msg)
    }

    override fun errorInsertar(msgErrores: String) {
        view.errorInsertar(msgErrores)
    }

    override fun finGuardar() {
        view.finGuardar()
    }

    override fun guardarDatos(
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
        telCel: String,
        correo: String,
        ventaCredito: Boolean,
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
    ) {
        // Arguments are passed positionally in the same order as the Model signature. Since most
        // are Strings, a reordering on either side compiles but silently swaps fields such as tel
        // and telC1.
        model.guardarDatos(
            pendienteLlenar, folio, idCategoria, nombreCategoria, razonSocial,
            nombreComercial, nombreContacto, camposAdicionales, controlesAdicionales,
            rfc, clave, vLun, vMar, vMier, vJue, vVie, vSab, vDom, periodicidad, lada, tel, ext,
            telC1, telC2, telC3, telC4, telCel, correo, ventaCredito, calle, numero,
            numInt, colonia, codP, municipio, estado, pais, latitud, longitud,
            fechaInicioVisita, fechaInicioVisitaDom, fechaInicioVisitaLun, fechaInicioVisitaMar,
            fechaInicioVisitaMie, fechaInicioVisitaJue, fechaInicioVisitaVie, fechaInicioVisitaSab,
            context
        )
    }

    /**
     * These requests return nothing; their results come back only if the model calls the relay
     * methods above.
     */
    override fun getCamposAdicionales(context: Context) {
        model.getCamposAdicionales(context)
    }

    override fun getCategorias(context: Context) {
        model.getCategorias(context)
    }

    override fun getFolioMovil(idEmpresa: Int, idEmpleado: Int) {
        model.getFolioMovil(idEmpresa, idEmpleado)
    }

    override fun getCurrentLocation(context: Context) {
        model.getCurrentLocation(context)
    }
}
