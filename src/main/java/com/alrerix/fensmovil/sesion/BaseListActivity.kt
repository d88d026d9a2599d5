package com.alrerix.fensmovil.sesion

import android.app.ListActivity

import com.alrerix.fensmovil.bo.AdministracionMovilBO
import com.alrerix.fensmovil.dto.AdministracionMovil

/**
 * ListActivity counterpart of BaseAppCompatActivity.
 */
abstract class BaseListActivity : ListActivity() {
    /**
     * Read at construction, before onCreate, with this activity as the context.
     */
    val administracion: AdministracionMovil = AdministracionMovilBO(this).datosAdministracion
}
