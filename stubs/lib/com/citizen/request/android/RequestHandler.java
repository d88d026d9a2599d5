// Stand-in for the Citizen Android SDK (com.citizen.*, a vendor jar no registry serves): the
// thread body that serves what the printer sends back over the port. The stand-in port never
// sends anything back, so there is nothing to serve and the thread ends at once.
package com.citizen.request.android;

public class RequestHandler implements Runnable {

    public RequestHandler() {
    }

    @Override
    public void run() {
    }
}
