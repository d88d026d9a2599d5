/*
 * Gathers what a new-client form needs and saves the client locally before handing it to
 * WsSetCliente; no method returns data, each reports back through the presenter. The loaders read
 * active extra fields, active categories, a generated folio and a location tracker and pass each
 * one to the presenter. guardarDatos is the save entry point: depending on pendienteLlenar it
 * saves at once or first runs two validations. Those validations leave their messages in
 * camposFacturacion and msgErrorValidacion, which guardarDatos then reports. grabar builds a
 * ClienteMovil from the form values, stores it, replaces its extra-field rows and then starts the
 * send.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO
import com.alrerix.fensmovil.bo.ClienteCategoriaMovilBO
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest
import java.util.Date

/**
 * The presenter given here is the only channel for results, so every call ends in a presenter
 * callback rather than a return value.
 */
class NuevoClienteModel(val presenter: NuevoCliente.Presenter) : NuevoCliente.Model {
    val TAG = "NuevoClienteModel"

    /**
     * Rebuilt by each validaCampos call as one "\n>>" line per missing billing field; guardarDatos
     * reads it right after validating in the same call.
     */
    var camposFacturacion = ""

    /**
     * Rebuilt by each validarCamposOblogatorios call with one warning per failed rule;
     * guardarDatos shows it only when that validation fails.
     */
    var msgErrorValidacion = ""

    /**
     * The filter string starts with AND, so findCampos appends it to its own condition; only
     * fields with id_estatus 1 reach the presenter.
     */
    override fun getCamposAdicionales(context: Context) {
        val bo = ClienteCampoAdicionalMovilBO(context)
        presenter.addCamposAdicionales(bo.findCampos(" AND id_estatus=1"))
    }

    override
    fun getCategorias(context: Context){
        // This filter has no leading AND, unlike the one for extra fields, so findCategorias takes
        // a different clause shape.
        val bo = ClienteCategoriaMovilBO(context).findCategorias(" id_estatus = 1")
        var categorias: List<SpinnerObject> = ArrayList()
        for (cat in bo){
            Log.d(TAG, "Entra 1")
            categorias += SpinnerObject(cat.idCategoria, cat.nombreClasificacion)
        }
        // The adapter shows each SpinnerObject in android.R.id.text1, so the text comes from that
        // object's toString; an empty category list gives an empty spinner.
        val anArrayAdapter = ArrayAdapter<SpinnerObject>(context, android.R.layout.simple_spinner_item, android.R.id.text1, categorias)
        anArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        presenter.fillCategorias(anArrayAdapter)
    }

    /**
     * The folio is built from the company and employee ids and later stored as folioClienteMovil
     * when grabar runs.
     */
    override fun getFolioMovil(idEmpresa: Int, idEmpleado: Int) {
        presenter.updateFolioMovil(ClienteMovilBO.generaFolio(idEmpresa,idEmpleado))
    }

    /**
     * A new tracker is made on each call, and the presenter receives the tracker object itself
     * rather than coordinates.
     */
    override fun getCurrentLocation(context: Context) {
        val tracker = MyTracker(context)
        presenter.updateCurrentLocation(tracker)
    }

