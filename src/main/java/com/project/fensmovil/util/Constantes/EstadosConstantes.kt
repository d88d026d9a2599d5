/*
 * Declares an enum with three constants, TERMINADO, PAUSADO and ENCAMINO, ordinals 0 to 2.
 */
package com.project.fensmovil.util.Constantes

enum class EstadosConstantes {
    TERMINADO,
    PAUSADO,
    ENCAMINO
}
