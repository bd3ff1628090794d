/*
 * Stack-machine operators for PDFBox type 4 calculator functions: each class pops its operands
 * from the ExecutionContext stack and pushes one result. The boolean and integer forms share one
 * operator class, chosen by the runtime type of the popped values. BinaryOp pops the right operand
 * first, so the value pushed last becomes b.
 */
package cn.zenravio.zipfile.compress;

import java.util.Stack;
import com.tom_roush.pdfbox.pdmodel.common.function.type4.Operator;
import com.tom_roush.pdfbox.pdmodel.common.function.type4.ExecutionContext;

public class StackOps {
    // Bool操作
    public static class PushTrueOp implements Operator {
        @Override
        public void execute(ExecutionContext context) {
            context.getStack().push(true);
        }
    }

    public static class PushFalseOp implements Operator {
        @Override
        public void execute(ExecutionContext context) {
            context.getStack().push(false);
        }
    }

    public static class NotOp implements Operator {
        @Override
        public void execute(ExecutionContext context) {
            Stack<Object> stack = context.getStack();
            // An empty stack makes pop throw EmptyStackException, before any type check is made.
            Object operand = stack.pop();
            
            if (operand instanceof Boolean) {
                stack.push(!(Boolean) operand);
            } else if (operand instanceof Integer) {
                // The bitwise complement of n is -n - 1, so Integer.MIN_VALUE yields MAX_VALUE
                // and every bit is flipped.
                stack.push(~((Integer) operand)); // 整数的非操作为按位取反
            } else {
                throw new ClassCastException("Operand must be bool or int");
            }
        }
    }

    /**
     * Template for two-operand operators: this class pops, checks types and pushes, while
     * subclasses supply only the boolean and int rules.
     */
    public abstract static class BinaryOp implements Operator {
        @Override
        public void execute(ExecutionContext context) {
            Stack<Object> stack = context.getStack();
            Object b = stack.pop();
            Object a = stack.pop();

            // Both operands must share a type, so mixed input such as true and 1 falls through to
            // the exception, after both values have already been popped.
            if (a instanceof Boolean && b instanceof Boolean) {
                stack.push(logicalOp((Boolean) a, (Boolean) b));
            } else if (a instanceof Integer && b instanceof Integer) {
                stack.push(bitwiseOp((Integer) a, (Integer) b));
            } else {
                throw new ClassCastException("Operands must be bool/bool or int/int");
            }
        }

        public abstract boolean logicalOp(boolean a, boolean b);
        public abstract int bitwiseOp(int a, int b);
    }

    // 逻辑与 (bool && bool) 或 按位与 (int & int)
    public static class AndOp extends BinaryOp {
        /**
         * Short-circuiting does not matter here, since both operands were popped before logicalOp
         * runs.
         */
        @Override public boolean logicalOp(boolean a, boolean b) { return a && b; }
        @Override public int bitwiseOp(int a, int b) { return a & b; }
    }

    // 逻辑或 (bool || bool) 或 按位或 (int | int)
    public static class OrOp extends BinaryOp {
        @Override public boolean logicalOp(boolean a, boolean b) { return a || b; }
        @Override public int bitwiseOp(int a, int b) { return a | b; }
    }

    // 异或运算
    public static class XorOp extends BinaryOp {
        @Override public boolean logicalOp(boolean a, boolean b) { return a ^ b; }
        @Override public int bitwiseOp(int a, int b) { return a ^ b; }
    }

    public static class ShiftOp implements Operator {
        @Override
        public void execute(ExecutionContext context) {
            Stack<Object> stack = context.getStack();
            // The casts throw ClassCastException if either value is not an Integer; the count is
            // popped first because it was pushed last.
            int shift = (Integer) stack.pop();    // 移位位数
            int base = (Integer) stack.pop(); // 被移位的数

            // A negative count shifts right arithmetically, so base -16 with shift -2 gives -4,
            // while base 1 with shift 3 gives 8; Java uses only the low five bits of the count, so
            // a shift of 32 leaves base unchanged.
            if (shift < 0) {
                stack.push(base >> Math.abs(shift)); // 右移取绝对值
            } else {
                stack.push(base << shift);
            }
        }
    }
}
