/*
 * Resolves price templates against a config of range tables, constants and input variables, then
 * evaluates the resolved text. The price helper fills a store with zone, weight and quantity, has
 * TemplateResolver replace the names in the template, and gives the resulting string to
 * ExpressionEvaluator together with the parentheses it finds in it.
 */
package app.template.resolve;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

/** The order form's price equation (job C2): a template resolved from tables, constants and inputs, then evaluated. */
public class PriceEquationTest {

    /**
     * RATE is looked up by zone in the outer ranges and by weight in the inner ones: zone 3 lies
     * in 0-5 and weight 15 in 11-20, giving 3; zone 7 lies in 6-9 and weight 5 in 0-20, giving 4.
     * QTY takes the store's quantity, BASE is 5.
     */
    private static final String CONFIG = "{"
            + "\"tables\":[{\"RATE\":{\"column\":\"zone\",\"row\":\"weight\","
            + "\"ranges\":[{\"0-5\":[{\"0-10\":\"2\"},{\"11-20\":\"3\"}]},{\"6-9\":[{\"0-20\":\"4\"}]}]}}],"
            + "\"constants\":[{\"BASE\":\"5\"}],"
            + "\"variables\":[{\"QTY\":\"quantity\"}]}";

    private double price(String template, String zone, String weight, String quantity) throws Exception {
        HashMap<String, String> store = new HashMap<>();
        store.put("zone", zone);
        store.put("weight", weight);
        store.put("quantity", quantity);
        String resolved = new TemplateResolver(new JSONObject(CONFIG)).resolve(template, store);
        ExpressionEvaluator evaluator = new ExpressionEvaluator(resolved);
        // The evaluator is built on the resolved string and also takes the parenthesis positions
        // found in it.
        return evaluator.evaluate(resolved, evaluator.findParentheses(resolved));
    }

    @Test
    public void tableCellConstantAndInputMakeThePrice() throws Exception {
        // (3*2)+5 = 11 for zone 3, weight 15; then (4*2)+5 = 13 for zone 7, weight 5.
        assertEquals(11.0, price("((RATE*QTY)+BASE)", "3", "15", "2"), 0.0001);
        assertEquals(13.0, price("((RATE*QTY)+BASE)", "7", "5", "2"), 0.0001);
        // without inner parentheses: every term counts, products before sums, differences left to right
        assertEquals(11.0, price("(RATE*QTY+BASE)", "3", "15", "2"), 0.0001);
        // 3+2+5 = 10.
        assertEquals(10.0, price("RATE+QTY+BASE", "3", "15", "2"), 0.0001);
        // Taken left to right, 5-2-3 = 0; grouping the right-hand pair would give 6.
        assertEquals(0.0, price("(BASE-QTY-RATE)", "3", "15", "2"), 0.0001);
        // a small quotient is written with an exponent, whose sign is no subtraction
        assertEquals(5.0005, price("((QTY/4000)+BASE)", "3", "15", "2"), 0.00001);
    }

    @Test
    public void valueOutsideEveryRangeLeavesTheConfigError() throws Exception {
        // Zone 12 lies in neither 0-5 nor 6-9, so no cell matches and the resolver's error takes
        // the config's error value.
        JSONObject config = new JSONObject(CONFIG).put("error", "out_of_range");
        HashMap<String, String> store = new HashMap<>();
        store.put("zone", "12");
        store.put("weight", "1");
        TemplateResolver resolver = new TemplateResolver(config);
        resolver.resolve("(RATE+BASE)", store);
        assertEquals("out_of_range", resolver.error);
    }
}
