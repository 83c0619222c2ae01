package c.e.a.c;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.justimaginethat.gogodriver.R;

import java.util.Map;

/**
 * Map marker helpers (the app's own code, kept under the name R8 gave it): pickup and drop
 * bitmaps in a delivery's colour, and whether the device can turn the driver marker.
 */
public class a {

    /** The pickup marker in the given colour ("#RRGGBB"). */
    public static Bitmap w(String color, Context context, Resources res) {
        return i(R.drawable.marker_pickup, color, res);
    }

    /** The image resId with every opaque pixel painted in the given colour. */
    public static Bitmap i(int resId, String color, Resources res) {
        Bitmap source = BitmapFactory.decodeResource(res, resId);
        Bitmap tinted = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN));
        new Canvas(tinted).drawBitmap(source, 0, 0, paint);
        return tinted;
    }

    /** The pickup (origin) or drop flag bitmap for a colour, built once per cache and colour. */
    public static Bitmap v(Map<String, Bitmap> cache, String color, boolean origin, Context context, Resources res) {
        Bitmap bitmap = cache.get(color);
        if (bitmap == null) {
            bitmap = origin ? w(color, context, res) : i(R.mipmap.ic_flag_black, color, res);
            cache.put(color, bitmap);
        }
        return bitmap;
    }

    /** Whether the device has the orientation sensor that turns the driver marker. */
    public static boolean M(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null;
    }
}
