/*
 * Wraps one private SharedPreferences file holding small integer flags and selections that must
 * survive between screens and restarts. Each getter returns a fixed default when the key was never
 * written, and each setter uses apply, which updates memory at once and writes to disk in the
 * background. The return keys work together: idConcepto names the chosen product, posicionItem the
 * row, and tipoCambio decides whether it is added or replaces that row.
 */
package com.alrerix.fensmovil.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Valores sueltos que la app guarda en el dispositivo entre pantallas y sesiones.
 */
public class Preference {

    private static final String ARCHIVO = "fensmovil_preference";
    private static final String ID_AUTO = "id_auto";
    private static final String PERMISO = "permiso";
    private static final String TERMINOS = "terminos";
    private static final String ID_CONCEPTO = "id_concepto";
    private static final String POSICION_ITEM = "posicion_item";
    private static final String TIPO_CAMBIO = "tipo_cambio";
    private static final String TYPE_PRINTER = "type_printer";

    private final SharedPreferences preferences;

    public Preference(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app; every instance opened with the
        // same file name sees the same data.
        this.preferences = context.getSharedPreferences(ARCHIVO, Context.MODE_PRIVATE);
    }

    /** Vehiculo asignado al empleado; 0 si no hay. */
    public int getIdAuto() {
        return preferences.getInt(ID_AUTO, 0);
    }

    /** 1 cuando ya se pidieron los permisos de Android; 0 si no. */
    public int getPermiso() {
        return preferences.getInt(PERMISO, 0);
    }

    public void setPermiso(int permiso) {
        preferences.edit().putInt(PERMISO, permiso).apply();
    }

    /** 1 cuando el usuario acepto los terminos y condiciones; 0 si no. */
    public int getTerminos() {
        return preferences.getInt(TERMINOS, 0);
    }

    public void setTerminos(int terminos) {
        preferences.edit().putInt(TERMINOS, terminos).apply();
    }

    /** Producto elegido en el catalogo para la devolucion en curso; 0 si ninguno. */
    public int getIdConcepto() {
        return preferences.getInt(ID_CONCEPTO, 0);
    }

    public void setIdConcepto(int idConcepto) {
        preferences.edit().putInt(ID_CONCEPTO, idConcepto).apply();
    }

    /** Renglon de la devolucion que se cambia; -1 si ninguno. */
    public int getPosicionItem() {
        // Defaults to -1 rather than 0 because 0 is a valid row index.
        return preferences.getInt(POSICION_ITEM, -1);
    }

    public void setPosicionItem(int posicionItem) {
        preferences.edit().putInt(POSICION_ITEM, posicionItem).apply();
    }

    /** 0 agrega el producto elegido; mayor que 0 reemplaza el del renglon posicionItem. */
    public int getTipoCambio() {
        return preferences.getInt(TIPO_CAMBIO, 0);
    }

    public void setTipoCambio(int tipoCambio) {
        preferences.edit().putInt(TIPO_CAMBIO, tipoCambio).apply();
    }

    /** Tipo de impresora configurado; 0 si no se ha elegido. */
    public int getTypePrinter() {
        return preferences.getInt(TYPE_PRINTER, 0);
    }

    public void setTypePrinter(int typePrinter) {
        preferences.edit().putInt(TYPE_PRINTER, typePrinter).apply();
    }
}
