/*
 * Builds a formula string from a template by textual substitution in three passes: table cells
 * chosen from a JSON config, then constants, then variables whose values come from a
 * caller-supplied store. Each table entry gives store keys for a column and a row, and either
 * numeric "ranges" or exact-text "mappings" pick the cell text for that table's name. All lookups
 * re-read the config on every call, and the only state carried between calls is the error field.
 */
package app.template.resolve;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Resolves a formula template by substituting table cells, constants and
// variables taken from a JSON config.
public class TemplateResolver {

    public JSONObject config;
    /**
     * Null after construction; resolve sets it to a cell text that failed to parse as a number, or
     * to the config's "error" string when no table cell was found.
     */
    public String error;

    public TemplateResolver(JSONObject config) {
        this.config = config;
        error = null;
    }

    /**
     * Flattens every object in the config's "variables" array into one map from template text to
     * store key, so a later object with the same key overwrites an earlier one.
     */
    public HashMap getVariables() {
        JSONArray arr;
        String next;
        HashMap m = new HashMap();

        try {
            arr = config.getJSONArray("variables");
            for (int n = 0; n < arr.length(); n++) {
                JSONObject variableObject = arr.optJSONObject(n);
                Iterator<?> keys = variableObject.keys();
                while (keys.hasNext()) {
                    next = (String) keys.next();
                    m.put(next, variableObject.getString(next));
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            // Any JSONException, such as a missing "variables" array, discards entries already
            // read and returns null, which resolve treats as an empty map.
            return null;
        }
        return m;
    }

    /**
     * Substitutions run in order, so text inserted by an earlier pass can be matched by a name in
     * a later pass; names are used as regular expressions and every match is replaced.
     */
    public String resolve(String before, HashMap<String,String> store) {
        // resolve tables
        System.out.println("BEFORE: " + before);

        // Maps each table name to the text of its selected cell; put overwrites, so the last match
        // found for a table wins.
        HashMap<String,String> cellMap = new HashMap<String, String>();

        try {
            // get the 'tables' config info
            JSONArray arr = config.getJSONArray("tables");

            // entry for the whole 'tables' config
            for (int n = 0; n < arr.length(); n++) {
                JSONObject table = arr.optJSONObject(n);
                Iterator<?> tbKeys = table.keys();

                String tbName = null;
                while (tbKeys.hasNext()) {
                    // Leaves tbName at the last key the iterator yields, which is the only key
                    // when each table object has exactly one.
                    tbName = (String) tbKeys.next();
                }

                // tableObject = table looked into
                JSONObject tableObject = table.getJSONObject(tbName);

                // extract column and row from `tableObject`
                String column = store.get(tableObject.getString("column"));
                // Column and row are store values looked up by the names the table gives; with
                // "column":"age" and age=34 in the store, column is "34", and a missing store key
                // yields null.
                String row = store.get(tableObject.getString("row"));

                System.out.println("column=" + column);
                System.out.println("row=" + row);

                // ranges are structured like:
                //   [{"0-5" : [{ "0-5" : 1 }, ...]}
                //    {"6-10" : [{ "0-5" : 1 }, ...]}]

                JSONArray search;
                // optJSONArray returns null for a missing key, so a table may use "ranges",
                // "mappings" or both, and mappings are searched after ranges.
                if ((search = tableObject.optJSONArray("ranges")) != null) {
                    // for each range
                    for (int i = 0; i < search.length(); i++) {
                        JSONObject rangeObj = search.optJSONObject(i);

                        Iterator<?> ranges = rangeObj.keys();

                        String range = null;
                        while (ranges.hasNext()) {
                            range = (String) ranges.next();
                        }

                        // A key "0-5" splits into two bounds and "7" into one; the one-bound case
                        // is handled in the else branch below.
                        String splitdash[] = range.split("-");

                        // column range
                        if (splitdash.length > 1) {
                            // Bounds are inclusive and numeric, so column 5.0 falls in "0-5" but
                            // 5.5 does not.
                            if ((Double.parseDouble(column) >= Double.parseDouble(splitdash[0]))   &&
                                    (Double.parseDouble(column) <= Double.parseDouble(splitdash[1]))) {

                                JSONArray nestedRanges = rangeObj.getJSONArray(range);

                                // look into each nested range under `range`
                                for (int j = 0; j < nestedRanges.length(); j++) {
                                    JSONObject rowRangeObj = nestedRanges.optJSONObject(j);

                                    Iterator<?> rr = rowRangeObj.keys();

                                    String rowRange = null;
                                    while (rr.hasNext()) {
                                        rowRange = (String) rr.next();
                                    }

                                    // Row keys split the same way, giving one or two bounds.
                                    String boundaryColumn[] = rowRange.split("-");

                                    // Parse failures inside this diagnostic block are only
                                    // printed; the same parses below still throw and reach the
                                    // outer catch.
                                    try {
                                        System.out.println("Double.parseDouble(row) = " + Double.parseDouble(row));
                                        System.out.println("Double.parseDouble(boundaryColumn[BOUND_LOWER])  = "
                                                + Double.parseDouble(boundaryColumn[0]));
                                        if (boundaryColumn.length > 1) {
                                            System.out.println("DDouble.parseDouble(boundaryColumn[BOUND_UPPER])  = "
                                                    + Double.parseDouble(boundaryColumn[1]));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    if (boundaryColumn.length > 1
                                            && (Double.parseDouble(boundaryColumn[0]) <= Double.parseDouble(row))   &&
                                                (Double.parseDouble(boundaryColumn[1]) >= Double.parseDouble(row))) {
                                        // set nested range with given row ranges
                                        cellMap.put(tbName, nestedRanges.getJSONObject(j).getString(rowRange));

                                        // The break ends the search of this column's row list
                                        // only; the outer loop continues, so a later column range
                                        // that also matches can overwrite this table's cell.
                                        break;
                                    }
                                    // flat boundary case (a single value)
                                    if (Double.parseDouble(boundaryColumn[0]) == Double.parseDouble(row)) {
                                        // Reached for a one-bound key such as "3" when the row
                                        // equals 3, or for a two-bound key whose lower bound
                                        // equals the row.
                                        cellMap.put(tbName, nestedRanges.getJSONObject(j).getString(rowRange));

                                        break;
                                    }

                                }
                            }
                        } else { // single column value
                            // Compared numerically, so a column "7.0" matches the key "7".
                            if (Double.parseDouble(column) == Double.parseDouble(splitdash[0])) {
                                JSONArray nestedRanges = rangeObj.getJSONArray(range);

                                // look into each nested range under `range`
                                for (int j = 0; j < nestedRanges.length(); j++) {
                                    JSONObject rowRangeObj = nestedRanges.optJSONObject(j);

                                    Iterator<?> rr = rowRangeObj.keys();

                                    String rowRange = null;
                                    while (rr.hasNext()) {
                                        rowRange = (String) rr.next();
                                    }

                                    String boundaryColumn[] = rowRange.split("-");

                                    // row range
                                    if (boundaryColumn.length > 1
                                            && (Double.parseDouble(row) >= Double.parseDouble(boundaryColumn[0]))   &&
                                                (Double.parseDouble(row) <= Double.parseDouble(boundaryColumn[1]))) {

                                        // set nested range with given row ranges
                                        cellMap.put(tbName, nestedRanges.getJSONObject(j).getString(rowRange));

                                        break;
                                    }
                                    // flat boundary case (a single value)
                                    if (Double.parseDouble(boundaryColumn[0]) == Double.parseDouble(row)) {
                                        cellMap.put(tbName, nestedRanges.getJSONObject(j).getString(rowRange));

                                        break;
                                    }
                                }
                            }
                        }

                    }
                }

                // mappings are structured like:
                //   [{"column1" : [{ "row1" : 1 }, ...]}
                //    { "column2" : [{ "row3" : 0.2653 }, ...]}]

                // search for mapping table
                if ((search = tableObject.optJSONArray("mappings")) != null) {
                    // for each mapping
                    for (int i = 0; i < search.length(); i++) {
                        JSONObject mappingObj = search.optJSONObject(i);

                        Iterator<?> mappings = mappingObj.keys();

                        String mapping = null;
                        while (mappings.hasNext()) {
                            mapping = (String) mappings.next();
                        }

                        // Unlike ranges, mappings compare text exactly, so "7.0" does not match
                        // the key "7"; a hit here replaces a cell already chosen from ranges for
                        // the same table.
                        if (column != null && column.equals(mapping)) {
                            JSONArray nestedMappings = mappingObj.getJSONArray(mapping);
                            // look into each nested mapping under `mapping`
                            for (int j = 0; j < nestedMappings.length(); j++) {
                                JSONObject rowMappingObj = nestedMappings.optJSONObject(j);

                                Iterator<?> rr = rowMappingObj.keys();

                                String rowMapping = null;
                                while (rr.hasNext()) {
                                    rowMapping = (String) rr.next();
                                }

                                if (row != null && row.equals(rowMapping)) {
                                    cellMap.put(tbName, nestedMappings.getJSONObject(j).getString(rowMapping));
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure in any table clears all cells found so far, for example a column missing
            // from the store, since parsing null throws; the template then gets no table
            // substitutions at all.
            cellMap.clear();
        }

        String after = before;

        // extract cells and replace 'TABLE' variables
        Iterator<?> cells = cellMap.keySet().iterator();

        while (cells.hasNext()) {
            String cellName = (String) cells.next();
            String cellValue = null;
            try {
                cellValue = cellMap.get(cellName);
                // Used only as a numeric check; a non-numeric cell text lands in the catch, is
                // stored in error and is not substituted.
                Double.parseDouble(cellMap.get(cellName));
                after = after.replaceAll(cellName, cellValue);
            } catch (Exception ex) {
                error = cellValue;
                ex.printStackTrace();
            }
        }

        // if cellMap is empty, resolve didn't happen, therefore assign error string of config
        if (cellMap.isEmpty()) {
            try {
                // Only reached when no table produced a cell, including when the table pass
                // failed; without an "error" key in the config, error becomes null.
                error = config.getString("error");
            } catch (JSONException ex) {
                ex.printStackTrace();
                error = null;
            }
        }

        System.out.println("TVARIABLES: " + after);

        // replace CONSTANTS
        HashMap<String,String> constants;
        {
            JSONArray arr;
            String key;
            constants = new HashMap<String, String>();

            try {
                arr = config.getJSONArray("constants");
                for (int n = 0; n < arr.length(); n++) {
                    JSONObject var = arr.optJSONObject(n);
                    Iterator<?> keys = var.keys();
                    while (keys.hasNext()) {
                        key = (String) keys.next();
                        constants.put(key, var.getString(key));
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                // A malformed "constants" array drops every constant, so none are replaced in this
                // pass.
                constants.clear();
            }
        }

        Iterator<?> cnt = constants.keySet().iterator();

        while (cnt.hasNext()) {
            try {
                String constant = (String) cnt.next();
                String value = constants.get(constant);
                // Iteration follows HashMap order, not config order, so if one constant name
                // occurs inside another the result depends on which is replaced first.
                after = after.replaceAll(constant, value);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        System.out.println("CONSTANTS: " + after);

        // replace VARIABLES (user input)
        HashMap<String,String> variables = getVariables();
        if (variables == null) {
            // A null from getVariables means no variables are substituted, while the text from
            // earlier passes is still returned.
            variables = new HashMap<String, String>();
        }

        Iterator<?> vr = variables.keySet().iterator();

        while (vr.hasNext()) {
            try {
                String source = (String) vr.next();
                String name = (String) variables.get(source);
                // Two lookups: source is the text in the template, name is the store key; with
                // {"W":"weight"} and weight=70 in the store, "W*2" becomes "70*2".
                String target = store.get(name);

                System.out.println("getting value of " + name + " to " + target);

                // When the store lacks the name and source occurs in the text, replacing with null
                // throws; the catch leaves that variable unreplaced and goes on with the rest.
                after = after.replaceAll(source, target);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        System.out.println("VARIABLES: " + after);

        // The result is returned even when error was set, so callers must check error separately.
        return after;
    }

}