    override
    fun guardarDatos(
        pendienteLlenar: Int,
        folio: String,
        idCategoria: Int,
        nombreCategoria: String,
        razonSocial: String,
        nombreComercial: String,
        nombreContacto: String,
        camposAdicionales: List<ClienteCampoAdicionalMovil>,
        controlesAdicionales: List<View>,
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
        var val_p = false
        var val_obli = false
        // Only two values of pendienteLlenar do anything: 1 saves with no checks and keeps the
        // flag at 1, while -500 validates first; any other value returns without saving or showing
        // a message.
        if(pendienteLlenar == 1) {
            //si esta el uno es por que lo puede dar de alta sin problemas
            grabar(
                pendienteLlenar,
                folio,
                idCategoria,
                nombreCategoria,
                razonSocial,
                nombreComercial,
                nombreContacto,
                camposAdicionales,
                controlesAdicionales,
                rfc,
                clave,
                vLun,
                vMar,
                vMier,
                vJue,
                vVie,
                vSab,
                vDom,
                periodicidad,
                lada,
                tel,
                ext,
                telC1,
                telC2,
                telC3,
                telC4,
                telCel,
                correo,
                ventaCredito,
                calle,
                numero,
                numInt,
                colonia,
                codP,
                municipio,
                estado,
                pais,
                latitud,
                longitud,
                fechaInicioVisita,
                fechaInicioVisitaDom,
                fechaInicioVisitaLun,
                fechaInicioVisitaMar,
                fechaInicioVisitaMie,
                fechaInicioVisitaJue,
                fechaInicioVisitaVie,
                fechaInicioVisitaSab,
                context
            )
        } else if(pendienteLlenar == -500){
            //se deben validar los campos
            val_p = validaCampos(rfc, calle, numero, colonia, municipio, estado, pais, codP, nombreContacto, lada, telCel, correo)
            // Both validations run before the test below, so both message fields are rebuilt on
            // every -500 save, even when the first check already failed.
            val_obli = validarCamposOblogatorios(razonSocial,tel,rfc,correo,codP, camposAdicionales, controlesAdicionales, context)
            if(val_p && val_obli) {
                // A validated client is stored with clientePendienteLlenar 0, not -500.
                grabar(
                    0,
                    folio,
                    idCategoria,
                    nombreCategoria,
                    razonSocial,
                    nombreComercial,
                    nombreContacto,
                    camposAdicionales,
                    controlesAdicionales,
                    rfc,
                    clave,
                    vLun,
                    vMar,
                    vMier,
                    vJue,
                    vVie,
                    vSab,
                    vDom,
                    periodicidad,
                    lada,
                    tel,
                    ext,
                    telC1,
                    telC2,
                    telC3,
                    telC4,
                    telCel,
                    correo,
                    ventaCredito,
                    calle,
                    numero,
                    numInt,
                    colonia,
                    codP,
                    municipio,
                    estado,
                    pais,
                    latitud,
                    longitud,
                    fechaInicioVisita,
                    fechaInicioVisitaDom,
                    fechaInicioVisitaLun,
                    fechaInicioVisitaMar,
                    fechaInicioVisitaMie,
                    fechaInicioVisitaJue,
                    fechaInicioVisitaVie,
                    fechaInicioVisitaSab,
                    context)
            }
            else{
                // Mandatory-rule warnings take priority: the billing list is reported only when
                // the mandatory checks pass and the billing check fails.
                if(val_obli && !val_p) {
                    presenter.errorInsertar(camposFacturacion)
                }
                else if(!val_obli) {
                    // Reached whenever the mandatory checks fail, whatever validaCampos returned,
                    // so the billing list is not shown in that case.
                    presenter.showMsg("Revise las siguientes advertencias:\n\n" + msgErrorValidacion)
                }
            }
        }
    }

