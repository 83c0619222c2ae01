// Stand-in for the Places SDK (places, not served): AutocompletePrediction. The full text is the place's name and
// address; a given CharacterStyle marks where the typed text matched.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {
    private final Place place;
    private final String query;

    public AutocompletePrediction(Place place, String query) {
        this.place = place;
        this.query = query;
    }

    public String getPlaceId() {
        return place.getId();
    }

    public SpannableString getFullText(CharacterStyle style) {
        return styled(place.getAddress() == null || place.getAddress().isEmpty() ? place.getName() : place.getName() + ", " + place.getAddress(), style);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        int at = result.toString().toLowerCase(Locale.ROOT).indexOf(query.toLowerCase(Locale.ROOT));
        if (style != null && at >= 0 && !query.isEmpty())
            result.setSpan(CharacterStyle.wrap(style), at, at + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }
}
