package gui.graphics;

import java.awt.Color;

/**
 * Shows the logo and an error message, in the look of the other panes.
 */
public class ErrorPane extends WaitingPane {

    static final long serialVersionUID = 42L;

    public ErrorPane(String message) {
        // The message takes the place of the server address under the logo.
        super(message);
        // Red instead of the waiting pane's dark grey.
        messageLabel.setForeground(Color.RED);
    }

}