    /**
     * Builds and stores a new client record from the form values, writes its extra-field contents
     * and starts the send; it ends by telling the presenter the save is finished.
     */
    fun grabar(
        pendienteLlenar: Int,
        folio: String,
        idCategoria: Int,
        nombreCategoria: String,
        razonSocial: String,
        nombreComercial: String,
        nombreContacto: String,
        camposAdicionales: List<ClienteCampoAdicionalMovil>,
        controlesAdicionales: List<View>,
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

        //asi fue que se realiz{o el nuevo cliente
        val cliente = ClienteMovil()
        val bo = ClienteMovilBO(context)

        cliente.idMovilCliente
        // -1 for idCliente here and in the extra-field requests below marks ids that have no
        // server value yet; nuevo is set to 1 for the same new record.
        cliente.idCliente=-1
        cliente.modificarTodosCampos = 1
        cliente.nuevo=1.toShort()
        cliente.clientePendienteLlenar = pendienteLlenar
        cliente.fechaRegistro = Date()
        cliente.creditoMontoMax = 0.0
        cliente.folioClienteMovil = folio
        cliente.idCategoria = idCategoria
        cliente.categoria = nombreCategoria
        cliente.razonSocial = razonSocial
        cliente.nombreComercial = nombreComercial
        // nombreCliente copies the business name and both surnames are left empty, so this record
        // keeps no separate personal name.
        cliente.nombreCliente = razonSocial
        cliente.apellidoPaternoCliente= ""
        cliente.apellidoMaternoCliente= ""
        cliente.contacto = nombreContacto
        cliente.rfcCliente = rfc
        cliente.clave = clave

        // Builds a comma-separated day list; for example, Monday and Friday checked give
        // "LUN,VIE," and the trailing comma is then cut to give "LUN,VIE". No days checked gives
        // "".
        var diasVisita = ""
        if (vLun)  diasVisita += "LUN,"
        if (vMar)  diasVisita += "MAR,"
        if (vMier) diasVisita += "MIE,"
        if (vJue)  diasVisita += "JUE,"
        if (vVie)  diasVisita += "VIE,"
        if (vSab)  diasVisita += "SAB,"
        // DOM is added without a comma because it is always last; a list ending in DOM skips the
        // trim below.
        if (vDom)  diasVisita += "DOM"
        if (diasVisita.endsWith(",")) {
            diasVisita = diasVisita.substring(0, diasVisita.length - 1)
        }

        cliente.diasVisita = diasVisita

        cliente.perioricidad = periodicidad
        cliente.lada = lada
        cliente.telefono = tel
        cliente.extension = ext
        cliente.telefonoContacto1 = telC1
        cliente.telefonoContacto2 = telC2
        cliente.telefonoContacto3 = telC3
        cliente.telefonoContacto4 = telC4
        cliente.celular = telCel
        cliente.correo = correo

        // The credit checkbox is stored as 1 or 0.
        if(ventaCredito)
            cliente.permisoVentaCredito = 1
        else
            cliente.permisoVentaCredito=0

        cliente.calle = calle
        cliente.numero = numero
        cliente.numeroInterior = numInt
        cliente.colonia = colonia
        cliente.codigoPostal = codP
        cliente.municipio = municipio
        cliente.estado=estado
        cliente.pais = pais
        cliente.estatus=1

        // Coordinates are stored as text via toString, e.g. 19.5 becomes "19.5".
        cliente.latitud = latitud.toString()
        cliente.longitud = longitud.toString()

        // Each start date is parsed only when its string is non-empty; an empty string leaves that
        // field at whatever value a new ClienteMovil holds.
        if (fechaInicioVisita.length>0)
        cliente.fechaInicioVisita = DateManage.parseDate(fechaInicioVisita)

        if (fechaInicioVisitaDom.length>0)
        cliente.fechaInicioVisitaDom = DateManage.parseDate(fechaInicioVisitaDom)

        if (fechaInicioVisitaLun.length>0)
        cliente.fechaInicioVisitaLun = DateManage.parseDate(fechaInicioVisitaLun)

        if (fechaInicioVisitaMar.length>0)
            cliente.fechaInicioVisitaMar = DateManage.parseDate(fechaInicioVisitaMar)

        if (fechaInicioVisitaMie.length>0)
            cliente.fechaInicioVisitaMie = DateManage.parseDate(fechaInicioVisitaMie)

        if (fechaInicioVisitaJue.length>0)
            cliente.fechaInicioVisitaJue = DateManage.parseDate(fechaInicioVisitaJue)

        if (fechaInicioVisitaVie.length>0)
            cliente.fechaInicioVisitaVie = DateManage.parseDate(fechaInicioVisitaVie)

        if (fechaInicioVisitaSab.length>0)
            cliente.fechaInicioVisitaSab = DateManage.parseDate(fechaInicioVisitaSab)

        // The client is saved before the extra fields are handled, and the content rows below take
        // cliente.idMovilCliente as it reads after this call.
        bo.updateOrCreate(cliente)

        //si existen loc campos adicionales, es necesario grabarlos para este nuevo cliente
        val ccc = mutableListOf<WsItemClienteCampoContenidoRequest>()
        // Both lists must be non-empty, since controls are matched to field definitions by id.
        if (!camposAdicionales.isEmpty()&&!controlesAdicionales.isEmpty()) {
            // Each control must carry an Int tag and be an EditText; any other tag type or view
            // type makes the casts below throw.
            for (ctl in controlesAdicionales) {
                //el Id del campo viene en el tag del control
                val idCampo = ctl.getTag() as Int
                for (campo in camposAdicionales) {
                    // The nested loop adds one request per matching definition, so a field id
                    // repeated in camposAdicionales produces repeated requests for the same
                    // control.
                    if (campo.idClienteCampo.equals(idCampo)) {
                        //obtener el valor y armar la solicitud
                        val valor = (ctl as EditText).text.toString()
                        // The request objects only hold the values until the local rows are
                        // written below.
                        val c = WsItemClienteCampoContenidoRequest()
                        c.idCliente = -1
                        c.idClienteCampo = campo.idClienteCampo
                        c.idContenido = -1
                        c.idMovilContenido = -1
                        c.labelValor = valor
                        ccc.add(c)
                    }
                }
            }
        }
        // Old content rows are deleted only when new values exist; with no extra fields, existing
        // rows for this client are left in place.
        if (!ccc.isEmpty()) { // tiene campos adicionales
            // Clearing by client id before inserting keeps each field to the rows written in this
            // save.
            val daoCampos = ClienteCampoContenidoMovilDaoImpl(context)
            // pero hay que borrarlos primero antes de capturarlos
            daoCampos.deleteWhere(cliente.idMovilCliente)
            // ahora si se puede capturar la tabla
            val bcamp = ClienteCampoContenidoMovilBO(context)
            for (ccMovil in ccc) {
                val campo = ClienteCampoContenidoMovil()
                campo.idClienteCampo = ccMovil.idClienteCampo
                campo.idCliente = ccMovil.idCliente
                campo.idContenido = ccMovil.idContenido
                // The mobile client id comes from the saved client, not from the request object.
                campo.idMovilCliente = cliente.idMovilCliente
                campo.idMovilContenido = ccMovil.idMovilContenido
                campo.labelValor = ccMovil.labelValor
                // Each row is written with modificado 0.
                campo.modificado = 0
                bcamp.updateOrCreate(campo)
            }
        }

        // The send is started only after the client and its extra-field rows have been written
        // locally.
        WsSetCliente(context, WsSetCliente.PARENT_ACTIVITY_BG_NUEVO, null, cliente,false).execute()
        // finGuardar is called as soon as execute() returns, regardless of how the send turns out.
        presenter.finGuardar()
    }

