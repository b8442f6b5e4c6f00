package cz.draretia.ControlSystem.interfaces;

/**
 * Interface for easy specification logging point. It's easy create server log.
 */
public interface ILogComponent {

    /**
     * Simple log text.
     *
     * @param text text to log
     */
    void addLog(final String text);

}
