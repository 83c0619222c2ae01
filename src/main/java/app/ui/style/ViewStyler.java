package app.ui.style;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.form.Country;
import app.form.CountryDialCodes;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.Callback;

import com.garsator.gogo.response.CountryResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Text styling from server colours and sizes, the country table of the phone login, the device
 * id, and the voice note cache.
 */
public class ViewStyler {

    /** Throws IllegalArgumentException on a bad colour string; callers fall back to a resource. */
    public static void applyColor(String hex, TextView view) {
        view.setTextColor(Color.parseColor(hex));
    }

    public static void applyColorRes(@ColorRes int color, TextView view) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), color));
    }

    public static void setTextColor(String hex, TextView view) {
        applyColor(hex, view);
    }

    public static void setTextColorRes(@ColorRes int color, TextView view) {
        applyColorRes(color, view);
    }

    /** The size is in sp. */
    public static void applyFontSize(String size, TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(size));
    }

    public static void underline(TextView view, String text) {
        SpannableString underlined = new SpannableString(text);
        underlined.setSpan(new UnderlineSpan(), 0, underlined.length(), 0);
        view.setText(underlined);
    }

    /** Every country of CountryDialCodes, by name: dial code, currency, ISO code and drawable flag_<iso>. */
    public static List<Country> getCountries(Context context) {
        List<Country> countries = new ArrayList<>();
        for (Map.Entry<String, String> entry : CountryDialCodes.dialCodes.entrySet()) {
            String iso = entry.getKey();
            if (iso.isEmpty()) {
                continue;
            }
            Locale locale = new Locale("", iso);
            String currency = null;
            try {
                currency = Currency.getInstance(locale).getCurrencyCode();
            } catch (IllegalArgumentException e) {
                // no currency for this code (e.g. AN, AC, CS)
            }
            int flagId = context.getResources().getIdentifier("flag_" + iso.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
            countries.add(new Country(locale.getDisplayCountry(), entry.getValue(), currency, iso, flagId));
        }
        Collections.sort(countries, (a, b) -> a.countryName.compareToIgnoreCase(b.countryName));
        return countries;
    }

    /** The server's supported countries, in the server's order, as rows of the country table. */
    public static ArrayList<Country> toCountryList(Context context, List<CountryResponse> countries) {
        ArrayList<Country> result = new ArrayList<>();
        List<Country> all = getCountries(context);
        for (CountryResponse response : countries) {
            for (Country country : all) {
                if (country.symbol.equalsIgnoreCase(response.getCode())) {
                    result.add(country);
                    break;
                }
            }
        }
        return result;
    }

    /** ANDROID_ID; where the device has none (e.g. under Robolectric), a random id kept in the app's preferences. */
    public static String getDeviceUid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Downloads a voice note into files/gogo/media/voicenotes/ (where the players look for it),
     * unless it is there already, then runs the callback on the main thread.
     */
    public static void cacheMedia(long chatId, Context context, String mediaUrl, Callback callback) {
        final File file = new File(context.getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/" + AppUtils.getFileName(mediaUrl));
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mediaUrl).build()).execute();
                     FileOutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    out.write(response.body().bytes());
                } catch (Exception e) {
                    e.printStackTrace();
                    file.delete();
                }
            }
            handler.post(callback::run);
        }).start();
    }
}
