package com.alrerix.ws;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.jinouts.xml.namespace.QName;

/**
 * Command-line sample that calls pay and then cancel once each and prints the result objects.
 */
public final class GpWs_GpWsPort_Client {

    private static final QName SERVICE_NAME = new QName("http://ws.alrerix.com/", "GpWs");

    private GpWs_GpWsPort_Client() {
    }

    public static void main(String[] args) throws Exception {
        URL wsdlURL = GpWs_Service.WSDL_LOCATION;
        // A non-empty first argument overrides WSDL_LOCATION. An existing file path wins over
        // reading the text as a URL. A malformed URL prints the stack trace and keeps the default.
        if (args.length > 0 && args[0] != null && !"".equals(args[0])) { 
            File wsdlFile = new File(args[0]);
            try {
                if (wsdlFile.exists()) {
                    wsdlURL = wsdlFile.toURI().toURL();
                } else {
                    wsdlURL = new URL(args[0]);
                }
            } catch (MalformedURLException e) {
              e.printStackTrace();
            }
        }
      
        GpWs_Service ss = new GpWs_Service(wsdlURL, SERVICE_NAME);
        GpWs port = ss.getGpWsPort();  
        
        {
            System.out.println("Invoking pay...");
            com.alrerix.ws.GpWsRequest _pay_gpWsRequest = null;
            com.alrerix.ws.GpWsResponse _pay__return = port.pay(_pay_gpWsRequest);
            System.out.println("pay.result=" + _pay__return);


        }
        {
            System.out.println("Invoking cancel...");
            com.alrerix.ws.GpWsRequest _cancel_gpWsRequest = null;
            com.alrerix.ws.GpWsResponse _cancel__return = port.cancel(_cancel_gpWsRequest);
            System.out.println("cancel.result=" + _cancel__return);


        }

        // Ends the JVM with status 0 once both calls have returned.
        System.exit(0);
    }

}
