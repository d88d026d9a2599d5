/*
 * Reads and writes client detail data for the presenter it is built with, using BO and DAO classes
 * on the local store plus web-service tasks. Most methods gather their data directly in the
 * calling thread and end by calling one presenter callback with the result. getLastPedido and
 * getAdeudos catch lookup errors, so their callbacks still run with null or the sum so far.
 * guardar is the only write path: it saves the client, rewrites the stored extra-field contents
 * from the on-screen controls, starts WsSetCliente and then reports completion.
 */
package com.alrerix.fensmovil.vista.clientes.detalles

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText

import com.alrerix.fensmovil.bo.ClienteCampoAdicionalMovilBO
import com.alrerix.fensmovil.bo.ClienteCampoContenidoMovilBO
import com.alrerix.fensmovil.bo.ClienteCategoriaMovilBO
import com.alrerix.fensmovil.bo.ClienteMovilBO
import com.alrerix.fensmovil.bo.PedidoMovilBO
import com.alrerix.fensmovil.dao.ClienteCampoContenidoMovilDaoImpl
import com.alrerix.fensmovil.dao.PedidoMovilDaoImpl
import com.alrerix.fensmovil.dto.ClienteCampoAdicionalMovil
import com.alrerix.fensmovil.dto.ClienteCampoContenidoMovil
import com.alrerix.fensmovil.dto.ClienteMovil
import com.alrerix.fensmovil.dto.PedidoMovil
import com.alrerix.fensmovil.services.servicesRetrofit.GetAcumuladoresCliente
import com.alrerix.fensmovil.services.servicesRetrofit.WsGetClienteById
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente
import com.alrerix.fensmovil.util.MyTracker
import com.alrerix.fensmovil.vista.utilidades.proveedores.SpinnerObject
import com.alrerix.sgfens.ws.request.WsItemClienteCampoContenidoRequest

class ClienteDetalleModel(val presenter: ClienteDetalle.Presenter): ClienteDetalle.Model {

    val TAG = "CLIENTE_DET_MODEL"

    override fun getContenidoCamposAdicionales(context: Context, idMovilCliente: Int) {
        // Every stored content row for the client's mobile id is handed over unfiltered, including
        // an empty list.
        val contenidos = ClienteCampoContenidoMovilDaoImpl(context).findByDynamicWhere(" id_movil_cliente = $idMovilCliente")
        presenter.fillCamposAdicionales(contenidos)
    }

    override fun getCamposAdicionales(context: Context) {
        // Only extra fields with id_estatus=1 are offered; the BO receives the filter as a
        // fragment that starts with AND.
        val campos = ClienteCampoAdicionalMovilBO(context).findCampos(" AND id_estatus=1")
        presenter.addCamposAdicionales(campos)
    }

