/*
 * Lets the user draw a signature, saves it as a PNG and hands the file path back to the calling
 * screen. The activity builds a title from the intent extras, and the nested PanelFirma collects
 * finger strokes into one Path. On save, PanelFirma's emptiness flag gates the write. Its bitmap
 * is then compressed into a time-stamped file, and the result intent is set before finish.
 * Clearing, cancelling and the back key all go through the same panel or the same cancel path.
 */
package com.alrerix.fensmovil.vista.include;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrerix.fensmovil.R;
import com.alrerix.fensmovil.config.Configuration;
import com.alrerix.fensmovil.util.DateManage;
import com.alrerix.fensmovil.util.StringManage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad shared by sales, quick sale, delivery evidence and used batteries. The caller may
 * send "tipo_firma" (or "Tipo firma") and "tipo_recibo" to name what is being signed. On save it
 * writes the drawing as a PNG under the app image folder and returns RESULT_OK with "status" =
 * "done" and "imgSrc" = the PNG path; on cancel it returns RESULT_CANCELED with "status" =
 * "cancel", so callers that read "status" always find it.
 */
public class CapturarFirmaActivity extends Activity {

    public static final String STATUS_DONE = "done";
    public static final String STATUS_CANCEL = "cancel";

    private PanelFirma panelFirma;
    private String tipoFirma = "";
    /**
     * Built at field initialisation, before onCreate; it is only read on save, to get the image
     * folder.
     */
    private Configuration appConfig = new Configuration(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capturar_firma);

        // The legacy key "Tipo firma" is consulted only when "tipo_firma" gives nothing but
        // blanks.
        tipoFirma = StringManage.getValidString(getIntent().getStringExtra("tipo_firma"));
        if (tipoFirma.trim().equals("")) {
            tipoFirma = StringManage.getValidString(getIntent().getStringExtra("Tipo firma"));
        }
        String tipoRecibo = StringManage.getValidString(getIntent().getStringExtra("tipo_recibo"));

        TextView lblTipoFirma = findViewById(R.id.lblTipoFirma);
        // For example, "Cliente" with receipt "Contado" gives "Cliente Contado", and "Cliente"
        // with no receipt gives "Cliente". If both are blank, the generic title resource is used.
        String titulo = (tipoFirma + " " + tipoRecibo).trim();
        lblTipoFirma.setText(titulo.equals("") ? getString(R.string.firma_titulo) : getString(R.string.firma_titulo_tipo, titulo));

        panelFirma = findViewById(R.id.panelFirma);
    }

    public void btnLimpiarFirma_click(View view) {
        panelFirma.limpiar();
    }

    public void btnCancelarFirma_click(View view) {
        cancelar();
    }

    @Override
    public void onBackPressed() {
        cancelar();
    }

    /**
     * A blank pad is not a signature: it is refused and the screen stays open.
     */
    public void btnGuardarFirma_click(View view) {
        // A tap alone is enough to clear the flag, because ACTION_UP also draws a segment, even
        // one of zero length.
        if (panelFirma.estaVacio()) {
            Toast.makeText(this, R.string.firma_vacia, Toast.LENGTH_SHORT).show();
            return;
        }

        File directorio = new File(appConfig.getRepositorioApp_imagenes());
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // fails and the catch below reports it.
        if (!directorio.exists()) {
            directorio.mkdirs();
        }
        // Only spaces are replaced. For example, "Evidencia Entrega" gives the prefix
        // "firma_evidencia_entrega".
        String prefijo = tipoFirma.trim().equals("") ? "firma" : "firma_" + tipoFirma.trim().toLowerCase().replace(' ', '_');
        File archivo = new File(directorio, prefijo + "_" + DateManage.getDateHourString() + ".png");

        // Try-with-resources closes the stream on both paths. On failure the error dialog is
        // shown, no result is set, and the screen stays open so the user can retry.
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            panelFirma.getFirma().compress(Bitmap.CompressFormat.PNG, 100, salida);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "No se pudo guardar la firma", e);
            MessageBox.infoBox(this, "Firma", "No se pudo guardar la firma: " + e.getMessage(), 1).show();
            return;
        }

        Intent resultado = new Intent();
        resultado.putExtra("status", STATUS_DONE);
        resultado.putExtra("imgSrc", archivo.getAbsolutePath());
        setResult(RESULT_OK, resultado);
        finish();
    }

    /**
     * Shared by the cancel button and the back key, so every exit without a saved file carries
     * status "cancel".
     */
    private void cancelar() {
        Intent resultado = new Intent();
        resultado.putExtra("status", STATUS_CANCEL);
        setResult(RESULT_CANCELED, resultado);
        finish();
    }

    /**
     * Drawing surface: follows the finger with a path and renders it on a white bitmap.
     */
    public static class PanelFirma extends View {

        /**
         * One Paint serves both onDraw and getFirma, so the saved image has the same colour and
         * stroke width as the screen.
         */
        private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path trazo = new Path();
        private boolean vacio = true;

        /**
         * The two-argument constructor is the one used when the view is inflated from the layout
         * XML.
         */
        public PanelFirma(Context context, AttributeSet attrs) {
            super(context, attrs);
            pincel.setColor(Color.BLACK);
            pincel.setStyle(Paint.Style.STROKE);
            pincel.setStrokeJoin(Paint.Join.ROUND);
            pincel.setStrokeCap(Paint.Cap.ROUND);
            pincel.setStrokeWidth(5f);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(trazo, pincel);
        }

        /**
         * Coordinates are view-relative, which matches the bitmap that getFirma draws on.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch starts a new subpath in the same Path, so earlier strokes are
                    // kept until limpiar.
                    trazo.moveTo(x, y);
                    // Consuming ACTION_DOWN is required, otherwise the view receives no MOVE or UP
                    // events for that gesture.
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    trazo.lineTo(x, y);
                    vacio = false;
                    invalidate();
                    return true;
                default:
                    // Other actions, such as ACTION_CANCEL, are not handled and leave the path
                    // unchanged.
                    return false;
            }
        }

        public boolean estaVacio() {
            return vacio;
        }

        /**
         * reset drops every stroke at once, and invalidate repaints the pad blank.
         */
        public void limpiar() {
            trazo.reset();
            vacio = true;
            invalidate();
        }

        /**
         * The signature as drawn, on white, at the size of the pad.
         */
        public Bitmap getFirma() {
            // An unmeasured view reports 0, so a 400 by 200 bitmap is used instead. Strokes
            // outside that area are cut off.
            int ancho = getWidth() > 0 ? getWidth() : 400;
            int alto = getHeight() > 0 ? getHeight() : 200;
            Bitmap firma = Bitmap.createBitmap(ancho, alto, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(firma);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(trazo, pincel);
            return firma;
        }
    }
}
