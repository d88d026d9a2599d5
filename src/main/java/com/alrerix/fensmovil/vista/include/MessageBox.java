/*
 * Builds AlertDialogs from the messagebox layout with an icon picked by type, a title, a message
 * and one or two buttons. Every factory goes through crear, which wires each button to dismiss the
 * dialog and then call the listener stored on this instance. Because the listener fields are read
 * at click time, they can be set before or after the dialog is built. The static infoBox uses a
 * fresh instance, so its button only closes the dialog.
 */
package com.alrerix.fensmovil.vista.include;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerix.fensmovil.R;

/**
 * Cuadros de mensaje de la app: un titulo con icono segun el tipo, el mensaje y uno o dos
 * botones. Tipos: 0 informacion, 1 error o advertencia, 2 pregunta.
 * Los listeners de los botones se pueden poner antes o despues de crear el cuadro; al pulsar un
 * boton el cuadro se cierra y luego se llama al listener, si hay.
 */
public class MessageBox {

    private static final int TIPO_INFORMACION = 0;
    private static final int TIPO_ERROR = 1;
    private static final int TIPO_PREGUNTA = 2;

    /**
     * Used by questionBox; infoBoxAction instead inflates with the context passed to it.
     */
    private final Context context;
    /**
     * Read inside the click handlers, not captured by crear, so a listener set after creation is
     * still the one called.
     */
    private View.OnClickListener listenerButtonPositive;
    private View.OnClickListener listenerButtonNegative;

    public MessageBox(Context context) {
        this.context = context;
    }

    /** Mensaje con un solo boton "Aceptar" que cierra el cuadro. */
    public static AlertDialog infoBox(Context context, String titulo, String mensaje, int tipo) {
        // The throwaway instance has no listeners, so the single "Aceptar" button only dismisses.
        return new MessageBox(context).crear(context, titulo, mensaje, tipo,
                context.getString(R.string.messagebox_aceptar), null);
    }

    /** Mensaje con un solo boton de texto textoBoton que ejecuta el listener positivo. */
    public AlertDialog infoBoxAction(Context context, String titulo, String mensaje, int tipo, String textoBoton) {
        // Passing null as the negative text keeps the dialog to a single button.
        return crear(context, titulo, mensaje, tipo, textoBoton, null);
    }

    /** Pregunta con boton positivo y negativo; sus acciones son los listeners de esta instancia. */
    public AlertDialog questionBox(String titulo, String mensaje, int tipo, String textoPositivo, String textoNegativo) {
        return crear(context, titulo, mensaje, tipo, textoPositivo, textoNegativo);
    }

    public void setListenerButtonPositive(View.OnClickListener listener) {
        this.listenerButtonPositive = listener;
    }

    public void setListenerButtonNegative(View.OnClickListener listener) {
        this.listenerButtonNegative = listener;
    }

    private AlertDialog crear(Context ctx, String titulo, String mensaje, int tipo,
                              String textoPositivo, String textoNegativo) {
        // Inflated with no parent, because the view is attached by the dialog through setView.
        View vista = LayoutInflater.from(ctx).inflate(R.layout.messagebox, null);
        ((ImageView) vista.findViewById(R.id.messagebox_icon)).setImageResource(icono(tipo));
        ((TextView) vista.findViewById(R.id.messagebox_title)).setText(titulo);
        ((TextView) vista.findViewById(R.id.messagebox_message)).setText(mensaje);

        // Final so the anonymous click handlers below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(ctx).setView(vista).create();

        Button positivo = vista.findViewById(R.id.messagebox_positive);
        positivo.setText(textoPositivo);
        positivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so a listener that opens another
                // dialog does not stack it over this one.
                dialog.dismiss();
                if (listenerButtonPositive != null) {
                    listenerButtonPositive.onClick(v);
                }
            }
        });

        // The negative button is made visible and wired only when a text is given.
        if (textoNegativo != null) {
            Button negativo = vista.findViewById(R.id.messagebox_negative);
            negativo.setVisibility(View.VISIBLE);
            negativo.setText(textoNegativo);
            negativo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listenerButtonNegative != null) {
                        listenerButtonNegative.onClick(v);
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * Any unknown type falls back to the information icon; for example, 5 shows ic_dialog_info.
     */
    private static int icono(int tipo) {
        switch (tipo) {
            case TIPO_ERROR:
                return android.R.drawable.ic_dialog_alert;
            case TIPO_PREGUNTA:
                return android.R.drawable.ic_menu_help;
            default:
                return android.R.drawable.ic_dialog_info;
        }
    }
}
