/*
 * Declares lookups of a shipping configuration, either the default one or one chosen by the
 * distance between two coordinate pairs; both may return null.
 */
package com.alrerix.fensmovil.repository

import com.alrerix.fensmovil.dto.ConfiguracionEnviosPurificodorasMovil

interface ConfiguracionEnvioDataInterface {

    fun getDataConfiguracionEnvioPorDefecto(): ConfiguracionEnviosPurificodorasMovil?

    fun getDataConfiguracionEnvioPorDistancia(
        lat1: Double, lon1: Double,
        lat2: Double, long2: Double
    ): ConfiguracionEnviosPurificodorasMovil?

}
