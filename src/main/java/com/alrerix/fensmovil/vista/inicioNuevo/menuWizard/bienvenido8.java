/*
 * Final wizard page whose two text views start contact actions, each behind a Si/No confirmation
 * dialog. Tapping the email text runs enviarCorreo, whose Si builds a plain-text ACTION_SEND with
 * a fixed recipient, subject and body and opens it through a chooser. Tapping the phone text
 * builds a dialog inline, and its Si hands a fixed number to llamar. llamar turns the number into
 * a tel: URI and starts ACTION_CALL only if CALL_PHONE is already granted. No state is kept
 * between taps; each tap builds a new dialog.
 */
package com.alrerix.fensmovil.vista.inicioNuevo.menuWizard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alrerix.demo.fensmovil.R;

/**
 * Final wizard page with contact actions; it mixes ids from com.alrerix.demo.fensmovil.R with a layout
 * from com.alrerix.fensmovil.R, so both resource sets must define them.
 */
public class bienvenido8 extends Fragment {

    private TextView txtCorreo, txtTelefono;
    private WebView webView;
    private ImageButton btnClose;
    private ImageView imageView;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.alrerix.fensmovil.R.layout.fragment_bienvenido8, container, false);

        txtCorreo = (TextView)rootView.findViewById(R.id.txtCorreo);

        txtCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                enviarCorreo();

            }
        });
        txtTelefono = (TextView)rootView.findViewById(R.id.txtTelefono);
        txtTelefono.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder;
                // On API 21 and later the Material alert theme is passed explicitly; older
                // versions use the activity's default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity());
                }

                builder
                        .setTitle("Llamar ventas")
                        .setMessage("¿Desea llamar a ventas Ejemplo?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                String tel="(55)55550100";

                                llamar(tel);

                            }

                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

            }
        });
        return rootView;
    }
    /**
     * telefono must be non-null because equals is called on it, and an empty string does nothing.
     * Otherwise it is trimmed and prefixed, so "(55)55550100" becomes "tel:(55)55550100". When the
     * permission is missing the method returns without asking for it and without falling back to
     * the dialer.
     */
    public void llamar(String telefono){
        if(!telefono.equals("")){

            telefono = "tel:"+telefono.trim();

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(telefono));

            // Sin permiso de llamada no se realiza la llamada
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Unlike the phone dialog, this one is built without an explicit theme. It is made
     * non-cancelable, so only Si or No can close it.
     */
    public void enviarCorreo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Enviar correo");
        builder.setMessage("Desea enviar un correo a ventas Ejemplo?");
        builder.setPositiveButton("Si", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                // EXTRA_EMAIL expects an array of addresses, and the text/plain type limits the
                // chooser to apps that accept plain-text sends.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"ventas@empresa.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contacto ventas EVC Demo");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Me ha gustado el sistema de ventas movil EVC");
                emailIntent.setType("text/plain");

                // createChooser makes the system show an app picker even if the user has set a
                // default sender.
                startActivity(Intent.createChooser(emailIntent, "Enviar Correo"));
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

}
