/*
 * Marks strings that must match a Java identifier pattern.
 */
package cn.zenravio.zipfile.compress;

import org.intellij.lang.annotations.Pattern;

@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
