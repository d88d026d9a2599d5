package com.alrerix.fensmovil.vista.venta;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.google.android.gms.vision.barcode.Barcode;
import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.bo.ConceptoMovilBO;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.dao.ConceptoMovilDaoImpl;
import com.alrerix.fensmovil.dao.ExistenciaLoteEmpleadoDaoImpl;
import com.alrerix.fensmovil.dto.BancoOperacionMovil;
import com.alrerix.fensmovil.dto.CobranzaAbonoMovil;
import com.alrerix.fensmovil.dto.ConceptoMovil;
import com.alrerix.fensmovil.dto.CotizacionMovil;
import com.alrerix.fensmovil.dto.ExistenciaLoteEmpleado;
import com.alrerix.fensmovil.dto.PedidoMovil;
import com.alrerix.fensmovil.dto.PermisoAplicacionMovil;
import com.alrerix.fensmovil.listview.venta.listaproductos.AbstractListViewActivity;
import com.alrerix.fensmovil.sesion.DatosSesion;
import com.alrerix.fensmovil.sesion.Venta;
import com.alrerix.fensmovil.sesion.VentaBO;
import com.alrerix.fensmovil.sesion.VentaProductoDto;
import com.alrerix.fensmovil.util.Converter;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.ImageManage;
import com.alrerix.fensmovil.util.tracker.MyTracker;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionCotizacionActivity;
import com.alrerix.fensmovil.vista.impresion.MenuImpresionPedidoActivity;
import com.alrerix.fensmovil.vista.include.MessageBox;
import com.alrerix.fensmovil.vista.utilidades.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

public class PedidoNuevoProActivity extends AbstractListViewActivity implements MyTracker.ADLocationListener {

    public ProgressDialog pDialogo;
    private Venta pedido;
    private Configuration appConfig;
    private String rutaArchivoImagenEvidencia;
    private String nombreArchivoImagenEvidencia;
    private PedidoMovil pedidoMovilRegistrado;
    private boolean isVentaRapida = false;
    private boolean isVentaRapidaCliente = false;
    private DatosSesion appSesion;
    private boolean cotizacion = false, cotizar = false;
    private CotizacionMovil cotizacionMovilRecibido;
    private BancoOperacionMovil bancoOperacionMovilRegistrado;
    private CobranzaAbonoMovil cobranzaAbonoMovilDtoRegistrado;
    private PermisoAplicacionMovil permisos;
    boolean busquedaScaner = false;

    /**
     * Acción de finalizando en el activity de IMPRESION de cotización
     *
     * @param procederImpresion
     */
    protected void actionFinalActivityCotizacion(boolean procederImpresion) {
        if (procederImpresion) {
            Intent intent = new Intent(this, MenuImpresionCotizacionActivity.class);
            intent.putExtra("id_movil_cotizacion", cotizacionMovilRecibido.getIdMovilCotizacion());
            // Request code 8 is shared with the order printing screen below, so both report back
            // through the same result handling.
            startActivityForResult(intent, 8);

        } else {
            // Without printing, the last dialog is closed and the order being built is discarded
            // before the activity finishes.
            this.cerrarUltimoDialogoMostrado();
            this.cancelarNuevoPedido();
            finish();
        }
    }

