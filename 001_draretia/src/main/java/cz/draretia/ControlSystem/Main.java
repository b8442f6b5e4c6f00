/*
 * Starts the application: reads the OpenCV library path and server port from the settings, writes
 * the settings back, then creates the shared log service, its log window and the client-listening
 * server thread. The main window gets the same log and settings, is registered as the server's
 * callback target and is shown. A missing OpenCV library only produces an error form, while an
 * IOException during startup shows a dialog and exits with status 1.
 */
package cz.draretia.ControlSystem;

import cz.draretia.ControlSystem.Entity.Settings;
import cz.draretia.ControlSystem.component.RutineServer;
import cz.draretia.ControlSystem.service.LogService;
import cz.draretia.GUI.Frames.ErrorForm;
import cz.draretia.GUI.Frames.LogFrame;
import cz.draretia.GUI.Frames.MainForm;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Main {

    //Konstanty
    private static final String SETTINGS_FILE = "settings.ini";              // Nastavení

    //Proměnné
    private static int SERVER_PORT = 37000;                             // Port serveru
    /**
     * Loaded during class initialisation, so defaults and the file's values are ready before main
     * runs.
     */
    private static Settings settings = new Settings(SETTINGS_FILE);     // Nastavení
    public static File opencvDll = null;                                  // Dll pro OpenCV

    /**
     * Vstupní bod programu
     *
     * @param args Vstupní argumenty
     */
    public static void main(String args[]) {
        opencvDll = new File(settings.getValue("openCVDLL"));
        SERVER_PORT = settings.getIntegerValue("server_port");
        // Writes all current values, defaults included, so the file holds every key after the
        // first run.
        settings.store();
        try {
            LogService logService = new LogService();
            LogFrame logFrame = new LogFrame(logService);
            RutineServer socketListenerServer = new RutineServer(logService, SERVER_PORT);
            socketListenerServer.start();
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
            } catch (Exception ex) {
                logService.writeLog("Can't use WindowsLookAndFeel. Falling back to standard JAVA design.");
            }

            MainForm mainForm = new MainForm(logService, logFrame, settings);
            mainForm.setLocationRelativeTo(null);
            socketListenerServer.registerCallbackObject(mainForm);
            mainForm.setVisible(true);

            if (!opencvDll.exists()) {
                ErrorForm error = new ErrorForm("OpenCV DLL library not found.",
                        "File path: " + settings.getValue("openCVDLL"));
                error.setLocationRelativeTo(mainForm);
            }

        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null,
                    "Cannot start server listener thread for port " + SERVER_PORT + ".",
                    "Server Socket Error", JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }
}
