/*
 * Serializable holder of a date, a separate hour and minute, and a label. Hour and minute are
 * boxed Integers and may be null; toString leaves out the label.
 */
package app.gogo.driver.support;

import java.io.Serializable;
import java.util.Date;

public class DateTimeValue implements Serializable {

    public Date date;
    public Integer hour, minute;
    public String label;

    @Override
    public String toString() {
        return "DateTimeObject{" +
                "date=" + date +
                ", hr=" + hour +
                ", min=" + minute +
                '}';
    }
}
