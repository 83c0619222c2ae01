/*
 * Checks that ViewStyler.toCountryList turns server country entries into rows, using Robolectric
 * because the conversion needs an application context.
 */
package shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import app.form.Country;
import app.ui.style.ViewStyler;

import com.garsator.gogo.response.CountryResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login's country table: the server's ISO codes give the rows, in the server's order, with the state's own dial code. */
@RunWith(RobolectricTestRunner.class)
public class CountryTableTest {

    @Test
    public void serverCountriesBecomeRowsWithDialCodeCurrencyAndFlag() {
        Context context = RuntimeEnvironment.getApplication();
        // The first code is lower case and the second has a null name, so each row is expected to
        // follow from the code alone, in input order.
        ArrayList<Country> rows = ViewStyler.toCountryList(context, Arrays.asList(
                new CountryResponse("lb", "Lebanon", 35.5018, 33.8938), new CountryResponse("CY", null, 33.4, 35.1)));
        assertEquals(2, rows.size());
        assertEquals("+961", rows.get(0).countryCode);
        assertEquals("LBP", rows.get(0).currency);
        // A zero id would mean that no flag drawable was found for the code.
        assertNotEquals(0, (int) rows.get(0).flagId);
        assertEquals("+357", rows.get(1).countryCode);
    }
}
