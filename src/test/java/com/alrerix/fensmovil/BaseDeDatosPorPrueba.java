package com.alrerix.fensmovil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Surefire listener (pom.xml): each test starts without the app's database, whose place is fixed by
 * config.Configuration, so no test sees the rows, locks or counters another test left behind.
 */
public class BaseDeDatosPorPrueba extends RunListener {

    private static final File DIRECTORIO_BD = new File("/data/data/com.alrerix.demo.fensmovil");

    @Override
    public void testStarted(Description description) {
        File[] archivos = DIRECTORIO_BD.listFiles((dir, nombre) -> nombre.startsWith("tpv_movil_v1.s3db"));
        if (archivos != null) {
            for (File archivo : archivos) {
                archivo.delete();
            }
        }
    }
}
