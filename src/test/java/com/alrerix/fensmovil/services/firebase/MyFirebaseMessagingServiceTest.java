/*
 * Tests MyFirebaseMessagingService.onMessageReceived with RemoteMessages built from Bundles, and
 * the delete of a stored notification. A type "3" message posts a notification that opens
 * PedidosListActivityV2 and is saved; with a positive idObjeto it also leaves a pending row and
 * starts an order download that the server records. A type "28" message opens CalificarApp, either
 * directly or through a notification, and saves a row with a fixed title.
 */
package com.alrerix.fensmovil.services.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.NotificacionesMovilDaoImpl;
import com.alrerix.fensmovil.dao.PendientesActualizarMovilDaoImpl;
import com.alrerix.fensmovil.dto.NotificacionesMovil;
import com.alrerix.fensmovil.vista.CalificarApp;
import com.alrerix.fensmovil.vista.pedidos.PedidosListActivityV2;
import com.alrerix.stub.sgfens.SgfensServer;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;
import java.util.List;

/** Push messages: a typed message posts a notification that opens its screen; the rating message opens the rating screen; both are stored. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * Started before each test and closed after it; the delete test does not log in against it.
     */
    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The count taken before the message lets notifications posted during login be ignored. The
     * title made unique with nanoTime finds this test's notification and its stored row.
     */
    @Test
    public void unPushMuestraSuNotificacionYSeGuarda() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int antes = Shadows.shadowOf(nm).getAllNotifications().size();

        String titulo = "Pedido nuevo " + System.nanoTime();
        Bundle datos = new Bundle();
        datos.putString("title", titulo);
        datos.putString("message", "Se le asignó un pedido");
        datos.putString("notifType", "3");
        datos.putString("idObjeto", "-1");
        servicio.onMessageReceived(new RemoteMessage(datos));

        List<Notification> notificaciones = Shadows.shadowOf(nm).getAllNotifications();
        assertEquals(antes + 1, notificaciones.size());
        Notification n = null;
        for (Notification x : notificaciones) {
            if (titulo.equals(x.extras.getString(Notification.EXTRA_TITLE))) {
                n = x;
            }
        }
        assertNotNull(n);
        // The saved intent of the notification's PendingIntent shows which screen a tap would
        // open.
        Intent abre = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PedidosListActivityV2.class.getName(), abre.getComponent().getClassName());
        // The stored row keeps the push type as a number (3) and the message text as its
        // description.
        List<NotificacionesMovil> guardadas = new NotificacionesMovilDaoImpl(app).findByDynamicWhere("title = '" + titulo + "'");
        assertEquals(1, guardadas.size());
        assertEquals(3, guardadas.get(0).getTipoPush());
        assertEquals("Se le asignó un pedido", guardadas.get(0).getDescription());

        // The rating message with no reply asks for the rating.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        Bundle calificar = new Bundle();
        calificar.putString("notifType", "28");
        calificar.putString("id_notificacion", "77");
        calificar.putString("mensaje", "");
        // Drains every activity start queued so far, so the next getNextStartedActivity returns
        // only what the rating message starts.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // screens opened by the login
        }
        servicio.onMessageReceived(new RemoteMessage(calificar));

        Intent calificacion = Shadows.shadowOf(app).getNextStartedActivity();
        if (calificacion == null) {
            // Not in the foreground: the rating screen is offered in a notification instead.
            List<Notification> todas = Shadows.shadowOf(nm).getAllNotifications();
            // Takes the last notification in the list as the one the rating message posted.
            calificacion = Shadows.shadowOf(todas.get(todas.size() - 1).contentIntent).getSavedIntent();
        }
        assertEquals(CalificarApp.class.getName(), calificacion.getComponent().getClassName());
        // The id_notificacion extra passes from the message to the rating screen unchanged; the
        // stored row gets type 28 and a fixed title even though mensaje is empty.
        assertEquals("77", calificacion.getStringExtra("id_notificacion"));
        assertTrue(new NotificacionesMovilDaoImpl(app).findByDynamicWhere("tipo_push = 28 AND title = 'Aviso de calificación'").size() > 0);
    }

    /**
     * No login is needed; two rows are stored, one is deleted through the entity read back by
     * title, and only that row disappears.
     */
    @Test
    public void borrarUnaNotificacionGuardadaQuitaSoloEsa() {
        NotificacionesMovilDaoImpl dao = new NotificacionesMovilDaoImpl(RuntimeEnvironment.getApplication());
        dao.insert(new NotificacionesMovil(-1, "-1", 0, 3, "Primera", "a", 0, new Date()));
        dao.insert(new NotificacionesMovil(-1, "-1", 0, 3, "Segunda", "b", 0, new Date()));

        dao.delete(dao.findByDynamicWhere("title = 'Segunda'").get(0));

        assertEquals(0, dao.findByDynamicWhere("title = 'Segunda'").size());
        assertEquals(1, dao.findByDynamicWhere("title = 'Primera'").size());
    }

    @Test
    public void unPedidoAsignadoConIdLoDejaPendienteYLoDescarga() throws Exception {
        SesionDePrueba.iniciarSesion(server);
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService servicio = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Gives a fresh order id each run, for example a nanoTime ending in 12345 gives 712345, so
        // the pending-row query matches only this message.
        int idPedido = 700000 + (int) (System.nanoTime() % 100000);
        int antes = contar("getPedidosByEmpleadoWithLimits");

        Bundle datos = new Bundle();
        datos.putString("title", "Pedido asignado");
        datos.putString("message", "Tienes un pedido nuevo");
        datos.putString("notifType", "3");
        datos.putString("idObjeto", String.valueOf(idPedido));
        servicio.onMessageReceived(new RemoteMessage(datos));

        // The message must leave one pending row with status 1, type 3 and the order id before any
        // download has run.
        assertEquals(1, new PendientesActualizarMovilDaoImpl(app)
                .getPendientes(" id_estatus=1 AND id_tipo=3 AND id_objeto=" + idPedido).size());
        // Polls up to 100 times at 50 ms until the server has seen one more
        // getPedidosByEmpleadoWithLimits than before the message; the assert then needs exactly
        // one more.
        for (int i = 0; i < 100 && contar("getPedidosByEmpleadoWithLimits") == antes; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(antes + 1, contar("getPedidosByEmpleadoWithLimits"));
    }

    /**
     * Counts exact matches of the operation name among all operations the server has recorded, so
     * the tests compare counts before and after rather than expecting zero.
     */
    private int contar(String operacion) {
        int n = 0;
        for (String o : server.getOperacionesRecibidas()) {
            if (o.equals(operacion)) {
                n++;
            }
        }
        return n;
    }
}
