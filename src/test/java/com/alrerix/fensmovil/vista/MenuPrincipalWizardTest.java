/*
 * Checks that a newly logged-in device shows the welcome wizard as a dialog fragment when the main
 * menu opens, and that the wizard has eight pages. Ticking its checkbox and pressing close must
 * remove it. A second menu activity built from the same login intent must then show no wizard.
 */
package com.alrerix.fensmovil.vista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.SesionDePrueba;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.stub.sgfens.SgfensServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The welcome wizard of the main menu: eight pages, "do not show again" and close. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalWizardTest {

    private SgfensServer server;

    @Before
    public void setUp() throws Exception {
        server = SgfensServer.iniciar();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void elWizardSeMuestraHastaMarcarNoVolverAMostrar() throws Exception {
        Intent menu = SesionDePrueba.iniciarSesion(server);   // a new device shows the tutorial

        MenuPrincipal m = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        // The wizard fragment is committed through the main looper, so the queued tasks are run
        // before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment wizard = (DialogFragment) m.getSupportFragmentManager().findFragmentByTag(MenuPrincipal.TAG_WIZARD);
        assertNotNull(wizard);
        // The pager is not looked up by id. findPager walks the wizard's view tree to reach it.
        ViewPager pager = findPager(wizard.getView());
        assertEquals(8, pager.getAdapter().getCount());

        ((CheckBox) wizard.getView().findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the box alone already stores 1 in the administration row read here, before the
        // close button is pressed.
        assertEquals(1, new AdministracionMovilDaoImpl(m).getDatosAdministracion().getMostrarTutorial());
        wizard.getView().findViewById(com.alrerix.demo.fensmovil.R.id.btnCerrar).performClick();
        ShadowLooper.idleMainLooper();
        // isAdded turns false once the looper run above has processed the dismissal.
        assertFalse(wizard.isAdded());

        MenuPrincipal otra = Robolectric.buildActivity(MenuPrincipal.class, menu).setup().get();
        // The new activity reads the stored choice and adds no wizard fragment under the tag.
        assertNull(otra.getSupportFragmentManager().findFragmentByTag(MenuPrincipal.TAG_WIZARD));
    }

    /**
     * Depth-first search that returns the first ViewPager found, the view itself included, or null
     * when the tree holds none.
     */
    private static ViewPager findPager(android.view.View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
