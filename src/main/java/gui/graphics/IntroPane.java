/*
 * Builds the intro panel with the logo across the top, a separator below it, and then one row
 * holding a label, a text field prefilled with the server IP from Config, and a Save button. Save
 * writes the field text back to Config. A single GridBagConstraints object is changed between add
 * calls, and GridBagLayout stores a copy each time. Because the copy is taken on each add, any
 * field not reset carries over to the next component.
 */
package gui.graphics;

import config.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class IntroPane extends JPanel {

    static final long serialVersionUID = 42L;

    private ImageIcon logoImage;

    JTextField textField;
    JButton saveButton;

    /** Creates a new instance of IntroPane */
    public IntroPane() {
        logoImage = new ImageIcon(getClass().getResource("/images/IntroLogo.png"));
        System.out.println("" + getClass().getResource("/images/Intrologo.png"));
        setBackground(Color.WHITE);
        JLabel logoLabel = new JLabel();
        JLabel serverLabel = new JLabel ("Server IP:");
        logoLabel.setForeground(Color.DARK_GRAY);
        serverLabel.setForeground(Color.DARK_GRAY);
        logoLabel.setIcon(logoImage);

        textField = new JTextField();
        textField.setForeground(Color.BLACK);
        textField.setText(Config.getServerIP());
        textField.setSize(new Dimension(20,600));
        saveButton = new JButton();
        saveButton.setText("Save");

        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTH;
        c.insets = new Insets(12,5,5,5);
        c.weightx = 1.0;
        // A gridwidth of 6 lets the logo span columns 0 to 5, so it stays centred over the row
        // below.
        c.gridwidth = 6;
        c.gridx = 0;
        c.gridy = 0;
        add(logoLabel, c);

        // The separator keeps gridwidth 6, and horizontal fill stretches it across the full width.
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(), c);

        // Server IP
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 2;
        // Fill and anchor are reset because they would otherwise carry over from the separator.
        // Anchoring EAST pushes the label against the text field.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        add(serverLabel, c);
        c.fill = GridBagConstraints.HORIZONTAL;
        // The text field spans columns 1 to 3 and fills them, which leaves column 4 for the
        // button.
        c.gridwidth = 3;
        c.gridx = 1;
        add(textField, c);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        c.gridwidth = 1;
        c.gridx = 4;
        add(saveButton, c);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
    }

    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // The raw field text becomes the server IP. The log line reads it back through getServerIP
        // to show the stored value.
        Config.setServerIP(textField.getText());
        System.out.println("ServerIP: "+Config.getServerIP());
        System.out.println("save ok");
    }



}
