package com.alrerix.fensmovil.sesion

import com.alrerix.fensmovil.dto.AdministracionMovil

/**
 * Process-wide singleton holding the current administration settings; every field stays at 0, or
 * null for the date, until updateFromDto succeeds, and 0 matches neither PERMISO_CONSEDIDO nor
 * PERMISO_DENEGADO.
 */
object Administracion {
    /**
     * Constante para definir el permiso Denegado para una funcionalidad
     */
    val PERMISO_DENEGADO = 2


    /**
     * Constante para definir el permiso Concedido para una funcionalidad
     */
    val PERMISO_CONSEDIDO = 1

    /**
     * Copied from the DTO together with the rest of the settings.
     */
    var idAdministracion = 0

    //Devuelve 1 si la app tiene permiso de facturar, 2 si no tiene permiso
    var permisoFactura = 0

    //Devuelve 1 si la app tiene permiso para usar firma de clientes, 2 si no tiene permiso
    var permisoFirma = 0

    /**
     * Follows the same 1 for granted, 2 for denied convention as the other permiso flags.
     */
    var permisoCorreoVenta = 0

    /**
     * Follows the same 1 for granted, 2 for denied convention as the other permiso flags.
     */
    var permisoCorreoCotizacion = 0

    //Devuelve 1 si la app tiene permiso para usar firma de entrega de mercancia, 2 si no tiene permiso
    var permisoFirmaEntrega = 0

    //Devuelve 1 si la app permite mandar correos de cobranza, 2 si no
    var permisoCorreoCobranza = 0

    //Devuelve 1 si la app permite trabajar en modo offline, 2 si no
    var trabajarFueraLinea = 0

    //Devuelve 1 si la app permite crear tareas a clientes, 2 si no
    var crearTareasClientes = 0

    //Devuelve la hora inicio de la administracion (Para tomar fecha y hora del servidor si no hay hora movil)
    var horaInicio = 0

    //Devuelve 1 si la app permite imprimir los datos del cliente en el mismo ticket de venta
    var impresionDatosClienteTk = 0

    //Devuelve 1 si se activa la opcion de mostrar direccion del cliente en el tiotulo del menú de la venta
    var mostrarDireccionCliente = 0

    //Activa o desactiva la opcion de reordenar conceptos del pedido
    var ordenConceptos = 0

    //Indica cuantos dias máximos se permite que la app almacene pedidos realizados sin respuesta por parte del servidor
    var tiempoAlmacenarPedidos = 0

    //Indica si el inventario se registrará por lote
    var numeroLote = 0

    //Indica si se permite verificar existencias en relación al pedido realizado
    var descontarPedidoAlmacen = 0

    //Indica si el inventario se registrará por medio del inventario
    var controlLotesInventario = 0

    //Indica si el cobrador tiene permitido usar terminar una venta con comentario
    var permisoComentarioVenta = 0

    /**
     * Value copied from AdministracionMovil.permisoDevolucionVenta.
     */
    var permisoDevolucionVenta = 0

    /**
     * Value copied from AdministracionMovil.mostrarClaveCliente.
     */
    var mostrarClaveCliente = 0

    //Indica si se permite tomar evidencia fotografica en la entrega de mercancia
    var permisoEvidenciaEntrega = 0

    //Indica si se permite hacer un comentario al entregar la mercancia
    var permisoComentarioEntrega = 0

    //Indica si se permijte escribir a la persona a la que se le entregó la mercancia la mercancia
    var permisoPersonaRecibePedido = 0

    //Indica si se permite ingresar l ieps a los artículos que se agreguen
    var permisoIepsPedido = 0

    //Indica si solo se debe mostrar en paquetes si el inventario es mayor a cero
    var permisoPaqueteSoloExistencia = 0

    //Indica si se buscara el rango de fecha en el inventario
    var filtroPedidoMayorIgualFecha = 0

    //Indica los permisos para aplicar descuentos por persona en en pedido
    var permisoAplicarDescuentosPedido = 0

    //Indica si los prouctos se mostrarán categorizadas
    var mostrarProductosCategorizados = 0

    //Indica si se mostrará documentación en la app
    var mostrarTutorial = 0

    //Indica la fecha inicial para la verificacion de promociones
    var fechaComprobacionOfertas: String? = null