    /**
     * Checks the billing fields for emptiness only, returns false if any required one is empty,
     * and lists every missing field, not just the first.
     */
    fun validaCampos(rfc: String, calle: String, numero: String, colonia: String, municipio: String, estado: String, pais: String, cp: String, nombreContacto: String, lada: String, celular: String, correo: String): Boolean{
        var ok=true
        val validator = GenericValidator()
        // Reset at the start so messages from an earlier save do not carry over.
        camposFacturacion = ""

        // A length test, so a value of only spaces counts as filled.
        if (rfc.length==0) {
            camposFacturacion +=  "\n>> RFC"
            ok = false
        }
        if (calle.length==0) {
            camposFacturacion +=  "\n>> Calle"
            ok = false
        }
        if (numero.length==0) {
            camposFacturacion +=  "\n>>Número"
            ok = false
        }
        if (colonia.length==0) {
            camposFacturacion +=  "\n>>Colonia"
            ok = false
        }
        if (municipio.length==0) {
            camposFacturacion +=  "\n>>Municipio"
            ok = false
        }
        if (estado.length==0) {
            camposFacturacion +=  "\n>>Estado"
            ok = false
        }
        if (pais.length==0) {
            camposFacturacion +=  "\n>>País"
            ok = false
        }
        if (cp.length==0) {
            camposFacturacion +=  "\n>>Código Postal"
            ok = false
        }
        if (nombreContacto.length==0) {
            camposFacturacion +=  "\n>>Nombre Contacto"
            ok = false
        }
        if (lada.length==0) {
            camposFacturacion +=  "\n>>Lada"
            ok = false
        }
        if (celular.length==0) {
            camposFacturacion +=  "\n>>Celular"
            ok = false
        }
        // el correo se informa pero no invalida
        if (correo.length==0) {
            // An empty email adds a line to the list but leaves ok unchanged, so the list can be
            // non-empty while the method returns true.
            camposFacturacion +=  "\n>>Correo"
        }
        return ok
    }

