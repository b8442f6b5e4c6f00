/*
 * Forwards log text to whichever ILogComponent was set last, and drops messages written before any
 * component is set.
 */
package cz.draretia.ControlSystem.service;

import cz.draretia.ControlSystem.interfaces.ILogComponent;

/**
 * Simple Log component. Componentn pass log event to other component. This component is brigde for log access to other
 * component.
 */
public class LogService {

    /**
     * Component for log access to receiver
     */
    private ILogComponent logComponent = null;

    /**
     * Set new or change log component
     *
     * @param logComponent change or set new log to listener
     */
    public void setLogComponent(final ILogComponent logComponent) {
        this.logComponent = logComponent;
        // The confirmation goes to the newly set component.
        this.writeLog("Log component set successfully.");
    }

    /**
     * Write new line to log component
     *
     * @param text log text
     */
    public synchronized void writeLog(final String text) {
        // The method is synchronized, so lines from several threads are appended one at a time;
        // with no component the text is discarded.
        if (this.logComponent != null) {
            this.logComponent.addLog(text);
        }
    }
}
