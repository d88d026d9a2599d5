// Stand-in for the MaterialBarcodeScanner library (com.edwardvanraak.materialbarcodescanner, not
// served by any registry): the builder the app configures before a scan.
package com.edwardvanraak.materialbarcodescanner;

import android.app.Activity;

public class MaterialBarcodeScannerBuilder {

    Activity activity;
    /**
     * autoFocus, bleep, backfacingCamera, centerTracker and only2D are stored but never read in
     * this stub, unlike the library, which uses them to set up its camera scan.
     */
    boolean autoFocus;
    boolean bleep;
    boolean backfacingCamera;
    String text;
    boolean centerTracker;
    boolean only2D;
    MaterialBarcodeScanner.OnResultListener resultListener;

    public MaterialBarcodeScannerBuilder() {
    }

    public MaterialBarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialBarcodeScannerBuilder withEnableAutoFocus(boolean enable) {
        this.autoFocus = enable;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBleepEnabled(boolean enable) {
        this.bleep = enable;
        return this;
    }

    public MaterialBarcodeScannerBuilder withBackfacingCamera() {
        this.backfacingCamera = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public MaterialBarcodeScannerBuilder withCenterTracker() {
        this.centerTracker = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withOnly2DScanning() {
        this.only2D = true;
        return this;
    }

    public MaterialBarcodeScannerBuilder withResultListener(MaterialBarcodeScanner.OnResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    public MaterialBarcodeScanner build() {
        return new MaterialBarcodeScanner(this);
    }

    /** Releases what a scan holds: the activity and the listener. */
    public void clean() {
        activity = null;
        resultListener = null;
    }
}
