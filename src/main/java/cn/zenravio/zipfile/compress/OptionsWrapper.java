package cn.zenravio.zipfile.compress;

/**
 * Wrapper around a PdfDictionary holding options, implementing the ContentsProvider interface.
 */
public class OptionsWrapper implements ContentsProvider {

    /**
     * Can be null when built through the one-argument constructor, and then every accessor throws
     * NullPointerException.
     */
    public PdfDictionary options = null;

    /**
     * Constructs an OptionsWrapper with an empty PdfDictionary.
     */
    public OptionsWrapper() {
        options = new PdfDictionary();
    }

    /**
     * Sets the enabled status of the option.
     *
     * @param enabled true to enable the option, false otherwise
     */
    public void setEnabled(boolean enabled) {
        // Writes through getDictionary(), so a subclass that overrides it redirects where the flag
        // is stored.
        getDictionary().setBoolean(OperandList.ENABLED, enabled);
    }

    /**
     * Gets the underlying PdfDictionary containing the options.
     *
     * @return PdfDictionary containing the options
     * @deprecated use getDictionary() instead
     */
    @Deprecated
    public PdfDictionary getOptions() {
        return options;
    }

    /**
     * Implements the ContentsProvider method to get the internal PdfDictionary.
     *
     * @return the internal PdfDictionary of options
     */
    @Override
    public PdfDictionary getDictionary() {
        return options;
    }

    /**
     * Gets the mode.
     *
     * @return the mode as an OperandList
     */
    public OperandList getMode() {
        // Throws ClassCastException if the MODE entry holds something other than an OperandList.
        return (OperandList) options.getItem(OperandList.MODE);
    }

    /**
     * Checks if the option is enabled; defaults to true when no boolean entry is present.
     *
     * @return true if enabled, false otherwise
     */
    public boolean isEnabled() {
        // A missing entry, or one of any non-boolean type, counts as enabled.
        BlendModeSource source = getDictionary().getItem(OperandList.ENABLED);
        if (source instanceof BooleanSource)
            return ((BooleanSource) source).getValue();
        return true;
    }

    /**
     * Gets the limit, defaulting to 40.
     *
     * @return the limit
     */
    public int getLimit() {
        // 40 is returned only when no LIMIT entry is present; a stored value, even 0, wins.
        return options.getInt(OperandList.LIMIT, 40);
    }

    /**
     * Sets the mode.
     *
     * @param mode the mode
     */
    public void setMode(OperandList mode) {
        options.setItem(OperandList.MODE, mode);
    }

    /**
     * Sets the limit.
     *
     * @param limit the limit
     */
    public void setLimit(int limit) {
        options.setInt(OperandList.LIMIT, limit);
    }

    /**
     * Constructs an OptionsWrapper with the given PdfDictionary.
     *
     * @param options the PdfDictionary containing the options
     */
    public OptionsWrapper(PdfDictionary options) {
        // Keeps the caller's dictionary by reference, so setters here change that same dictionary.
        this.options = options;
    }
}
