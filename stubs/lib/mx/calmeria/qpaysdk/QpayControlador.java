// Stand-in for mx.calmeria.qpaysdk.QpayControlador, the controller of the QPay card-reader and
// payment SDK (a vendor library, missing from the tree and served by no registry). Written from
// its callers: the app's screens, QPayListenerSDK (the events) and the in-tree QpayCrypto/Commond.
// No card reader is connected here and no payment service is reachable, so every request ends the
// way the SDK reports a reader or service that does not answer: qpRegresaVerificaLectorConectado
// (false), a scan that times out, or qpError with the request's origin. Nothing is ever approved.
// Events are delivered later on the main thread, as the SDK delivers them.
package mx.calmeria.qpaysdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QpayControlador {

    public interface QpayControlEventos {
        void qpError(String txtError, int codigo, qpOrigen origen);

        void qpRegresaConectaDispositivo();

        void qpRegresaDesconectaDispositivo();

        void qpRegresaDispositivos(List<BluetoothDevice> dispositivos);

        void qpMostrarEstadoTexto(int codigo, String texto);

        void qpRegresaEscaneoTiempoAgotado();

        void qpRegresaDetenerEscaneo();

        void qpRegresaVerificaLectorConectado(boolean lectorConectado);

        void qpRegresaVaucher(HashMap resultado);

        void qpRegresaHistorial(HashMap<String, HashMap> resultado);

        void qpRegresaFirma(HashMap<String, String> resultado);

        void qpRegresaTransaccion(HashMap<String, String> resultado);

        void qpRegresaVentaECommerce(HashMap<String, String> resultado);

        void qpRegresaCancelacion(HashMap<String, String> resultado);

        void qpRegresaCancelacionECommerce(HashMap<String, String> resultado);

        void qpRegresaDevolucion(HashMap<String, String> resultado);

        void qpRegresaDevolucionECommerce(HashMap<String, String> resultado);

        void qpRegresaEstadoServicio(HashMap<String, String> resultado);

        void qpRegresaInformacionLector(HashMap<String, String> resultado);
    }

    public enum qpAmbiente {
        qpPRODUCCION, qpPRUEBAS
    }

    public enum qpLector {
        qpAudio, qpBluetooth
    }

    public enum qpOrigen {
        qpOrigen_qpConectaDispositivo,
        qpOrigen_qpObtenEstadoServicio_nivel1,
        qpOrigen_qpObtenHistorial,
        qpOrigen_qpObtenHistorial_nivel1,
        qpOrigen_qpObtenVaucher,
        qpOrigen_qpObtenVaucher_nivel1,
        qpOrigen_qpOperacionSecuridad_nivel1,
        qpOrigen_qpProcesaFirma,
        qpOrigen_qpProcesaFirma_nivel1,
        qpOrigen_qpRealizaCancelacion,
        qpOrigen_qpRealizaCancelacion_nivel1,
        qpOrigen_qpRealizaCancelacionECommerce,
        qpOrigen_qpRealizaCancelacionECommerce_nivel1,
        qpOrigen_qpRealizaDevolucion,
        qpOrigen_qpRealizaDevolucion_nivel1,
        qpOrigen_qpRealizaDevolucionECommerce,
        qpOrigen_qpRealizaDevolucionECommerce_nivel1,
        qpOrigen_qpRealizaTransaccion,
        qpOrigen_qpRealizaTransaccion_nivel1,
        qpOrigen_qpRealizaVentaECommerce_nivel1
    }

    /** Error codes of this stand-in: the reader did not answer, the payment service did not answer. */
    private static final int ERROR_LECTOR_SIN_RESPUESTA = 5001;
    private static final int ERROR_SERVICIO_SIN_RESPUESTA = 5010;

    /** 1 when the encryption key must be renewed before the next operation (set by QpayCrypto). */
    public static int ActualizaClave;
    /** The kind of the operation under way (set by QpayCrypto). */
    public static int TipoOperacion;

    private static QpayControlador instancia;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private QpayControlEventos eventos;
    private qpAmbiente ambiente;
    private qpLector lector;
    private boolean transaccionEnCurso;
    private String fechaHoraServidor;
    /** The last operation requested, run again by fnContinuaOperacion once the key is renewed. */
    private Runnable operacionPendiente;

    private QpayControlador() {
    }

    /** The one controller, now reporting to the given events, for the given environment and reader. */
    public static synchronized QpayControlador ObtenerInstancia(Context context, QpayControlEventos eventos,
                                                                qpAmbiente ambiente, qpLector lector) {
        if (instancia == null) {
            instancia = new QpayControlador();
        }
        instancia.eventos = eventos;
        instancia.ambiente = ambiente;
        instancia.lector = lector;
        return instancia;
    }

    public void qpVerificaLectorConectado() {
        post(new Runnable() {
            @Override
            public void run() {
                eventos.qpRegresaVerificaLectorConectado(false);
            }
        });
    }

    /**
     * Looks for readers among the paired Bluetooth devices whose name starts with one of the names
     * (any paired device when no names are given, as the app's screens ask); those found are
     * returned, otherwise the scan times out after the wait (seconds).
     */
    public void qpObtenDispositivos(String[] nombres, int segundosEspera) {
        final List<BluetoothDevice> encontrados = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                String nombre = device.getName();
                if (nombres == null) {
                    encontrados.add(device);
                    continue;
                }
                for (String buscado : nombres) {
                    if (nombre != null && buscado != null && nombre.startsWith(buscado)) {
                        encontrados.add(device);
                        break;
                    }
                }
            }
        }
        if (!encontrados.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    eventos.qpRegresaDispositivos(encontrados);
                }
            });
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                eventos.qpRegresaEscaneoTiempoAgotado();
            }
        }, Math.max(segundosEspera, 0) * 1000L);
    }

    public void qpConectaDispositivo(BluetoothDevice dispositivo) {
        String nombre = dispositivo == null ? "" : " " + dispositivo.getAddress();
        error("El lector" + nombre + " no responde", ERROR_LECTOR_SIN_RESPUESTA, qpOrigen.qpOrigen_qpConectaDispositivo);
    }

    public void qpRealizaTransaccion(final String usuario, final String password, final double total,
                                     final String concepto, final int diferimiento, final int plan,
                                     final int numeroPagos) {
        operacionPendiente = new Runnable() {
            @Override
            public void run() {
                error("No hay lector conectado", ERROR_LECTOR_SIN_RESPUESTA, qpOrigen.qpOrigen_qpRealizaTransaccion);
            }
        };
        operacionPendiente.run();
    }

    public void qpProcesaFirma(String usuario, String password, String orderId, byte[] firmaPng, String autorizacion,
                               String fecha, String hora, String idValidacion) {
        operacionPendiente = new Runnable() {
            @Override
            public void run() {
                error("Sin respuesta del servidor", ERROR_SERVICIO_SIN_RESPUESTA, qpOrigen.qpOrigen_qpProcesaFirma);
            }
        };
        operacionPendiente.run();
    }

    public void qpRealizaCancelacion(String usuario, String password, String noAutorizacion, double monto,
                                     String factura, String fecha, String hora, String orden) {
        operacionPendiente = new Runnable() {
            @Override
            public void run() {
                error("Sin respuesta del servidor", ERROR_SERVICIO_SIN_RESPUESTA, qpOrigen.qpOrigen_qpRealizaCancelacion);
            }
        };
        operacionPendiente.run();
    }

    void fnActualizaClaveEstado(int estado) {
        ActualizaClave = estado;
    }

    void fnTipoOperacionEstado(int tipo) {
        TipoOperacion = tipo;
    }

    void fnActualizaEstadoTransaccion(boolean enCurso) {
        transaccionEnCurso = enCurso;
    }

    /** The service's date and time (and its status text), kept for the next operation, which then goes on. */
    void fnRegresaFechaHora(String fechaHora, String estado) {
        fechaHoraServidor = fechaHora;
        fnContinuaOperacion();
    }

    /** Runs the last requested operation again (after a key renewal). */
    void fnContinuaOperacion() {
        if (operacionPendiente != null) {
            operacionPendiente.run();
        }
    }

    private void error(final String texto, final int codigo, final qpOrigen origen) {
        post(new Runnable() {
            @Override
            public void run() {
                eventos.qpError(texto, codigo, origen);
            }
        });
    }

    private void post(Runnable evento) {
        handler.post(evento);
    }
}
