/*
 * Builds the intro menu bar. Its Simulator menu starts a GameThread in one of four modes or exits
 * the program. A single shared listener handles every item and picks the action by comparing the
 * event's action command with the item labels, so each label also serves as its command.
 */
package gui.graphics;

import config.Config;

import game.GameThread;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class IntroJMenu extends JMenuBar {

    static final long serialVersionUID = 42L;

    final ScreenManager window;
    /**
     * Order matters: the listener maps index 0 to CREATE_JOIN, 1 to JOIN, 2 to CREATE and 3 to
     * FAKE_MULTIPLAYER, and renaming an entry changes both the visible label and the matched
     * command.
     */
    String[] multiItems = new String[]{
            "Launch Simulation",
            "Join Simulation",
            "Server Only",
            "Fake Multiplayer"
    };
    /**
     * Scratch reference reused for each item while the menu is built.
     */
    JMenuItem item;
    IntroPane introPane;
    java.awt.Container contentPane;

    public IntroJMenu(ScreenManager win) {
        window = win;
        final ActionListener menuListener = new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                if (event.getActionCommand().equals(multiItems[2])) { // Server Only
                    // Each click creates and starts a new GameThread, passing it the window so the
                    // thread can reach the frame.
                    GameThread t = new GameThread(window, Config.CREATE);
                    t.start();
                } else if(event.getActionCommand().equals(multiItems[1])) { // Join Simulation
                    GameThread t = new GameThread(window, Config.JOIN);
                    t.start();
                } else if(event.getActionCommand().equals(multiItems[0])) { // Launch Simulation
                    GameThread t = new GameThread(window, Config.CREATE_JOIN);
                    t.start();
                } else if(event.getActionCommand().equals(multiItems[3])) { // Fake Multiplayer
                    GameThread t = new GameThread(window, Config.FAKE_MULTIPLAYER);
                    t.start();
                } else if (event.getActionCommand().equals("Exit")) {
                    // The frame is disposed first, then System.exit(0) ends the JVM.
                    window.getFrame().dispose();
                    System.exit(0);
                }
            }
        };

        JMenu simulatorMenu = new JMenu("Simulator");

        simulatorMenu.add(item = new JMenuItem(multiItems[0]));
        item.addActionListener(menuListener);
        simulatorMenu.add(item = new JMenuItem(multiItems[1]));
        item.addActionListener(menuListener);
        simulatorMenu.add(item = new JMenuItem(multiItems[2]));
        item.addActionListener(menuListener);
        simulatorMenu.add(item = new JMenuItem(multiItems[3]));
        item.addActionListener(menuListener);

        // The separator keeps Exit apart from the four launch modes.
        simulatorMenu.addSeparator();
        simulatorMenu.add(item = new JMenuItem("Exit"));
        item.addActionListener(menuListener);

        add(simulatorMenu);
    }

}
