/*
 * Filter codes shared by the view's dropdown and the model's choice of where clause.
 */
@file:JvmName("AcumuladoresUsadosViewKt")

package com.alrerix.fensmovil.vista.cobrar.listAcumuladoresUsados

const val FILTRO_TODOS = 1
const val FILTRO_PENDIENTE_ENTREGA = 2
const val FILTRO_NC_PENDIENTE = 3
const val FILTRO_CANCELADOS = 4
const val FILTRO_ENTREGADOS_INVENTARIO = 5
const val FILTRO_CON_NC = 6
