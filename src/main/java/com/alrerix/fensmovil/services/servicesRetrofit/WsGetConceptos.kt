/*
 * Downloads the product catalogue from a SOAP web service, either page by page or as a single
 * product pending update, and stores it in the local database. execute() builds a JSON string with
 * the employee's credentials and location, adds the paging limits from the products progress
 * record, wraps both in a SOAP envelope and sends it asynchronously through Retrofit with a Simple
 * XML converter. A JSON reply is handed to the SaveConceptos background task, which upserts each
 * product, rewrites its taxes and discounts and advances the progress record. When that task
 * completes, it calls back the screen chosen by parent_activity_id to continue or finish. Two
 * flags on the DatosSesion session mark a connection and a product download as running.
 */
package com.alrerix.fensmovil.services.servicesRetrofit

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.util.Log

import com.google.gson.Gson
import com.alrerix.fensmovil.bo.ConceptoMovilBO
import com.alrerix.fensmovil.bo.DatosSesionBO
import com.alrerix.fensmovil.bo.ProgresoDescargaMovilBO
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl
import com.alrerix.fensmovil.dao.ConceptoDescuentoMovilDaoImpl
import com.alrerix.fensmovil.dao.ConceptoImpuestoMovilDaoImpl
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl
import com.alrerix.fensmovil.dao.PendientesActualizarMovilDaoImpl
import com.alrerix.fensmovil.dto.ConceptoDescuentoMovil
import com.alrerix.fensmovil.dto.ConceptoImpuestoMovil
import com.alrerix.fensmovil.dto.ConceptoMovil
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado
import com.alrerix.fensmovil.dto.ProgresoDescargaMovil
import com.alrerix.fensmovil.sesion.DatosSesion
import com.alrerix.fensmovil.util.DateManage
import com.alrerix.fensmovil.util.StringManage
import com.alrerix.fensmovil.vista.almacen.AutoServicioInventarioActivity
import com.alrerix.fensmovil.vista.impresion.CorteCajaInventario
import com.alrerix.fensmovil.vista.impresion.CorteInventanrioInicialActivity
import com.alrerix.fensmovil.vista.productos.ProductosCategorizadosList
import com.alrerix.fensmovil.vista.productos.ProductosListActivity
import com.alrerix.fensmovil.vista.productos.ProductosListProActivity
import com.alrerix.sgfens.ws.SoapRetrofitApi
import com.alrerix.sgfens.ws.request.EmpleadoDtoRequest
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos.GetConceptosBody
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos.GetConceptosData
import com.alrerix.sgfens.ws.request.RequestRetrofit.GetConceptos.GetConceptosEnvelope
import com.alrerix.sgfens.ws.response.ConsultaConceptosResponse
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetConceptos.GetConceptosResponseEnvelope

import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.simpleframework.xml.convert.AnnotationStrategy
import org.simpleframework.xml.core.Persister

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory

/**
 * applicationContext is cast to a specific screen class in the callbacks and in SaveConceptos, so
 * it must be the activity that matches parent_activity_id, or the cast throws ClassCastException.
 * Its application context must be DatosSesion. idConcepto reaches the server only when
 * parent_activity_id is PARENT_ACTIVITY_PENDIENTES; paged requests send -1 instead.
 */
