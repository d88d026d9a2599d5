/*
 * Mirrors purifier shipping configurations from a web-service response into a local table and
 * reads them back as the default row, a row by id, or a row picked by distance. Every method
 * builds its own DAO instance and shares no state with the others. saveData and
 * getConfiguracionEnvioPorId run in a fresh coroutine scope on the main dispatcher and return a
 * Deferred, while the other two lookups block the caller. Lookups log and rethrow failures, and a
 * lookup run while saveData is mid-way may see an empty or partial table.
 */
package com.alrerix.fensmovil.services

import android.content.Context
import android.util.Log

import com.alrerix.fensmovil.dao.ConfiguracionEnviosPurificadorasDaoImpl
import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil
import com.alrerix.sgfens.ws.response.RetrofitResponse.GetListaConfiguracionesEnvio.ConfiguracionesEnvioData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

class CallWsTask_StoreConfiguracionEnviosPurificadoras {


    /**
     * Deletes all rows first and then inserts one row per element, so the table ends up holding
     * only dataList and an empty list leaves it empty. The scope is new, with its own Job, so no
     * caller lifecycle cancels it; an exception stays in the Deferred until await is called.
     */
    fun saveData(dataList: List<ConfiguracionesEnvioData>): Deferred<Unit> =
        CoroutineScope(Job() + Dispatchers.Main).async {
            val configurationEnviosPurificadoras = ConfiguracionEnviosPurificadorasDaoImpl();
            configurationEnviosPurificadoras.deleteAll();
            for (data: ConfiguracionesEnvioData in dataList) {
                val configurationEnviosPurificadorasInsert =
                    ConfiguracionEnviosPurificodorasMovil();
                configurationEnviosPurificadorasInsert.apply {
                    idConfiguracionPurificadoras = data.idConfiguracionPurificadoras
                    idEmpresa = data.idEmpresa
                    costoEnvio = data.costoEnvio;
                    afectarInventario = data.afectarInventario
                    radioBusqueda = data.radioBusqueda
                    tipoAsignacion = data.tipoAsignacion
                    porDefecto = data.pordefecto
                    // Inside apply, this is the row just filled in, so the insert must stay after
                    // the field assignments or empty fields would be stored.
                    configurationEnviosPurificadoras.insert(this);
                }

            }
        }

    fun getConfigurationEnvioDataLocalPorDefecto(): ConfiguracionEnviosPurificodorasMovil? {

        try {
            val configurationEnviosPurificadoras = ConfiguracionEnviosPurificadorasDaoImpl()
            val configuracionEnviosPurificodorasMovil =
                configurationEnviosPurificadoras.findByDynamicWhere("por_defecto = ${1}")
            if (configuracionEnviosPurificodorasMovil.size > 0) {
                return configuracionEnviosPurificodorasMovil.get(0);
            }
        } catch (err: Exception) {
            Log.d(
                this::class.java.simpleName,
                "Error Obteniendo configuracion por defecto: ${err.message}"
            )
            throw err;
        }
        // Reached when no row is flagged as default.
        return null;

    }


    /**
     * Any exception is logged and rethrown inside async, so it surfaces at the caller's await
     * rather than here.
     */
    fun getConfiguracionEnvioPorId(idConfiguracionEnvio: Int): Deferred<ConfiguracionEnviosPurificodorasMovil?> =
        CoroutineScope(Job() + Dispatchers.Main).async {
            try {
                val configurationEnviosPurificadoras =
                    ConfiguracionEnviosPurificadorasDaoImpl();
                return@async configurationEnviosPurificadoras.findByPrimaryKey(
                    idConfiguracionEnvio
                );
            } catch (err: Exception) {
                Log.d(
                    this::class.java.simpleName,
                    "Error Obteniendo configuracion por identificador: ${err.message}"
                )
                throw err;
            }
        }

    fun getPurificadoraPorDistancia(radio: Double): ConfiguracionEnviosPurificodorasMovil? {

        try {
            val configurationEnviosPurificadoras = ConfiguracionEnviosPurificadorasDaoImpl()
            var configuracionEnviosPurificodorasMovilList =
                configurationEnviosPurificadoras.findDataOrderByDistanceLarga(radio)!!;
            if (configuracionEnviosPurificodorasMovilList.size <= 0) {
                // With nothing returned for the radius query, the default-ordered list is used
                // instead, so a row is still returned whenever the table has any.
                configuracionEnviosPurificodorasMovilList =
                    configurationEnviosPurificadoras.findDataOrderByDistanceDefecto();
            }

            if (configuracionEnviosPurificodorasMovilList.size > 0) {
                // The first element is whatever the DAO's ordering puts first.
                return configuracionEnviosPurificodorasMovilList.get(0);
            }
        } catch (err: Exception) {
            Log.d(
                this::class.java.simpleName,
                "Error Obteniendo configuracion por identificador: ${err.message}"
            )
            throw err;
        }
        return null;
    }

    var applicationContext: Context? = null;
}
