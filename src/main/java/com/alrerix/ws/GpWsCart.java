package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlAccessType;
import org.jinouts.xml.bind.annotation.XmlAccessorType;
import org.jinouts.xml.bind.annotation.XmlType;

/**
 * One cart line of a gateway request (the gpWsCart elements of GpWsRequest). The app sends none:
 * nothing fills the list, so the type carries no fields of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "gpWsCart")
public class GpWsCart {
}
