/*
 * Serializable data class for one mutable record with seven parallel count, weight and amount
 * slots, plus two totals that are recomputed on every read.
 */
package com.alrerix.fensmovil.dto

import java.io.Serializable
import java.util.Date

/**
 * Used batteries collected from a client (table acumuladores_usados_movil): counts per group
 * (grupo1..7), their weights (peso1..7) and amounts (montoGrupo1..7). The local id is -1 until
 * the row is inserted; montoTotal and recolectados are the sums of the amounts and of the counts.
 */
data class AcumuladoresUsadosMovil(
    var idAcumuladorUsadoMovil: Int = -1,
    var idAcumuladorUsadoServer: Int = -1,
    var modificado: Int = 0,
    var idCliente: Int = -1,
    var fecha: Date? = null,
    var grupo1: Int = 0,
    var grupo2: Int = 0,
    var grupo3: Int = 0,
    var grupo4: Int = 0,
    var grupo5: Int = 0,
    var grupo6: Int = 0,
    var grupo7: Int = 0,
    var totalConvertido: Double = 0.0,
    var peso1: Double = 0.0,
    var peso2: Double = 0.0,
    var peso3: Double = 0.0,
    var peso4: Double = 0.0,
    var peso5: Double = 0.0,
    var peso6: Double = 0.0,
    var peso7: Double = 0.0,
    var idEstatus: Int = 1,
    var registradoAlmacen: Int = 0,
    var notaCredito: Int = 0,
    var creadoAdmin: Int = 0,
    var derviaDe: Int = -1,
    var firmaStr: String = "",
    var folioMovilRecolectado: String = "",
    var montoGrupo1: Double = 0.0,
    var montoGrupo2: Double = 0.0,
    var montoGrupo3: Double = 0.0,
    var montoGrupo4: Double = 0.0,
    var montoGrupo5: Double = 0.0,
    var montoGrupo6: Double = 0.0,
    var montoGrupo7: Double = 0.0,
    var fechaAplicacion: Date? = null,
    var tipoAplicacion: Int = 0,
    var folioMovil: String = "",
    var isSelected: Boolean = false
) : Serializable {

    /**
     * Not a constructor property, so it has no backing field and takes no part in equals,
     * hashCode, copy or toString; e.g. montoGrupo1 = 100.0 and montoGrupo3 = 50.5 give 150.5.
     */
    val montoTotal: Double
        get() = montoGrupo1 + montoGrupo2 + montoGrupo3 + montoGrupo4 + montoGrupo5 + montoGrupo6 + montoGrupo7

    /**
     * Sums the seven Int counts on each read, e.g. grupo1 = 2 and grupo4 = 3 give 5; a sum past
     * Int.MAX_VALUE wraps to a negative value.
     */
    val recolectados: Int
        get() = grupo1 + grupo2 + grupo3 + grupo4 + grupo5 + grupo6 + grupo7
}