    /**
     * Checks the business name, phone, numeric extra fields, tax id, email and postal code,
     * collecting every warning in msgErrorValidacion; the tax-id rule depends on the app
     * permission setting.
     */
    fun validarCamposOblogatorios(razonSocial: String, telefono: String,rfc:String,email:String,cp:String, camposAdicionales: List<ClienteCampoAdicionalMovil>, controlesAdicionales: List<View>, context: Context ): Boolean{
        var ok = true
        var nipPorRFC = 0

        val validator = GenericValidator()
        val dao = PermisoAplicacionMovilBO(context)
        val permisosAplicacion = dao.getPermisosAplicacion()

        // Cleared on each call, so the message only describes this validation run.
        msgErrorValidacion = ""

        if (razonSocial.length == 0) {
            msgErrorValidacion += "\n" + ">>El campo razón social no puede estar vacío."
            ok = false
        }

        if (telefono.length == 0){
            msgErrorValidacion += "\n" + ">>El campo teléfono no puede estar vacío."
            ok = false
        }

        // buscar si nos llegaron campos adicionales para validar
        if (!camposAdicionales.isEmpty() && !controlesAdicionales.isEmpty()) {
            for (ctl in controlesAdicionales) {
                //el id del campo viene en el tag del control
                val idCampo = ctl.tag as Int
                // The tag of each control is matched to a field definition by idClienteCampo, as
                // in grabar.
                for (campo in camposAdicionales) {
                    if (campo.idClienteCampo == idCampo) {
                        //obtener el valor
                        val ctl_aux = ctl as EditText
                        // Only fields with labelTipo 1 are checked, and only for parsing as a
                        // number.
                        if (campo.labelTipo == 1) {
                            try {
                                // A blank or all-space value is allowed; non-blank text must parse
                                // as a Double, so "12.5" passes and "12,5" or "abc" adds a
                                // warning.
                                if (ctl_aux.text.toString().trim() != "") {
                                    val valor = ctl_aux.text.toString().toDouble()
                                }
                            } catch (ex: Exception) {
                                msgErrorValidacion += "\n>>El campo " + campo.labelNombre + " no es un número válido.\n"
                                ok = false
                                // This continue only moves to the next definition in the inner
                                // loop, so the other controls are still checked.
                                continue
                            }
                        }
                    }
                }
            }
        }

        //validar el RFC - solo si la aplicacion lo requiere
        nipPorRFC = permisosAplicacion.rfcPorNip
        // rfcPorNip picks the tax-id rule: 0 uses isRFC, 1 checks length, 2 checks a RUC, and any
        // other value skips the check.
        when (nipPorRFC) {
            0 ->
                if (! validator.isRFC(rfc)) {
                    msgErrorValidacion += "\n>>El dato RFC no es válido!" +
                            " \n Puede usar un RFC genérico para clientes de mostrador: XAXX010101000\n"
                    ok = false
                }
            // Under rule 1 a value shorter than 8 characters fails; for example, 7 characters is
            // rejected and 8 is accepted.
            1 ->
                if (rfc.length < 8){
                    msgErrorValidacion += "\n>>El dato NIP no es válido!" +
                            " \n El NIP tiene un tamaño de mas de 9 digitos\n"
                    ok = false
                }
            // Under rule 2 the value must be longer than 10 characters and only its first 10 are
            // checked by isRUC; for example, a 13-character value is judged on its first 10, and
            // exactly 10 characters is rejected.
            2 ->
                if (rfc.length > 10) {
                    val aux = rfc.substring(0, 10)
                    if (! validator.isRUC(aux)) {
                        msgErrorValidacion += "\n>>El dato RUC no es válido!"
                        ok = false
                    }
                } else {
                    msgErrorValidacion += "\n>>El dato RUC no es válido!"
                    ok = false
                }
            else -> {
            }//nothing
        }

        //correo valido
        if (email.trim() != "") {
            // Email and postal code are checked only when non-blank, so leaving them empty raises
            // no warning here.
            if (! validator.isEmail(email)) {
                msgErrorValidacion += "\n>>El dato Correo no es válido! \n Debe usar una dirección de correo electrónico válida.\n"
                ok = false
            }
        }

        //codigo postal
        if (cp.trim() != "") {
            if (! validator.isCodigoPostal(cp)) {
                msgErrorValidacion += "\n>>El dato Codigo Postal no es válido! \n "
                ok = false
            }
        }

        // False if any rule above failed; guardarDatos then shows msgErrorValidacion.
        return ok
    }

}
