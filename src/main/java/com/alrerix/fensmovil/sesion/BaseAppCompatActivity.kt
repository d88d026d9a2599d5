package com.alrerix.fensmovil.sesion

import androidx.appcompat.app.AppCompatActivity

import com.alrerix.fensmovil.bo.AdministracionMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.AdministracionMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil

abstract class BaseAppCompatActivity : AppCompatActivity() {
    /**
     * Built on first access, with the activity itself passed as the context
     * to AdministracionMovilBO, so the lookup runs once per instance.
     */
    val administracion: AdministracionMovil by lazy { AdministracionMovilBO(this).datosAdministracion }
    /**
     * Loaded the same way, on first access.
     */
    val permisoAplicacionMovil: PermisoAplicacionMovil by lazy { PermisoAplicacionMovilBO(this).permisosAplicacion }
}
