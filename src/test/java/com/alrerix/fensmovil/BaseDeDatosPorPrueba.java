/*
 * Runs before every test: it polls the JVM's threads until no other thread has a frame of an app
 * class on its stack, or the wait runs out. Only then does it create the database folder and
 * delete every file whose name begins with the database's name, so a task that is still running
 * does not write into the files as they are removed.
 */
package com.alrerix.fensmovil;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.File;
import java.util.Map;

/**
 * Surefire listener (pom.xml): each test starts without the app's database, whose place is fixed by
 * config.Configuration, so no test sees the rows, locks or counters another test left behind. It also
 * does the host's part: on a phone that folder always exists, Robolectric only creates its last level.
 * A task of the app that the previous test left running (a list's next page, a send) would end inside
 * this test, on the previous test's screens and dialogs; each test waits for it, and what it posts is
 * then cleared with the previous test's main looper.
 */
public class BaseDeDatosPorPrueba extends RunListener {

    static final File DIRECTORIO_BD = new File("/data/data/com.alrerix.demo.fensmovil");

    @Override
    public void testStarted(Description description) throws InterruptedException {
        // At most 300 rounds of 50 ms, about 15 s; past that the test starts anyway, even if the
        // task is still running.
        for (int i = 0; i < 300 && tareaDeLaAppEnCurso(); i++) {
            Thread.sleep(50);
        }
        DIRECTORIO_BD.mkdirs();
        // A prefix match also takes the files SQLite keeps beside the database under its name plus
        // a suffix; listFiles gives null on an I/O failure, hence the check below.
        File[] archivos = DIRECTORIO_BD.listFiles((dir, nombre) -> nombre.startsWith("tpv_movil_v1.s3db"));
        if (archivos != null) {
            for (File archivo : archivos) {
                archivo.delete();
            }
        }
    }

    private static boolean tareaDeLaAppEnCurso() {
        for (Map.Entry<Thread, StackTraceElement[]> hilo : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement paso : hilo.getValue()) {
                // Frames of classes whose name contains Test are ignored, so only the app's own
                // code holds the wait.
                if (hilo.getKey() != Thread.currentThread() && paso.getClassName().startsWith("com.alrerix.fensmovil.")
                        && !paso.getClassName().contains("Test")) {
                    return true;
                }
            }
        }
        return false;
    }
}
