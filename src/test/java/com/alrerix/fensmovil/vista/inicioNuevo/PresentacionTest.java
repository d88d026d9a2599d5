/*
 * Checks the newer start screen and the welcome wizard through Robolectric. "Crear cuenta" on the
 * login opens InicioActivity, whose pager must hold five pages with PrincipalExampleFragment
 * first. After a login against a local server, the main menu shows the wizard dialog; its resize
 * button opens VideoScreenActivity with the first video, and each of the wizard's six pages plays
 * its own raw clip. The pager helper finds the ViewPager inside whatever view tree it is given.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.PrincipalExampleFragment;
import com.alrerix.fensmovil.vista.utilidades.PasosUtilidades;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The presentation pages of the newer start screen (the login's "Crear cuenta"), and the welcome wizard's videos, inline and opened full screen. */
@RunWith(RobolectricTestRunner.class)
public class PresentacionTest {

    /**
     * Depth-first search in child order: returns the first ViewPager it meets, or null when the
     * tree has none.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void elInicioMuestraSusCincoPaginas() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.lblCrearCuenta).performClick();
        InicioActivity a = PasosUtilidades.abrir(InicioActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
        ViewPager paginas = pager(a.findViewById(R.id.pagerBullet2));
        assertEquals(5, paginas.getAdapter().getCount());
        // The adapter's item for position 0 must be the example fragment.
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) paginas.getAdapter()).getItem(0) instanceof PrincipalExampleFragment);
    }

    @Test
    public void elVideoDelWizardSeAbreAPantallaCompleta() throws Exception {
        SgfensServer server = SgfensServer.iniciar();
        try {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            // The wizard shows by default ("Administración" leaves its box unticked).
            MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
            // Running the looper lets the wizard's fragment be added before it is looked up by
            // tag.
            ShadowLooper.idleMainLooper();
            DialogFragment wizard = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag(MenuPrincipal.TAG_WIZARD);

            // The resize button must start the full-screen activity with the first video's type in
            // the TIPO extra.
            wizard.getView().findViewById(R.id.reziseVideo).performClick();
            Intent video = Shadows.shadowOf(m).getNextStartedActivity();
            assertEquals(VideoScreenActivity.class.getName(), video.getComponent().getClassName());
            assertEquals(VideoScreenActivity.VIDEO_1, video.getIntExtra(VideoScreenActivity.TIPO, -1));

            VideoScreenActivity pantalla = Robolectric.buildActivity(VideoScreenActivity.class, video).setup().get();
            VideoView reproductor = pantalla.findViewById(R.id.video_view);
            // A raw resource URI ends with the resource id, so this checks that the full-screen
            // player loaded the first clip.
            assertTrue(Shadows.shadowOf(reproductor).getVideoURIString().endsWith("/" + R.raw.video_movilpyme1));
        } finally {
            // The server is closed even when an assertion fails.
            server.close();
        }
    }

    @Test
    public void cadaPaginaDelWizardReproduceSuPropioVideo() throws Exception {
        SgfensServer server = SgfensServer.iniciar();
        try {
            Intent menu = SesionDePrueba.iniciarSesion(server);
            MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
            ShadowLooper.idleMainLooper();
            DialogFragment wizard = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag(MenuPrincipal.TAG_WIZARD);
            ViewPager paginas = pager(wizard.getView());

            // pages 1 to 6 play their clip inline, named by its raw resource
            int[] videos = {R.raw.video_movilpyme1, R.raw.video_movilpyme2, R.raw.video_movilpyme3,
                    R.raw.video_movilpyme4, R.raw.video_movilpyme5, R.raw.video_movilpyme6};
            for (int i = 0; i < videos.length; i++) {
                // Jumping without animation and then running the looper lets the pager build the
                // page's view before it is inspected.
                paginas.setCurrentItem(i, false);
                ShadowLooper.idleMainLooper();
                Fragment pagina = ((FragmentPagerAdapter) paginas.getAdapter()).getItem(i);
                VideoView reproductor = pagina.getView().findViewById(R.id.video_view);
                // Each page's player must hold the android.resource URI of its own clip, built
                // from the package name and the raw id.
                assertEquals("android.resource://" + m.getPackageName() + "/" + videos[i],
                        Shadows.shadowOf(reproductor).getVideoURIString());
            }
        } finally {
            server.close();
        }
    }
}
