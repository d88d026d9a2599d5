// Stand-in for the MaterialBarcodeScanner library (com.edwardvanraak.materialbarcodescanner, not
// served by any registry). There is no camera here, so a scan asks for the code in a text field (as
// a keyboard-wedge reader types it) and hands it to the listener as a Barcode, as a camera scan would.
package com.edwardvanraak.materialbarcodescanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.google.android.gms.vision.barcode.Barcode;

public class MaterialBarcodeScanner {

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }

    private final MaterialBarcodeScannerBuilder builder;

    MaterialBarcodeScanner(MaterialBarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public MaterialBarcodeScannerBuilder getMaterialBarcodeScannerBuilder() {
        return builder;
    }

    public void startScan() {
        if (builder.activity == null) {
            throw new RuntimeException("The scanner was cleaned; build a new one");
        }
        final EditText input = new EditText(builder.activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(builder.activity)
                .setTitle(builder.text)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = input.getText().toString();
                        if (builder.resultListener != null && !code.isEmpty()) {
                            // Only rawValue and displayValue are set, and the format stays at its
                            // default, unlike a camera scan, where the library's detector fills it
                            // in.
                            Barcode barcode = new Barcode();
                            barcode.rawValue = code;
                            barcode.displayValue = code;
                            builder.resultListener.onResult(barcode);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
