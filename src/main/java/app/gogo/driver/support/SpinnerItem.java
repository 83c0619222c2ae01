/*
 * A spinner entry pairing a title and display text with two optional numbers; toString returns the
 * text so adapters show it, and the numbers stay null when the two-argument constructor is used.
 */
package app.gogo.driver.support;

public class SpinnerItem
{
    public CharSequence title;
    public CharSequence text;

    public Double primaryValue;
    public Double secondaryValue;

    @Override
    public String toString()
    {
        // text must be non-null or displaying the item throws.
        return text.toString();
    }

    public SpinnerItem(CharSequence title, CharSequence text, Double primaryValue, Double secondaryValue)
    {
        this.title = title;
        this.text = text;

        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
    }

    public SpinnerItem(CharSequence title, CharSequence text)
    {
        this.title = title;
        this.text = text;
    }
}
