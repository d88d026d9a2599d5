/*
 * Command-line run of the GpWs service that picks a WSDL address, builds a GpWs_Service with it,
 * calls pay and then cancel once each, and prints each result before exiting.
 */
package com.alrerix.ws;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.jinouts.xml.namespace.QName;

public final class GpWs_GpWsPort_Client {

    private static final QName SERVICE_NAME = new QName("http://ws.alrerix.com/", "GpWs");

    private GpWs_GpWsPort_Client() {
    }

    public static void main(String[] args) throws Exception {
        URL wsdlURL = GpWs_Service.WSDL_LOCATION;
        // A non-empty first argument overrides the default; an existing file path becomes a file
        // URL, and any other text is parsed as a URL.
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) { 
            File wsdlFile = new File(args[0]);
            try {
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
              // On a malformed address the trace is printed and wsdlURL keeps the default from
              // GpWs_Service.
              e.printStackTrace();
            }
        }
      
        GpWs_Service ss = new GpWs_Service(wsdlURL, SERVICE_NAME);
        GpWs port = ss.getGpWsPort();  
        
        {
            System.out.println("Invoking pay...");
            // The request is left null, so both calls carry no request data.
            com.alrerix.ws.GpWsRequest payRequest = null;
            com.alrerix.ws.GpWsResponse payResult = port.pay(payRequest);
            System.out.println("pay.result=" + payResult);


        }
        {
            System.out.println("Invoking cancel...");
            com.alrerix.ws.GpWsRequest cancelRequest = null;
            com.alrerix.ws.GpWsResponse cancelResult = port.cancel(cancelRequest);
            System.out.println("cancel.result=" + cancelResult);


        }

        System.exit(0);
    }

}
