/*
 * Backs a quick new-client form by loading the data the screen needs and saving the client entered
 * there. No method returns a value; each result goes back through a presenter callback: the
 * generated folio, the active additional fields, a ready spinner adapter of active categories, or
 * a location tracker. Saving runs validaCampos first, which fills msgErrorValidacion. Only when it
 * passes does grabar write the client locally with fixed filler values, store the additional field
 * contents, start a WsSetCliente upload and call finGuardar.
 */
package com.alrerix.fensmovil.vista.clientes.nuevo.express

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
import com.alrerix.fensmovil.util.GenericValidator
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest

import java.util.Date

/**
 * Holds the presenter it reports to; every public method answers through it instead of returning a
 * result.
 */
class NuevoClienteExpressModel(val presenter: NuevoClienteExpress.Presenter) : NuevoClienteExpress.Model{
    /**
     * Error text built by validaCampos and read by guardar right after, so it is only meaningful
     * straight after a validation call.
     */
    var msgErrorValidacion="";
    val TAG = "NuevoClienteExpressM"
    override fun getFolioMovil(idEmpresa: Int, idEmpleado: Int) {
        presenter.updateFolioMovil(ClienteMovilBO.generaFolio(idEmpresa,idEmpleado));
    }

    override fun getCamposAdicionales(context: Context) {
        val camposBO=ClienteCampoAdicionalMovilBO(context);
        // Only additional fields with id_estatus 1 are requested; the list goes to the presenter
        // as returned, even when it is empty.
        val camposList=camposBO.findCampos(" AND id_estatus=1");
        presenter.addCamposAdicionales(camposList);
    }

