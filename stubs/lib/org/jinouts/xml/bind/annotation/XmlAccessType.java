/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.xml.bind.annotation;

/** Which members of a class are bound to XML. */
public enum XmlAccessType {
    /**
     * This stub has only FIELD, while JAXB also has PROPERTY, PUBLIC_MEMBER and NONE.
     */
    FIELD
}
