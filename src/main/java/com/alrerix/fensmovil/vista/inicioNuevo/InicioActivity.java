/*
 * Shows the welcome pager with its bullet indicator, fed by MyFragmentInicioPagerAdapter, and a
 * create-account button that opens NuevoRegistroActivity.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.vista.inicioNuevo.PagerAdapter.MyFragmentInicioPagerAdapter;
import com.robohorse.pagerbullet.PagerBullet;

/**
 * Pantalla de inicio con las cinco páginas de presentación de la app (los fragments de
 * inicioFragments), que los adaptadores del wizard eligen cuando esta actividad los aloja. La abre
 * "Crear cuenta" del login (evc_version 2); su botón lleva al auto-registro por SMS.
 */
public class InicioActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        // The cast expects pagerBullet2 in activity_inicio to be a PagerBullet and fails if the
        // layout holds another view type there.
        PagerBullet pagerBullet = (PagerBullet) findViewById(R.id.pagerBullet2);
        pagerBullet.setAdapter(new MyFragmentInicioPagerAdapter(this, getSupportFragmentManager()));
        findViewById(R.id.btnInicioCrearCuenta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, which is not finished and so stays in
                // the back stack.
                startActivity(new Intent(InicioActivity.this, NuevoRegistroActivity.class));
            }
        });
    }
}
