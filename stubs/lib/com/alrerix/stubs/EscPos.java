// Shared part of the ESC/POS printer stand-ins in stubs/lib (Citizen, Bixolon, Rongta, Zjiang):
// the standard ESC/POS byte sequences they send for alignment, character size, line feeds, cuts,
// QR codes and raster images.
package com.alrerix.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class EscPos {

    private EscPos() {
    }

    /** ESC @: reset the printer. */
    public static byte[] init() {
        return new byte[]{0x1B, 0x40};
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] align(int alignment) {
        return new byte[]{0x1B, 0x61, (byte) alignment};
    }

    /** ESC E n: bold on (1) or off (0). */
    public static byte[] bold(int on) {
        return new byte[]{0x1B, 0x45, (byte) on};
    }

    /** GS B n: white on black on (1) or off (0). */
    public static byte[] inverse(int on) {
        return new byte[]{0x1D, 0x42, (byte) on};
    }

    /** GS ! n: character size (high nibble width, low nibble height). */
    public static byte[] size(int size) {
        return new byte[]{0x1D, 0x21, (byte) size};
    }

    /** ESC M n: character font. */
    public static byte[] font(int font) {
        return new byte[]{0x1B, 0x4D, (byte) font};
    }

    public static byte[] text(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] lineFeeds(int lines) {
        byte[] feeds = new byte[Math.max(lines, 0)];
        java.util.Arrays.fill(feeds, (byte) 0x0A);
        return feeds;
    }

    /** GS V m: full (0) or partial (1) cut. */
    public static byte[] cut(boolean partial) {
        return new byte[]{0x1D, 0x56, (byte) (partial ? 1 : 0)};
    }

    /** GS ( k: QR code of the data (model 49 = 1, 50 = 2) with the module size and error level (0 L .. 3 H), stored and printed. */
    public static byte[] qr(String data, int model, int moduleSize, int errorLevel) {
        byte[] payload = text(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, new byte[]{0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, (byte) model, 0});
        write(out, new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) moduleSize});
        write(out, new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, (byte) (0x30 + Math.max(0, Math.min(3, errorLevel)))});
        int length = payload.length + 3;
        write(out, new byte[]{0x1D, 0x28, 0x6B, (byte) (length & 0xFF), (byte) (length >> 8), 0x31, 0x50, 0x30});
        write(out, payload);
        write(out, new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30});
        return out.toByteArray();
    }

    /** GS v 0: the bitmap as 1-bit raster rows; a pixel prints when it is darker than mid grey and not transparent. */
    public static byte[] raster(Bitmap bitmap, int rows) {
        int width = bitmap.getWidth();
        int height = Math.min(rows, bitmap.getHeight());
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, new byte[]{0x1D, 0x76, 0x30, 0,
                (byte) (bytesPerRow & 0xFF), (byte) (bytesPerRow >> 8),
                (byte) (height & 0xFF), (byte) (height >> 8)});
        int[] pixels = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            byte[] row = new byte[bytesPerRow];
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                int grey = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100;
                if (Color.alpha(p) > 127 && grey < 128) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            write(out, row);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }
}
