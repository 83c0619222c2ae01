/*
 * Holds the overlay views and animation state for the loader; BaseActivity.showLoader fills view,
 * image and handler, and rotateTask rocks the image back and forth until the view is hidden.
 */
package app.base;

import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.justimaginethat.gogodriver.R;

public class LoadingSpinner {

    public static final int[] frames = {R.drawable.ic_loader};

    public View view;
    public ImageView image;
    public Handler handler;

    public FragmentActivity host;

    public boolean clockwise = true;
    public float speed = 1;
    public int step = 0;


    /**
     * Each tick, every 20 ms, rotates the image about its drawable's centre. Clockwise, the angle
     * is 18 * step * speed, and speed shrinks by 1% each tick, so step 1 gives 17.82 degrees.
     * After 50 ticks the direction flips and the counters reset, and the reverse sweep starts near
     * 184.5 degrees.
     */
    public Runnable rotateTask = new Runnable() {
        @Override
        public void run() {

            Matrix matrix = new Matrix();
            // The MATRIX scale type is needed for setImageMatrix to take effect.
            image.setScaleType(ImageView.ScaleType.MATRIX);

            // Returning without reposting ends the chain; step and speed keep their values for the
            // next start.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (clockwise) {
                matrix.postRotate(0 + 18 * step * speed, image.getDrawable().getBounds().width() / 2, image.getDrawable().getBounds().height() / 2);
            } else {
                float p = (float) (900 * Math.pow(0.99d, 50d));
                matrix.postRotate(0 + p - 360 - 18 * step * speed, image.getDrawable().getBounds().width() / 2, image.getDrawable().getBounds().height() / 2);
            }
            image.setImageMatrix(matrix);

            step++;
            speed *= 0.99;

            if (step == 50) {
                clockwise = !clockwise;
                step = 0;
                speed = 1f;
            }

            handler.postDelayed(this, 20);
            return;
        }
    };

    public LoadingSpinner(FragmentActivity host) {
        this.host = host;
    }
}
