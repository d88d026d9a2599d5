package com.alrerix.fensmovil.sesion

import androidx.appcompat.app.AppCompatActivity

import com.alrerix.fensmovil.bo.AdministracionMovilBO
import com.alrerix.fensmovil.bo.PermisoAplicacionMovilBO
import com.alrerix.fensmovil.dto.AdministracionMovil
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil

abstract class BaseAppCompatActivity : AppCompatActivity() {
    /**
     * Built during construction, before onCreate, with the activity itself passed as the context
     * to AdministracionMovilBO, so the lookup runs on every instance creation.
     */
    val administracion: AdministracionMovil = AdministracionMovilBO(this).datosAdministracion
    /**
     * Loaded the same way, in property-initialisation order after administracion.
     */
    val permisoAplicacionMovil: PermisoAplicacionMovil = PermisoAplicacionMovilBO(this).permisosAplicacion
}
