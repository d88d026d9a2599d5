/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.xml.bind;

import org.jinouts.xml.namespace.QName;

/** An XML element: its name, declared type, scope and value. */
public class JAXBElement<T> {

    protected final QName name;
    protected final Class<T> declaredType;
    protected final Class scope;
    /**
     * This stub has no getters, unlike JAXB's getValue and getName.
     */
    protected T value;

    public JAXBElement(QName name, Class<T> declaredType, Class scope, T value) {
        this.name = name;
        this.declaredType = declaredType;
        this.scope = scope;
        this.value = value;
    }
}
