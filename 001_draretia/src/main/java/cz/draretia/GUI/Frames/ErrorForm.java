/*
 * Small window that shows an error title and message with a button that closes it. It shows
 * itself when created; the form without arguments tells that no routine is connected.
 */
package cz.draretia.GUI.Frames;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class ErrorForm extends JFrame {

    public ErrorForm() {
        this("No routine connected.", "Connect a routine and select it before you pick a target cell.");
    }

    public ErrorForm(String title, String message) {
        setTitle(title);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setAlwaysOnTop(true);

        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(new Font("Tahoma", Font.BOLD, 14));
        JLabel messageLabel = new JLabel(message);
        JButton closeButton = new JButton("OK");
        closeButton.addActionListener(evt -> dispose());

        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(messageLabel, BorderLayout.CENTER);
        getContentPane().add(closeButton, BorderLayout.SOUTH);
        getRootPane().setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pack();
        setVisible(true);
    }
}
