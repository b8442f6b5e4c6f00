/*
 * Writes timestamped log lines into a Swing text area, newest first.
 */
package cz.draretia.ControlSystem.component;

import cz.draretia.ControlSystem.interfaces.ILogComponent;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;

public class LogComponent implements ILogComponent {
    /**
     * Pattern is day, month, year and time; HH is the 24-hour clock field.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd. MM. yyyy HH:mm:ss");
    private final JTextArea component;

    public LogComponent(JTextArea textArea) {
        this.component = textArea;
    }

    /**
     * Add new entry to log component
     *
     * @param text text of log
     */
    @Override
    public void addLog(String text) {
        // Rewrites the whole text with the new line in front, so each call costs more as the log
        // grows.
        component.setText("[" + simpleDateFormat.format(new Date()) + "] " + text + "\n" + component.getText());
    }
}
