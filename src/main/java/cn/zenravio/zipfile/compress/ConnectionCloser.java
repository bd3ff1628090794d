/*
 * Ends the session from the context's session store while it is still active, and marks it
 * inactive once the release succeeds.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class ConnectionCloser extends BaseContextAware {

  public ConnectionCloser(AnnotationDestination context) {
    super(context);
  }

  @Override
  public void releaseResources() {
    //拿到 Session
    Session session = context.getSessionStore().getSession(null);
    if (session != null && session.isActive()) {
      try {
        // If release throws, setActive is skipped and the exception is caught, so releaseResources
        // never passes it on.
        session.release();
        session.setActive(Boolean.FALSE);
      } catch (IOException e) {
        e.getMessage();
      } catch (IllegalArgumentException e) {
        e.getMessage();
      }
    }
  }
}
