package app.template.resolve;

// Evaluates a given expression.
public class ExpressionEvaluator {

    public final String expression;

    public ExpressionEvaluator(final String s) {
        this.expression = s;
    }

    /* Recursive function evaluating an expression; this function uses the
     * 'indices' array to find an expression encapsulated in parentheses and
     * evaluates it, then recurses on the simplified expression.
     *
     * Calls the 'evaluateBinary()' function eventually to compute binary
     * operations. */
    public final double evaluate(final String expr, final int[] indices) {
        String newString = expr;

        if (expr.contains("(") || expr.contains(")")) {
            // if parentheses include the full expression...
            if (indices[0] == 0 && indices[1] == expr.length() - 1) {
                newString = expr.substring(indices[0] + 1, indices[1]);
                newString = "" + evaluateBinary(newString);
            } else {
                String simplified = "" + evaluateBinary(expr.substring(indices[0] + 1, indices[1]));
                String first = expr.substring(0, indices[0]);
                String second = expr.substring(indices[1] + 1, expr.length());
                newString = first.concat(simplified).concat(second);
            }
        }

        // neither parentheses, nor operations -> return number
        if (!newString.contains("(") && !newString.contains(")") && ! hasOperator(newString)) {
            return Double.parseDouble(newString);
        }

        // neither parentheses, but existing operations -> binaryEvaluate
        if (!newString.contains("(") && !newString.contains(")") && hasOperator(newString)) {
            return evaluateBinary(newString);
        }

        // recursive call, evaluating expression
        return evaluate(newString, findParentheses(newString));
    }

    /* Evaluates an expression without parentheses; the first operator found in the
     * order +, *, / is applied to every term, each term evaluated in turn. A
     * subtraction is first written as the addition of its negative. */
    public final double evaluateBinary(String expr) {
        double result = 0;
        String strip = expr.trim().replace("--", "+").replaceAll("(?<=[0-9.])-", "+-");

        // additions
        if (strip.contains("+")) {
            for (String add : strip.split("\\+")) {
                result += evaluate(add, findParentheses(add));
            }
        } else if (strip.contains("*")) {
            result = 1;
            for (String mul : strip.split("\\*")) {
                result *= evaluate(mul, findParentheses(mul));
            }
        } else if (strip.contains("/")) {
            String div[] = strip.split("\\/");
            result = Double.parseDouble(div[0]);
            for (int i = 1; i < div.length; i++) {
                result /= Double.parseDouble(div[i]);
            }
        } else if (strip.contains("-")) {
            // a '-' left after the rewrite is the sign of the number or of its exponent
            result = Double.parseDouble(strip);
        }

        return result;
    }

    /* Returning first matching parentheses; first index is ( index, second ) index. */
    public final int[] findParentheses(String expr) {
        int[] data = new int[2];
        int length = expr.length();

        data[0] = 0;
        data[1] = expr.length();

        for (int i = 0; i < length; i++) {
            if (expr.charAt(i) == '(') {
                data[0] = i;
            } else if (expr.charAt(i) == ')') {
                data[1] = i;
                break;
            }
        }

        return data;
    }

    // returns true if expression requires for a binary evaluation.
    public final boolean hasOperator(String s) {
        return s.contains("+") || s.contains("/") || s.contains("-") || s.contains("*");
    }

}
