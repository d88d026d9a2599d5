/*
 * Displays an invoice PDF whose file path arrives in the "RutaFactura" extra and lets the user
 * share that file through a send chooser. onCreate sets up a toolbar whose navigation icon acts as
 * back, then loads the file into a PDFView only if the extra is present and the file exists. The
 * toolbar menu's send item calls enviarCorreo, which shares the same File kept from onCreate.
 */
package com.alrerix.fensmovil.vista.pedidos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.alrerix.fensmovil.R;

import java.io.File;

public class VerFacturaActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private PDFView pdfView;
    /**
     * Null only when the extra was absent; it is still set when the path points to a missing file.
     */
    private File pdfFile;
    private String rutaFactura;
    /**
     * Shares the file as application/pdf through a file Uri; does nothing when no path was given.
     */
    public void enviarCorreo(){
        if(pdfFile != null){
            Uri path = Uri.fromFile(pdfFile);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_STREAM, path);
            i.setType("application/pdf");
            startActivity(Intent.createChooser(i,"Send Email"));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_factura);
        toolbar = (Toolbar)findViewById(com.alrerix.demo.fensmovil.R.id.toolbar);
        toolbar.setTitle("Factura");

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerFacturaActivity.this.onBackPressed();
            }
        });
        pdfView = (PDFView) findViewById(R.id.pdfView);
        Intent intent = getIntent();
        if(intent.hasExtra("RutaFactura")){
            rutaFactura = intent.getStringExtra("RutaFactura");
            Log.v("RutaFacturaVer",rutaFactura);
            pdfFile = new File(rutaFactura);
            // A missing file leaves the viewer empty without any message to the user.
            if(pdfFile.exists()) {
                Log.v("RutaFacturaVer", "Archivo existe");
                pdfView.fromFile(pdfFile).load();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_ver_factura, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.sendEmail) {
            enviarCorreo();
        }

        // Reports every menu item as handled, including ones other than sendEmail.
        return true;
    }
}
