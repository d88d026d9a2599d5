/*
 * Carries three JSON texts as XML elements; with field access the binding reads the protected
 * fields directly, with no getters, and propOrder must name each field exactly as declared.
 */
package com.alrerix.sgfens.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * Request wrapper of insertPedidosDevolucionesVentas: the employee, the returns and their lots,
 * each as one JSON text, in this order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "insertPedidosDevolucionesVentas", propOrder = {
    "empleadoDtoRequestJson",
    "devolucionesDtoRequestJson",
    "lotesDtoRequestJson"
})
public class insertPedidosDevolucionesVentas {

    protected String empleadoDtoRequestJson;
    protected String devolucionesDtoRequestJson;
    protected String lotesDtoRequestJson;
}
