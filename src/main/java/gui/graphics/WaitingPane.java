package gui.graphics;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the logo and the address of the server while it waits for players,
 * in the look of IntroPane.
 */
public class WaitingPane extends JPanel {

    static final long serialVersionUID = 42L;

    /**
     * Package-private so that ErrorPane can recolour it. Tests read the message as the pane's
     * first component.
     */
    JLabel messageLabel;

    public WaitingPane(String address) {
        setBackground(Color.WHITE);
        // The path starts at the classpath root.
        messageLabel = new JLabel(address, new ImageIcon(getClass().getResource("/images/IntroLogo.png")), JLabel.CENTER);
        messageLabel.setVerticalTextPosition(JLabel.BOTTOM);
        messageLabel.setHorizontalTextPosition(JLabel.CENTER);
        messageLabel.setForeground(Color.DARK_GRAY);
        add(messageLabel);
    }

}
