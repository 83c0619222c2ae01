/*
 * An InputFilter that lets an edit through only when the whole resulting text parses as a month
 * number from 1 to 12; otherwise it cancels the inserted text.
 */
package app.gogo.driver.support;

import android.text.InputFilter;
import android.text.Spanned;

public class MonthInputFilter implements InputFilter
{

	public MonthInputFilter(int rangeMin, int rangeMax)
	{

	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{

		try
		{
			// The text after the edit is rebuilt: the parts of dest before dstart and after dend
			// are kept, and source is inserted at dstart. With "1" in the field, typing "3" gives
			// "13", which is rejected, and typing "2" gives "12", which is accepted.
			String prefix = dest.toString().substring(0, dstart);
			String real = dest.toString().substring(dend, dest.toString().length());
			String finalVal = prefix + real;
			
			finalVal = finalVal.substring(0, dstart) + source.toString() + finalVal.substring(dstart, finalVal.length());
			
			int input = Integer.parseInt(finalVal);
			
			if (input >= 1 && input <= 12) return null;
		}
		catch (NumberFormatException nfe)
		{
		}
		// Returning "" replaces the inserted text with nothing. A pure deletion already inserts
		// nothing, so deletions always go through, even when they leave "0" or an empty field.
		return "";
	}

}
