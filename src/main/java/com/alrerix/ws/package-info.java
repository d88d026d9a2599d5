/**
 * Makes the service namespace the default for this package's bound elements.
 */
@XmlSchema(namespace = "http://ws.alrerix.com/")
package com.alrerix.ws;

import org.jinouts.xml.bind.annotation.XmlSchema;