    /**
     * Acción de finalizando en el activity de resultado de venta
     *
     * @param procederImpresion
     */
    protected void actionFinalActivity(boolean procederImpresion) {
        if (procederImpresion) {
            Intent intent = new Intent(this, MenuImpresionPedidoActivity.class);
            intent.putExtra("show_encuesta", 1);
            if (pedidoMovilRegistrado != null) {
                // Each id is added only when its record exists and has a positive id, so the
                // printing screen receives just the documents actually registered.
                if (pedidoMovilRegistrado.getIdMovilPedido() > 0) {
                    intent.putExtra("id_movil_pedido", pedidoMovilRegistrado.getIdMovilPedido());
                }
            }
            if (pedido.getIdFactura() > 0) {
                intent.putExtra("id_comprobante_fiscal", pedido.getIdFactura());
            }
            if (cobranzaAbonoMovilDtoRegistrado != null) {
                if (cobranzaAbonoMovilDtoRegistrado.getIdMovilCobranzaAbono() > 0) {
                    intent.putExtra("id_movil_cobranza", cobranzaAbonoMovilDtoRegistrado.getIdMovilCobranzaAbono());
                }
            }
            if (bancoOperacionMovilRegistrado != null) {
                if (bancoOperacionMovilRegistrado.getIdMovilOperacionBancaria() > 0) {
                    intent.putExtra("id_movil_operacion_bancaria", bancoOperacionMovilRegistrado.getIdMovilOperacionBancaria());
                }
            }

            // The lot list is passed only when it is not empty; the cast assumes the list returned
            // by getLoteListExist is serializable.
            if(getLoteListExist().size() > 0){
                intent.putExtra("listaLote", (Serializable) getLoteListExist());
            }

            startActivityForResult(intent, 8);
        } else {
            this.cerrarUltimoDialogoMostrado();
            this.cancelarNuevoPedido();
            finish();
        }
    }

    /**
     * Any dialog still showing is dismissed first, so only one progress dialog is ever referenced.
     * It cannot be cancelled by the user, so it stays until hideProgressMsg is called.
     */
    public void showProgressMsg(String pMsj) {
        if (this.pDialogo != null) {
            if (this.pDialogo.isShowing()) {
                this.pDialogo.dismiss();
            }
        }
        this.pDialogo = new ProgressDialog(this);
        this.pDialogo.setMessage(pMsj);
        this.pDialogo.setCancelable(false);
        this.pDialogo.setCanceledOnTouchOutside(false);
        this.pDialogo.show();
    }

    public void hideProgressMsg() {
        if (this.pDialogo != null) {
            if (this.pDialogo.isShowing()) {
                this.pDialogo.dismiss();
            }
            this.pDialogo = null;
        }
    }

