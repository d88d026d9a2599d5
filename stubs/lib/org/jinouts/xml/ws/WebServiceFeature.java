/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.xml.ws;

/** A feature that can be passed when a port is made. */
public abstract class WebServiceFeature {
}
