/* Stand-in for the org.jinouts JAX-WS-for-Android library (not served): only what the app uses. */
package org.jinouts.xml.bind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How the fields of a bound class are read: FIELD, every field. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface XmlAccessorType {
    // There is no default here, while JAXB's defaults to PUBLIC_MEMBER.
    XmlAccessType value();
}