    override fun getCategorias(context: Context, idCategoria: Int) {
        val listCategorias = ClienteCategoriaMovilBO(context).findCategorias(" id_estatus = 1")
        var dataAdapter: ArrayAdapter<SpinnerObject>? = null

        // listSpinner is read-only, so += builds a new list on each pass; items keep the order of
        // listCategorias, which lets spinner positions match category indexes.
        var listSpinner = listOf<SpinnerObject>()

        for (categoria in listCategorias) {
            Log.d(TAG, "Entra 1")
            listSpinner += SpinnerObject(categoria.idCategoria, categoria.nombreClasificacion)
        }

        dataAdapter = ArrayAdapter(
            context,
            android.R.layout.simple_spinner_item,
            android.R.id.text1,
            listSpinner
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Index of the selected category; stops at the first match
        var spPos = -1;
        if(listCategorias.size > 0) {
            Log.d("TRACE_CAT", "idCat: $idCategoria")
            // A non-positive idCategoria leaves spPos at -1, so nothing is preselected. Example:
            // with category ids 4, 7, 9, idCategoria 7 gives spPos 1; idCategoria 5 runs to 2,
            // fails the check and becomes -1.
            if(idCategoria > 0) {
                // If no id matches, spPos is set back to -1 after the loop.
                for (categoria in listCategorias) {
                    spPos++
                    Log.d("TRACE_CAT", "idCatSend: $idCategoria idCatCats: ${categoria.idCategoria}")
                    if (categoria.idCategoria == idCategoria) {
                        break
                    }
                }
                if (listCategorias[spPos].idCategoria != idCategoria) spPos = -1
            }
        }

        presenter.fillCategorias(dataAdapter, spPos)
    }

    override fun descargaProductosAcumulados(context: Context, cliente: ClienteMovil) {
        // Starts the WsGetClienteById task and returns without calling the presenter.
        WsGetClienteById(context, WsGetClienteById.PARENT_CLIENTE_DETALLE, cliente, -1).execute()
    }

    override fun getLastPedido(context: Context, idMovilCliente: Int) {
        var lastPedido: PedidoMovil? = null
        try {
            // Sorting newest first makes element 0 the latest order; an empty list makes get(0)
            // throw, which is caught and leaves lastPedido null.
            val pedidos = PedidoMovilBO(context).findPedidos(" AND id_cliente=$idMovilCliente ORDER BY fecha_pedido DESC")
            lastPedido = pedidos.get(0)
        } catch (ex: Exception) {

        }
        presenter.fillLastPedido(lastPedido)
    }

    override fun getAdeudos(context: Context, idMovilCliente: Int) {
        val pedidos = mutableListOf<PedidoMovil>()
        var adeudo = 0.0
        try {
            // Loads only active orders whose paid amount plus bonus is still below the total,
            // leaving out statuses 3, 5 and 6.
            val queryPedidos = " activo=1 AND id_estatus_pedido<>3 AND id_estatus_pedido<>6 AND id_estatus_pedido<>5 AND saldo_pagado + monto_bonificacion < total AND id_cliente=$idMovilCliente"
            val listPedidos: List<PedidoMovil> = PedidoMovilDaoImpl(context).findByDynamicWhere(queryPedidos, true)
            Log.d(":::::::::", "total encontrados ${listPedidos.size}")

            for (pedidoMovil in listPedidos) {
                Log.d("::::::::::::::::", "total ${pedidoMovil.total} pagado ${pedidoMovil.saldoPagado}")
                // The bonus is subtracted too: total 100, paid 30, bonus 20 counts 50.
                val debt = pedidoMovil.total - pedidoMovil.saldoPagado - pedidoMovil.montoBonificacion
                // Only positive balances are added, so a row whose payments and bonus exceed its
                // total cannot lower the sum.
                if(debt > 0) {
                    adeudo += debt
                }
            }
        } catch (e: Exception) {
            // On an exception the sum built so far, possibly 0.0, is still reported below.
            e.printStackTrace()
        }
        presenter.fillAdeudo(adeudo)
    }

    override fun getCurrentLocation(context: Context) {
        // The tracker is handed to the presenter as is; reading a position from it is left to the
        // View.
        val locationUtils = MyTracker(context)
        presenter.updateLocation(locationUtils)
    }

    override fun guardar(
        cliente: ClienteMovil,
        camposAdicionales: List<ClienteCampoAdicionalMovil>,
        controlesAdicionales: List<View>,
        context: Context
    ) {
        // The client is saved even when no extra-field control matches.
        ClienteMovilBO(context).updateOrCreate(cliente)
        val listContenidoCampos = mutableListOf<WsItemClienteCampoContenidoRequest>()

        // Both lists must be non-empty. Each control's tag must be an Int field id, and each
        // matched control must be an EditText, or the casts throw.
        if(camposAdicionales.isNotEmpty() && controlesAdicionales.isNotEmpty()) {
            for(editText in controlesAdicionales) {
                val id = editText.tag as Int
                // Controls are matched to fields by idClienteCampo; with duplicate field ids, one
                // control yields one request item per matching field.
                for(campoMovil in camposAdicionales) {
                    if(campoMovil.idClienteCampo == id) {
                        Log.d("::::::::::::::", "Si son iguales")
                        val et = (editText as EditText)
                        Log.d("El texto del control", "-- ${et.text}")
                        val campoNuevo = WsItemClienteCampoContenidoRequest()
                        campoNuevo.idCliente = cliente.idCliente
                        campoNuevo.idClienteCampo = campoMovil.idClienteCampo
                        var contenidoCampoOld: ClienteCampoContenidoMovil? = null
                        try {
                            // Reuses the server and mobile ids of the first stored content for
                            // this field and client. If none is found, get(0) throws and both ids
                            // become -1.
                            val oldContenidos = ClienteCampoContenidoMovilDaoImpl(context).findByDynamicWhere(" id_cliente_campo=${campoMovil.idClienteCampo} AND id_movil_cliente=${cliente.idMovilCliente}")
                            contenidoCampoOld = oldContenidos.get(0)
                        } catch (ex: Exception) {}

                        if(contenidoCampoOld != null) {
                            campoNuevo.idContenido = contenidoCampoOld.idContenido
                            campoNuevo.idMovilContenido = contenidoCampoOld.idMovilContenido
                        } else {
                            campoNuevo.idContenido = -1
                            campoNuevo.idMovilContenido = -1
                        }
                        campoNuevo.labelValor = et.text.toString()
                        listContenidoCampos.add(campoNuevo)
                    }
                }
            }
        }

        if(listContenidoCampos.isNotEmpty()) {
            // All stored contents of the client are removed before rewriting, so a field with no
            // matching control loses its stored value. When there are no items, nothing is
            // deleted.
            ClienteCampoContenidoMovilDaoImpl(context).deleteWhere(cliente.idMovilCliente)
            val bo = ClienteCampoContenidoMovilBO(context)
            for(itemCcm in listContenidoCampos) {
                val contenido = ClienteCampoContenidoMovil()
                contenido.idClienteCampo = itemCcm.idClienteCampo
                contenido.idCliente = itemCcm.idCliente
                contenido.idContenido = itemCcm.idContenido
                contenido.idMovilCliente = cliente.idMovilCliente
                contenido.idMovilContenido = itemCcm.idMovilContenido
                contenido.labelValor = itemCcm.labelValor
                contenido.modificado = 0
                bo.updateOrCreate(contenido)
                // The request item takes back the idMovilContenido left on contenido after the
                // save.
                itemCcm.idMovilContenido = contenido.idMovilContenido
            }
        }

        // finGuardar runs as soon as execute() returns; nothing here waits for the web-service
        // result.
        WsSetCliente(context, WsSetCliente.PARENT_ACTIVITY_BG_NUEVO, null, cliente, false).execute()
        presenter.finGuardar()
    }

    override fun updateUsados(context: Context, idCliente: Int) {
        // Starts GetAcumuladoresCliente with 1 and the client id, and returns without a presenter
        // callback.
        GetAcumuladoresCliente(context, 1, idCliente).execute()
    }
}
