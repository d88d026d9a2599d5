/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.jws;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an operation of a service endpoint interface. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WebMethod {
}
