package com.alrerix.fensmovil.vista.venta;

import android.content.Intent;
import android.widget.Toast;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.include.CapturarFirmaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayListenerSDK;
import com.alrerix.fensmovil.vista.include.lectorqpay.QPayTransaccionResponse;
import com.alrerix.ws.GpWsResponse;

import mx.calmeria.qpaysdk.QpayControlador;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    private PaymentCardDto paymentCardDto;
    private Venta pedido;
    private QpayControlador qplclController;
    private QPayListenerSDK qplclListener;
    private GpWsResponse resultadoPagoDto;
    private String userQPay;
    private String passQPay;
    private int pDiferimiento;
    private int pPlan;
    private int pNumeroPagos;
    private boolean transaccionQPayPendienteConectarLector;

    public void invocarProcesoTarjetaQPay() {
        /*
         * Si el lector QPAY está conectado y hay una transacción pendiente, se marca como atendida y se
         * solicita al SDK realizar el cobro con el total del pago por tarjeta.
         * */
        if (qplclListener.isLectorConectado() && transaccionQPayPendienteConectarLector) {
            showProgressMsg("Espere un momento, inicializando lector");
            // The id is "EVCMov" plus the current date-hour string, so two charges started within
            // the same time unit of that string get the same id.
            String idTransaccionQPAY = "EVCMov" + DateManage.getDateHourString();
            // The flag is cleared before the SDK call, so a second call to this method cannot
            // start a duplicate charge while the first one is in progress, even if the SDK call
            // throws.
            transaccionQPayPendienteConectarLector = false;
            qplclController.qpRealizaTransaccion(userQPay, passQPay, paymentCardDto.getTotal(), idTransaccionQPAY, pDiferimiento, pPlan, pNumeroPagos);
        }
    }

    public void postPagoQPayAprobada(QPayTransaccionResponse resultQPay) {
        /*Guarda en esta app la información del pago aprobado por QPAY.*/
        resultadoPagoDto = new GpWsResponse();
        resultadoPagoDto.setAprobado(true);
        resultadoPagoDto.setAuthCode(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
        resultadoPagoDto.setCardType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
        resultadoPagoDto.setIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
        resultadoPagoDto.setOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
        resultadoPagoDto.setProcesado(true);
        // The amount is stored as text by concatenating it with an empty string.
        resultadoPagoDto.setTotal(resultQPay.getMonto() + "");
        // Each card field is copied in its own try, so a failure on one field does not stop the
        // others from being copied.
        try {
            paymentCardDto.setBanco(StringManage.getValidString(resultQPay.getBancoEmisor()));
        } catch (Exception exc) {
        }
        try {
            paymentCardDto.setTipoTarjeta(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
        } catch (Exception exc) {
        }
        try {
            paymentCardDto.setOrderID(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
        } catch (Exception exc) {
        }

        // The existing banking request on the order is reused if present, so fields not set below
        // keep their earlier values.
        BancoOperacionMovil bancoOperacionMovil = pedido.getWsBancoOperacionRequest();
        if (bancoOperacionMovil == null)
            bancoOperacionMovil = new BancoOperacionMovil();

        // All banking fields are set inside one try, so a failure in any getter leaves the
        // remaining fields unset. The operation is still attached to the order and the flow
        // continues to the signature step.
        try {
            bancoOperacionMovil.setBancoAuth(StringManage.getValidString(resultQPay.getCodigoAprobacion()));
            // Date and time are joined with a single space. If the SDK returns null for either,
            // the literal text "null" ends up in the stored date.
            bancoOperacionMovil.setBancoOperFecha(resultQPay.getFechaTransaccion() + " " + resultQPay.getHoraTransaccion());
            bancoOperacionMovil.setBancoOperIssuingBank(StringManage.getValidString(resultQPay.getBancoEmisor()));
            bancoOperacionMovil.setBancoOperType(StringManage.getValidString(resultQPay.getMarcaTarjeta()));
            bancoOperacionMovil.setBancoOrderId(StringManage.getValidString(resultQPay.getNumeroTransaccion()));
            bancoOperacionMovil.setDataArqc(StringManage.getValidString(resultQPay.getARQC()));
            bancoOperacionMovil.setDataAid(StringManage.getValidString(resultQPay.getAID()));
            bancoOperacionMovil.setDataTsi(StringManage.getValidString(resultQPay.getTSI()));
            bancoOperacionMovil.setDataRef(StringManage.getValidString(resultQPay.getReferencia()));
            bancoOperacionMovil.setDataExtra1(StringManage.getValidString(resultQPay.getCodigoTransaccion()));
            bancoOperacionMovil.setDataExtra2(StringManage.getValidString(resultQPay.getICLP()));
            bancoOperacionMovil.setIdEstatus(1);
            bancoOperacionMovil.setMonto(resultQPay.getMonto());
            // The card digits are forced to exactly 16 characters, padded with '0', so the stored
            // card number always has a fixed length.
            bancoOperacionMovil.setNoTarjeta(StringManage.getExactString(resultQPay.getDigitosTarjeta(), 16, '0', 1));
            bancoOperacionMovil.setNombreTitular(StringManage.getValidString(resultQPay.getTitular()));
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // The operation is stored back on the order even when it was newly created above, so the
        // order always carries banking data after an approval.
        pedido.setWsBancoOperacionRequest(bancoOperacionMovil);
        hideProgressMsg();
        Toast.makeText(PedidoNuevoProActivity.this, "Pago aprobado, captura de firma a continuación...", Toast.LENGTH_LONG).show();
        capturaFirmaQPay();
    }

    public void postPagoQPayDeclinada(QPayTransaccionResponse resultQPay) {
        hideProgressMsg();
        MessageBox.infoBox(PedidoNuevoProActivity.this, "Rechazado", "El pago no fue aprobado: \n" + resultQPay.getDescripcionCodigo(), 1).show();
    }

    public void postPagoQPaySinRespuesta() {
        hideProgressMsg();
        MessageBox.infoBox(PedidoNuevoProActivity.this, "Sin Comunicación con Banco", "No se obtuvo una respuesta del banco.", 1).show();
    }

    private void capturaFirmaQPay() {
        Intent firmaIntent = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        firmaIntent.putExtra("tipo_firma", "");
        // Request code 10 marks a signature captured after a QPAY payment. 21 is used for the
        // Billpocket path, so result handling can tell the two apart.
        startActivityForResult(firmaIntent, 10);
    }

    /**
     * This only drops the references to the controller and listener. The listener is cleared only
     * when a controller exists.
     */
    private void finalizarQPay() {
        if (qplclController != null) {
            try {
                if (qplclListener != null)
                    qplclListener = null;
                qplclController = null;
            } catch (Exception exc) {
            }
        }
    }

    private void capturarFirmaBillpocket() {
        Intent firmaIntent = new Intent(PedidoNuevoProActivity.this, CapturarFirmaActivity.class);
        firmaIntent.putExtra("tipo_firma", "");
        startActivityForResult(firmaIntent, 21);
    }
}
