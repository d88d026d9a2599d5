/*
 * Holds app-wide constant values, exposed to Java as static fields through @JvmField.
 */
package com.project.fensmovil.util.Constantes

class Constantes {
    companion object{

        @JvmField
        val PERMISOKEPLER=1

        @JvmField
        val REQUEST_ALL_PERMISSION=250

        @JvmField
        val CLIENTEMOVILDATA="cliente_movil_dato"
    }
}
