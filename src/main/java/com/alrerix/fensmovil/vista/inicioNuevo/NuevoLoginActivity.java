/*
 * Reuses MainActivity's login screen and adds a menu entry to reset the password. Choosing that
 * entry opens a dialog with user and email fields. Pressing Enviar starts
 * CallWsTask_ReestablecerPass with the trimmed values and this activity as context. The two public
 * handlers show the outcome in a message box: a fixed success text, or the server's error message.
 */
package com.alrerix.fensmovil.vista.inicioNuevo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.services.CallWsTask_ReestablecerPass;
import com.alrerix.fensmovil.vista.MainActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.sgfens.ws.response.ReestablecerPassPurifficResponse;

/**
 * Inicio de sesión abierto tras el auto-registro (NuevoRegistroActivity lo abre con los extras
 * "usuario" y "contrasena", que se precargan). Las tareas de login (WsLoginByEmpleado,
 * CallWsTask_SCT_LoginByEmpleado) le devuelven el resultado con login_exito, login_error,
 * usuarioEmpresaCambiado y login_offline, igual que a MainActivity, cuya pantalla y proceso de
 * inicio de sesión usa. Desde su menú se pide reestablecer la contraseña
 * (CallWsTask_ReestablecerPass), que le devuelve el resultado.
 */
public class NuevoLoginActivity extends MainActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent's menu is built first, so its items stay and this screen's items are added
        // after them.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.activity_nuevo_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_reestablecer_pass) {
            pedirDatosReestablecer();
            return true;
        }
        // Every other item keeps MainActivity's handling.
        return super.onOptionsItemSelected(item);
    }

    private void pedirDatosReestablecer() {
        // The fields are built in code inside a vertical LinearLayout, so the dialog needs no
        // layout resource.
        LinearLayout campos = new LinearLayout(this);
        campos.setOrientation(LinearLayout.VERTICAL);
        final EditText usuario = new EditText(this);
        usuario.setHint("Usuario");
        final EditText correo = new EditText(this);
        correo.setHint("Correo");
        campos.addView(usuario);
        campos.addView(correo);
        new AlertDialog.Builder(this)
                .setTitle("Reestablecer contraseña")
                .setView(campos)
                .setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallWsTask_ReestablecerPass task = new CallWsTask_ReestablecerPass();
                        task.setApplicationContext(NuevoLoginActivity.this);
                        // The text is read when Enviar is pressed, not when the dialog opens, and
                        // surrounding spaces are dropped.
                        task.setUsername(usuario.getText().toString().trim());
                        task.setEmail(correo.getText().toString().trim());
                        task.execute();
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public void reestablecerServerExito(ReestablecerPassPurifficResponse respuesta, String mensaje) {
        // Neither respuesta nor mensaje is used; the text shown is always the same.
        MessageBox.infoBox(this, "Reestablecer contraseña", "Se envió una contraseña nueva al correo del usuario", 0).show();
    }

    public void reestablecerServerFallo(ReestablecerPassPurifficResponse respuesta) {
        // respuesta must not be null, since its error message is what the box shows.
        MessageBox.infoBox(this, "Reestablecer contraseña", respuesta.getMsgError(), 1).show();
    }
}
