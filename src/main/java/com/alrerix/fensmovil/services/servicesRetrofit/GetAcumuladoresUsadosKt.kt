/*
 * Defines the caller identifier that turns on the list screen's feedback.
 */
@file:JvmName("GetAcumuladoresUsadosKt")

package com.alrerix.fensmovil.services.servicesRetrofit

const val PARENT_ACTIVITY_ACUMULADORES_LIST = 1
