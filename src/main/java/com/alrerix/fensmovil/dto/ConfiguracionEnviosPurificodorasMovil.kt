/*
 * Mutable Serializable holder of per-empresa shipping settings; both ids start at -1 and every
 * other field starts at 0.
 */
package com.alrerix.fensmovil.dto

import java.io.Serializable

class ConfiguracionEnviosPurificodorasMovil : Serializable {
    var idConfiguracionPurificadoras: Int = -1
    var idEmpresa = -1
    var tipoAsignacion = 0
    var radioBusqueda: Int = 0
    var costoEnvio = 0.0
    var porDefecto = 0
    var afectarInventario = 0
}
