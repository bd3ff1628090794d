/*
 * Gives a node's text as its string form, and parses that text with OperandList.fromText to get
 * its value.
 */
package cn.zenravio.zipfile.compress;

public abstract class TextWrapper extends ValueNode {

    @Override
    public BlendModeSource toValue() {
        return OperandList.fromText(getText());
    }

    @Override
    public String toString() {
        return getText();
    }
}
