/*
 * Binds two notifications through the RecyclerView adapter and checks the title, the typeface that
 * marks read state, and the click callback. The callback is a method reference that appends the
 * tapped notification to a list. That lets the test see both how many calls happened and which
 * object was passed.
 */
package com.alrerix.fensmovil.listview.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.NotificacionesMovil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The notification inbox rows: unread in bold, read in plain text, a tap reports the notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificacionesAdapterTest {

    @Test
    public void lasNoLeidasVanEnNegritaYAlTocarSeReporta() {
        Application app = RuntimeEnvironment.getApplication();
        NotificacionesMovil nueva = new NotificacionesMovil();
        nueva.setTitle("Pedido asignado");
        // Status 0 is the unread case, expected in bold below; 1 is the read one.
        nueva.setEstatus(0);
        NotificacionesMovil leida = new NotificacionesMovil();
        leida.setTitle("Ruta actualizada");
        leida.setEstatus(1);
        final List<NotificacionesMovil> elegidas = new ArrayList<NotificacionesMovil>();
        NotificacionesAdapter adapter = new NotificacionesAdapter(Arrays.asList(nueva, leida), app, elegidas::add);
        assertEquals(2, adapter.getItemCount());

        FrameLayout padre = new FrameLayout(app);
        // Both holders share one parent, and each is bound to its own position.
        NotificacionesAdapter.ViewHolder fila0 = adapter.onCreateViewHolder(padre, 0);
        adapter.onBindViewHolder(fila0, 0);
        TextView texto0 = fila0.itemView.findViewById(R.id.textNotificacion);
        assertEquals("Pedido asignado", texto0.getText().toString());
        assertEquals(Typeface.BOLD, texto0.getTypeface().getStyle());

        NotificacionesAdapter.ViewHolder fila1 = adapter.onCreateViewHolder(padre, 0);
        adapter.onBindViewHolder(fila1, 1);
        TextView texto1 = fila1.itemView.findViewById(R.id.textNotificacion);
        // A TextView with no typeface set returns null, so null is counted as normal style.
        assertEquals(Typeface.NORMAL, texto1.getTypeface() == null ? Typeface.NORMAL : texto1.getTypeface().getStyle());

        // The click is made on the title TextView of row 1, and the listener must get the read
        // notification exactly once.
        texto1.performClick();
        assertEquals(1, elegidas.size());
        assertSame(leida, elegidas.get(0));
    }
}
