/*
 * Reuses the inherited express client form unchanged and only overrides the two ids by which the
 * save web service and the reverse geocoding task identify this screen.
 */
package com.alrerix.fensmovil.vista.clientes;

import com.alrerix.fensmovil.services.ReverseGeocodingTask;
import com.alrerix.fensmovil.services.servicesRetrofit.WsSetCliente;

/**
 * Express client registration of the Pro screens: the same form and rules as
 * NuevoClienteExpressActivity, reported back by WsSetCliente and ReverseGeocodingTask under the
 * Pro ids.
 */
public class NuevoClienteExpressProActivity extends NuevoClienteExpressActivity {

    @Override
    protected int getIdPadreWsSetCliente() {
        return WsSetCliente.Companion.getPARENT_ACTIVITY_NUEVO_CLIENTE_EXPRESS_PRO();
    }

    @Override
    protected int getIdPadreGeoreferenciacion() {
        return ReverseGeocodingTask.PARENT_ACTIVITY_CLIENTE_EXPRESS_FORM_PRO;
    }
}
