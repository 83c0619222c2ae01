/*
 * Both elements must be LocationFieldModel instances, or the cast throws ClassCastException. For
 * example, indexes 3 and 1 compare positive, so index 1 sorts first. The fragment argument is
 * unused.
 */
package app.delivery.picked;

import app.form.LocationFieldModel;

import com.garsator.gogo.response.ResponseBaseField;

import java.util.Comparator;

/**
 * Sorts fields by their index.
 */
public class FieldOrderComparator implements Comparator
{

    public FieldOrderComparator(PickLocationFragment fragment)
    {
        
    }

    @Override
    public int compare(Object a, Object b)
    {
        ResponseBaseField ra = (ResponseBaseField) a;
        ResponseBaseField rb = (ResponseBaseField) b;
        return Integer.valueOf(((LocationFieldModel) ra).index).compareTo(((LocationFieldModel) rb).index);
    }
}
