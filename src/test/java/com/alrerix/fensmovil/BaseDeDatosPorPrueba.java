package com.alrerix.fensmovil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Surefire listener (pom.xml): each test starts without the app's database, whose place is fixed by
 * config.Configuration, so no test sees the rows, locks or counters another test left behind. It also
 * does the host's part: on a phone that folder always exists, Robolectric only creates its last level.
 */
public class BaseDeDatosPorPrueba extends RunListener {

    static final File DIRECTORIO_BD = new File("/data/data/com.alrerix.demo.fensmovil");

    @Override
    public void testStarted(Description description) {
        DIRECTORIO_BD.mkdirs();
        File[] archivos = DIRECTORIO_BD.listFiles((dir, nombre) -> nombre.startsWith("tpv_movil_v1.s3db"));
        if (archivos != null) {
            for (File archivo : archivos) {
                archivo.delete();
            }
        }
    }
}
