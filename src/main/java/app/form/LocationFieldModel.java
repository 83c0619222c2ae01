/*
 * Extends the base field response with a location, its text, an index and nullable coordinates.
 */
package app.form;

import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseLocationField;

public class LocationFieldModel extends ResponseBaseField {
    public ResponseLocationField location;
    public String text;
    public int index;
    public Double latitude;
    public Double longitude;
}
