/*
 * Declares an enum with two constants, DEFAULT and SCANNER, ordinals 0 and 1.
 */
package com.project.fensmovil.util.Constantes

enum class TIPOBUSQUEDA {
    DEFAULT,
    SCANNER
}
