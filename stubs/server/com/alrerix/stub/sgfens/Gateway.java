/*
 * Part of the stand-in for the card payment gateway GpWs (operations pay and cancel, namespace
 * http://ws.alrerix.com/): it never charges a card. Every request is processed and declined, so no
 * run can buy anything through it.
 */
package com.alrerix.stub.sgfens;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Gateway {

    private Gateway() {
    }

    static String responder(String operacion, Element peticion) {
        String orderId = texto(peticion, "orderId");
        String total = texto(peticion, "total");
        String r = "<return>"
                + "<aprobado>false</aprobado>"
                + "<ccErrCode>05</ccErrCode>"
                + "<ccReturnMsg>Declinada</ccReturnMsg>"
                + "<operType>" + ("cancel".equals(operacion) ? "Void" : "Auth") + "</operType>"
                + "<orderId>" + SgfensServer.escapar(orderId) + "</orderId>"
                + "<procReturnCode>05</procReturnCode>"
                + "<procReturnMsg>Operacion declinada</procReturnMsg>"
                + "<procesado>true</procesado>"
                + "<status>Declined</status>"
                + "<text>Operacion declinada por el banco emisor</text>"
                + "<total>" + SgfensServer.escapar(total) + "</total>"
                + "</return>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<S:Envelope xmlns:S=\"" + SgfensServer.NS_SOAP + "\"><S:Body>"
                + "<ns2:" + operacion + "Response xmlns:ns2=\"" + SgfensServer.NS_GATEWAY + "\">" + r
                + "</ns2:" + operacion + "Response></S:Body></S:Envelope>";
    }

    private static String texto(Element e, String local) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (SgfensServer.local(n.getNodeName()).equals(local)) {
                    return n.getTextContent();
                }
                String r = texto((Element) n, local);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
