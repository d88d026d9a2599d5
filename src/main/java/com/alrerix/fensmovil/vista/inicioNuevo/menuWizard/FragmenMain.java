/*
 * Hosts the paged welcome content with bullet indicators, a checkbox that stores whether the
 * tutorial should be shown, and a close button. The page set comes from MyFragmentPagerAdapter,
 * which picks it from the host activity, so under MenuPrincipal the pager shows the eight welcome
 * pages. Closing runs through MenuPrincipal rather than through the dialog directly.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.menuWizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.robohorse.pagerbullet.PagerBullet;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dao.AdministracionMovilDaoImpl;
import com.alrerix.fensmovil.dto.AdministracionMovil;
import com.alrerix.fensmovil.vista.MenuPrincipal;
import com.alrerix.fensmovil.vista.inicioNuevo.PagerAdapter.MyFragmentPagerAdapter;

public class FragmenMain extends Fragment {
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_wizard_dialog, container, false);
        PagerBullet pagerBullet = (PagerBullet)rootView.findViewById(R.id.pagerBullet2);

        // getFragmentManager returns the manager this fragment was added with, here the dialog's
        // child manager, so the page fragments live inside the dialog.
        final MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getActivity(),getFragmentManager());
        pagerBullet.setAdapter(adapter);
        pagerBullet.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Because the adapter reports every page as POSITION_NONE, this makes the pager
                // detach and re-attach its pages on each page change.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        final CheckBox checkBox = rootView.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                AdministracionMovilDaoImpl daoAdministracion = new AdministracionMovilDaoImpl(getActivity());
                // If no administration record exists, the choice is not saved at all.
                AdministracionMovil administracion = daoAdministracion.getDatosAdministracion();
                if (administracion != null){
                    if (isChecked){
                        // Checked stores 1 and unchecked stores 0; each toggle is written at once
                        // through a fresh DAO.
                        administracion.setMostrarTutorial(1);
                    }else{
                        administracion.setMostrarTutorial(0);
                    }

                    daoAdministracion = new AdministracionMovilDaoImpl(getActivity());
                    daoAdministracion.update(administracion);
                }
            }
        });

        // The button id is read from the com.alrerix.demo.fensmovil R class, not from the R
        // imported above.
        final Button btnCerrar = (Button) rootView.findViewById(com.alrerix.demo.fensmovil.R.id.btnCerrar);
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Under any other host activity, or once detached when getActivity is null, the
                // button does nothing.
                if (getActivity() instanceof MenuPrincipal){
                    MenuPrincipal menuPrincipal = (MenuPrincipal) getActivity();
                    if (menuPrincipal != null){
                        menuPrincipal.cerrarDialog();
                    }
                }
            }
        });

        return rootView;
    }
}
