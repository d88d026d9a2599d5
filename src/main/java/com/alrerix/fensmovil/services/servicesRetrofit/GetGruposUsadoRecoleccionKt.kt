/*
 * Ids that tell GetGruposUsadoRecoleccion which calling screen to notify.
 */
@file:JvmName("GetGruposUsadoRecoleccionKt")
package com.alrerix.fensmovil.services.servicesRetrofit

const val PARENT_ACTIVITY_CLIENT_PRO_LIST:Int = 1
const val PARENT_ACTIVITY_REGISTRO_USADO:Int = 2
