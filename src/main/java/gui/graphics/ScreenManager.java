package gui.graphics;

import config.Config;

import game.GameThread;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** 
 * La classe ScreenManager gère une JFrame,
 * et fournit un objet graphique pour dessiner une image.
 */
public class ScreenManager {

	private JFrame frame;
	private JMenuBar menu;
	private GameThread gameThread;
    private JMenu serverMenu;
	
	/** 
	 * Initialise la fenêtre, son menu et son double buffering.
	 */
	public ScreenManager() {
		setFrame(new JFrame());
		// The menu must be set before setJMenuBar below, which reads the menu field.
		setMenu(new IntroJMenu(this));
		
		getFrame().setTitle(Config.GAME_TITLE);
		getFrame().setSize(Config.GAME_WIDTH, Config.GAME_HEIGHT);
		// The frame has to be displayable before createBufferStrategy runs at the end of the
		// constructor.
		getFrame().setVisible(true);
		getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getFrame().setIgnoreRepaint(false);
		getFrame().setResizable(false);
		getFrame().setJMenuBar(menu);
        getFrame().getContentPane().add(new IntroPane());
		getFrame().setVisible(true);

        // Created once and refilled by each displayWaitingPane call.
        serverMenu = new JMenu("Server Running!");

		try { 
	         // Two buffers: getGraphics draws into the back buffer and update shows it.
	         // invokeAndWait throws an Error on the event thread, so this constructor must not be
	         // called from there.
	         EventQueue.invokeAndWait(new Runnable() {
	            public void run() {
	                  getFrame().createBufferStrategy(2);
	            }
	         });
	      } catch (InterruptedException ex) {
	      } catch (InvocationTargetException ex) {
	      }
	}

	/** 
	 * Retourne le Graphics2D de cet objet, pour dessiner.
	 * N'oubliez pas de spécifier ensuite au ScreenManager d'appeler update
	 * pour synchroniser.
	 */
	public Graphics2D getGraphics() {
		// Each call creates a new graphics context. Callers dispose it after drawing, then call
		// update.
		BufferStrategy strategy = getFrame().getBufferStrategy();
		return (Graphics2D)strategy.getDrawGraphics();
	}
		
	/**
	 * Met à jour l'affichage avec le dessin contenu en mémoire.
	 * Ce dessin doit avoir été mis en mémoire grâce à l'objet Graphics2D retourné par getGraphics
	 */
	public void update() {
		BufferStrategy strategy = getFrame().getBufferStrategy();
		// When buffer contents were lost, this frame is skipped, and the next draw and update
		// cycle replaces it.
		if (!strategy.contentsLost()) {
			strategy.show();
		}				
		
		// Pour être sûr que l'affichage est bien actualisé immédiatement.
		Toolkit.getDefaultToolkit().sync();
	}

	/** 
	 * Retourne cet objet JFrame du ScreenManager.
	 */
		public JFrame getFrame() {
	      return frame;
	   }
	
	/** 
	 * Retourne la largeur de la JFrame.
	 */
	public int getWidth() {
		// Returns 0 while no frame is set.
		Window w = getFrame();
		if (w != null) {
			return w.getWidth();
		} else {
			return 0;
		}
	}
	
	/** 
	 * Retourne la hauteur de la JFrame.
	 */
	public int getHeight() {
		Window w = getFrame();
		if (w != null) {
			return w.getHeight();
		} else {
			return 0;
		}
	}

	/** 
	 * Crée une image compatible avec la configuration graphique de la fenêtre.
	 * 
	 * @param w
	 *           Largeur de l'image
	 * @param h
	 *           Hauteur de l'image
	 * @param transparancy
	 *           Niveau de transparence de l'image.
	 * 
	 * @return l'image compatible, ou null s'il n'y a pas de fenêtre.
	 */
	public BufferedImage createCompatibleImage(int w, int h, int transparancy)
	{
		Window win = getFrame();
		if (win != null)
		{
         GraphicsConfiguration gc = win.getGraphicsConfiguration();
         // transparancy takes a java.awt.Transparency constant: OPAQUE, BITMASK or TRANSLUCENT.
         return gc.createCompatibleImage(w, h, transparancy);
      }
		return null;
	}

	/** 
	 * Change la JFrame du ScreenManager.
	 */
	public void setFrame(JFrame frame) {
		this.frame = frame;		
	}

	/** 
	 * Retourn le JMenuBar en cours du ScreenManager
	 */
	public JMenuBar getMenu() {
		return menu;
	}

	/** 
	 * Change le JMenuBar en cours du ScreenManager
	 */
	public void setMenu(JMenuBar menu) {
		this.menu = menu;
	}

    /**
     * Redessine la fenêtre après un changement de panneau, aussi dans la mémoire
     * qu'affiche update, pour que le dernier dessin du jeu ne recouvre pas le panneau.
     * Swing ne dessine bien que dans le thread des événements.
     */
    private void repaintPane() {
        Runnable paint = new Runnable() {
            public void run() {
                Graphics2D g = getGraphics();
                getFrame().paint(g);
                g.dispose();
            }
        };
        // invokeAndWait cannot be called from the event thread, so in that case paint runs
        // directly.
        if (EventQueue.isDispatchThread()) {
            paint.run();
        } else {
            try {
                EventQueue.invokeAndWait(paint);
            } catch (InterruptedException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
        // This queues a normal Swing repaint after the back buffer has been drawn.
        getFrame().repaint();
    }

    /**
     * Affichage de IntroPane
     */
    public void displayIntroPane() {
        this.getFrame().getContentPane().removeAll();
        this.getFrame().getContentPane().add(new IntroPane());
        this.getFrame().setVisible(true);
        repaintPane();
        // This refreshes the menu bar, for example after Stop has removed the server menu.
        menu.updateUI();
    }

    /**
     * Affichage de WaitingPane
     */
    public void displayWaitingPane(String address, GameThread gt) {
        // Each call replaces the stored thread, so Stop always stops the one that opened the
        // latest waiting pane.
        gameThread = gt;
        // Clearing first keeps repeated calls from stacking up more address and Stop entries.
        serverMenu.removeAll();

        JMenuItem item;
        serverMenu.add(item = new JMenuItem(address));
        // The address entry is disabled so it serves only as a label.
        item.setEnabled(false);
        serverMenu.add(item = new JMenuItem("Stop"));
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    gameThread.stopServer();
                    menu.remove(serverMenu);
                    displayIntroPane();
                }
            });
        menu.add(serverMenu);

        this.getFrame().getContentPane().removeAll();
        this.getFrame().getContentPane().add(new WaitingPane(address));
        this.getFrame().setVisible(true);
    }

    /**
     * Affichage de ErrorPane
     */
    public void displayErrorPane(String erreur) {
        this.getFrame().getContentPane().removeAll();
        this.getFrame().getContentPane().add(new ErrorPane(erreur));
        this.getFrame().setVisible(true);
        repaintPane();
    }


}
