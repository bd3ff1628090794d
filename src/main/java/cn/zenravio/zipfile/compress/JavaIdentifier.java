package cn.zenravio.zipfile.compress;

/**
 * Values must be one Java identifier start character followed by any number of identifier part
 * characters.
 */
@RegexPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
