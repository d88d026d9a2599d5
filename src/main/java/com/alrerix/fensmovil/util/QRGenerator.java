/*
 * Builds the verification string for a fiscal voucher from the issuer RFC, receiver RFC, total and
 * UUID, encodes it with ZXing at error-correction level M and a one-module margin, and renders the
 * matrix either as a Bitmap or as an ESC/POS raster byte block. Both renderers call matriz, which
 * rebuilds the string each time, so the four constructor values fully decide the output.
 */
package com.alrerix.fensmovil.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Codigo QR (CBB) que se imprime en los comprobantes fiscales: lleva el RFC del emisor, el del
 * receptor, el total y el folio fiscal (UUID) con la cadena "?re=...&rr=...&tt=...&id=...".
 */
public class QRGenerator {

    /** Lado en pixeles del codigo para impresoras termicas. */
    private static final int LADO_IMPRESION = 256;

    private final String rfcEmisor;
    private final String rfcReceptor;
    private final String total;
    private final String uuid;

    public QRGenerator(String rfcEmisor, String rfcReceptor, String total, String uuid) {
        this.rfcEmisor = rfcEmisor;
        this.rfcReceptor = rfcReceptor;
        this.total = total;
        this.uuid = uuid;
    }

    /**
     * Cadena del codigo; el total va con 10 enteros y 6 decimales, por ejemplo 1234.5 da
     * "tt=0000001234.500000".
     */
    public String generateQRString() {
        // total must be plain decimal text; non-numeric or null text throws. Rounding is half-up,
        // so "10.0000005" becomes 10.000001.
        BigDecimal importe = new BigDecimal(total.trim()).setScale(6, RoundingMode.HALF_UP);
        // Width 17 with zero padding leaves 10 integer digits plus the point and 6 decimals;
        // Locale.ROOT forces a point as the decimal separator.
        String tt = String.format(Locale.ROOT, "%017.6f", importe);
        return "?re=" + rfcEmisor + "&rr=" + rfcReceptor + "&tt=" + tt + "&id=" + uuid;
    }

    /** El codigo como imagen de lado x lado pixeles. */
    public Bitmap generateQR(int lado) throws WriterException {
        BitMatrix matriz = matriz(lado);
        Bitmap bitmap = Bitmap.createBitmap(lado, lado, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < lado; y++) {
            for (int x = 0; x < lado; x++) {
                // The matrix is already encoded at the requested size, so each (x, y) maps one to
                // one onto a pixel.
                bitmap.setPixel(x, y, matriz.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * El codigo como imagen raster para impresoras termicas ESC/POS ("GS v 0"): cabecera de 8
     * bytes y luego cada renglon de pixeles, 8 pixeles por byte, el bit alto a la izquierda.
     */
    public byte[] getQRPrintableBytes() throws WriterException {
        BitMatrix matriz = matriz(LADO_IMPRESION);
        // Rounds the width up to whole bytes: 256 pixels give 32 bytes per row, so the block is 8
        // header bytes plus 32 x 256 = 8192 data bytes.
        int anchoBytes = (LADO_IMPRESION + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1D);
        out.write(0x76);
        out.write(0x30);
        out.write(0x00);
        // Width in bytes and then height in dots follow, each written low byte first, then high
        // byte.
        out.write(anchoBytes & 0xFF);
        out.write((anchoBytes >> 8) & 0xFF);
        out.write(LADO_IMPRESION & 0xFF);
        out.write((LADO_IMPRESION >> 8) & 0xFF);
        for (int y = 0; y < LADO_IMPRESION; y++) {
            for (int b = 0; b < anchoBytes; b++) {
                int valor = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = b * 8 + bit;
                    if (x < LADO_IMPRESION && matriz.get(x, y)) {
                        // Pixel x within its byte sits at bit 7 - bit, so the leftmost pixel sets
                        // 0x80; the x < LADO_IMPRESION check leaves padding bits at 0 when the
                        // width is not a multiple of 8.
                        valor |= 0x80 >> bit;
                    }
                }
                out.write(valor);
            }
        }
        return out.toByteArray();
    }

    private BitMatrix matriz(int lado) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 1);
        return new QRCodeWriter().encode(generateQRString(), BarcodeFormat.QR_CODE, lado, lado, hints);
    }
}