    //Indica las visitas programadas
    var visitasProgramadas = 0

    //Indica si en el reporte de devoluciones del cliente se muestra el precio unitaso con impuestos incluidos
    var reporteDevolucionFinal = 0

    //Indica si al finalizar y sincronizar el día de trabajo se generará automáticamente una auditoria de sacada
    var generarInvInicAutoin = 0

    //Indica si se permite cualquier producto a devolverle al cliente
    var devLibre = 0

    //Indica si se permite devolver solo productos con el mismo precio
    var devLibreMonto = 0

    /**
     * Value copied from AdministracionMovil.folioServidor.
     */
    var folioServidor = 0

    //Indica si los pedidos pueden tener una descripción
    var descripcionPedido = 0

    //Indica si se puenden ver los comentarios de los cobros
    var verComentariosPedido = 0

    /**
     * Actualiza las configuraciones desde un DTO AdministracionMovil
     * @param administracionMovil  Objeto D.T.O que contiene la configuración requerida para realizar acciones de la app
     * @return True si se pudo actualizar la configuración o falso de lo contrario.
     */
    fun updateFromDto(administracionMovil: AdministracionMovil): Boolean {
        // Any exception while copying leaves the fields partly updated: those assigned before the
        // failure keep the new values and the rest keep the old ones.
        return try {
            idAdministracion = administracionMovil.idAdministracion
            permisoFactura = administracionMovil.permisoFactura
            permisoFirma = administracionMovil.permisoFirma
            permisoCorreoVenta = administracionMovil.permisoCorreoVenta
            permisoCorreoCotizacion = administracionMovil.permisoCorreoCotizacion
            permisoFirmaEntrega = administracionMovil.permisoFirmaEntrega
            permisoCorreoCobranza = administracionMovil.permisoCorreoCobranza
            trabajarFueraLinea = administracionMovil.trabajarFueraLinea
            crearTareasClientes = administracionMovil.crearTareasClientes
            horaInicio = administracionMovil.horaInicio
            impresionDatosClienteTk = administracionMovil.impresionDatosClienteTk
            mostrarDireccionCliente = administracionMovil.mostrarDireccionCliente
            ordenConceptos = administracionMovil.ordenConceptos
            tiempoAlmacenarPedidos = administracionMovil.tiempoAlmacenarPedidos
            numeroLote = administracionMovil.numeroLote
            descontarPedidoAlmacen = administracionMovil.descontarPedidoAlmacen
            controlLotesInventario = administracionMovil.controlLotesInventario
            permisoComentarioVenta = administracionMovil.permisoComentarioVenta
            permisoDevolucionVenta = administracionMovil.permisoDevolucionVenta
            mostrarClaveCliente = administracionMovil.mostrarClaveCliente
            permisoEvidenciaEntrega = administracionMovil.permisoEvidenciaEntrega
            permisoComentarioEntrega = administracionMovil.permisoComentarioEntrega
            permisoPersonaRecibePedido = administracionMovil.permisoPersonaRecibePedido
            permisoIepsPedido = administracionMovil.permisoIepsPedido
            permisoPaqueteSoloExistencia = administracionMovil.permisoPaqueteSoloExistencia
            filtroPedidoMayorIgualFecha = administracionMovil.filtroPedidoMayorIgualFecha
            permisoAplicarDescuentosPedido = administracionMovil.permisoAplicarDescuentosPedido
            mostrarProductosCategorizados = administracionMovil.mostrarProductosCategorizados
            mostrarTutorial = administracionMovil.mostrarTutorial
            // The only nullable field; a null in the DTO is copied as is.
            fechaComprobacionOfertas = administracionMovil.fechaComprobacionOfertas
            visitasProgramadas = administracionMovil.visitasProgramadas
            reporteDevolucionFinal = administracionMovil.reporteDevolucionFinal
            generarInvInicAutoin = administracionMovil.generarInvInicAutoin
            devLibre = administracionMovil.devLibre
            devLibreMonto = administracionMovil.devLibreMonto
            folioServidor = administracionMovil.folioServidor
            descripcionPedido = administracionMovil.descripcionPedido
            verComentariosPedido = administracionMovil.verComentariosPedido
            // True only once every field has been copied.
            true
        } catch (e: Exception) {
            false
        }
    }
}
