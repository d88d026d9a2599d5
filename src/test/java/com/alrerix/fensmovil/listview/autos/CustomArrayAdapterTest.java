/*
 * Checks that the vehicle adapter colours each row from a stored preference: with id_auto set to
 * 12, the row for vehicle 12 is green and the row for 11 is transparent.
 */
package com.alrerix.fensmovil.listview.autos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.AutoMovil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Vehicle rows: the vehicle assigned to the employee (kept in the app's preferences) is the one
 * highlighted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomArrayAdapterTest {

    @Test
    public void soloElVehiculoAsignadoSeResalta() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() stores the id before the adapter is built; the file and key are the ones the
        // test expects the adapter to read.
        context.getSharedPreferences("fensmovil_preference", Context.MODE_PRIVATE).edit().putInt("id_auto", 12).commit();
        ArrayList<AutoMovil> autos = new ArrayList<AutoMovil>();
        for (int id : new int[]{11, 12}) {
            AutoMovil auto = new AutoMovil();
            auto.setIdAuto(id);
            autos.add(auto);
        }
        CustomArrayAdapter adapter = new CustomArrayAdapter(context, R.layout.listview_custom_autos, autos);

        // A null convertView makes the adapter build each row anew, and the FrameLayout gives it a
        // parent for inflation.
        View otro = adapter.getView(0, null, new FrameLayout(context));
        View asignado = adapter.getView(1, null, new FrameLayout(context));

        assertEquals(Color.TRANSPARENT, ((ColorDrawable) otro.getBackground()).getColor());
        assertEquals(Color.GREEN, ((ColorDrawable) asignado.getBackground()).getColor());
    }
}
