// Stand-in for the Zjiang Bluetooth printer SDK's PrintPic (com.zj.btsdk, a vendor jar no registry
// serves). Written from the app's calls: images are drawn on a white canvas of the printer's width
// and printDraw() turns the drawn part into ESC/POS raster bytes (GS v 0) for the printer.
package com.zj.btsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alrerix.stubs.EscPos;

public class PrintPic {

    private int width;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    /** The lowest row drawn so far: the height that printDraw() prints. */
    private int length;

    public PrintPic() {
    }

    public void initCanvas(int width) {
        this.width = width;
        this.bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);
        this.canvas.drawColor(Color.WHITE);
        this.length = 0;
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
    }

    /** Draws the image file at (x, y); a file that cannot be read draws nothing. */
    public void drawImage(float x, float y, String path) {
        Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            return;
        }
        int bottom = (int) Math.ceil(y + image.getHeight());
        if (bottom > bitmap.getHeight()) {
            Bitmap taller = Bitmap.createBitmap(width, bottom, Bitmap.Config.ARGB_8888);
            Canvas tallerCanvas = new Canvas(taller);
            tallerCanvas.drawColor(Color.WHITE);
            tallerCanvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = taller;
            canvas = tallerCanvas;
        }
        canvas.drawBitmap(image, x, y, paint);
        length = Math.max(length, bottom);
    }

    public byte[] printDraw() {
        return EscPos.raster(bitmap, length);
    }
}
