/*
 * Implements two conditional operators for an operand-stack interpreter. Each pops its procedure
 * operands and a boolean from the context's stack, then runs the chosen procedure on that same
 * context, so the procedure sees the stack as it is after the pops.
 */
package cn.zenravio.zipfile.compress;

import java.util.Stack;
import com.tom_roush.pdfbox.pdmodel.common.function.type4.Operator;
import com.tom_roush.pdfbox.pdmodel.common.function.type4.ExecutionContext;
import com.tom_roush.pdfbox.pdmodel.common.function.type4.InstructionSequence;

public class ConditionalOperators {
    public static class IfOperator
            implements Operator
    {
        @Override
        public void execute(ExecutionContext context)
        {
            Stack<Object> stack = context.getStack();
            // Operands come off in reverse push order: the procedure was pushed last and the
            // boolean before it. An operand of the wrong type throws ClassCastException.
            InstructionSequence procedure = (InstructionSequence) stack.pop();
            boolean bool = (Boolean) stack.pop();
            if (bool)
            {
                procedure.execute(context);
            }
        }
    }

    public static class IfElseOperator
            implements Operator
    {
        @Override
        public void execute(ExecutionContext context)
        {
            Stack<Object> stack = context.getStack();
            // With a stack of bool, proc1, proc2 (proc2 on top), procedure2 is popped first, then
            // procedure1, then the boolean. True runs procedure1 and false runs procedure2.
            InstructionSequence procedure2 = (InstructionSequence) stack.pop();
            InstructionSequence procedure1 = (InstructionSequence) stack.pop();
            boolean bool = (Boolean) stack.pop();
            if (bool)
            {
                procedure1.execute(context);
            }
            else
            {
                procedure2.execute(context);
            }
        }
    }
}
