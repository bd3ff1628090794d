package cn.zenravio.zipfile.compress;

/**
 * Represents an MCR object.
 */
public class MarkedContent implements ContentsProvider {

  public static final String TYPE = "MCR";

  private final PdfDictionary dictionary;

  /**
   * Create a Marked Content Dictionary.
   */
  public MarkedContent() {
    dictionary = new PdfDictionary();
    dictionary.setName(OperandList.TYPE, TYPE);
  }

  /**
   * Create a Marked Content Reference from an existing dictionary.
   *
   * @param dictionary the underlying dictionary
   */
  public MarkedContent(PdfDictionary dictionary) {
    // Type is not set here; the dictionary is used as given.
    this.dictionary = dictionary;
  }

  /**
   * Returns the underlying PDF structure.
   */
  @Override
  public PdfDictionary getBaseObject() {
    return dictionary;
  }

  /**
   * Returns the marked-content identifier.
   */
  public int getMcid() {
    return getBaseObject().getInt(OperandList.MCID);
  }

  public StructElement getStructElement() {
    // Null when no structure element is stored. A stored value of another type fails the cast.
    PdfDictionary structElement = (PdfDictionary) getBaseObject().getValue(OperandList.STRUCT_ELEMENT);
    if (structElement != null) {
      return new StructElement(structElement);
    }
    return null;
  }

  public void setStructElement(StructElement structElement) {
    getBaseObject().setValue(OperandList.STRUCT_ELEMENT, structElement);
  }

  /**
   * Set the marked-content identifier.
   *
   * @param value the mcid.
   */
  public void setMcid(int value) {
    getBaseObject().setInt(OperandList.MCID, value);
  }

  @Override
  public String toString() {
    // Shows only the mcid.
    return "mcid=" + getMcid();
  }
}
