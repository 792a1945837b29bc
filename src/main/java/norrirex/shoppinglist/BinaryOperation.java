/*
 * Evaluates both child value sources and combines them with the operator string. Arithmetic
 * operators return their result directly, while comparisons and logical operators return 1 for
 * true and 0 for false.
 */
package norrirex.shoppinglist;

public class BinaryOperation extends ValueSource {
    String operator;

    ValueSource left;

    ValueSource right;

    public BinaryOperation(CustomNutritionFormats model, String operator, ValueSource left, ValueSource right) {
        super(model);
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    @Override
    public double getValue() {
        // Both operands are computed before the operator is checked, so && and || also evaluate
        // both sides.
        double l= left.getValue();
        double r= right.getValue();

        if(operator.equals("+")) return l+r;
        if(operator.equals("-")) return l-r;
        // Double division does not throw: 1/0 gives Infinity and 0/0 gives NaN.
        if(operator.equals("/")) return l/r;
        if(operator.equals("*")) return l*r;

        if(operator.equals("!=")) return (l != r) ? 1 : 0;
        if(operator.equals("==")) return (l == r) ? 1 : 0;
        // Any nonzero operand counts as true, so 2 && -1 gives 1.
        if(operator.equals("&&")) return (l != 0 && r != 0) ? 1 : 0;
        if(operator.equals("||")) return (l == 0 && r == 0) ? 0 : 1;

        if(operator.equals(">=")) return (l >= r) ? 1 : 0;
        if(operator.equals("<=")) return (l <= r) ? 1 : 0;
        if(operator.equals(">")) return (l > r) ? 1 : 0;
        if(operator.equals("<")) return (l < r) ? 1 : 0;

        // An operator not listed above yields 0.
        return 0;
    }

    @Override
    public String toString() {
        // Appending getValue evaluates the whole subtree again.
        return "("+left.toString()+")"+operator+"("+right.toString()+") = "+getValue();
    }
}
