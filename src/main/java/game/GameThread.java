/*
 * Starts one game session off the GUI thread according to its game-type code. It can host the
 * remote model in an RMI registry, look up a model at the configured server address, or do both,
 * and then hands the model to a ViewManager that drives the client. startServer keeps the created
 * model in a field so stopServer can stop it later. startClient reuses the single view field and
 * restarts it on a second call instead of building another.
 */
package game;

import config.Config;

import gui.graphics.ScreenManager;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;

public class GameThread extends Thread {

	private ScreenManager window;
	private int gameType;
	private Model model;
	private ViewManager view = null;
	
	public GameThread(ScreenManager window, int gameType) {
		this.window = window;		
		this.gameType = gameType;
	}
	
	public void run() {
		window.getFrame().requestFocus();
		// CREATE only hosts; no client is started by this thread.
		if (gameType == Config.CREATE) {
			startServer(); // ... and wait
		} else if (gameType == Config.JOIN) {
			try {
				 // startClient
				startClient(getExistingServer());
			} catch (Exception e) {
				window.displayErrorPane("Unable to connect to server");				
			}			
		} else if (gameType == Config.CREATE_JOIN) {
			// create server, get that address and start client
			startClient(startServer());
		} else if (gameType == Config.FAKE_MULTIPLAYER) {
			// create local server and join it;
			startClient(startServer());			
			// After joining its own server in the main window, it opens a second window with a
			// second view on the model looked up at the configured address.
			try {
				new ViewManager(new ScreenManager(), getExistingServer());
			} catch (Exception e) {
				window.displayErrorPane("Unable to connect to server");				
			}
		}		
	}
	
	public Model startServer() {
		try {
			// get registry 
			LocateRegistry.createRegistry(1099);			
			System.out.println("rmi registry started on port 1099");
		} catch (RemoteException e) {
			try {
				LocateRegistry.getRegistry();			
			} catch (RemoteException ex) {
				window.displayErrorPane("Unable to contact/create RMI registry");
				return null;
			}			
		}
		try {					
			// A successful lookup means a model is already bound, so the error is shown and the
			// method falls through to return null; NotBoundException is the normal path.
			try {
				// check if already running.
				Naming.lookup("ModelManager");
				window.displayErrorPane("Server already running!");

			}catch (NotBoundException e) {
				// instance on localhost
				model = new ModelManager();				
				Naming.rebind("ModelManager", model);
				System.out.println("server is running...");				
				String address;
				try {
				    // The address is shown to the host so other players can enter it; "unknown" is
				    // shown if it cannot be resolved.
				    address = InetAddress.getLocalHost().getHostAddress();
				} catch (UnknownHostException ex) {
				    address = "unknown";
				}								
				window.displayWaitingPane("Server running on: "+address+"", this);
				return model;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			window.displayErrorPane("Server unable to start/connect to rmi!");
		} 	
		return null;
	}
	
	public void stopServer() {
		try {
			model.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public Model getExistingServer() throws Exception {
		// Builds an RMI URL of the form //host/ModelManager; an unreachable host or unbound name
		// throws, and callers show an error pane.
		return  (Model)Naming.lookup("//"+Config.getServerIP()+"/ModelManager");		
	}
	
	public void startClient(Model m) {
		// A null model, from a failed server start, is ignored without any message.
		if (m != null) {
			try {
				if (view == null) {
					view = new ViewManager(window, m);
				} else {
					view.start();
				}
			} catch (RemoteException e) {
				window.displayErrorPane("Unable to connect to server");
			}
		}
	}
}