class WsGetConceptos(
    val applicationContext: Context,
    val parent_activity_id: Int,
    val idConcepto: Int = -1
) {
    /**
     * Set at the start of execute() and read again inside the Retrofit callbacks, which run later
     * on the main thread.
     */
    private var appSesion: DatosSesion? = null
    /**
     * The request dialog shown by execute(). Every response path and the failure path close it
     * before SaveConceptos opens its own dialog or the screen is called back.
     */
    private var dialog: ProgressDialog? = null
    /**
     * The page size, taken from the progress record's cantidadDescarga when a paged request is
     * built. It stays 0 for PENDIENTES requests.
     */
    private var porDescargar: Int = 0
    /**
     * The offset of the current page, read from the progress record's descargados before the
     * request and passed on to SaveConceptos, where a value of 0 triggers the logical wipe of the
     * local catalogue.
     */
    private var totalDescargados: Int = 0
    /**
     * The server-side record total, read from the progress record when the paged request is built.
     */
    private var totalServidor: Int = 0

    /**
     * Used by execute() to serialize EmpleadoDtoRequest into the JSON string carried inside the
     * envelope, and by onResponse to parse the reply JSON into ConsultaConceptosResponse.
     */
    private val gson = Gson()

    /**
     * Values for parent_activity_id. Each one decides which dialog execute() shows, which screen
     * class applicationContext is cast to when a callback fires, and which continuation method is
     * called. PARENT_ACTIVITY_PENDIENTES also switches the request from a page to a single concept
     * and keeps the progress record and the local catalogue from being reset.
     */
    companion object{
        val PARENT_ACTIVITY_PRODUCTOS_LIST = 1
        val PARENT_ACTIVITY_CORTE_INV = 2
        val PARENT_ACTIVITY_BACKGROUND = 3
        val PARENT_ACTIVITY_PRODUCTOS_LIST_PRO=4
        val PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO=5
        val PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS=6
        val PARENT_ACTIVITY_INV_INIC=7
        val PARENT_ACTIVITY_CORTE_INIC=8
        val PARENT_ACTIVITY_PENDIENTES=9
        val PARENT_ACTIVITY_NUEVOS=10
        val PARENT_ACTIVITY_NUEVOS_CAT=11
    }

    /**
     * Parses a server date of the form month abbreviation, day, comma, year, such as "mmm 05,
     * yyyy". It upper-cases only the first character so the month matches the "MMM" pattern, and
     * month names are read in English. The input needs at least one space,
     * otherwise reading index 1 throws. An empty string throws at substring. A string that splits
     * but does not parse returns null instead of throwing.
     */
    fun parseStringToDate(itemFecha: String): Date?{
        val stringsArray1 = itemFecha.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Two spaces in a row make the second token empty, and a second token made only of commas
        // is emptied by the split. In both cases reading index 0 throws, so the token after the
        // first space must hold at least one character other than a comma.
        val stringsArray2 = stringsArray1[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        stringsArray1[1] = stringsArray2[0]
        var fechaString = itemFecha.substring(0,1).uppercase()
        fechaString += itemFecha.substring(1)
        Log.v("fechaString",fechaString)
        // A new formatter is created on each call, so calls from different threads never share
        // one. SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls
        // into the next month instead of failing.
        val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
        var fecha : Date? = null
        // Only ParseException is caught; a parse failure leaves fecha null.
        try {
            fecha = formatter.parse(fechaString)
            Log.v("fecha", fecha.toString())
        }catch (e:ParseException){
            e.printStackTrace()
            Log.v("fecha", "Error: $e")
        }

        return fecha
    }

    /**
     * Stores one reply page in the background. The constructor copies the page offset, page size,
     * screen code and concept id, so the task does not read the outer object's fields. The class
     * is nested, not inner, so it has no reference to WsGetConceptos and carries its own dialog
     * and parseStringToDate. Android runs onPreExecute and onPostExecute on the main thread and
     * doInBackground on a worker thread.
     */
    private class SaveConceptos(response: ConsultaConceptosResponse, context: Context, totDescargados: Int, xDescargar: Int, parActivityID: Int, idConcept: Int) : AsyncTask<Void, Void, ConsultaConceptosResponse>() {
        var resp1: ConsultaConceptosResponse? = null
        var contextApp: Context? = null
        var progreso: ProgresoDescargaMovil? = null
        /**
         * This task's own dialog, separate from the request dialog. It stays null for PENDIENTES,
         * so the final cancel is skipped then.
         */
        var dialog : ProgressDialog? = null
        var parent_activity_id: Int = -1
        var idConc = -1

        /**
         * The offset and size of the page just downloaded; their sum becomes the new descargados
         * in the progress record.
         */
        var totalDescargados: Int = 0
        var porDescargar: Int = 0
        var appSesion: DatosSesion? = null

        init {
            this.resp1 = response
            this.contextApp = context
            this.totalDescargados = totDescargados
            this.porDescargar = xDescargar
            this.parent_activity_id = parActivityID
            // Throws ClassCastException in the constructor if the application object is not
            // DatosSesion. The session is used in onPostExecute to clear the download flags once
            // the last page is stored.
            this.appSesion = context.getApplicationContext() as DatosSesion
            idConc = idConcept
        }

        override fun onPreExecute() {
            // Single-concept updates run without a dialog.
            if(parent_activity_id!= PARENT_ACTIVITY_PENDIENTES ){
                dialog = ProgressDialog.show(contextApp, "Espere", "Procesando información de productos \nEste proceso puede tardar varios minutos...", true)
            }

        }

        /**
         * Returns the response it was given even when storing fails, so onPostExecute always
         * receives it. Any exception outside the per-concept block is printed and skips the
         * progress update.
         */
        override fun doInBackground(vararg params: Void): ConsultaConceptosResponse {
            try {
                var item: ConceptoMovil
                var itemImpuesto : ConceptoImpuestoMovil
                val conceptoDao = ConceptoMovilDaoImpl(contextApp)

                // The logical wipe runs only for the first page of a full download. For example,
                // with cantidadDescarga 500 the call with offset 0 wipes and the call with offset
                // 500 does not. For PENDIENTES the offset is also 0, so this screen check is what
                // keeps a single-product update from wiping the catalogue.
                if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES && totalDescargados == 0){
                    conceptoDao.deleteAllLogic()
                }

                val conceptoMovilBo = ConceptoMovilBO(contextApp)

                // Both DAOs are created once and reused for every concept in the page.
                val impuestosDao = ConceptoImpuestoMovilDaoImpl(contextApp)
                val conceptoDescuentoDao = ConceptoDescuentoMovilDaoImpl(contextApp)

                // A null listaConceptos throws here and is caught by the outer catch, so nothing
                // is stored and the progress record is not advanced.
                for (concepto in resp1!!.listaConceptos) {
                    Log.d("::::::::::::::::", "idServer ${concepto.idConcepto}")
                    item = ConceptoMovil()

                    // Per-concept catch: a failure in one concept is printed and the loop moves on
                    // to the next, keeping the concepts already written.
                    try {
                        try {
                            // Looks up the local row by server id, so an existing product is
                            // updated in place and keeps any fields this loop does not set. A
                            // lookup error is swallowed and the concept is treated as new.
                            val cl = conceptoDao.findByPrimaryKeyServer2("id_server_concepto=", concepto.idConcepto)
                            if (cl != null) {
                                item = cl
                            }
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                        /* Campos que salen del objeto WsItem */
                        item.descripcion = concepto.descripcion
                        item.idCategoria=concepto.idCategoria
                        // The server id stored here is also the key used for this product's tax
                        // rows below.
                        item.idConcepto = concepto.idConcepto
                        if(concepto.idConcepto == 186188){
                            Log.v("NombreConcepto", concepto.nombre)
                        }
                        if(concepto.idConcepto == 186192){
                            Log.v("NombreConcepto", concepto.nombre)
                        }
                        item.identificacion = concepto.identificacion
                        item.nombre = concepto.nombre
                        item.precio = concepto.precio
                        // Stock is kept in a separate value because it decides the weight rule
                        // further down.
                        val stockDisponible=concepto.stock
                        item.stock=concepto.stock
                        item.stockAlmacen=concepto.stockAlmacen
                        item.marca=concepto.marca
                        // Each of the five categories falls back to "SIN CATEGORIA" when the value
                        // from StringManage.getValidString is blank after trimming. For example, "
                        // " is stored as "SIN CATEGORIA".
                        item.categoria1=if(StringManage.getValidString(concepto.categoria1).trim().isNotEmpty()) StringManage.getValidString(concepto.categoria1).trim() else "SIN CATEGORIA"
                        item.categoria2=if(StringManage.getValidString(concepto.categoria2).trim().isNotEmpty()) StringManage.getValidString(concepto.categoria2).trim() else "SIN CATEGORIA"
                        item.categoria3=if(StringManage.getValidString(concepto.categoria3).trim().isNotEmpty()) StringManage.getValidString(concepto.categoria3).trim() else "SIN CATEGORIA"
                        item.categoria4=if(StringManage.getValidString(concepto.categoria4).trim().isNotEmpty()) StringManage.getValidString(concepto.categoria4).trim() else "SIN CATEGORIA"
                        item.categoria5=if(StringManage.getValidString(concepto.categoria5).trim().isNotEmpty()) StringManage.getValidString(concepto.categoria5) else "SIN CATEGORIA"
                        item.ventaCajaPieza=concepto.ventaCajaPieza
                        item.precioPieza=concepto.precioPieza
                        item.precioCompra=concepto.precioCompra
                        item.maxMenudeo=concepto.maxMenudeo
                        item.precioDocena=concepto.precioDocena
                        item.precioMedioMayoreo=concepto.precioMedioMayoreo
                        item.minMedioMayoreo=concepto.minMedioMayoreo
                        item.maxMedioMayoreo=concepto.maxMedioMayoreo
                        item.precioMayoreo=concepto.precioMayoreo
                        item.minMayoreo=concepto.minMayoreo
                        item.precioEspecial=concepto.precioEspecial
                        item.descuentoMonto=concepto.descuentoMonto
                        item.descuentoPorcentaje=concepto.descuentoPorcentaje
                        item.precioMinimoVenta=concepto.precioMinimoVenta
                        // caracteristicas is overwritten only when the server sends a value, so a
                        // null from the server keeps what the local row already had.
                        try {
                            if (concepto.caracteristicas != null) {
                                item.caracteristicas = concepto.caracteristicas
                            }
                        } catch (err: Exception) {
                            Log.d("A T E N C I O N", " E R R O R:     ------  " + err.message)
                        }

                        // Every concept received is marked with estatus 1, whether the row is new
                        // or was found locally.
                        item.estatus = 1
                        if (concepto.precioMinimoVenta > 0) {
                            Log.d("Precio minimo", "El precio minimo es: " + concepto.precioMinimoVenta)
                        }
                        item.montoComision=concepto.montoComision
                        item.porcentajeComision=concepto.porcentajeComision
                        item.clave=concepto.clave
                        item.desglose_piezas=concepto.desglose_piezas
                        item.precioUnitarioGranel=concepto.precioUnitarioGranel
                        item.precioMedioGranel=concepto.precioMedioGranel
                        item.precioMayoreoGranel=concepto.precioMayoreoGranel
                        item.precioEspecialGranel=concepto.precioEspecialGranel
                        item.claveProducto=concepto.claveProducto
                        item.claveUnidad=concepto.claveUnidad
                        item.precioPromocion=concepto.precioPromocion
                        // Promotion dates go through DateManage.parseDateSQL, separate from the
                        // month-name format used for lot dates.
                        item.fechaInicioPromo=DateManage.parseDateSQL(concepto.fechaInicio)
                        item.fechaFinPromo=DateManage.parseDateSQL(concepto.fechaFin)
                        item.cantidadMinimaPromo=concepto.cantidadMinimaPromo
                        item.cantidadMaximaPromo=concepto.cantidadMaximaPromo
                        item.tipoPedido1=concepto.tipoPedido1
                        item.tipoPedido2=concepto.tipoPedido2
                        item.tipoPedido3=concepto.tipoPedido3
                        item.tipoPedido4=concepto.tipoPedido4
                        item.embolsado = concepto.embolsado
                        item.galon = concepto.galon
                        Log.d(javaClass.simpleName, "doInBackground: cP:" + concepto .claveProducto+" cU: "+concepto.claveUnidad)
                        // pesoProducto keeps the server weight only when both pesoStock and stock
                        // are positive. For example, pesoStock 2 with stock 5 keeps the server
                        // weight, while pesoStock 2 with stock 0, or pesoStock 0, stores 0.0.
                        if (concepto.pesoStock > 0) {
                            if (stockDisponible > 0) {
                                try {
                                    item.pesoProducto = concepto.pesoProducto
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                item.pesoProducto = 0.0
                            }
                        } else {
                            item.pesoProducto = 0.0
                        }
                        // pesoAdicional always receives the server's pesoProducto, whatever the
                        // rule above stored in pesoProducto.
                        item.pesoAdicional=concepto.pesoProducto
                        item.pesoStock = concepto.pesoStock
                        item.idInventarioEmpleado = concepto.idInventarioEmpleado

                        // The concept row is written first. The tax and discount steps below run
                        // after it, and an exception in them does not undo this write.
                        conceptoMovilBo.updateOrCreate(item)



                        /* Inserta los impuestos */
                        if (concepto.listImpuesto != null){
                            if(concepto.listImpuesto.size > 0){
                                Log.v("ListaImpuestos", "Impuestos no esta vacio")
                            }else{
                                Log.v("ListaImpuestos", "Impuestos esta vacio")
                            }
                        }else{
                            Log.v("ListaImpuestos", "Impuestos es null")
                        }
                        /* Elimina impuestos */
                        impuestosDao.delete(item)

                        // If listImpuesto is null this line throws after the delete above. The
                        // per-concept catch then leaves the product with no taxes and skips its
                        // discounts.
                        Log.d(javaClass.simpleName, "Impuestos: ${concepto.listImpuesto.size}")
                        // One row is inserted per entry in the server list, linked by the server
                        // concept id and the server tax id, with estatus 1.
                        for (impuesto in concepto.listImpuesto){
                            itemImpuesto = ConceptoImpuestoMovil()
                            itemImpuesto.idMovilConceptoImpuesto =  -1
                            itemImpuesto.idConcepto =  item.idConcepto
                            itemImpuesto.idImpuesto =  impuesto.idImpuesto
                            itemImpuesto.idEstatus =  1

                            impuestosDao.insert(itemImpuesto)
                        }

                        // Unlike taxes, discounts are replaced only when the server sends a
                        // non-empty list; a null or empty list leaves the stored discounts as they
                        // were.
                        if(concepto.listDescuentos != null){
                            if(concepto.listDescuentos.size > 0) {
                                // The delete and re-insert happen per concept, so a non-empty list
                                // fully replaces that product's old discount rows.
                                conceptoDescuentoDao.delete(item)
                                for (descuento in concepto.listDescuentos) {
                                    val concepDescuen = ConceptoDescuentoMovil()
                                    // Each field is copied with its server ids, including the
                                    // concept id and the gift-product id.
                                    concepDescuen.idConceptoDescuentoServer = descuento.idConceptoDescuentoPrecio
                                    concepDescuen.idConceptoServer = descuento.idConcepto
                                    concepDescuen.cantidadMinima = descuento.cantidadMinima
                                    concepDescuen.cantidadMaxima = descuento.cantidadMaxima
                                    concepDescuen.porcentajeDescuento = descuento.porcentajeDescuento
                                    concepDescuen.cantidadRegalo = descuento.cantidadRegalo
                                    concepDescuen.idConceptoRegaloServer = descuento.idConceptoRegalo
                                    // The DAO's return value is only logged.
                                    val res = conceptoDescuentoDao.insert(concepDescuen)
                                    Log.d("ID_DESC:::::", "Movil: $res")
                                }
                            }
                        }



                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                val progresoDescarga = ProgresoDescargaMovil()
                // Re-reads the saved progress record for product downloads. The offset and page
                // size applied below come from the values captured when the request was built, not
                // from this record.
                val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                val pd = progresoDescargaMovilBO.progresoDescarga
                Log.d(javaClass.simpleName, "AQUI::::::::::::: I")
                // Without a progress record the page is stored but nothing is counted.
                if (pd != null) {
                    // Progress advances by the requested page size, not by the number of concepts
                    // actually received. For example, offset 1000 with page size 500 gives
                    // descargados 1500.
                    pd.descargados = totalDescargados + porDescargar

                    // Once descargados reaches the server total, the download is marked finished
                    // and descargados resets to 0, so the next full download starts again at
                    // offset 0 and wipes. For example, a total of 1200 with descargados 1500 gives
                    // TERMINADO and descargados 0; a total of 2000 leaves it unfinished.
                    if(pd.totalRegistrosServidor <= pd.descargados){
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: II")
                        pd.terminado = ProgresoDescargaMovilBO.TERMINADO
                        pd.descargados = 0
                    }
                    // Single-concept updates never change the progress record.
                    if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES){
                        progresoDescargaMovilBO.updateOrCreate(pd)
                    }
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: III " + pd.terminado)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return resp1!!
        }

        /**
         * Picks the continuation by screen. Each branch re-reads the progress record, adds one to
         * parteActual (shown as the page counter in execute's dialog), saves it, and then calls
         * the screen's continuation method. When the record is finished, it first clears the
         * download flag. Each branch catches its own exceptions. Codes with no branch here, such
         * as PENDIENTES, only close the dialog.
         */
        override fun onPostExecute(resp: ConsultaConceptosResponse?) {
            if (parent_activity_id == PARENT_ACTIVITY_NUEVOS_CAT) {
                try {
                    val activity = contextApp as ProductosCategorizadosList
                    // When the reply has isError set, the branch does nothing, so the screen gets
                    // no callback and only the dialog is closed.
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        // The record is read after doInBackground saved it, so the terminado value
                        // tested below reflects the page just stored.
                        progreso.parteActual = progreso.parteActual+1
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES){
                            progresoDescargaMovilBO.updateOrCreate(progreso)
                        }
                        val lotesDao = ExistenciaLoteEmpleadoDaoImpl(contextApp)
                        /* Consulta si son lotes */
                        val administracionBo = AdministracionMovilDaoImpl(contextApp).datosAdministracion
                        // Lot stock is refreshed only when inventory lot control is on
                        // (controlLotesInventario equal to 1).
                        if(administracionBo.controlLotesInventario == 1) {
                            // The lot table is replaced as a whole, and only when the reply has at
                            // least one lot; an empty lot list keeps the existing lots.
                            if(resp.getwsItemInventarioInicialLoteResponses().size > 0){
                                Log.v("ExistenciaLoteRespuesta","No es NULL")
                                lotesDao.deleteAll()
                            }
                            // Both dates are parsed before the quantity check. A malformed date
                            // string, such as one without a space, throws even for a lot that
                            // would be skipped. The branch's catch then stops the remaining lots
                            // and the screen callback.
                            for (ws in resp.getwsItemInventarioInicialLoteResponses()) {
                                val fechaInicial: Date?
                                val fechaCaducidad: Date?
                                val fechaRegistro = ws.fechaRegistro
                                fechaInicial = parseStringToDate(fechaRegistro)
                                val fechaC = ws.fechaCaducidad
                                fechaCaducidad = parseStringToDate(fechaC)
                                val existenciaLote = ExistenciaLoteEmpleado()
                                // Only lots with positive existence are stored; zero or negative
                                // ones are dropped after the table was cleared.
                                if(ws.existenciaLote > 0){
                                    existenciaLote.idLote = ws.idLote
                                    existenciaLote.idEmpleado = ws.idEmpleado
                                    existenciaLote.concepto = ws.idConcepto
                                    existenciaLote.cantidad = ws.cantidad
                                    existenciaLote.lote = ws.lote
                                    existenciaLote.fechaRegistro = fechaInicial
                                    existenciaLote.fechaCaducidad = fechaCaducidad
                                    existenciaLote.existenciaLote = ws.existenciaLote
                                    lotesDao.insert(existenciaLote)
                                }
                                Log.v("Lotes", ws.lote)
                            }

                        }
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES){
                            // This screen calls getProductosNuevos in both cases. When the
                            // download is finished, it first clears the session's product-download
                            // flag.
                            if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                                activity.getProductosNuevos()
                            } else {
                                appSesion!!.setServicioDescargaProductos(false)
                                activity.getProductosNuevos()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            }else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                try {
                    // The categorized screen continues with descargarProductos while pages remain
                    // and switches to descargarPaquetes once the download is finished.
                    val activity = contextApp as ProductosCategorizadosList
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        progreso.parteActual = progreso.parteActual+1
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES) {
                            progresoDescargaMovilBO.updateOrCreate(progreso)
                        }
                        val lotesDao = ExistenciaLoteEmpleadoDaoImpl(contextApp)
                        /* Consulta si son lotes */
                        val administracionBo = AdministracionMovilDaoImpl(contextApp).datosAdministracion
                        if(administracionBo.controlLotesInventario == 1) {
                            if(resp.getwsItemInventarioInicialLoteResponses().size > 0){
                                Log.v("ExistenciaLoteRespuesta","No es NULL")
                                lotesDao.deleteAll()
                            }
                            for (ws in resp.getwsItemInventarioInicialLoteResponses()) {
                                val fechaInicial: Date?
                                val fechaCaducidad: Date?
                                val fechaRegistro = ws.fechaRegistro
                                fechaInicial = parseStringToDate(fechaRegistro)
                                val fechaC = ws.fechaCaducidad
                                fechaCaducidad = parseStringToDate(fechaC)
                                val existenciaLote = ExistenciaLoteEmpleado()
                                if(ws.existenciaLote > 0){
                                    existenciaLote.idLote = ws.idLote
                                    existenciaLote.idEmpleado = ws.idEmpleado
                                    existenciaLote.concepto = ws.idConcepto
                                    existenciaLote.cantidad = ws.cantidad
                                    existenciaLote.lote = ws.lote
                                    existenciaLote.fechaRegistro = fechaInicial
                                    existenciaLote.fechaCaducidad = fechaCaducidad
                                    existenciaLote.existenciaLote = ws.existenciaLote
                                    lotesDao.insert(existenciaLote)
                                }
                                Log.v("Lotes", ws.lote)
                            }

                        }
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES) {
                            if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                                activity.descargarProductos()
                            } else {
                                appSesion!!.setServicioDescargaProductos(false)
                                activity.descargarPaquetes()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_NUEVOS) {
                try {
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 1")
                    // Same flow as PARENT_ACTIVITY_NUEVOS_CAT but with ProductosListProActivity.
                    // On the last page it also clears the background-connection flag.
                    val activity = contextApp as ProductosListProActivity
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 2")
                    if (!resp!!.isError) {
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 3")
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 4")
                        progreso.parteActual = progreso.parteActual+1
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES){
                            progresoDescargaMovilBO.updateOrCreate(progreso)
                        }
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 5")
                        val lotesDao = ExistenciaLoteEmpleadoDaoImpl(contextApp)
                        /* Consulta si son lotes */
                        val administracionBo = AdministracionMovilDaoImpl(contextApp).datosAdministracion
                        if(administracionBo.controlLotesInventario == 1) {
                            if(resp.getwsItemInventarioInicialLoteResponses().size > 0){
                                Log.v("ExistenciaLoteRespuesta","No es NULL")
                                lotesDao.deleteAll()
                            }
                            for (ws in resp.getwsItemInventarioInicialLoteResponses()) {
                                val fechaInicial: Date?
                                val fechaCaducidad: Date?
                                val fechaRegistro = ws.fechaRegistro
                                fechaInicial = parseStringToDate(fechaRegistro)
                                val fechaC = ws.fechaCaducidad
                                fechaCaducidad = parseStringToDate(fechaC)
                                val existenciaLote = ExistenciaLoteEmpleado()
                                if(ws.existenciaLote > 0){
                                    existenciaLote.idLote = ws.idLote
                                    existenciaLote.idEmpleado = ws.idEmpleado
                                    existenciaLote.concepto = ws.idConcepto
                                    existenciaLote.cantidad = ws.cantidad
                                    existenciaLote.lote = ws.lote
                                    existenciaLote.fechaRegistro = fechaInicial
                                    existenciaLote.fechaCaducidad = fechaCaducidad
                                    existenciaLote.existenciaLote = ws.existenciaLote
                                    lotesDao.insert(existenciaLote)
                                }
                                Log.v("Lotes", ws.lote)
                            }

                        }
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES) {
                            Log.d(javaClass.simpleName, "AQUI::::::::::::: 6")
                            if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                                Log.d(javaClass.simpleName, "AQUI::::::::::::: 7")
                                activity.getProductosNuevos()
                            } else {
                                Log.d(javaClass.simpleName, "AQUI::::::::::::: 8")
                                appSesion!!.setServicioDescargaProductos(false)
                                appSesion!!.setServicioBackgroundConexionActivo(false)
                                activity.getProductosNuevos()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                try {
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 1")
                    // Same flow as the categorized screen but with ProductosListProActivity. It
                    // also clears the background-connection flag when the download finishes.
                    val activity = contextApp as ProductosListProActivity
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 2")
                    if (!resp!!.isError) {
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 3")
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 4")
                        progreso.parteActual = progreso.parteActual+1
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES) {
                            progresoDescargaMovilBO.updateOrCreate(progreso)
                        }
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 5")
                        val lotesDao = ExistenciaLoteEmpleadoDaoImpl(contextApp)
                        /* Consulta si son lotes */
                        val administracionBo = AdministracionMovilDaoImpl(contextApp).datosAdministracion
                        if(administracionBo.controlLotesInventario == 1) {
                            if(resp.getwsItemInventarioInicialLoteResponses().size > 0){
                                Log.v("ExistenciaLoteRespuesta","No es NULL")
                                lotesDao.deleteAll()
                            }
                            for (ws in resp.getwsItemInventarioInicialLoteResponses()) {
                                val fechaInicial: Date?
                                val fechaCaducidad: Date?
                                val fechaRegistro = ws.fechaRegistro
                                fechaInicial = parseStringToDate(fechaRegistro)
                                val fechaC = ws.fechaCaducidad
                                fechaCaducidad = parseStringToDate(fechaC)
                                val existenciaLote = ExistenciaLoteEmpleado()
                                if(ws.existenciaLote > 0){
                                    existenciaLote.idLote = ws.idLote
                                    existenciaLote.idEmpleado = ws.idEmpleado
                                    existenciaLote.concepto = ws.idConcepto
                                    existenciaLote.cantidad = ws.cantidad
                                    existenciaLote.lote = ws.lote
                                    existenciaLote.fechaRegistro = fechaInicial
                                    existenciaLote.fechaCaducidad = fechaCaducidad
                                    existenciaLote.existenciaLote = ws.existenciaLote
                                    lotesDao.insert(existenciaLote)
                                }
                                Log.v("Lotes", ws.lote)
                            }

                        }
                        if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES) {
                            Log.d(javaClass.simpleName, "AQUI::::::::::::: 6")
                            if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                                Log.d(javaClass.simpleName, "AQUI::::::::::::: 7")
                                activity.descargarProductos()
                            } else {
                                Log.d(javaClass.simpleName, "AQUI::::::::::::: 8")
                                appSesion!!.setServicioDescargaProductos(false)
                                appSesion!!.setServicioBackgroundConexionActivo(false)
                                activity.descargarPaquetes()
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                try {
                    // This screen has no lot refresh. The record is updated, and the screen
                    // continues with descargarProductos, or with descargarPaquetes after both
                    // session flags are cleared once the download is finished.
                    val activity = contextApp as ProductosListActivity
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        progreso.parteActual = progreso.parteActual+1
                        progresoDescargaMovilBO.updateOrCreate(progreso!!)

                        Log.d(javaClass.simpleName, "AQUI::::::::::::: IV " + progreso.terminado)
                        if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            activity.descargarProductos()
                        } else {
                            appSesion!!.setServicioDescargaProductos(false)
                            appSesion!!.setServicioBackgroundConexionActivo(false)
                            activity.descargarPaquetes()
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            }else if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                try {
                    // Same continuation as the product list, on the initial-inventory screen.
                    val activity = contextApp as CorteInventanrioInicialActivity
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        progreso.parteActual = progreso.parteActual+1
                        progresoDescargaMovilBO.updateOrCreate(progreso!!)

                        if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            activity.descargarProductos()
                        } else {
                            appSesion!!.setServicioDescargaProductos(false)
                            appSesion!!.setServicioBackgroundConexionActivo(false)
                            activity.descargarPaquetes()
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                try {
                    // Same continuation as the product list, on the CorteCajaInventario screen.
                    val activity = contextApp as CorteCajaInventario
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        progreso.parteActual = progreso.parteActual+1
                        progresoDescargaMovilBO.updateOrCreate(progreso)

                        if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            activity.descargarProductos()
                        } else {
                            appSesion!!.setServicioDescargaProductos(false)
                            appSesion!!.setServicioBackgroundConexionActivo(false)
                            activity.descargarPaquetes()
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            } else if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                try {
                    // Auto-service inventory clears the background-connection flag before each
                    // further page. When the download is finished, it clears only the download
                    // flag and ends with finDescargarProductos.
                    val activity = contextApp as AutoServicioInventarioActivity
                    if (!resp!!.isError) {
                        val progresoDescarga = ProgresoDescargaMovil()
                        /* BO */
                        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(contextApp, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val progreso = progresoDescargaMovilBO.progresoDescarga
                        progreso.parteActual = progreso.parteActual+1
                        progresoDescargaMovilBO.updateOrCreate(progreso)

                        if (progreso.terminado == ProgresoDescargaMovilBO.NO_TERMINADO) {
                            appSesion!!.setServicioBackgroundConexionActivo(false)
                            activity.descargarProductos()
                        } else {
                            appSesion!!.setServicioDescargaProductos(false)
                            activity.finDescargarProductos()
                        }
                    }
                } catch (e: Exception) {
                    Log.d(javaClass.simpleName, "$e")
                }
            }

            // Runs after whichever branch ran, including one that threw, because each branch
            // catches its own exception.
            if (dialog != null) {
                dialog!!.cancel()
            }
        }

        /**
         * Behaves like the outer parseStringToDate: it needs a space and a non-empty second token,
         * upper-cases the first letter, parses "MMM dd, yyyy" in English and returns null on
         * ParseException. A copy is needed because this nested class has no outer instance to
         * call.
         */
        fun parseStringToDate(itemFecha: String): Date?{
            val stringsArray1 = itemFecha.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val stringsArray2 = stringsArray1[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            stringsArray1[1] = stringsArray2[0]
            var fechaString = itemFecha.substring(0,1).uppercase()
            fechaString += itemFecha.substring(1)
            Log.v("fechaString",fechaString)
            val formatter = SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH)
            var fecha : Date? = null
            try {
                fecha = formatter.parse(fechaString)
                Log.v("fecha", fecha.toString())
            }catch (e: ParseException){
                e.printStackTrace()
                Log.v("fecha", "Error: $e")
            }

            return fecha
        }

    }

    //Aqui se manda llamar el metodo para descargar
    fun execute(){
        // Starts one request. It marks the session busy, shows a dialog, builds the SOAP envelope
        // from the progress record or from the pending concept id, and enqueues it; the reply is
        // handled later in the callback. Each paged call resumes from the offset saved by the
        // previous page's SaveConceptos.
        Log.d(javaClass.simpleName, "AQUI::::::::::::: 9")
        // The session lives in the Application object; the cast throws if that object is not
        // DatosSesion.
        appSesion = applicationContext.getApplicationContext() as DatosSesion
        if (appSesion == null) {
            val datosSesionBO = DatosSesionBO(applicationContext, null)
            datosSesionBO.loadPreferences()
            appSesion = datosSesionBO.appSesion
        }
        appSesion!!.setServicioBackgroundConexionActivo(false)

        /* Verifica sea el activity para inventario inicial */
        var conxActiva = false;
        // For the initial-inventory screen the busy flag is not read, so conxActiva stays false
        // and that screen is never held back by it.
        if(parent_activity_id!= PARENT_ACTIVITY_INV_INIC ) {
            conxActiva = appSesion!!.isServicioBackgroundConexionActivo
        }
        Log.d(javaClass.simpleName, "AQUI::::::::::::: 10")

        // Both flags stay set while the request runs. The background-connection flag is cleared in
        // onResponse and onFailure, and the product-download flag is cleared by SaveConceptos'
        // onPostExecute once the download is finished.
        appSesion!!.setServicioBackgroundConexionActivo(true)
        appSesion!!.setServicioDescargaProductos(true)

        // The progress record is read here only for the dialog text. For example, parteActual 2
        // with partesTotales 5 shows "Parte 3 de 5".
        val progresoDescargaMovilBO = ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
        val pd = progresoDescargaMovilBO.progresoDescarga
        // New-product screens get a short message, PENDIENTES gets no dialog, and every other code
        // gets the page counter.
        if(parent_activity_id == PARENT_ACTIVITY_NUEVOS || parent_activity_id == PARENT_ACTIVITY_NUEVOS_CAT){
            dialog = ProgressDialog.show(applicationContext, "Espere", "Descargando productos nuevos...", true)
        }else if(parent_activity_id == PARENT_ACTIVITY_PENDIENTES){}
        else{
            dialog = ProgressDialog.show(applicationContext, "Espere", "Sincronizando Productos Parte ${pd.parteActual+1} de ${pd.partesTotales} con servidor. \nEste proceso puede tardar varios minutos...", true)
        }
        Log.d(javaClass.simpleName, "AQUI::::::::::::: 11")
        // When another connection is flagged as active, no request is sent and the dialog is just
        // closed.
        if (!conxActiva) {
            Log.d(javaClass.simpleName, "AQUI::::::::::::: 12")
            if (appSesion == null) {
                if (dialog != null) {
                    dialog!!.cancel()
                }
            } else {
                Log.d(javaClass.simpleName, "AQUI::::::::::::: 13")
                val latitud = appSesion!!.dispositivo_latitud
                val longitud = appSesion!!.dispositivo_longitud

                // A request needs a logged-in user and both coordinates; without them only the
                // dialog is closed.
                if (appSesion!!.user_2 != null && latitud != null && longitud != null) {

                    // Credentials, device IMEI and location are serialized to JSON and travel as a
                    // string field inside the SOAP data element, not as XML elements.
                    val requestBodyJson = EmpleadoDtoRequest()
                    requestBodyJson.empleadoUsuario = appSesion!!.user_2.user_name
                    requestBodyJson.empleadoPassword = appSesion!!.user_2.user_pass
                    requestBodyJson.dispositivoIMEI = appSesion!!.dispositivoEmpleado.getIMEI()
                    requestBodyJson.ubicacionLatitud = latitud
                    requestBodyJson.ubicacionLongitud = longitud

                    val requestJson = gson.toJson(requestBodyJson)

                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 14")

                    val urlWS = appSesion!!.urlWS_SCTPOS

                    // A URL that does not parse leaves url null and urlEstructurada empty, and
                    // Retrofit rejects an empty base URL.
                    var url: URL? = null
                    try {
                        url = URL(urlWS)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Base del servicio: protocolo, host, puerto y primer segmento de la ruta
                    var urlEstructurada = ""
                    if(url != null){
                        urlEstructurada = "${url.protocol}://${url.host}:${if (url.port != -1) url.port else url.defaultPort}/"
                        val pathArray = url.path.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        urlEstructurada += "${pathArray[1]}/"
                    }

                    /* Creacion de instancia de retrofit */
                    val interceptor = HttpLoggingInterceptor()
                    // BASIC logs only the request and response lines with their sizes, without
                    // headers or bodies.
                    interceptor.level = HttpLoggingInterceptor.Level.BASIC

                    // AnnotationStrategy makes the Simple XML Persister honour @Convert
                    // annotations on the envelope classes.
                    val strategy = AnnotationStrategy()
                    val serializer = Persister(strategy)


                    // The connect, write and read timeouts all use the session's
                    // tiempoEsperaServidor, read as milliseconds.
                    val client = OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .writeTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .readTimeout(appSesion!!.tiempoEsperaServidor, TimeUnit.MILLISECONDS)
                            .build()

                    val retrofit = Retrofit.Builder()
                            .addConverterFactory(SimpleXmlConverterFactory.create(serializer))
                            .baseUrl(urlEstructurada)
                            .client(client)
                            .build()

                    val requestdata = GetConceptosData()
                    val requestBody = GetConceptosBody()
                    val requestEnvelope = GetConceptosEnvelope()
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 15")
                    // Full download: limMin is the saved offset and limMax the saved page size,
                    // and the same two values stay in the fields for SaveConceptos. For example,
                    // descargados 1000 with cantidadDescarga 500 sends limMin 1000 and limMax 500,
                    // and the saved record later shows descargados 1500.
                    if(parent_activity_id != PARENT_ACTIVITY_PENDIENTES){
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.5")
                        val pdata = ProgresoDescargaMovil()
                        /* Bo progreso descarga movil */
                        val pdmBo = ProgresoDescargaMovilBO(applicationContext, ProgresoDescargaMovilBO.DESCARGA_PRODUCTOS)
                        val pdmData = pdmBo.progresoDescarga
                        totalServidor = pdmData.totalRegistrosServidor
                        totalDescargados = pdmData.descargados
                        this.porDescargar = pdmData.cantidadDescarga

                        requestdata.empleadoDtoRequestJson = requestJson
                        requestdata.limMin = totalDescargados
                        requestdata.limMax = this.porDescargar
                        requestdata.idConcepto = -1

                        requestBody.data = requestdata
                        requestEnvelope.body = requestBody
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.6")
                    }else{
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.7")
                        requestdata.empleadoDtoRequestJson = requestJson
                        requestdata.limMin = 0
                        requestdata.limMax = 0
                        requestdata.idConcepto = idConcepto
                        requestBody.data = requestdata
                        requestEnvelope.body = requestBody
                        Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.8")
                    }

                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.9")
                    // Retrofit builds the SoapRetrofitApi implementation from its annotations; the
                    // call is prepared here and not sent until enqueue.
                    val apiinterface = retrofit.create<SoapRetrofitApi>(SoapRetrofitApi::class.java)

                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 15.9.1")
                    // enqueue runs the call on OkHttp's threads, and Retrofit on Android delivers
                    // onResponse and onFailure on the main thread, where the dialogs and screen
                    // casts are used.
                    val call : Call<GetConceptosResponseEnvelope> = apiinterface.getCatalogoConceptosByEmpleadoWithLimits(requestEnvelope)
                    Log.d(javaClass.simpleName, "AQUI::::::::::::: 16")

                    call.enqueue(object : Callback<GetConceptosResponseEnvelope> {
                        override fun onResponse(call: Call<GetConceptosResponseEnvelope>, response: Response<GetConceptosResponseEnvelope>) {
                            // The background-connection flag is released first on every response,
                            // whatever its status or body.
                            appSesion!!.setServicioBackgroundConexionActivo(false)

                            // Only HTTP 200 is handled as a reply; any other code falls through to
                            // the same screen notifications as an empty reply.
                            if (response.code() == 200) {
                                val resp = response.body()
                                val respBody = resp!!.bodyResponse
                                val respData = respBody.dataResponse
                                // The catalogue arrives as a JSON string inside the SOAP
                                // response's data element.
                                val responseString = respData.responseJson

                                if (responseString != null) {
                                    Log.d(javaClass.simpleName, "Respuesta WS: $responseString")
                                    if (responseString.trim() != "") {
                                        // A reply with isError set is still passed to
                                        // SaveConceptos; its onPostExecute then skips every screen
                                        // callback.
                                        val responseActiviti = gson.fromJson(responseString, ConsultaConceptosResponse::class.java)
                                        if (responseActiviti != null) {
                                            if (dialog != null) {
                                                dialog!!.cancel()
                                            }

                                            // Guarda los conceptos en segundo plano
                                            SaveConceptos(responseActiviti, applicationContext, totalDescargados, porDescargar, parent_activity_id, idConcepto).execute()

                                            // The pending-update row for this concept is removed
                                            // as soon as the save task is started, without waiting
                                            // for it to finish, and only when the reply carries no
                                            // error.
                                            if(!responseActiviti.isError && parent_activity_id == PARENT_ACTIVITY_PENDIENTES){
                                                val pendientesActualizarDaoImpl = PendientesActualizarMovilDaoImpl(applicationContext)
                                                pendientesActualizarDaoImpl.delete(" id_tipo=2 AND id_objeto=$idConcepto")
                                            }
                                        } else {
                                            if (dialog != null) {
                                                dialog!!.cancel()
                                            }
                                            // JSON that parses to null leaves the progress record
                                            // untouched, so a request built from it afterwards
                                            // asks for the same page. ProductosListProActivity is
                                            // told through descargarProductosError and the other
                                            // screens through descargarProductos; PENDIENTES gets
                                            // no call.
                                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                                (applicationContext as ProductosListActivity).descargarProductos()
                                            }
                                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                                                (applicationContext as ProductosListProActivity).descargarProductosError()
                                            }
                                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                                (applicationContext as ProductosCategorizadosList).descargarProductos()
                                            }

                                            if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                                (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                                            }
                                            if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                                (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                                            }
                                            if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                                (applicationContext as CorteCajaInventario).descargarProductos()
                                            }
                                        }

                                    } else {
                                        if (dialog != null) {
                                            dialog!!.cancel()
                                        }
                                        Log.d(javaClass.simpleName, "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO")
                                        // A blank reply string also makes the CORTE_INV screen
                                        // refill its controls, then notifies the same screens as
                                        // above.
                                        if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                                            (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                            (applicationContext as ProductosListActivity).descargarProductos()
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                                            (applicationContext as  ProductosListProActivity).descargarProductosError()
                                        }

                                        if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                            (applicationContext as  ProductosCategorizadosList).descargarProductos()
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                            (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                            (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                                        }
                                        if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                            (applicationContext as CorteCajaInventario).descargarProductos()
                                        }
                                    }
                                } else {
                                    if (dialog != null) {
                                        dialog!!.cancel()
                                    }
                                    Log.d(javaClass.simpleName, "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO")
                                    // Same notifications as for a blank reply, here for a data
                                    // element with no JSON string.
                                    if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                                        (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                    }
                                    if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                        (applicationContext as ProductosListActivity).descargarProductos()
                                    }
                                    if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                                        (applicationContext as  ProductosListProActivity).descargarProductosError()
                                    }

                                    if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                        (applicationContext as  ProductosCategorizadosList).descargarProductos()
                                    }
                                    if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                        (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                                    }
                                    if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                        (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                                    }
                                    if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                        (applicationContext as CorteCajaInventario).descargarProductos()
                                    }
                                }
                            } else {
                                if (dialog != null) {
                                    dialog!!.cancel()
                                }
                                Log.d(javaClass.simpleName, "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO")
                                // Same notifications as for a blank reply, here for a non-200
                                // status.
                                if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                                    (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                    (applicationContext as ProductosListActivity).descargarProductos()
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                                    (applicationContext as  ProductosListProActivity).descargarProductosError()
                                }

                                if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                    (applicationContext as  ProductosCategorizadosList).descargarProductos()
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                    (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                    (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                                }
                                if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                    (applicationContext as CorteCajaInventario).descargarProductos()
                                }
                            }
                        }

                        // Called for network errors and timeouts. It releases the flag, closes the
                        // dialog only if it is still showing, and notifies the screens the same
                        // way as for an empty reply.
                        override fun onFailure(call: Call<GetConceptosResponseEnvelope>, t: Throwable) {
                            Log.d(javaClass.simpleName, "AQUI::::::::::::: 20")
                            appSesion!!.setServicioBackgroundConexionActivo(false)

                            if (dialog != null && dialog!!.isShowing) {
                                dialog!!.cancel()
                            }

                            Log.d(javaClass.simpleName, "AQUI::::::::::::: 21")
                            Log.d(javaClass.simpleName, "**** LA RESPUESTA ESTA VACÍA O LA UBICACIÓN DEL EMPLEADO NO HA CAMBIADO")
                            Log.d(javaClass.simpleName, "AQUI::::::::::::: 22")
                            if (parent_activity_id == PARENT_ACTIVITY_CORTE_INV) {
                                (applicationContext as CorteInventanrioInicialActivity).fillAllControlls()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST) {
                                (applicationContext as ProductosListActivity).descargarProductos()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_LIST_PRO) {
                                Log.d(javaClass.simpleName, "AQUI::::::::::::: 22")
                                (applicationContext as  ProductosListProActivity).descargarProductosError()
                            }

                            if (parent_activity_id == PARENT_ACTIVITY_PRODUCTOS_CATEGORIZADOS) {
                                (applicationContext as  ProductosCategorizadosList).descargarProductos()
                            }

                            if (parent_activity_id == PARENT_ACTIVITY_AUTO_SERVICIO_INVENTARIO) {
                                (applicationContext as AutoServicioInventarioActivity).descargarProductos()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_INV_INIC) {
                                (applicationContext as CorteInventanrioInicialActivity).descargarProductos()
                            }
                            if (parent_activity_id == PARENT_ACTIVITY_CORTE_INIC) {
                                (applicationContext as CorteCajaInventario).descargarProductos()
                            }
                        }
                    })
                }else{
                    // Missing user or coordinates: close the dialog and return without sending.
                    if (dialog != null) {
                        dialog!!.cancel()
                    }
                }
            }
        } else {
            // Another connection is active: close the dialog and return.
            if (dialog != null) {
                dialog!!.cancel()
            }
        }
    }

}