    override fun getCategorias(context: Context) {
        val categoriaBO=ClienteCategoriaMovilBO(context);
        val categorias=categoriaBO.findCategorias(" id_estatus = 1");
        // items is a read-only list, so each += makes a new list with one more SpinnerObject
        // pairing the category id with its name, kept in the order findCategorias returned them.
        var items = listOf<SpinnerObject>();
        for(c in categorias){
            items += SpinnerObject(c.idCategoria,c.nombreClasificacion);
        }
        // The adapter is built here with the caller's context and the platform's simple spinner
        // layouts, so the view receives it ready to attach.
        var dataAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, items)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        presenter.fillCategorias(dataAdapter);
    }

    override fun getCurrentLocation(context: Context) {
        // The tracker object itself is handed up; reading coordinates from it is left to whoever
        // receives it.
        var tracker = MyTracker(context);
        presenter.updateCurrentLocation(tracker);
    }

    override fun guardar(
        folioMovil: String,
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
        context: Context) {
        // Only folio, razon social, domicilio, telefono and the additional controls are checked;
        // every other argument is saved as given.
        if(validaCampos(folioMovil,razonSocial,domicilio,tel,camposAdicionales,controlesAdicionales)) {
            grabar(folioMovil, razonSocial, idCategoria, nombreCategoria, nombreComercial, camposAdicionales, controlesAdicionales, domicilio, tel, telC1, telC2, telC3, telC4, diasVisita, perioricidad, permisoCredito, calle, numero, numInt, colonia, codP, municipio, estado, pais, latitud, longitud, context);
        }else{
            presenter.showMsg(msgErrorValidacion);
        }
    }
    /**
     * Returns true only if no check failed; every check runs even after a failure, so one call
     * reports all problems together, each as its own line starting with a newline.
     */
    fun validaCampos(folioMovil: String, razonSocial: String, direccion: String, telefono: String, camposAdicionales: List<ClienteCampoAdicionalMovil>, controlesAdicionales: List<View>) : Boolean{
        var resp=true;
        // Cleared first so messages from an earlier failed attempt are not shown again.
        msgErrorValidacion="";
        val validator=GenericValidator();
        if(folioMovil.isEmpty()) {
            msgErrorValidacion += "\n>>El campo Folio Móvil no puede estar vacío.";
            resp=false;
        }
        if(razonSocial.isEmpty()){
            msgErrorValidacion+="\n>>El campo Razón Social no puede estar vacío.";
            resp=false;
        }
        if(direccion.isEmpty()){
            msgErrorValidacion+="\n>>El campo Dirección no puede estar vacío.";
            resp=false;
        }
        if(telefono.isEmpty()){
            msgErrorValidacion+="\n>>El campo Teléfono no puede estar vacío.";
            resp=false;
        }
        // Each control's tag must be an Int holding its field id, or the cast throws; controls
        // whose id matches no field are skipped and never cast to EditText.
        if(!camposAdicionales.isNullOrEmpty() && !controlesAdicionales.isNullOrEmpty()){
            for(view in controlesAdicionales){
                val idClienteCampo=view.tag as Int;
                for(campo in camposAdicionales){
                    if(campo.idClienteCampo==idClienteCampo){
                        Log.d("::::::::::::::","Si son iguales");
                        var edit=(view as EditText);
                        Log.d("El texto del control","-- "+edit.text.toString());
                        if(campo.getLabelTipo() == 1){
                            try {
                                // Numeric fields must parse as a number when not blank
                                if(edit.text.toString().trim()!="")
                                    edit.text.toString().toDouble();
                            } catch (e: Exception) {
                                msgErrorValidacion+="\n>>El campo ${campo.labelNombre} no es un número válido.";
                                resp=false;
                            }
                        }
                    }
                }
            }
        }
        return resp;
    }
    fun grabar(folioMovil: String, razonSocial: String, idCategoria: Int, nombreCategoria: String, nombreComercial: String, camposAdicionales: List<ClienteCampoAdicionalMovil>, controlesAdicionales: List<View>, domicilio: String, tel: String, telC1: String, telC2: String, telC3: String, telC4: String, diasVisita: String, perioricidad: Int, permisoCredito: Int, calle: String, numero: String, numInt: String, colonia: String, codP: String, municipio: String, estado: String, pais: String, latitud: Double, longitud: Double, context: Context){
        var clienteMovil=ClienteMovil();
        val clienteMovilBO= ClienteMovilBO(context);
        val permisoAplicacionMovilBO=PermisoAplicacionMovilBO(context);
        var  permisosAplicacion=permisoAplicacionMovilBO.getPermisosAplicacion();
        var clienteMovilId:Long=clienteMovil.idMovilCliente.toLong();
        // The client is marked as new, with server id -1, a registration date of now and a credit
        // limit of zero; surnames, contact, celular and correo get fixed filler values.
        clienteMovil.setIdCliente(-1);
        clienteMovil.setModificarTodosCampos(1);
        clienteMovil.nuevo=1.toShort();
        clienteMovil.setFechaRegistro(Date());
        clienteMovil.setCreditoMontoMax(0.0);
        clienteMovil.setFolioClienteMovil(folioMovil);
        clienteMovil.setIdCategoria(idCategoria);
        clienteMovil.setCategoria(nombreCategoria);
        Log.d("TRACE_EXP","nombre categoria: "+nombreCategoria);
        clienteMovil.setRazonSocial(razonSocial);
        clienteMovil.setNombreComercial(nombreComercial);
        clienteMovil.setNombreCliente(razonSocial);// el nombre se toma como la razón social
        clienteMovil.setApellidoPaternoCliente("");
        clienteMovil.setApellidoMaternoCliente("");
        clienteMovil.setContacto("");
        // The RFC filler depends on getRfcPorNip: 0, 1 and 2 each pick a different fixed value,
        // and any other value sets no RFC here.
        if(permisosAplicacion.getRfcPorNip()==0)
            clienteMovil.setRfcCliente("AAA010101");
        else if(permisosAplicacion.getRfcPorNip()==1)
            clienteMovil.setRfcCliente("000000000");
        else if(permisosAplicacion.getRfcPorNip()==2)
            clienteMovil.setRfcCliente("1111111111111");
        clienteMovil.setClave("");
        clienteMovil.setDiasVisita(diasVisita);
        clienteMovil.setPerioricidad(perioricidad);
        clienteMovil.setLada("01");
        clienteMovil.setTelefono(tel);
        clienteMovil.setExtension("");
        clienteMovil.setTelefonoContacto1(telC1);
        clienteMovil.setTelefonoContacto2(telC2);
        clienteMovil.setTelefonoContacto3(telC3);
        clienteMovil.setTelefonoContacto4(telC4);
        clienteMovil.setCelular("0000000000");
        clienteMovil.setCorreo("correo@generico.com");
        clienteMovil.setPermisoVentaCredito(permisoCredito);
        clienteMovil.setCalle(calle);
        clienteMovil.setNumero(numero);
        clienteMovil.setNumeroInterior(numInt);
        clienteMovil.setColonia(colonia);
        clienteMovil.setCodigoPostal(codP);
        clienteMovil.setMunicipio(municipio);
        clienteMovil.setEstado(estado);
        clienteMovil.setPais(pais);
        clienteMovil.setEstatus(1);
        // Coordinates are stored as text via Double.toString, so 19.4326 becomes "19.4326".
        clienteMovil.setLatitud(latitud.toString());
        clienteMovil.setLongitud(longitud.toString());
        // The client is saved before its additional contents, because those rows use
        // clienteMovil.idMovilCliente, which is read only after this call.
        clienteMovilBO.updateOrCreate(clienteMovil);
        // Request items serve only as an intermediate list and are copied into
        // ClienteCampoContenidoMovil rows below; because of the nested loops, a field id matched
        // by two controls yields two items.
        var listaClienteCampoContenido=ArrayList<WsItemClienteCampoContenidoRequest>();
        if(!camposAdicionales.isNullOrEmpty() && !controlesAdicionales.isNullOrEmpty()){
            for(view in controlesAdicionales){
                val idClienteCampo=view.tag as Int;
                for(campo in camposAdicionales){
                    if(campo.idClienteCampo==idClienteCampo){
                        var item= WsItemClienteCampoContenidoRequest();
                        var edit=(view as EditText);
                        // Server-side ids are unknown at creation and set to -1; the stored value
                        // is the raw control text, untrimmed.
                        item.setIdCliente(-1);
                        item.setIdClienteCampo(campo.idClienteCampo);
                        item.setIdContenido(-1);
                        item.setIdMovilContenido(-1);
                        item.setLabelValor(edit.text.toString());
                        listaClienteCampoContenido.add(item);
                    }
                }
            }
        }
        // When nothing was collected, no delete or write runs.
        if(!listaClienteCampoContenido.isNullOrEmpty()) {
            val clienteCampoContenidoDao =  ClienteCampoContenidoMovilDaoImpl(context);
            // deleteWhere runs once with the client's idMovilCliente, before any new content row
            // is written.
            clienteCampoContenidoDao.deleteWhere(clienteMovil.idMovilCliente);
            val clienteCampoContenidoMovilBO=  ClienteCampoContenidoMovilBO(context);
            for (item in listaClienteCampoContenido) {
                var itemMovil = ClienteCampoContenidoMovil();
                itemMovil.setIdClienteCampo(item.getIdClienteCampo());
                itemMovil.setIdCliente(item.getIdCliente());
                itemMovil.setIdContenido(item.getIdContenido());
                itemMovil.setIdMovilCliente(clienteMovil.idMovilCliente);
                itemMovil.setIdMovilContenido(item.getIdMovilContenido());
                itemMovil.setLabelValor(item.getLabelValor());
                // Each row is stored with modificado 0 and linked to the client through
                // idMovilCliente.
                itemMovil.setModificado(0);
                clienteCampoContenidoMovilBO.updateOrCreate(itemMovil);
            }
        }
        // The upload starts only after both local writes; finGuardar follows as soon as execute
        // returns, and nothing here checks an upload result.
        val setCliente= WsSetCliente(context,WsSetCliente.PARENT_ACTIVITY_BG_NUEVO,null,clienteMovil,false);
        setCliente.execute();
        presenter.finGuardar();
    }
}
