/*
 * Inherits all capture and server handling from PedidoNuevoProActivity and adds only the callback
 * for a registered promotion history. That callback closes the progress message and confirms with
 * a short toast.
 */
package com.alrerix.fensmovil.vista.venta;

import android.widget.Toast;

import com.alrerix.fensmovil.dto.PedidoMovil;

/**
 * Pantalla de pedido nuevo anterior a {@link PedidoNuevoProActivity}. Las tareas de envío la
 * siguen llamando (PARENT_ACTIVITY_PEDIDO_NUEVO) con los mismos avisos que la versión Pro, de la
 * que toma la captura y las respuestas del servidor.
 */
public class PedidoNuevoActivity extends PedidoNuevoProActivity {

	/**
	 * El servidor registró el historial de promociones del pedido; idVentaGenerado es el id de la
	 * venta a la que quedó ligado (0 si no se indicó).
	 */
	public void respuestaHistoriaPromocion(PedidoMovil pedidoMovil, int idVentaGenerado) {
		hideProgressMsg();
		// For example, idVentaGenerado 120 appends " para la venta 120", while 0 or a negative id
		// appends nothing.
		Toast.makeText(this, "Historial de promociones registrado"
				+ (idVentaGenerado > 0 ? " para la venta " + idVentaGenerado : ""), Toast.LENGTH_SHORT).show();
	}
}
