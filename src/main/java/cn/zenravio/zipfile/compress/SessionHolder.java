/*
 * Plain holder pairing a session with an untyped item list; the setters store the given
 * references.
 */
package cn.zenravio.zipfile.compress;

import java.util.ArrayList;

public class SessionHolder {

    public SessionInfo session;
    public ArrayList items;

    public SessionInfo getSession() {
        return session;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setSession(SessionInfo session) {
        this.session = session;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
