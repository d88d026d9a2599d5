/*
 * Implements the shipping configuration lookups by handing each one to a single service object
 * created along with the repository.
 */
package com.alrerix.fensmovil.repository

import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil
import com.alrerix.fensmovil.services.CallWsTask_StoreConfiguracionEnviosPurificadoras
import com.alrerix.fensmovil.util.ConvertidorCoordenadasPoligono

class ConfiguracionEnvioDataRepository : ConfiguracionEnvioDataInterface {

    val callService = CallWsTask_StoreConfiguracionEnviosPurificadoras()

    override fun getDataConfiguracionEnvioPorDefecto(): ConfiguracionEnviosPurificodorasMovil? {
        return callService.getConfigurationEnvioDataLocalPorDefecto()
    }

    override fun getDataConfiguracionEnvioPorDistancia(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        long2: Double
    ): ConfiguracionEnviosPurificodorasMovil? {

        // The two points are reduced to one distance value, and the service picks a configuration
        // from that number alone, in whatever units distEntrePuntosAux returns.
        val distancia = ConvertidorCoordenadasPoligono.distEntrePuntosAux(lat1, lon1, lat2, long2)

        return callService.getPurificadoraPorDistancia(distancia)
    }

}
