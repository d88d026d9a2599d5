package com.alrerix.fensmovil.sesion

import android.app.ListActivity

import com.alrerix.fensmovil.bo.AdministracionMovilBO
import com.alrerix.fensmovil.dto.AdministracionMovil

/**
 * ListActivity counterpart of BaseAppCompatActivity.
 */
abstract class BaseListActivity : ListActivity() {
    /**
     * Read on first use, with this activity as the context.
     */
    val administracion: AdministracionMovil by lazy { AdministracionMovilBO(this).datosAdministracion }
}
