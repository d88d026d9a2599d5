/*
 * Connects the quick new-client view with its model purely by forwarding. Calls from the view,
 * such as getCategorias or guardar, go straight to the model, and the model's callbacks, such as
 * fillCategorias, showMsg or finGuardar, go straight back to the view. It keeps no state beyond
 * the two references and adds no logic, so results reach the view only through those callbacks,
 * never as return values.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo.express

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter

import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject

class NuevoClienteExpressPresenter(val view: NuevoClienteExpress.View) : NuevoClienteExpress.Presenter{
    /**
     * Created in init with this presenter, so the model's callbacks reach this instance; the
     * model's constructor only stores the reference, so passing this during init triggers no early
     * calls.
     */
    val model: NuevoClienteExpress.Model;
    init{
        model= NuevoClienteExpressModel(this);
    }
    /**
     * Model-to-view callbacks: each passes its argument to the view unchanged.
     */
    override fun addCamposAdicionales(camposAdicionales: List<ClienteCampoAdicionalMovil>) {
        view.addCamposAdicionales(camposAdicionales);
    }

    override fun fillCategorias(dataAdapter: ArrayAdapter<SpinnerObject>) {
        view.fillCategorias(dataAdapter);
    }

    override fun updateFolioMovil(folioMovil: String) {
        view.updateFolioMovil(folioMovil);
    }

    override fun updateCurrentLocation(currentLocation: MyTracker) {
        view.updateCurrentLocation(currentLocation);
    }

    override fun showMsg(msg: String) {
        view.showMsg(msg);
    }

    override fun finGuardar() {
        view.finGuardar();
    }

    /**
     * View-to-model requests: each hands its context or ids to the model, which answers later
     * through the callbacks above.
     */
    override fun getCamposAdicionales(context: Context) {
        model.getCamposAdicionales(context);
    }

    override fun getCategorias(context: Context) {
        model.getCategorias(context);
    }

    override fun getCurrentLocation( context: Context) {
        model.getCurrentLocation(context);
    }

    override fun guardar( folioMovil: String,
                          razonSocial: String,
                          idCategoria: Int,
                          nombreCategoria: String,
                          nombreComercial: String,
                          camposAdicionales: List<ClienteCampoAdicionalMovil>,
                          controlesAdicionales: List<View>,
                          domicilio: String,
                          tel: String,
                          telC1: String,
                          telC2: String,
                          telC3: String,
                          telC4: String,
                          diasVisita: String,
                          perioricidad:Int,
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
                          context: Context) {
        // All 27 arguments are passed by position in their declared order; many neighbours are
        // Strings, so a swap would still compile and save values into the wrong fields.
        model.guardar(folioMovil, razonSocial, idCategoria, nombreCategoria, nombreComercial, camposAdicionales,controlesAdicionales, domicilio, tel,telC1,telC2,telC3,telC4,diasVisita, perioricidad,permisoCredito, calle,numero,numInt,colonia, codP, municipio, estado, pais, latitud, longitud,context);
    }

    override fun getFolioMovil(idEmpresa: Int, idEmpleado:Int) {
        model.getFolioMovil(idEmpresa,idEmpleado);
    }
}
