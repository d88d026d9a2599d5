package com.alrerix.fensmovil.vista.venta;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.util.GenericValidator;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

/**
 * Sale flow for a new order: collects destination e-mails, comments, lot number and signature
 * before storing the sale or the quote.
 */
public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {
    private Venta pedido;
    /**
     * Counts how many times almacenarVenta() has run from the comment and lot dialogs; while it is
     * below 1 the sale is stored, and then it is incremented, so a second tap stores nothing.
     */
    private int almV;
	
    /**
     * Asks for quote e-mails. Each "Capturar otro" tap reopens the dialog with nuevo=false, so the
     * client's stored address is only prefilled the first time.
     */
    private void askEmailCotizacion (final boolean nuevo){
        // Obtener la lista de correos registrados con anterioridad
        String correosPrev = "";
        // Builds one "\n >>" line per address already captured so the user can see them; with an
        // empty list the message is just the prompt.
        for (String correo : pedido.getListaCorreosDestinatarios()) {
            correosPrev += "\n >>" + correo;
        }

        final PrettyDialog inputBox = new PrettyDialog(this);

        inputBox.setTitle("Captura e-mail");
        inputBox.setMessage("Indique un correo electrónico de destino." +correosPrev);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener

                    @Override
                    public void onClick() {

                    }
                });


        final EditText input = new EditText(this);

        // especificar que es un input tipo eMail

        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if( nuevo) {
            if (pedido.getCliente().getCorreo() != null) {
                // The generic placeholder address is not offered as a default; unlike the payment
                // dialog, a stored text of "null" is still prefilled here.
                if (!pedido.getCliente().getCorreo().trim().equals("correo@generico.com")) {
                    input.setText(pedido.getCliente().getCorreo());
                } else {
                    input.setText("");
                }
            } else {
                input.setText("");
            }
        }else{
            input.setText("");
        }
        inputBox.setView(input);
        inputBox.addButton(
                "Capturar otro",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        String eMail = input.getText().toString();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se ingreso el correo "+eMail,PedidoNuevoProActivity.this);
                        GenericValidator eValidator = new GenericValidator();
                        // Only a valid address is added; an invalid one just shows a toast, and
                        // the dialog is reopened either way.
                        if (eValidator.isEmail(eMail)) {
                            inputBox.dismiss();
                            // Adding an address also turns on sending the order by e-mail; the
                            // payment dialog adds addresses without setting this flag.
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            pedido.setEnviarCorreoPedido(true);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                        } else {
                            inputBox.dismiss();
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se selecciono capturar otro, se capturará otro correo",PedidoNuevoProActivity.this);
                        // Recursive call: a fresh dialog is built each time, and the list shown in
                        // its message already includes the address just added.
                        askEmailCotizacion(false);
                    }
                });
        inputBox.addButton(
                "Crear Cotización",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_gray,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail = input.getText().toString();

                        GenericValidator eValidator = new GenericValidator();
                        // An invalid or empty address is reported but does not stop the quote;
                        // almacenarCotizacion() runs in both cases.
                        if (eValidator.isEmail(eMail)) {
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            pedido.setEnviarCorreoPedido(true);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                        } else {
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        inputBox.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","se continua con el pago",PedidoNuevoProActivity.this);
                        almacenarCotizacion();
                    }
                });
        inputBox.show();
    }

	/**
	 * Same flow as askEmailCotizacion but ends in procesarPago_generico(ventaMetodoPago);
	 * ventaMetodoPago is passed unchanged through every "Capturar otro" round.
	 */
	private void askCorreosElectronicosDestino (final int ventaMetodoPago, final boolean nuevo){
        // Obtener la lista de correos registrados con anterioridad
        String correosPrev = "";
        for (String correo : pedido.getListaCorreosDestinatarios()) {
            correosPrev += "\n >>" + correo;
        }
        final PrettyDialog inputBox = new PrettyDialog(this);
        inputBox.setTitle("Captura e-mail");
        inputBox.setMessage("Indique un correo electrónico de destino." +correosPrev);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener
                    @Override
                    public void onClick() {
                    }
                });

        final EditText input = new EditText(this);

        // especificar que es un input tipo eMail
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if( nuevo) {

            if (pedido.getCliente().getCorreo() != null) {
                if (pedido.getCliente().getCorreo() != null) {
                    if (!pedido.getCliente().getCorreo().trim().equals("correo@generico.com")) {
                        // Also skips the literal text "null", which can be stored as the client's
                        // address in place of a real null.
                        if (!pedido.getCliente().getCorreo().trim().equals("null")) {
                            input.setText(pedido.getCliente().getCorreo());
                        } else {
                            input.setText("");
                        }
                    } else {
                        input.setText("");
                    }
                } else {
                    input.setText("");
                }
            } else {
                input.setText("");
            }
        }else{
            input.setText("");
        }
        inputBox.setView(input);
        inputBox.addButton(
                "Capturar otro",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_green,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail 		= input.getText().toString();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se ingreso el correo "+eMail,PedidoNuevoProActivity.this);
                        GenericValidator eValidator = new GenericValidator();
                        if(eValidator.isEmail(eMail)) {
                            inputBox.dismiss();
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                        } else {
                            inputBox.dismiss();
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }

                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","Se selecciono capturar otro, se capturará otro correo",PedidoNuevoProActivity.this);
                        askCorreosElectronicosDestino(ventaMetodoPago,false);
                    }
                });


        inputBox.addButton(
                "Continuar Pago",   // button text
                R.color.pdlg_color_white,  // button text color
                R.color.pdlg_color_gray,   // button background color
                new PrettyDialogCallback() {            // button OnClick listener
                    @Override
                    public void onClick() {
                        String eMail 		= input.getText().toString();

                        GenericValidator eValidator = new GenericValidator();
                        // Whether or not the address is valid, payment goes on; a rejected address
                        // is only reported with a toast.
                        if(eValidator.isEmail(eMail)) {
                            pedido.getListaCorreosDestinatarios().add(eMail);
                            LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo es valido,  se agregará",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "Correo agregado!", Toast.LENGTH_SHORT).show();
                        } else {
                            LOG.logError(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","El correo especificado no es valido",PedidoNuevoProActivity.this);
                            Toast.makeText(PedidoNuevoProActivity.this, "El correo especificado no es válido!", Toast.LENGTH_LONG).show();
                        }
                        inputBox.dismiss();
                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(),"askCorreosElectronicosDestino","se continua con el pago",PedidoNuevoProActivity.this);
                        procesarPago_generico(ventaMetodoPago);
                    }
                });
        inputBox.show();
    }

    protected void agregarNumLoteVenta(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle("Número de lote");
        alertDialogBuilder.setMessage("Ingrese el número de lote:");

        final EditText input = new EditText(this);
        // Lot numbers are capped at 100 characters; the text is stored as typed, and an empty
        // value is allowed.
        input.setFilters( new InputFilter[] {new InputFilter.LengthFilter(100)});
        input.setText("");
        alertDialogBuilder.setView(input);
        alertDialogBuilder.setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the checks because they may open the signature
                // dialog or start storing the sale.
                dialog.dismiss();
                String numeroLote 	= input.getText().toString();
                pedido.setNumeroLote(numeroLote);
                // A signature image name must exist before the sale is stored; when it is missing
                // the signature is requested instead.
                if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                    // This compares references, not text: an empty name read from elsewhere may
                    // not be the same object as the literal "", so it can pass here and store the
                    // sale without asking for a signature.
                    if (pedido.getDatosMetodoPago().getNombreImagenFirma() != ""){
                        // Guard together with almV++ below: the sale is stored at most once per
                        // activity instance, even if the dialogs are shown again.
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
        });
        alertDialogBuilder.show();
    }

    protected void agregarComentariosVenta(){
        final PrettyDialog inputBox = new PrettyDialog(this);
        inputBox.setTitle("Comentarios a venta");
        inputBox.setMessage("Comentarios:");
        // Not cancelable, so the user has to press "Continuar", which always moves on to the lot
        // or signature step.
        inputBox.setCancelable(false);
        inputBox.setIcon(
                R.drawable.pdlg_icon_info,  // icon resource
                R.color.pdlg_color_blue,      // icon tint
                new PrettyDialogCallback() {                // icon OnClick listener

                    @Override
                    public void onClick() {

                    }
                });


        final EditText input = new EditText(this);
        input.setMaxLines(4);
        // Comments are capped at 200 characters for each entry, but repeated entries add up
        // because each one is appended.
        input.setFilters( new InputFilter[] {new InputFilter.LengthFilter(200)});

        input.setText("");
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        inputBox.setView(input);
        inputBox.addButton(
                "Continuar",
                R.color.pdlg_color_white,
                R.color.pdlg_color_green,
                new PrettyDialogCallback() {
                    @Override
                    public void onClick() {
                        inputBox.dismiss();
                        String comentarios 	= input.getText().toString();
                        // Logs the stored comments followed by the new text before they are
                        // joined.
                        Log.d("::::::::::", "Comentarios " + pedido.getComentarios()+"\n"+comentarios);
                        // Appends instead of replacing, so earlier comments stay; if
                        // getComentarios() returns null the result starts with the text "null".
                        pedido.setComentarios(pedido.getComentarios()+"\n"+comentarios);
                        // A lot-number setting of 1 routes through agregarNumLoteVenta, which runs
                        // the same signature and storage checks; any other value runs them here
                        // directly.
                        if (getAdministracion().getNumeroLote() == 1) {
                            agregarNumLoteVenta();
                        } else {
                            if (pedido.getDatosMetodoPago().getNombreImagenFirma() != null) {
                                // Same reference comparison as in agregarNumLoteVenta; only a name
                                // that is null or the very "" literal object leads to
                                // askFirmaElectronica().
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
                    }
                });
        inputBox.show();
    }
}
