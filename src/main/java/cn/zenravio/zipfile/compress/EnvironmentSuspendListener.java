/*
 * Listener that can be called over RMI and receives a FreeMarker debugger event when a template
 * environment suspends, so each callback may throw RemoteException.
 */
package cn.zenravio.zipfile.compress;

import freemarker.debug.EnvironmentSuspendedEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.EventListener;

public interface EnvironmentSuspendListener extends Remote, EventListener {
   void onSuspended(EnvironmentSuspendedEvent e) throws RemoteException;
}
