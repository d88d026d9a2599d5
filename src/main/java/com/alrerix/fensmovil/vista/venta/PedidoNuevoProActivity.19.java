package com.alrerix.fensmovil.vista.venta;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrino.p25.data.Card;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.dto.AcumuladoresUsadosMovil;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.ClienteMovil;
import com.alrerix.fensmovil.dto.PaymentCardDto;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.StringManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.cobrar.VentaRapidaActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.ws.GpWsResponse;

import java.io.File;
import java.util.Date;
import java.util.List;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

import mx.calmeria.qpaysdk.QpayControlador;

/**
 * Screen for capturing a new order. onActivityResult receives the results of the activities it
 * launches, such as signature capture, card reading, barcode scanning, evidence photo, discounts,
 * addenda, lots and Billpocket payment, and writes them into the pending sale held in pedido.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    TextView lblDescuentoUsados;
    private Venta pedido;
    private ClienteMovil clienteAccion;
    private String rutaArchivoImagenEvidencia;
    private GpWsResponse resultadoPagoDto;
    private PaymentCardDto paymentCardDto;
    private PrettyDialog ultimoDialogoMostrado;
    /**
     * Counts how many times almacenarVenta has been called from a result. Every caller checks almV
     * < 1 and then increments it, so the sale is stored at most once per activity instance, even
     * when several results arrive.
     */
    private int almV;
    private QpayControlador qplclController;
    /**
     * Set to 1 while the evidence photo for a payment is pending. Set back to 0 when the photo is
     * cancelled, the signature is cancelled, or the signature fails to save.
     */
    private int isProcesoPago;
    private String rutaFirma;
    private Boolean isFirmaElec;
    private String userQPay;
    private String passQPay;
    private PermisoAplicacionMovil permisos;

    @Override
    protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        Bundle extras = null;

        switch (pRequestCode) {

            // Signature capture for the voucher when the payment is stored locally. It behaves
            // like case 10 except that nothing is sent to QPay.
            case 21:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatusFirma = extras.getString("status");
                    if (estatusFirma.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);
                                // The raw bytes are scaled to 738x738, while the stored Base64
                                // comes from the unscaled file. In this case the scaled array is
                                // only used to log its length.
                                byte[] imgArray = imageUtil.fileImageToBytesRawScaled(file, 738,
                                        738);

                                pedido.getDatosMetodoPago()
                                        .setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago()
                                        .setImagenFirmaBytesBase64(base64);
                                System.out.println("imagen tamanio:\n------\n "
                                        + imgArray.length + "\n-----------");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. \n\n"
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();

                        }
                    } else {
                        if (estatusFirma.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });
                    ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }
                // ver si la firma la vamos agregar o no.
                if (this.getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else {
                    // A signature name that is null or equal to "" sends the user back to
                    // askFirmaElectronica. Any other value stores the sale, guarded by almV so it
                    // happens only once.
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (pedido.getDatosMetodoPago().getNombreImagenFirma() != "") {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                }
                break;
            // Signature for a QPay card payment. It stores the signature on the sale like case 21,
            // then sends the scaled image to QPay.
            case 10:
                // Firma del boucher que se envia a QPay
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatusFirma = extras.getString("status");
                    if (estatusFirma.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);
                                // QPay receives the 738x738 scaled byte array, not the Base64 of
                                // the original file.
                                byte[] imgArray = imageUtil.fileImageToBytesRawScaled(file, 738,
                                        738);

                                pedido.getDatosMetodoPago()
                                        .setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago()
                                        .setImagenFirmaBytesBase64(base64);
                                System.out.println("imagen tamanio:\n------\n "
                                        + imgArray.length + "\n-----------");

                                // The operation date must be stored in the "M/d/yyyy h:mm:ss a"
                                // pattern. The QPay call receives it split into a date part
                                // ("M/d/yyyy") and an hour part from formatHourQPay. If parsing
                                // fails, the catch below shows the "Sin Firma" dialog and nothing
                                // is sent to QPay.
                                Date fechaOperacion = DateManage.parseDateGeneric(pedido.getWsBancoOperacionRequest()
                                        .getBancoOperFecha(), "M/d/yyyy h:mm:ss a");
                                String fecha = DateManage.formatDateGeneric(fechaOperacion, "M/d/yyyy");
                                String hora = DateManage.formatHourQPay(fechaOperacion);
                                // The order id and auth code come from the bank operation recorded
                                // earlier on the sale, so that operation must already exist when
                                // this result arrives.
                                qplclController.qpProcesaFirma(userQPay, passQPay,
                                        pedido.getWsBancoOperacionRequest().getBancoOrderId(),
                                        imgArray, pedido.getWsBancoOperacionRequest().getBancoAuth(),
                                        fecha, hora, "1");
                                // The progress message is shown after the asynchronous QPay call
                                // is issued. The flow below still continues in this method without
                                // waiting for the QPay reply.
                                showProgressMsg("Procesando firma, por favor espere");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin Firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. \n\n"
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    } else {
                        if (estatusFirma.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });
                    ultimoDialogoMostrado.addButton("Continuar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }

                // The same follow-up as in case 21. The sale may be stored before the QPay
                // signature result is known.
                if (this.getAdministracion().getPermisoComentarioVenta() == 1) {
                    agregarComentariosVenta();
                } else {
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                        if (pedido.getDatosMetodoPago().getNombreImagenFirma() != "") {
                            if (almV < 1) {
                                almacenarVenta();
                                almV++;
                            }
                        } else {
                            askFirmaElectronica();
                        }
                    } else {
                        askFirmaElectronica();
                    }
                }
                break;
            // Card reading through the card reader. All three codes share the same handling. Only
            // code 2 also attaches the ID and card photos.
            case 2:
            case 3:
            case 4:
                // Lectura de tarjeta
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("done")) {
                        // datos de tarjeta
                        String cvv = extras.getString("cvv");
                        String banco = extras.getString("banco");
                        // The amount is read but its value is not used here.
                        extras.getDouble("monto");

                        // datos del pago
                        Card c = (Card) extras.getSerializable("com.fenrino.p25.data.Card");

                        if (pRequestCode == 2) {
                            String imgIFESrc = extras.getString("imgIFESrc");
                            String imgTDCSrc = extras.getString("imgTDCSrc");
                            if (imgIFESrc != null) {
                                Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG IFE SRC: " + imgIFESrc);
                                ImageManage imageUtil = new ImageManage();
                                try {
                                    File file = new File(imgIFESrc);
                                    if (file.exists()) {
                                        String base64Image = imageUtil.fileImageToBase64Bytes(file);

                                        // The bank operation request is created lazily. Whichever
                                        // photo arrives first creates it, and the second photo
                                        // reuses it.
                                        if (pedido.getWsBancoOperacionRequest() == null) {
                                            pedido.setWsBancoOperacionRequest(new BancoOperacionMovil());
                                        }
                                        pedido.getWsBancoOperacionRequest().setNombreImagenIFEmovil(file.getName());
                                        pedido.getWsBancoOperacionRequest().setImagenIFEBytesBase64(base64Image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (imgTDCSrc != null) {
                                Log.d(VentaRapidaActivity.class.getSimpleName(), "IMG TDC SRC: " + imgTDCSrc);
                                ImageManage imageUtil = new ImageManage();
                                try {
                                    File file = new File(imgTDCSrc);
                                    if (file.exists()) {
                                        String base64Image = imageUtil.fileImageToBase64Bytes(file);

                                        if (pedido.getWsBancoOperacionRequest() == null) {
                                            pedido.setWsBancoOperacionRequest(new BancoOperacionMovil());
                                        }
                                        pedido.getWsBancoOperacionRequest().setNombreImagenTDCmovil(file.getName());
                                        pedido.getWsBancoOperacionRequest().setImagenTDCBytesBase64(base64Image);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // paymentCardDto must already exist, because its fields are only set here
                        // and it is not created. The charge web service then uses these values.
                        paymentCardDto.setCvv(cvv);
                        paymentCardDto.setBanco(banco);
                        paymentCardDto.setCard(c);
                        doInvokeWsCobroTarjeta();
                    } else {
                        if (estatus.equalsIgnoreCase("cancel")) {
                            MessageBox.infoBox(this, "Lectura Cancelada",
                                    "Operación de lectura de tarjeta Cancelada por Usuario", 1).show();
                        }
                    }
                } else {
                    MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                            "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                            1).show();
                }
                break;
            // This is the request code used by the ZXing IntentIntegrator, so parseActivityResult
            // recognises the result.
            case 49374:
                // Resultado del escaneo de codigo de barras
                if (pResultCode == Activity.RESULT_OK) {
                    Log.d("::::::::::::::::::", "Request code ecaneo: " + pRequestCode);
                    IntentResult scanningResult = IntentIntegrator
                            .parseActivityResult(pRequestCode, pResultCode, pData);
                    if (scanningResult != null) {
                        String barcode = scanningResult.getContents();
                        // A scan with no contents is searched as an empty string, not as null.
                        buscarArticulo(barcode == null ? "" : barcode);
                    }
                } else {
                    if (pResultCode == Activity.RESULT_CANCELED) {
                        Toast.makeText(this, "Escaneo cancelado por el usuario", Toast.LENGTH_LONG)
                                .show();
                        // A cancelled scan is handled the same way as a code that was not found.
                        codeNotFound();
                    }
                }
                break;
            // Evidence photo taken after the signature (see case 1). The image is reduced to
            // 240x320 for display before it is registered.
            case 11:
                if (pResultCode == Activity.RESULT_OK) {
                    String imagePath = rutaArchivoImagenEvidencia;
                    Bitmap imgBitmap = transformImage(imagePath, 240, 320);

                    registrarFoto(pRequestCode, imagePath, imgBitmap);

                    // A successful photo is the last step before the sale is stored, guarded by
                    // almV.
                    if (almV < 1) {
                        almacenarVenta();
                        almV++;
                    }

                } else {
                    Toast.makeText(this, "Canceló la captura de fotografía", Toast.LENGTH_SHORT)
                            .show();
                    // A cancelled photo clears the signature name to "" and ends the payment
                    // process. In the signature cases, that empty name is what sends the user back
                    // to askFirmaElectronica.
                    pedido.getDatosMetodoPago().setNombreImagenFirma("");
                    isProcesoPago = 0;
                }
                break;
            // Discounts taken from used accumulators. They are turned into a percentage rate over
            // the order total.
            case 9999:
                // Descuentos por acumuladores usados
                if (pResultCode == Activity.RESULT_OK) {

                    if (pData.hasExtra("list")) {
                        List<AcumuladoresUsadosMovil> lista = (List<AcumuladoresUsadosMovil>)
                                pData.getExtras().getSerializable("list");

                        // A missing or empty list leaves the current discount unchanged.
                        if (lista != null && lista.size() > 0) {

                            double total = 0;

                            for (AcumuladoresUsadosMovil d : lista) {
                                total += d.getMontoTotal();
                            }

                            lblDescuentoUsados.setVisibility(View.VISIBLE);
                            lblDescuentoUsados.setText("Descuento usados: $" + total);
                            pedido.setListaUsadosDescuento(lista);

                            // The rate is a percentage of the order total, rounded to 2 decimals.
                            // For example, accumulated 50 on a total of 400 gives 12.5. The order
                            // total must be non-zero, otherwise the division is not finite.
                            double tasa = Converter.roundDouble((total * 100) / pedido.getTotal(), 2);
                            pedido.setDescuentoTasa(tasa);
                            updateDisplayingTextView();

                            Log.v("REQUEST_USADOS", "Lista recibida NO ES NULA");
                        }
                    }
                } else {
                    // On cancel, the label is hidden only if no discount list was applied before.
                    // An earlier discount stays visible.
                    if (pedido.getListaUsadosDescuento().size() == 0) {
                        lblDescuentoUsados.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            // Addenda data. After it is saved, the flow continues to the IEPS question, and a
            // cancel stops the flow there.
            case 31416:
                // Datos de addenda
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String addenda = extras.getString("ADDENDA");
                    String datos = extras.getString("DATOS");
                    pedido.setAddenda(addenda);
                    pedido.setDatosAddenda(datos);
                    askIEPSDialog();
                } else
                    Toast.makeText(this, "Proceso cancelado por el usuario", Toast.LENGTH_SHORT)
                            .show();
                break;
            // Child screen closed. The status "close" and any non-OK result both finish this
            // activity through actionFinalActivity(false). An OK result with another status does
            // nothing.
            case 8:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("close")) {
                        actionFinalActivity(false);
                    }
                } else {
                    actionFinalActivity(false);
                }
                break;
            // Lots chosen for the products. Only a non-empty list replaces the current lots.
            case 30:
                if (pResultCode == Activity.RESULT_OK) {
                    if (pData.hasExtra("listaLotes")) {
                        List lista = (List) pData
                                .getExtras().getSerializable("listaLotes");
                        if (lista.size() > 0) {
                            Log.v("ListaLotes", "Lista recibida NO ES NULA");
                            // The return value of this call is not used. Only setLoteListExist
                            // changes the state.
                            getLoteListExist();
                            setLoteListExist(lista);
                        }
                    }
                }
                break;
            // Billpocket payment result. The extras are read before the result code is checked, so
            // pData must carry extras even on failure. getValidString is applied to every field
            // before it is compared or stored.
            case 20: {
                // Respuesta del cobro con Billpocket
                extras = pData.getExtras();
                String resultado = StringManage.getValidString(extras.getString("result"));
                Toast.makeText(this, pResultCode + " result " + resultado, Toast.LENGTH_SHORT).show();
                if (pResultCode == Activity.RESULT_OK) {
                    // The result text is compared after upper-casing and trimming. Any value other
                    // than APROBADA, RECHAZADA or ERROR does nothing.
                    if (resultado.toUpperCase().trim().equals("APROBADA")) {
                        String monto = StringManage.getValidString(extras.getString("amount"));
                        String transaccionId = StringManage.getValidString(extras.getString("transactionid"));
                        String autorizacion = StringManage.getValidString(extras.getString("authorization"));
                        String tarjeta = StringManage.getValidString(extras.getString("creditcard"));
                        String tipoTarjeta = StringManage.getValidString(extras.getString("cardtype"));
                        String url = StringManage.getValidString(extras.getString("url"));
                        String identificador = StringManage.getValidString(extras.getString("identifier"));
                        String arqc = StringManage.getValidString(extras.getString("arqc"));
                        String aid = StringManage.getValidString(extras.getString("aid"));
                        String referencia = StringManage.getValidString(extras.getString("reference"));
                        String etiquetaApp = StringManage.getValidString(extras.getString("applabel"));

                        resultadoPagoDto = new GpWsResponse();
                        resultadoPagoDto.setAprobado(true);
                        resultadoPagoDto.setAuthCode(autorizacion);
                        resultadoPagoDto.setCardType(tipoTarjeta);
                        resultadoPagoDto.setIssuingBank(identificador);
                        resultadoPagoDto.setOrderId(transaccionId);
                        resultadoPagoDto.setProcesado(true);
                        resultadoPagoDto.setTotal(monto);
                        // Each setter has its own try block, so a failure in one still lets the
                        // next field be set.
                        try {
                            paymentCardDto.setBanco(identificador);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            paymentCardDto.setTipoTarjeta(tipoTarjeta);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            paymentCardDto.setOrderID(transaccionId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An existing bank operation is reused so the data already on it is kept.
                        // Otherwise a new one is created.
                        BancoOperacionMovil operacionActual = pedido.getWsBancoOperacionRequest();
                        BancoOperacionMovil operacion = operacionActual == null
                                ? new BancoOperacionMovil() : operacionActual;
                        // Everything is set inside one try block. If the amount is not numeric,
                        // parseDouble throws, the card number and holder are not set, and the
                        // operation is still stored on the sale below.
                        try {
                            operacion.setBancoAuth(autorizacion);
                            operacion.setBancoOperFecha(DateManage.dateTimeToHumanReadableString(new Date()));
                            operacion.setBancoOperIssuingBank(identificador);
                            operacion.setBancoOperType(tipoTarjeta);
                            // The order id is filled with the authorization code, not with the
                            // transaction id.
                            operacion.setBancoOrderId(autorizacion);
                            operacion.setDataArqc(arqc);
                            operacion.setDataAid(aid);
                            operacion.setDataTsi("");
                            operacion.setDataRef(referencia);
                            operacion.setDataExtra1(url);
                            operacion.setDataExtra2(tarjeta);
                            operacion.setIdEstatus(1);
                            operacion.setMonto(Double.parseDouble(monto));
                            operacion.setNoTarjeta(tarjeta);
                            operacion.setNombreTitular(etiquetaApp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pedido.setWsBancoOperacionRequest(operacion);
                        Toast.makeText(this, "Pago aprobado, captura de firma a continuación...",
                                Toast.LENGTH_LONG).show();
                        // The signature is captured only after a payment is approved. Its result
                        // is handled by the signature request codes above.
                        capturarFirmaBillpocket();
                    } else if (resultado.toUpperCase().trim().equals("RECHAZADA")) {
                        MessageBox.infoBox(this, "Tarjeta rechazada!",
                                "La tarjeta ha sido rechadaza, se ha regresado la siguiente información: \n"
                                        + StringManage.getValidString(extras.getString("statusinfo")),
                                1).show();
                    } else if (resultado.toUpperCase().trim().equals("ERROR")) {
                        String infoEstatus;
                        try {
                            infoEstatus = StringManage.getValidString(extras.getString("statusinfo"));
                        } catch (Exception e) {
                            e.printStackTrace();
                            infoEstatus = "";
                        }
                        // An empty statusinfo is reported as an unexpected user cancellation, not
                        // as a Billpocket error.
                        if (infoEstatus.trim().equals("")) {
                            MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                    "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                                    1).show();
                        } else {
                            MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                    "Ocurrió un error al procesas la transacción, Billpocket regresó la siguiente información: \n"
                                            + infoEstatus, 1).show();
                        }
                    }
                } else {
                    // A non-OK result is reported the same way as an ERROR result.
                    String infoEstatus;
                    try {
                        infoEstatus = StringManage.getValidString(extras.getString("statusinfo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        infoEstatus = "";
                    }
                    if (infoEstatus.trim().equals("")) {
                        MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                "No se recuperaron los datos de la tarjeta, operación cancelada por el usuario de forma inesperada.",
                                1).show();
                    } else {
                        MessageBox.infoBox(this, "Sin Datos de Tarjeta",
                                "Ocurrió un error al procesas la transacción, Billpocket regresó la siguiente información: \n"
                                        + infoEstatus, 1).show();
                    }
                }
                break;
            }
            // Signature capture for the sale voucher. After the signature, either an evidence
            // photo is requested or the sale is stored.
            case 1:
                if (pResultCode == Activity.RESULT_OK) {
                    extras = pData.getExtras();
                    String estatus = extras.getString("status");
                    if (estatus.equalsIgnoreCase("done")) {
                        String imgSrc = extras.getString("imgSrc");
                        Log.d(PedidoNuevoProActivity.class.getSimpleName(), "IMG SRC: " + imgSrc);
                        ImageManage imageUtil = new ImageManage();
                        // ================Imagen Firma===================
                        try {
                            File file = new File(imgSrc);
                            if (file.exists()) {
                                String base64 = imageUtil.fileImageToBase64Bytes(file);

                                pedido.getDatosMetodoPago().setNombreImagenFirma(file.getName());
                                pedido.getDatosMetodoPago().setImagenFirmaBytesBase64(base64);
                                // Registro de firma para tickets
                                if (isFirmaElec) {
                                    rutaFirma = imgSrc.toString();
                                    Log.d("ruta_imagen", imgSrc);
                                    pedido.setNombreRuta(imgSrc);
                                    pedido.setImagenFirmaElectronicaBase64(base64);
                                    Log.d("ruta asignada", "Se asgino");
                                    // The value returned by getCorreo is not used.
                                    clienteAccion.getCorreo();
                                }
                                System.out.println("imagen base 64:\n------\n " + base64 + "\n-----------");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("Error al guardar la firma electrónica del boucher. El registro se guardara sin firma. "
                                            + e.toString());
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar",
                                    R.color.pdlg_color_white, R.color.pdlg_color_gray,
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();

                            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                            // A failed save resets the payment process. The code below still asks
                            // for the photo or stores the sale without a signature.
                            isProcesoPago = 0;
                        }
                    } else {
                        if (estatus.equalsIgnoreCase("cancel")) {
                            ultimoDialogoMostrado = new PrettyDialog(this);
                            ultimoDialogoMostrado.setTitle("Sin firma");
                            ultimoDialogoMostrado
                                    .setMessage("No se capturo la firma electrónica del boucher. El registro se guardara sin firma.");
                            ultimoDialogoMostrado
                                    .setIcon(
                                            Integer.valueOf(R.drawable.pdlg_icon_info),
                                            Integer.valueOf(R.color.pdlg_color_yellow),
                                            new PrettyDialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    ultimoDialogoMostrado.dismiss();
                                                }
                                            });

                            ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                                    R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                            ultimoDialogoMostrado.show();
                            isProcesoPago = 0;
                        }
                    }
                } else {
                    ultimoDialogoMostrado = new PrettyDialog(this);
                    ultimoDialogoMostrado.setTitle("Sin firma");
                    ultimoDialogoMostrado
                            .setMessage("No se capturo correctamente la firma electrónica del boucher. El registro se guardara sin firma.");
                    ultimoDialogoMostrado
                            .setIcon(
                                    Integer.valueOf(R.drawable.pdlg_icon_info),
                                    Integer.valueOf(R.color.pdlg_color_yellow),
                                    new PrettyDialogCallback() {
                                        @Override
                                        public void onClick() {
                                            ultimoDialogoMostrado.dismiss();
                                        }
                                    });

                    ultimoDialogoMostrado.addButton("Aceptar", R.color.pdlg_color_white,
                            R.color.pdlg_color_gray, new PrettyDialogCallback() {
                                @Override
                                public void onClick() {
                                    ultimoDialogoMostrado.dismiss();
                                }
                            });

                    ultimoDialogoMostrado.show();
                }

                // With the evidence permission, the sale is stored later, in case 11, after the
                // photo is taken. Without it, the sale is stored now, once.
                if(permisos.getPermisoEvidenciaAbonos() == 1) {
                    Toast toast = Toast.makeText(this, "Captura de evidencia", Toast.LENGTH_SHORT);
                    toast.show();
                    isProcesoPago = 1;
                    tomarFoto(11);
                }else{
                    if(almV<1){
                        almacenarVenta();
                        almV++;
                    }
                }
                break;
        }

    }

}
