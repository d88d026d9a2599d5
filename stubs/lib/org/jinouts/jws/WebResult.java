/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.jws;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Element name of an operation result. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface WebResult {
    // The default here is "return", while javax.jws's default is empty.
    String name() default "return";

    String targetNamespace() default "";
}
