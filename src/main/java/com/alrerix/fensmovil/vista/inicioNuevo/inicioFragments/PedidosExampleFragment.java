/*
 * Welcome page that inflates the shared example layout and sets its caption to the orders text.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.inicioFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrerix.fensmovil.R;

/**
 * Página de presentación de InicioActivity.
 */
public class PedidosExampleFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All five pages share this layout and differ only in the caption; attachToRoot is false
        // so the framework attaches the view.
        View rootView = inflater.inflate(R.layout.fragment_inicio_example, container, false);
        ((TextView) rootView.findViewById(R.id.lblInicioExample)).setText("Levanta pedidos");
        return rootView;
    }
}
