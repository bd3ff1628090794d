/*
 * String constants for the operator keywords of PDF content streams, named by what each operator
 * does, so code can compare or emit operators without literal strings. Matching is case-sensitive
 * and the case carries meaning: in the colour and painting groups a lowercase keyword usually
 * applies to fill and its uppercase twin to stroke, as with rg and RG.
 */
package cn.zenravio.zipfile.compress;

public final class PdfOperators {

    /**
     * Colour operators: cs and CS pick a colour space, sc, scn, SC and SCN set components in it,
     * and g, rg and k set gray, RGB and CMYK directly.
     */
    public static final String setStrokeRgb = "RG";
    public static final String setFillColor = "sc";
    public static final String setFillColorN = "scn";
    public static final String setFillRgb = "rg";
    public static final String setGrayFill = "g";
    public static final String setFillColorSpace = "cs";
    public static final String setFillCmyk = "k";
    public static final String setStrokeColor = "SC";
    public static final String setStrokeColorN = "SCN";
    public static final String setGrayStroke = "G";
    public static final String setStrokeCmyk = "K";
    public static final String setStrokeColorSpace = "CS";
    /**
     * BMC and BDC open a marked-content sequence that EMC closes; BDC and DP carry a property
     * list.
     */
    public static final String beginMarkedContent = "BMC";
    public static final String beginMarkedContentProps = "BDC";
    public static final String endMarkedContent = "EMC";
    public static final String markPointProps = "DP";
    public static final String drawXObject = "Do";
    public static final String markPoint = "MP";
    /**
     * Graphics-state operators; q pushes the state and Q pops it, so the two must stay paired.
     */
    public static final String concatMatrix = "cm";
    public static final String setLineCap = "J";
    public static final String saveState = "q";
    public static final String restoreState = "Q";
    public static final String setFlatness = "i";
    public static final String setGraphicsState = "gs";
    public static final String setLineJoin = "j";
    public static final String setLineDash = "d";
    public static final String setMiterLimit = "M";
    public static final String setTextMatrix = "Tm";
    public static final String setLineWidth = "w";
    public static final String setRenderingIntent = "ri";
    public static final String rectangle = "re";
    public static final String curveToY = "y";
    /**
     * W and W* clip to the current path by the nonzero or even-odd rule, taking effect after the
     * next painting operator.
     */
    public static final String clipEvenOdd = "W*";
    /**
     * An inline image puts its parameters between BI and ID and its raw data between ID and EI.
     */
    public static final String beginInlineImage = "BI";
    public static final String inlineImageData = "ID";
    public static final String endInlineImage = "EI";
    public static final String clipNonZero = "W";
    public static final String closeStroke = "s";
    public static final String closeFillStroke = "b";
    public static final String closeFillStrokeEvenOdd = "b*";
    public static final String closePath = "h";
    public static final String curveTo = "c";
    public static final String fillEvenOdd = "f*";
    public static final String endPath = "n";
    public static final String curveToV = "v";
    public static final String fillStrokeEvenOdd = "B*";
    public static final String fillStroke = "B";
    public static final String fillLegacy = "F";
    public static final String lineTo = "l";
    public static final String moveTo = "m";
    public static final String shadingFill = "sh";
    public static final String stroke = "S";
    public static final String beginText = "BT";
    public static final String endText = "ET";
    public static final String moveTextPosition = "Td";
    public static final String moveTextPositionSetLeading = "TD";
    public static final String nextLine = "T*";
    public static final String setFont = "Tf";
    public static final String setCharSpacing = "Tc";
    public static final String setHorizontalScale = "Tz";
    public static final String setLeading = "TL";
    public static final String fillNonZero = "f";
    public static final String setWordSpacing = "Tw";
    public static final String showText = "Tj";
    public static final String showTextAdjusted = "TJ";
    /**
     * The quote operator moves to the next line and shows text; the double-quote form also sets
     * word and character spacing first.
     */
    public static final String nextLineShowText = "'";
    /**
     * Between BX and EX, unknown operators are ignored instead of treated as errors.
     */
    public static final String beginCompat = "BX";
    /**
     * d0 and d1 set glyph widths in Type 3 font glyphs; d1 also gives a bounding box.
     */
    public static final String setCharWidthBitmap = "d1";
    public static final String nextLineShowTextSpaced = "\"";
    public static final String setTextRender = "Tr";
    public static final String endCompat = "EX";
    public static final String setCharWidth = "d0";
    public static final String setTextRise = "Ts";
}
