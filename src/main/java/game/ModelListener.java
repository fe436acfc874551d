/*
 * Remote callbacks the server makes on each client: per-tick state pushes whose reply carries the
 * client's move, start info with its player number, and on-screen messages.
 */
package game;

import java.rmi.Remote;
import java.rmi.RemoteException;

import model.TileMap;

public interface ModelListener extends Remote {
	public PlayerMovedMessage modelStateModified(TileMap map, long elapsedTime, int state) throws RemoteException; 
	public void setStartInfo(int playerNum, TileMap map) throws RemoteException;
	public void displayMessage(String message, long showingFor, int sound) throws RemoteException;

}
