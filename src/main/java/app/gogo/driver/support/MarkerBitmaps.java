package app.gogo.driver.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.justimaginethat.gogodriver.R;

import java.util.Map;

/**
 * Map marker helpers: pickup and drop bitmaps in a delivery's colour, and whether the device
 * can turn the driver marker.
 */
public class MarkerBitmaps {

    /** The pickup marker in the given colour ("#RRGGBB"). */
    public static Bitmap pickup(String color, Context context, Resources res) {
        return tinted(R.drawable.marker_pickup, color, res);
    }

    /** The image resId with every pixel painted in the given colour, keeping its transparency. */
    public static Bitmap tinted(int resId, String color, Resources res) {
        Bitmap source = BitmapFactory.decodeResource(res, resId);
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int rgb = Color.parseColor(color) & 0xFFFFFF;
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = (pixels[p] & 0xFF000000) | rgb;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The pickup (origin) or drop flag bitmap for a colour, built once per cache and colour. */
    public static Bitmap cached(Map<String, Bitmap> cache, String color, boolean origin, Context context, Resources res) {
        Bitmap bitmap = cache.get(color);
        if (bitmap == null) {
            bitmap = origin ? pickup(color, context, res) : tinted(R.mipmap.ic_flag_black, color, res);
            cache.put(color, bitmap);
        }
        return bitmap;
    }

    /** Whether the device has the orientation sensor that turns the driver marker. */
    public static boolean canTurnMarker(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
    }
}
