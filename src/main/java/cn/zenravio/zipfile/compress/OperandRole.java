/*
 * A role is a single object carrying a descriptive label for the part an operand plays in an
 * expression or directive. toString returns that label. equals is not overridden, so roles compare
 * by reference, and two roles built with the same label stay distinct. The shared instances are
 * static constants, and forIndex maps positions 0 and 1 to the left and right operand roles.
 */
package cn.zenravio.zipfile.compress;

public final class OperandRole {
    /**
     * Fallback role whose label is bracketed, which sets it apart from the real role labels.
     */
    public static final OperandRole UNKNOWN = new OperandRole("[unknown role]");

    /**
     * Static fields are initialized in textual order during class initialization, which finishes
     * before outside code can call this. By then, LEFT_OPERAND and RIGHT_OPERAND below are set.
     */
    public static OperandRole forIndex(int i) {
        switch (i) {
            case 0:
                return LEFT_OPERAND;
            case 1:
                return RIGHT_OPERAND;
        }
        // Any index other than 0 or 1 throws; for example, forIndex(2) and forIndex(-1) both end
        // here.
        throw new IndexOutOfBoundsException();
    }


    /**
     * Each constant below is created once when the class is initialized, and code shares these
     * instances. Their labels are written as readable text for output.
     */
    public static final OperandRole LEFT_OPERAND = new OperandRole("left-hand operand");
    public static final OperandRole RIGHT_OPERAND = new OperandRole("right-hand operand");
    public static final OperandRole ENCLOSED_OPERAND = new OperandRole("enclosed operand");
    public static final OperandRole ITEM_VALUE = new OperandRole("item value");
    public static final OperandRole ITEM_KEY = new OperandRole("item key");
    public static final OperandRole ASSIGNMENT_TARGET = new OperandRole("assignment target");
    public static final OperandRole ASSIGNMENT_OPERATOR = new OperandRole("assignment operator");
    public static final OperandRole ASSIGNMENT_SOURCE = new OperandRole("assignment source");
    public static final OperandRole VARIABLE_SCOPE = new OperandRole("variable scope");
    public static final OperandRole NAMESPACE = new OperandRole("namespace");
    public static final OperandRole ERROR_HANDLER = new OperandRole("error handler");
    public static final OperandRole PASSED_VALUE = new OperandRole("passed value");
    public static final OperandRole CONDITION = new OperandRole("condition");
    public static final OperandRole VALUE = new OperandRole("value");
    public static final OperandRole AST_NODE_SUBTYPE = new OperandRole("AST-node subtype");
    public static final OperandRole PLACEHOLDER_VARIABLE = new OperandRole("placeholder variable");
    public static final OperandRole EXPRESSION_TEMPLATE = new OperandRole("expression template");
    public static final OperandRole LIST_SOURCE = new OperandRole("list source");
    public static final OperandRole TARGET_LOOP_VARIABLE = new OperandRole("target loop variable");
    public static final OperandRole TEMPLATE_NAME = new OperandRole("template name");
    /**
     * These labels keep the parameter name inside escaped double quotes, so the text shows "parse"
     * with its quotes.
     */
    public static final OperandRole PARSE_PARAMETER = new OperandRole("\"parse\" parameter");
    public static final OperandRole ENCODING_PARAMETER = new OperandRole("\"encoding\" parameter");
    public static final OperandRole IGNORE_MISSING_PARAMETER = new OperandRole("\"ignore_missing\" parameter");
    public static final OperandRole PARAMETER_NAME = new OperandRole("parameter name");
    public static final OperandRole PARAMETER_DEFAULT = new OperandRole("parameter default");
    public static final OperandRole CATCH_ALL_PARAMETER_NAME = new OperandRole("catch-all parameter name");
    public static final OperandRole ARGUMENT_NAME = new OperandRole("argument name");
    public static final OperandRole ARGUMENT_VALUE = new OperandRole("argument value");
    public static final OperandRole CONTENT = new OperandRole("content");
    public static final OperandRole EMBEDDED_TEMPLATE = new OperandRole("embedded template");
    public static final OperandRole VALUE_PART = new OperandRole("value part");
    public static final OperandRole MINIMUM_DECIMALS = new OperandRole("minimum decimals");
    public static final OperandRole MAXIMUM_DECIMALS = new OperandRole("maximum decimals");
    public static final OperandRole NODE = new OperandRole("node");
    public static final OperandRole CALLEE = new OperandRole("callee");
    public static final OperandRole MESSAGE = new OperandRole("message");

    /**
     * This is the text that both getLabel and toString return. It is fixed at construction.
     */
    public final String label;


    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.label;
    }

    /**
     * The constructor is public, so roles beyond these constants can be built, and each one equals
     * only itself.
     */
    public OperandRole(String label) {
        this.label = label;
    }
}
