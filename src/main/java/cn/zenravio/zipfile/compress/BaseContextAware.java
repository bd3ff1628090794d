/*
 * Keeps the AnnotationDestination given at construction in a public field for ContextProvider
 * subclasses.
 */
package cn.zenravio.zipfile.compress;

public abstract class BaseContextAware implements ContextProvider {
  public AnnotationDestination context;

  public BaseContextAware(AnnotationDestination context) {
    this.context = context;
  }
}
