/*
 * Holds the caller id that marks the order list screen.
 */
@file:JvmName("GetEstatusPedidoKt")

package com.alrerix.fensmovil.services.servicesRetrofit

const val PARENT_ACTIVITY_PEDIDO_LIST = 1
