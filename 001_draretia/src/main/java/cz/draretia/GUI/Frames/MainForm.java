/*
 * The main window: holds the maze panel and offers the control system's actions in its menu bar.
 * It creates the routine selection window and the robot controller, gives the controller the saved
 * simulation mode and only then wires the panel, which asks the controller for the robot's cell.
 * Mazes come from an image file, the camera's snapshot or stream, or a test file; a maze that
 * cannot be loaded shows an error form and leaves the panel as it was. A click on a cell is solved
 * by the selected routine off the event thread, and its path goes back to the panel.
 */
package cz.draretia.GUI.Frames;

import cz.draretia.ControlSystem.Entity.RutineSocket;
import cz.draretia.ControlSystem.Entity.Settings;
import cz.draretia.ControlSystem.component.RobotController;
import cz.draretia.ControlSystem.interfaces.IClientUpdateCallback;
import cz.draretia.ControlSystem.service.AdjacencyMatrixFactory;
import cz.draretia.ControlSystem.service.LogService;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.MazeDetector;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class MainForm extends JFrame implements IClientUpdateCallback {

    private final LogService logService;
    private final LogFrame logFrame;
    private final Settings settings;
    final MazePanel mazePanel = new MazePanel();
    final RutineSelectForm rutineSelect = new RutineSelectForm();
    final RobotController robotController;

    public MainForm(LogService logService, LogFrame logFrame, Settings settings) {
        this.logService = logService;
        this.logFrame = logFrame;
        this.settings = settings;
        this.robotController = new RobotController(mazePanel);
        this.robotController.setIsSimulation(Boolean.parseBoolean(settings.getValue("simulationMode")));
        this.mazePanel.setMainForm(this, rutineSelect, settings, robotController);
        initComponents();
    }

    private void initComponents() {
        setTitle("Control system");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().add(mazePanel);

        JMenu mazeMenu = new JMenu("Maze");
        addMenuItem(mazeMenu, "Open maze image...", evt -> {
            File file = chooseFile("lastOpenDir");
            if (file != null) {
                openMazeImage(file.getPath());
            }
        });
        addMenuItem(mazeMenu, "Camera image", evt -> openCameraImage());
        addMenuItem(mazeMenu, "Camera stream", evt -> openCameraStream());
        addMenuItem(mazeMenu, "Open test maze...", evt -> {
            File file = chooseFile("lastTestDir");
            if (file != null) {
                openTestMaze(file.getPath());
            }
        });

        JMenu rutineMenu = new JMenu("Routine");
        addMenuItem(rutineMenu, "Select routine", evt -> selectRutine());
        addMenuItem(rutineMenu, "Disconnect routine", evt -> disconnectRutine());

        JMenu robotMenu = new JMenu("Robot");
        addMenuItem(robotMenu, "Run robot", evt -> mazePanel.runRobot());
        JCheckBoxMenuItem simulationItem = new JCheckBoxMenuItem("Simulation", robotController.isSimulation());
        simulationItem.addActionListener(evt -> setSimulation(simulationItem.isSelected()));
        robotMenu.add(simulationItem);

        JMenu settingsMenu = new JMenu("Settings");
        addMenuItem(settingsMenu, "Log", evt -> logFrame.setVisible(true));
        addMenuItem(settingsMenu, "Reset settings", evt -> resetSettings());

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(mazeMenu);
        menuBar.add(rutineMenu);
        menuBar.add(robotMenu);
        menuBar.add(settingsMenu);
        setJMenuBar(menuBar);
        pack();

        if (Boolean.parseBoolean(settings.getValue("fullScreenMode"))) {
            setExtendedState(MAXIMIZED_BOTH);
        }
    }

    private void addMenuItem(JMenu menu, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
    }

    /**
     * Opens a file chooser at the folder that the settings key names; the chosen folder is saved
     * under the same key. Returns null when nothing was chosen.
     */
    private File chooseFile(String dirKey) {
        JFileChooser fileChooser = new JFileChooser(settings.getValue(dirKey));
        if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        settings.setValue(dirKey, fileChooser.getCurrentDirectory().getPath());
        settings.store();
        return fileChooser.getSelectedFile();
    }

    void openMazeImage(String path) {
        loadMaze(() -> MazeDetector.getMazeData(path, true, false));
    }

    private void openCameraImage() {
        loadMaze(() -> MazeDetector.getMazeData(settings.getValue("cameraImage"), false, false));
    }

    private void openCameraStream() {
        loadMaze(() -> MazeDetector.getMazeData(settings.getValue("cameraRTSP"), false, true));
    }

    void openTestMaze(String path) {
        loadMaze(() -> AdjacencyMatrixFactory.generateFromFile(path));
    }

    /**
     * The panel ignores a null matrix, which MazeDetector returns when OpenCV did not load.
     */
    private void loadMaze(Callable<AdjacencyMatrix> loader) {
        try {
            mazePanel.setAdjacencyMatrix(loader.call());
        } catch (Exception ex) {
            logService.writeLog("Cannot load maze: " + ex);
            ErrorForm errorForm = new ErrorForm("Cannot load maze.", ex.toString());
            errorForm.setLocationRelativeTo(this);
        }
    }

    private void selectRutine() {
        rutineSelect.setLocationRelativeTo(this);
        rutineSelect.setVisible(true);
    }

    private void disconnectRutine() {
        if (rutineSelect.hasRutine()) {
            rutineSelect.getRutine().disconnect();
        } else {
            ErrorForm errorForm = new ErrorForm();
            errorForm.setLocationRelativeTo(this);
        }
    }

    private void setSimulation(boolean simulation) {
        robotController.setIsSimulation(simulation);
        settings.setValue("simulationMode", String.valueOf(simulation));
        settings.store();
    }

    private void resetSettings() {
        settings.resetDefault();
        settings.store();
        mazePanel.repaint();
    }

    /**
     * Called by the maze panel when a click picks a cell. The selected routine solves the maze
     * shown from start to target on its own thread, and the path it returns is painted.
     */
    public void callRutineWithStartAndTarget(int start, int target) {
        final RutineSocket rutine = rutineSelect.getRutine();
        final AdjacencyMatrix adjacencyMatrix = mazePanel.getAdjacencyMatrix();
        new Thread(() -> mazePanel.setPathPlan(
                rutine.solveProblem(start, target, adjacencyMatrix.getSize(), adjacencyMatrix.toStringMap()))).start();
    }

    @Override
    public void updateClientsCallback(final List<RutineSocket> clientList) {
        SwingUtilities.invokeLater(() -> rutineSelect.setClientList(clientList));
    }
}
