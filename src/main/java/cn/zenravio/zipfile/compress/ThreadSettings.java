/*
 * Wraps an element's dictionary and reads and writes its upstream, downstream and endpoint entries
 * under OperandList keys. The no-argument constructor names the element "Thread", and the other
 * wraps an existing dictionary. getEndpoint builds an Endpoint from the stored item and may throw
 * IOException, while setEndpoint stores it with setItemObject.
 */
package cn.zenravio.zipfile.compress;

import java.io.IOException;

public class ThreadSettings extends ActionElement {

  public ThreadSettings() {
    setName(THREAD_KEY);
  }

  public ThreadSettings(PdfDictionary dictionary) {
    super(dictionary);
  }

  public BlendModeSource getUpstream() {
    return dictionary.getItem(OperandList.UPSTREAM);
  }

  public BlendModeSource getDownstream() {
    return dictionary.getItem(OperandList.DOWNSTREAM);
  }

  public Endpoint getEndpoint() throws IOException {
    return Endpoint.create(dictionary.getItem(OperandList.ENDPOINT));
  }

  public void setUpstream(BlendModeSource upstream) {
    dictionary.setItem(OperandList.UPSTREAM, upstream);
  }

  public void setDownstream(BlendModeSource downstream) {
    dictionary.setItem(OperandList.DOWNSTREAM, downstream);
  }

  public void setEndpoint(Endpoint endpoint) {
    dictionary.setItemObject(OperandList.ENDPOINT, endpoint);
  }

  public static final String THREAD_KEY = "Thread";
}
