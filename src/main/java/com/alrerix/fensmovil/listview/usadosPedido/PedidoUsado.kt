/*
 * A serializable row model for one order in the used-items list, holding its selection flag,
 * outstanding debt and covered amount.
 */
package com.alrerix.fensmovil.listview.usadosPedido

import com.alrerix.fensmovil.dto.PedidoMovil

import java.io.Serializable

data class PedidoUsado(var pedidoMovil: PedidoMovil? = null,
                       var isSelected: Boolean = false,
                       var adeudo: Double = 0.0,
                       var montoCubierto: Double = 0.0
) : Serializable
