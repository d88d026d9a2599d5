package com.alrerix.fensmovil.vista.inicioNuevo;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.inicioNuevo.PagerAdapter.MyFragmentInicioPagerAdapter;
import com.robohorse.pagerbullet.PagerBullet;

/**
 * Pantalla de inicio con las cinco páginas de presentación de la app (los fragments de
 * inicioFragments), que los adaptadores del wizard eligen cuando esta actividad los aloja.
 */
public class InicioActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        PagerBullet pagerBullet = (PagerBullet) findViewById(R.id.pagerBullet2);
        pagerBullet.setAdapter(new MyFragmentInicioPagerAdapter(this, getSupportFragmentManager()));
    }
}
