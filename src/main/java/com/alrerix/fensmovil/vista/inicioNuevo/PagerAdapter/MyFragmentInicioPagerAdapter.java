/*
 * Supplies a ViewPager with one of two fixed page sets, picked by the kind of Context passed in:
 * five start pages when it is an InicioActivity, eight welcome pages when it is a MenuPrincipal.
 * The constructor stores the page count in a static field, and getItem repeats the same instanceof
 * test to choose the array, so the two tests must stay in step.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.PagerAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.inicioNuevo.InicioActivity;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.ConsolaExampleFragment;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.PedidosExampleFragment;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.PrincipalExampleFragment;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.UbicacionExampleFragment;
import com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments.VentasExampleFragment;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido1;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido2;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido3;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido4;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido5;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido6;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido7;
import com.alrerix.fensmovil.vista.inicioNuevo.menuWizard.bienvenido8;

public class MyFragmentInicioPagerAdapter extends FragmentPagerAdapter {
    /**
     * Static, so every instance shares one count and the last constructor that assigned it decides
     * what getCount reports; it starts at 0.
     */
    private static int NUM_ITEMS;
    /**
     * All five fragments are built whenever an adapter is created, even when the wizard set is the
     * one used; array order is page order.
     */
    private Fragment[] firstActivity = {new PrincipalExampleFragment(),new UbicacionExampleFragment(),new PedidosExampleFragment(),new VentasExampleFragment(),new ConsolaExampleFragment()};
    private Fragment[] wizard = {new bienvenido1(),new bienvenido2(),new bienvenido3(),new bienvenido4(),new bienvenido5(),new bienvenido6(),new bienvenido7(),new bienvenido8()};
    private Context context;

    public MyFragmentInicioPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;

        // A context of neither type leaves the shared count as it was.
        if (context instanceof InicioActivity){
            NUM_ITEMS = firstActivity.length;
        }else if (context instanceof MenuPrincipal){
            NUM_ITEMS = wizard.length;
        }
    }

    /**
     * Leaves context null, so getItem returns null for every position while getCount still reports
     * whatever the static count holds.
     */
    public MyFragmentInicioPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    // Returns the fragment to be displayed at the given page position
    @Override
    public Fragment getItem(int position) {

        // Positions at or past the array length throw; for example, position 5 fails with the five
        // start pages.
        if (context instanceof InicioActivity){
            return firstActivity[position];
        }else if (context instanceof MenuPrincipal){
            return wizard[position];
        }

        return null;

    }

    // Returns the page title for the top indicator
    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gives "Page 0", position 3 gives "Page 3".
        return "Page " + position;
    }

}
