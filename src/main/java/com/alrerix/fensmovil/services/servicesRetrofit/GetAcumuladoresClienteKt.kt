/*
 * Holds the caller code that turns on GetAcumuladoresCliente's dialog and toasts.
 */
@file:JvmName("GetAcumuladoresClienteKt")

package com.alrerix.fensmovil.services.servicesRetrofit

const val PARENT_ACTIVITY_CLIENTE_DETALLES = 1
