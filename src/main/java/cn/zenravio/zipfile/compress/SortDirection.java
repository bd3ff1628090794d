/*
 * Operator that carries a fixed ascending flag. getAscendingView returns this object when it is
 * ascending, and otherwise whatever the subclass returns from flipped().
 */
package cn.zenravio.zipfile.compress;

public abstract class SortDirection extends AbstractOperator{
    public final boolean ascending;
    public SortDirection (final OperatorContext operatorContext, final boolean ascending) {
        super(operatorContext);
        this.ascending = ascending;
    }
    public final boolean isAscending(){
        return this.ascending;
    }
    public final SortDirection getAscendingView(){
        return isAscending()? this: flipped();
    }
    public abstract SortDirection flipped();
}
