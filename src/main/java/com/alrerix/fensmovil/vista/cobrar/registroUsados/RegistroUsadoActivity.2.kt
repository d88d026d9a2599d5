package com.alrerix.fensmovil.vista.cobrar.registroUsados

// Request codes
private const val FIRMA_ACTIVITY: Int = 1
/**
 * Request codes must stay distinct so each result or permission callback can be told apart.
 */
private const val PERMISO_STORAGE: Int = 2
