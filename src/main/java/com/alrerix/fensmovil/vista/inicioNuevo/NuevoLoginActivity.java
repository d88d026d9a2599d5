package com.alrerix.fensmovil.vista.inicioNuevo;

import com.alrerix.fensmovil.vista.MainActivity;

/**
 * Inicio de sesión abierto tras el auto-registro (NuevoRegistroActivity lo abre con los extras
 * "usuario" y "contrasena", que se precargan). Las tareas de login (WsLoginByEmpleado,
 * CallWsTask_SCT_LoginByEmpleado) le devuelven el resultado con login_exito, login_error,
 * usuarioEmpresaCambiado y login_offline, igual que a MainActivity, cuya pantalla y proceso de
 * inicio de sesión usa.
 */
public class NuevoLoginActivity extends MainActivity {
}
