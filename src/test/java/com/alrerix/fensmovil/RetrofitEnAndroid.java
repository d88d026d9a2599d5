/*
 * Makes Retrofit choose its Android platform by giving the VM a false name for the one moment its
 * platform class is initialised.
 */
package com.alrerix.fensmovil;

/**
 * Retrofit picks its platform once, when its class retrofit2.Platform is first loaded, by the VM
 * name: on a device ("Dalvik") it delivers the callbacks of enqueue() on the main thread, on a
 * plain JVM on OkHttp's worker thread. The app's WS tasks (WsLoginByEmpleado, ...) show dialogs
 * and open screens from those callbacks, as on a device; under Robolectric the platform is made
 * the Android one, so they arrive on the main looper. Call inside the Robolectric sandbox (test
 * method or @Before), before the app makes its first Retrofit call.
 */
public final class RetrofitEnAndroid {
    private RetrofitEnAndroid() {
    }

    public static void usarHiloPrincipal() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        // Only that first initialisation reads the name, so a call after Retrofit has already
        // loaded changes nothing.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, RetrofitEnAndroid.class.getClassLoader());
        } finally {
            // Restored in finally, so the rest of the JVM never keeps the false name, even when
            // loading throws.
            System.setProperty("java.vm.name", vm);
        }
    }
}
