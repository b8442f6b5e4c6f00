/*
 * Log window: a text area in a scroll pane, handed to the log service as its log component, so
 * every log line shows here, newest first.
 */
package cz.draretia.GUI.Frames;

import cz.draretia.ControlSystem.component.LogComponent;
import cz.draretia.ControlSystem.service.LogService;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LogFrame extends JFrame {

    public LogFrame(LogService logService) {
        setTitle("Log");
        JTextArea textArea = new JTextArea(25, 80);
        textArea.setEditable(false);
        getContentPane().add(new JScrollPane(textArea));
        pack();
        logService.setLogComponent(new LogComponent(textArea));
    }
}
