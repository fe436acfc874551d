/*
 * Remote interface the server model exposes: clients register or unregister listeners, and the
 * server can be stopped.
 */
package game;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Model extends Remote {
	public boolean register(ModelListener listener) throws RemoteException;
	public void unregister(ModelListener listener) throws RemoteException;
	public void stop() throws RemoteException;

}
