package cn.zenravio.zipfile.compress;

import java.io.IOException;

/**
 * Represents the action of moving to a specific destination in a document.
 */
public class GoToAction extends ActionElement {

    public static final String ACTION_TYPE = "GoTo";

    /**
     * Create a new GoTo action.
     */
    public GoToAction() {
        setName(ACTION_TYPE);
    }

    /**
     * @see ActionElement#ActionElement(PdfDictionary)
     * @param a The action dictionary.
     */
    public GoToAction(PdfDictionary a) {
        // Wraps the given dictionary as is; its name entry is neither set nor checked here.
        super(a);
    }

    /**
     * This will get the destination for this action.
     *
     * @return The destination.
     */
    public Destination getDestination() throws IOException {
        return Destination.create(getDictionary().getItem(OperandList.DESTINATION));
    }

    /**
     * This will set the destination for this action.
     *
     * @param d The destination.
     */
    public void setDestination(Destination d) {
        // Only array destinations are validated. An empty array, or a destination of any other
        // kind, is stored unchecked.
        if (d instanceof PdfArray) {
            BlendModeList array = ((PdfArray) d).getArray();
            // a non-empty destination array must start with a page dictionary
            if (array.size() >= 1 && !(array.getObject(0) instanceof PdfDictionary)) {
                throw new IllegalArgumentException(
                        "Destination of a GoTo action must be a page dictionary object");
            }
        }
        getDictionary().setItem(OperandList.DESTINATION, d);
    }

}
