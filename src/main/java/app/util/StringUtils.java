package app.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;

import com.garsator.gogo.response.ResponseGetStatus;

import java.util.Map;

/**
 * Small helpers that R8 outlined out of the adapters and fragments: row inflation, string
 * concatenation, dialog button tint and removing a delivery's entry from a map keyed by delivery id.
 */
public class StringUtils {

    public static View inflate(ViewGroup parent, @LayoutRes int res, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(res, root, attach);
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    public static void tintButton(Dialog dialog, @ColorRes int color, Button button) {
        button.setTextColor(dialog.getContext().getResources().getColor(color));
    }

    public static Object removeDeliveryEntry(ResponseGetStatus status, Map<Long, ?> map) {
        return map.remove(status.getDeliveryInfo().getDeliveryId());
    }
}