    private void tomarFoto(int typeFoto) {
        File myDir = new File(this.appConfig.getRepositorioApp_imagenes() + File.separator);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String directorioCamara = this.appConfig.getRepositorioApp_imagenes() + File.separator;
        // Only type 11 gets a generated file name and an output Uri. For other types the name from
        // a previous photo is reused in the log, and it may still be null.
        if (typeFoto == 11) {
            nombreArchivoImagenEvidencia = "img_evidencia_entrega_" + DateManage.getDateHourString() + ".jpg";
            rutaArchivoImagenEvidencia = directorioCamara + nombreArchivoImagenEvidencia;
        }
        Log.d("rutaImagen", this.nombreArchivoImagenEvidencia);
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (typeFoto == 11) {
            // From API 24 a file Uri cannot be handed to another app, so the path is shared
            // through the FileProvider authority instead.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, (Build.VERSION.SDK_INT >= 24)
                    ? FileProvider.getUriForFile(this, "com.alrerix.demo.fensmovil.provider", new File(rutaArchivoImagenEvidencia))
                    : Uri.fromFile(new File(rutaArchivoImagenEvidencia)));

            takePictureIntent.putExtra("android.intent.extra.showActionIcons", false);
            takePictureIntent.putExtra("android.intent.extra.screenOrientation", 1);
        }

        Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        startActivityForResult(takePictureIntent, typeFoto);
    }

    private Bitmap transformImage(String imagePath, int width, int height) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);

            int actualHeight = options.outHeight;
            int actualWidth = options.outWidth;

            // The sample size is the smaller integer ratio of the real size to the requested size,
            // for example 4000x3000 against 320x240 gives min(12,12)=12. If the image is smaller
            // than requested, the ratio is 0, which the decoder treats like 1.
            int imgRatio = actualWidth / width;
            int maxRatio = actualHeight / height;

            int sampleSize = Math.min(imgRatio, maxRatio);

            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;

            bmp = BitmapFactory.decodeFile(imagePath, options);
            // The decoded image is always scaled to 240x320 whatever width and height were passed;
            // on any failure the partially decoded bitmap, possibly null, is returned.
            return Bitmap.createScaledBitmap(bmp, 240, 320, true);
        } catch (Exception e) {
            e.printStackTrace();
            return bmp;
        }
    }

    private void registrarFoto(int accion, String rutaImagen, Bitmap imagenReducida) {
        System.gc();
        Runtime.getRuntime().gc();

        // Only action 11, the delivery evidence photo, updates the evidence file name and path;
        // the reduced image is still written and attached to the payment data for any action.
        if (accion == 11) {
            File f = new File(rutaImagen);
            if (f.exists()) {
                this.nombreArchivoImagenEvidencia = f.getName();
            } else {
                MessageBox.infoBox(this, "Problemas con imágen", "La imágen seleccionada no se puede recuperar correctamente.", 1).show();
            }
        }

        try {
            // obtiene el archivo
            File f = new File(rutaImagen);
            // The reduced copy sits next to the original with _min added before .jpg; the original
            // is deleted further down once its Base64 is stored in the payment data.
            File fImagenReducida = new File(f.getParent() + "/" + f.getName().replace(".jpg", "_min.jpg"));

            Log.d("Camara", "Imagen Original Path:" + f.getPath() + " , Absolute Path: " + f.getAbsolutePath());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fImagenReducida);
                imagenReducida.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (accion == 11) {
                this.rutaArchivoImagenEvidencia = fImagenReducida.getAbsolutePath();
                Log.d(this.getClass().getSimpleName(), "" + this.rutaArchivoImagenEvidencia);
            }

            ImageManage imageManage = new ImageManage();
            String imagenBytesBase64 = imageManage.fileImageToBase64Bytes(fImagenReducida);
            pedido.getDatosMetodoPago().setNombreImagenEvidencia(fImagenReducida.getName());
            pedido.getDatosMetodoPago().setImagenEvidenciaBytesBase64(imagenBytesBase64);
            // The delete is retried until the file is gone; if it can never be deleted, this loop
            // does not end.
            while (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Capture solo fotografías con tamaño mínimo QVGA (320x240)", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Agrega descuento al pedido,
     */
    public void agregarDescuentoPedido() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Descuento");
        builder.setMessage("Ingrese la tasa de descuento(%)");

        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        input.setHint("0.0");
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setLayoutParams(lp);
        builder.setView(input);

        builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(PedidoNuevoProActivity.this, input.getText().toString(),
                        Toast.LENGTH_LONG).show();

                // When the input fails to parse, the rate stays 0 and is still applied, so an
                // invalid entry clears any earlier discount.
                double descuentoTasa = 0;
                try {
                    descuentoTasa = Double.parseDouble(input.getText().toString().trim());
                } catch (Exception e) {
                    Toast.makeText(PedidoNuevoProActivity.this, "Ingrese un descuento de forma correcta", Toast.LENGTH_SHORT).show();
                }

                pedido.setDescuentoTasa(descuentoTasa);
                updateDisplayingTextView();
            }
        });
        builder.show();
    }

    /**
     * Calcula el descuento del total del pedido con base al porcentaje <i>descuentoTasa</i>
     *
     * @param descuentoTasa porcentaje de descuento para el pedido
     * @return el total del pedido considerando el descuento
     */
    public double calcularDescuento(double descuentoTasa) {
        pedido.setDescuentoTasa(descuentoTasa);
        // calcular el total con el descuento
        BigDecimal descuentoMonto = BigDecimal.ZERO;
        BigDecimal bTotal = new BigDecimal(pedido.getTotal());
        // The rate is turned into a fraction rounded to 4 decimals before multiplying, so 12.5%
        // becomes 0.1250. The amount is rounded half up to cents: 12.5% of 199.99 gives 25.00 and
        // a returned total of 174.99.
        BigDecimal dTasa = new BigDecimal(descuentoTasa / 100.0).setScale(4, RoundingMode.HALF_UP);
        descuentoMonto = bTotal.multiply(dTasa).setScale(2, RoundingMode.HALF_UP);
        String descMotivo = "";
        // Only a positive rate sets a reason text. A zero rate forces the amount to zero. A
        // negative rate keeps its negative amount, which raises the total.
        if (descuentoTasa > 0) {
            descMotivo = "Aplicado desde Móvil.";
        } else if (descuentoTasa == 0) {
            descuentoMonto = BigDecimal.ZERO;
        }

        double total = pedido.getTotal() - descuentoMonto.doubleValue();
        pedido.setDescuentoTasa(descuentoTasa);
        pedido.setDescuentoMonto(descuentoMonto.doubleValue());
        pedido.setDescuentoMotivo(descMotivo);
        Log.d("DescuentoAplicado", "Total: "+ total);
        return total;
    }

    public boolean isVentaRapida() {
        return isVentaRapida;
    }

    public void setVentaRapida(boolean ventaRapida) {
        isVentaRapida = ventaRapida;
    }

    public boolean isVentaRapidaCliente() {
        return isVentaRapidaCliente;
    }

    public void setVentaRapidaCliente(boolean ventaRapidaCliente) {
        isVentaRapidaCliente = ventaRapidaCliente;
    }

    public boolean isCotizacion() {
        return cotizacion;
    }

    public void setCotizacion(boolean cotizacion) {
        this.cotizacion = cotizacion;
    }

    public boolean isCotizar() {
        return cotizar;
    }

    public void setCotizar(boolean cotizar) {
        this.cotizar = cotizar;
    }

    public void btnEscanear_click(View view) {
        this.leerBarcode();
    }

    private void leerBarcode() {
        // The flag is set before the scanner starts and stays set even when starting fails.
        busquedaScaner = true;
        try {
            MaterialBarcodeScannerBuilder materialBarcodeScannerBuilder = new MaterialBarcodeScannerBuilder()
                    .withActivity(this)
                    .withEnableAutoFocus(true)
                    .withBleepEnabled(true)
                    .withBackfacingCamera()
                    .withText("Escanear...")
                    .withCenterTracker()
                    .withOnly2DScanning()
                    .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                        @Override
                        public void onResult(Barcode barcode) {
                            buscarArticulo(barcode.rawValue);
                        }
                    });

            MaterialBarcodeScanner materialBarcodeScanner = materialBarcodeScannerBuilder.build();
            try {
                materialBarcodeScanner.startScan();
            } catch (RuntimeException re) {
                MaterialBarcodeScanner barcodeScanner = materialBarcodeScanner;
                MaterialBarcodeScannerBuilder barcodeScannerBuilder = barcodeScanner.getMaterialBarcodeScannerBuilder();
                barcodeScannerBuilder.clean();
                Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                MaterialBarcodeScanner barcodeScanner = materialBarcodeScanner;
                MaterialBarcodeScannerBuilder barcodeScannerBuilder = barcodeScanner.getMaterialBarcodeScannerBuilder();
                barcodeScannerBuilder.clean();
                Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception repe) {
            Toast.makeText(this, "Error al intentar escanear el artículo", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * Agregar el articulo po medio del escaneo
     * */
    private void buscarArticulo(String codigoEscaneado) {
        // Obtiene el articulo del lector código de barras
        ConceptoMovilDaoImpl conceptoMovilDao = null;
        ConceptoMovil cm = null;
        try {
            // A blank or whitespace-only code shows the not found message here, and with cm still
            // null the branch below shows it a second time.
            if (!codigoEscaneado.trim().equals("")) {
                conceptoMovilDao = new ConceptoMovilDaoImpl(this);
                // comillas escapadas para no alterar la consulta
                cm = (ConceptoMovil) conceptoMovilDao.findByDynamicWhere(" identificacion='" + codigoEscaneado.replace("'", "''") + "'").get(0);
            } else {
                codeNotFound();
            }

        } catch (Exception e) {
            e.printStackTrace();
            cm = null;

        }
        final ConceptoMovil cmproducto ;
        if (cm != null) {

            // Product type validation applies only with permisoKepler set to 1 and outside quick
            // sale; any message returned stops the scan before stock or lots are looked at.
            if(permisos.getPermisoKepler() == 1 && !isVentaRapida()) {
                String mensaje = ConceptoMovilBO.validarTiposProductos(cm);
                if (!mensaje.isEmpty()) {
                    new android.app.AlertDialog.Builder(this)
                            .setTitle("Validación")
                            .setMessage(mensaje)
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).show();
                    return;
                }
            }


            // An article found with zero or negative stock is refused with a toast before any lot
            // lookup happens.
            if(cm.getStock() > 0) {
                final ExistenciaLoteEmpleadoDaoImpl empleadoDao = new ExistenciaLoteEmpleadoDaoImpl(this);
                final List<ExistenciaLoteEmpleado> list = empleadoDao.findByDynamicWhere(" id_concepto = " + cm.getIdConcepto());
                cmproducto = cm;

                // The lot dialog opens only when the article has lots; with stock but no lots, the
                // scan ends here without adding anything.
                if (list != null && list.size() > 0) {
                    final String[] items = new String[list.size()];
                    final int[] idLotes = new int[list.size()];
                    for (int index = 0; index < list.size(); index++) {
                        items[index] = "Lote: " + list.get(index).getLote()+"\nCaducidad: "+DateManage.dateToSQLDateTime(list.get(index).getFechaCaducidad());
                        idLotes[index] = list.get(index).getIdLote();
                    }
                    final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                    builderSingle.setTitle("Seleccion de Lote");

                    // The first lot is preselected, so pressing Aceptar without touching the list
                    // still yields a valid position into idLotes.
                    builderSingle.setSingleChoiceItems(items, 0, null).setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                            // The chosen lot is loaded again by id; if several rows match, the
                            // last one wins, and if none match, an empty ExistenciaLoteEmpleado is
                            // kept rather than null, so the null check below never skips
                            // setLoteExist.
                            List<ExistenciaLoteEmpleado> listLote = (List<ExistenciaLoteEmpleado>) empleadoDao.findByDynamicWhere(" id_lote = " + idLotes[selectedPosition]);
                            ExistenciaLoteEmpleado existLote = new ExistenciaLoteEmpleado();
                            for(ExistenciaLoteEmpleado l: listLote){
                                existLote = l;
                            }
                            if(existLote != null){
                                setLoteExist(existLote);
                                Log.v("LoteExist", getLoteExist().getLote());
                            }

                            // Determina el articulo agregado
                            // se agrega el articulo al pedido en caso de no existir en el listado
                            VentaBO ventaBO = new VentaBO(appSesion.getPedidoActual());

                            final VentaProductoDto vpDto = new VentaProductoDto();
                            vpDto.setProducto(cmproducto);
                            vpDto.setCantidad(1);
                            vpDto.setCantidadEntregada(1);
                            vpDto.setEstatus(1);
                            vpDto.setFechaEntrega(new Date());
                            vpDto.setImporte(Converter.roundDouble(cmproducto.getPrecio()) * Converter.roundDouble(1));

                            // Agregar el articulo
                            String result = ventaBO.addProducto(vpDto, true);
                            // The result text is compared literally; any other answer from
                            // addProducto is taken to mean the article is already in the list, and
                            // its quantity is raised by one.
                            if (result.trim().equals("Elemento agregado.")) {
                                // lista de artículos agregados
                                appSesion.setPedidoActual(ventaBO.getVentaDto());
                                Toast.makeText(PedidoNuevoProActivity.this, result, Toast.LENGTH_SHORT).show();

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                } else {
                                    new LoadNextPage().execute();
                                }
                            } else {
                                // reemplaza la cantidad del articulo ya agregado
                                int position = datasource.getPositionProducto(vpDto);

                                VentaProductoDto vpPrincipal = (VentaProductoDto) datasource.getData().get(position);
                                // actualizar la cantidad respetando el stock
                                double cantidadActualizada = vpPrincipal.getCantidad() + 1;
                                // The comparison is strict, so the quantity can reach stock minus
                                // one at most: with stock 5 and 4 units in the list, the fifth
                                // scan is refused.
                                if (cantidadActualizada < vpPrincipal.getProducto().getStock()) {
                                    vpDto.setCantidad(cantidadActualizada);
                                    vpDto.setCantidadEntregada(cantidadActualizada);

                                    double pmm = vpPrincipal.getProducto().getMaxMenudeo();
                                    double minMedioMayoreo = vpPrincipal.getProducto().getMinMedioMayoreo();
                                    double maxMedioMayoreo = vpPrincipal.getProducto().getMaxMedioMayoreo();
                                    double pMayoreo = vpPrincipal.getProducto().getMinMayoreo();

                                    double price = vpPrincipal.getProducto().getPrecioMenudeo();
                                    // The tiers are checked in this order and the first match
                                    // wins: dozen price only at exactly 12 units, then medium
                                    // wholesale when the quantity lies inside a range whose bounds
                                    // are both nonzero, then wholesale from its minimum, then the
                                    // special price when it equals the base price, otherwise
                                    // retail. For example, 12 units with a nonzero dozen price use
                                    // the dozen price even if they also fall in the wholesale
                                    // range.
                                    if (cantidadActualizada == 12 && vpPrincipal.getProducto().getPrecioDocena() != 0) {
                                        price = vpPrincipal.getProducto().getPrecioDocena();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en doncena el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio docena", Toast.LENGTH_SHORT).show();
                                    } else if (cantidadActualizada >= minMedioMayoreo && cantidadActualizada <= maxMedioMayoreo && minMedioMayoreo != 0 && maxMedioMayoreo != 0) {
                                        price = vpPrincipal.getProducto().getPrecioMedioMayoreo();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en medio mayoreo el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio medio mayoreo", Toast.LENGTH_SHORT).show();
                                    } else if (cantidadActualizada >= pMayoreo && pMayoreo != 0) {
                                        price = vpPrincipal.getProducto().getPrecioMayoreo();
                                        LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "La cantidad ingresada entra en mayoreo el precio es: " + price, PedidoNuevoProActivity.this);

                                        Toast.makeText(PedidoNuevoProActivity.this, "Precio mayoreo", Toast.LENGTH_SHORT).show();
                                    } else if (vpPrincipal.getProducto().getPrecio() == vpPrincipal.getProducto().getPrecioEspecial()) {
                                        price = vpPrincipal.getProducto().getPrecioEspecial();
                                    } else {
                                        price = vpPrincipal.getProducto().getPrecioMenudeo();
                                    }
                                    // Quantity and price are rounded separately before
                                    // multiplying, for example 3 x 10.50 gives an importe of 31.5.
                                    vpDto.setImporte(Converter.roundDouble(cantidadActualizada) * Converter.roundDouble(price));
                                    vpDto.setProducto(cmproducto);

                                    // The row is replaced at the position found for the same
                                    // product, and its rewards, gifts and pending offers are then
                                    // checked against the previous row vpPrincipal.
                                    String mensaje = datasource.replace(position, vpDto);

                                    // Verificar recompensas de los artículos
                                    checkRecompensasItems(vpPrincipal, false);

                                    // Verificar si hay regalos y su cantidad
                                    checkOfertasRegalo(vpPrincipal);
                                    // Verificar si hay ofertas pendientes
                                    checkOfertasPendientes();

                                    Toast.makeText(PedidoNuevoProActivity.this, mensaje, Toast.LENGTH_SHORT).show();

                                    LOG.logAction(PedidoNuevoProActivity.class.getSimpleName(), "modificarProductoListado", "Se recarga la lista", PedidoNuevoProActivity.this);
                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                         new LoadNextPage().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                                     } else {
                                         new LoadNextPage().execute();
                                     }
                                }else {
                                    Toast.makeText(PedidoNuevoProActivity.this, "No cuentas con stock del articulo " + cmproducto.getDescripcion(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }).show();
                }

            }else{
                Toast.makeText(this, "No cuentas con stock del articulo " + cm.getDescripcion(), Toast.LENGTH_LONG).show();
            }
        } else {
            // No encontrado
            this.codeNotFound();
        }

    }
}
