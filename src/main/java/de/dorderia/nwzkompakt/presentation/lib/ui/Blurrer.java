package de.dorderia.nwzkompakt.presentation.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class Blurrer {
    private final Context context;
    private Bitmap bitmap;
    private Bitmap fallbackBitmapForApiLevelBelow17;
    private Float radius;

    public Blurrer(Context context, Bitmap bitmap, Float radius) {
        super();
        this.context = context;
        this.bitmap = bitmap;

        // Null or out-of-range radii fall back to 15; the upper bound 25 matches the largest
        // radius ScriptIntrinsicBlur accepts.
        if (radius == null || radius < 0 || radius > 25) {
            this.radius = 15f;
        } else {
            this.radius = radius;
        }
    }

    public Bitmap blurBitmap() {

        // Scale the bitmap down and create an empty output bitmap of the scaled size
        int oldWidth = bitmap.getWidth();
        int oldHeight = bitmap.getHeight();
        // Blurring a seventh-size copy keeps the work small and widens the blur once scaled back
        // up; 700 x 1400 becomes 100 x 200, integer division dropping remainders. The field now
        // holds this copy, which is recycled below, so each instance blurs once.
        bitmap = Bitmap.createScaledBitmap(bitmap, oldWidth / 7, oldHeight / 7, false);
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        blurScript.setRadius(radius);
        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);

        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);

        // recycle the scaled input bitmap
        bitmap.recycle();

        // After finishing everything, we destroy the Renderscript.
        rs.destroy();

        return outBitmap;
    }

    public void setFallbackBitmap(Bitmap bitmap) {
        this.fallbackBitmapForApiLevelBelow17 = bitmap;
    }

    /**
     * The view must already have a non-zero size, since a 0 x 0 bitmap cannot be created.
     */
    public static Bitmap loadBitmapFromView(View v) {
        System.gc();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);


        Canvas c = new Canvas(b);
        // Lays the view out at its current bounds so draw renders it exactly as placed.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);
        return b;
    }
}
