/*
 * Plain mutable holder for one country's name, code, currency, symbol and flag id, filled either
 * field by field after the no-argument constructor or all at once through the five-argument one.
 */
package app.form;

public class Country {
    public String countryName;
    public String countryCode;
    public String currency;
    public String symbol;
    /**
     * Boxed, so it may be null; toString then prints "null".
     */
    public Integer flagId;

    public Country() {
    }

    @Override
    public String toString() {
        return "Country{" +
                "code='" + countryCode + '\'' +
                ", name='" + countryName + '\'' +
                ", countrySybmol = " + symbol + '\'' +
                ", flagId=" + flagId +
                ", currency=" + currency +
                '}';
    }

    public Country(String countryName, String countryCode, String currency,
                   String symbol, Integer flagId) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.currency = currency;
        this.symbol = symbol;
        this.flagId = flagId;
    }
}
