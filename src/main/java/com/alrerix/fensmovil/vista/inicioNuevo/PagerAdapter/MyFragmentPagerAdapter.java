/*
 * Feeds the welcome pager with either the five start fragments or the eight wizard fragments,
 * chosen by whether the given Context is an InicioActivity or a MenuPrincipal. The count is saved
 * in a static field at construction and getItem checks the context again to pick the array. Every
 * page reports POSITION_NONE, so any notifyDataSetChanged call makes the pager rebuild the pages
 * it holds.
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

/**
 *
 * <p>
 * Clase adaptadora usada en el wizard de la aplicación o en el inicio de la misma. Contiene todos
 * los fragments que serán agregados al adaptador.
 * </p>
 *
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

    /**
     * Shared by all instances; a later adapter built with another context changes the count seen
     * by earlier ones, and it is 0 until some constructor sets it.
     */
    private static int NUM_ITEMS;
    /**
     * Built eagerly with each adapter, so both sets exist even though only one is ever shown.
     */
    private Fragment[] firstActivity = {new PrincipalExampleFragment(),new UbicacionExampleFragment(),new PedidosExampleFragment(),new VentasExampleFragment(),new ConsolaExampleFragment()};
    /**
     * Eight pages in fixed order; MenuPrincipal hosts get this set.
     */
    private Fragment[] wizard = {new bienvenido1(),new bienvenido2(),new bienvenido3(),new bienvenido4(),new bienvenido5(),new bienvenido6(),new bienvenido7(),new bienvenido8()};
    private Context context;

    public MyFragmentPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;

        // Neither type matches a null context, which leaves the count untouched.
        if (context instanceof InicioActivity){
            NUM_ITEMS = firstActivity.length;
        }else if (context instanceof MenuPrincipal){
            NUM_ITEMS = wizard.length;
        }
    }

    /**
     * No context is stored here, so getItem always falls through to null.
     */
    public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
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

        // The position must be below the chosen array's length; position 8 with the wizard set
        // throws.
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
        return "Page " + position;
    }


    /**
     * Reporting every page as gone makes the ViewPager detach and re-attach its current pages on
     * each notifyDataSetChanged call; FragmenMain calls that on every page selection.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE;
    }
}
