/*
 * Starts the whole control system through Main with a copied settings file, then runs ordered
 * tests that each build on the state the last one left: server and window, test, image and camera
 * mazes, a solver client process, routine selection, clicks that paint paths, simulated and real
 * robot runs, the log, disconnecting and resetting settings. Cells are read by painting the maze
 * panel into an image and turning a cell number into a pixel from the grid corners the controller
 * holds.
 */
package cz.draretia.GUI.Frames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.draretia.Await;
import cz.draretia.ControlSystem.Main;
import cz.draretia.ControlSystem.component.RobotController;
import cz.draretia.ControlSystem.service.AdjacencyMatrixFactory;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.Entity.MazeCell;
import cz.draretia.ImageDetector.MazeDetector;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The control system as Main starts it with the stubs/ settings, driven through its main window's
 * menu, with the real solver client and the camera stand-in in processes of their own.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ControlSystemTest {

    /**
     * Tests compare the pixel at a cell's centre with these fills for a path cell and the target
     * cell.
     */
    private static final Color PATH = new Color(255, 255, 204);
    private static final Color TARGET = new Color(204, 255, 204);
    /**
     * The stubs folder sits in the parent of basedir; without that property the path is
     * ../../stubs/ from the working directory.
     */
    private static final String STUBS = System.getProperty("basedir", "..") + "/../stubs/";

    /**
     * Shared by the ordered tests; both processes stay alive until stop destroys them.
     */
    private static MainForm mainForm;
    private static Process camera;
    private static Process client;

    @BeforeAll
    static void start() throws Exception {
        // The copy must be in place before Main starts, and REPLACE_EXISTING overwrites any
        // settings.ini already in the working directory.
        Files.copy(Paths.get(STUBS + "settings.ini"), Paths.get("settings.ini"), StandardCopyOption.REPLACE_EXISTING);
        Main.main(new String[0]);
        // Main must have created the main window by the time it returns, or get fails with
        // NoSuchElementException.
        mainForm = frame(MainForm.class);
    }

    @AfterAll
    static void stop() {
        for (Process process : new Process[]{camera, client}) {
            if (process != null) {
                process.destroy();
            }
        }
    }

    @Test
    @Order(1)
    void startsWithSettingsServerAndWindow() throws Exception {
        Properties settings = settingsFile();
        assertEquals(20, settings.size());
        assertEquals("/usr/lib/jni/libopencv_java460.so", settings.getProperty("openCVDLL"));
        // Connecting on server_port checks that the routine server already listens once Main
        // returns.
        try (Socket socket = new Socket("127.0.0.1", Integer.parseInt(settings.getProperty("server_port")))) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line = reader.readLine();
            // The server's monitor may ping the new client before it is asked for its name.
            assertEquals("Name?", line.equals("ping") ? reader.readLine() : line);
        }
        assertTrue(mainForm.isVisible());
        assertEquals(0, errorForms());
        // The log line may arrive after the window shows, so it is polled rather than read once.
        Await.until("the listener's log line", () -> logText().contains("Listener service started"));
    }

    @Test
    @Order(2)
    void loadsTestMazeAndRejectsFileWithoutDimension() throws Exception {
        loadsMaze(() -> mainForm.openTestMaze(resource("maze5x5.txt")));
        // maze5x5.txt gives a 5 by 5 grid, so the panel's cell matrix must hold 25 cells.
        assertEquals(25, mainForm.mazePanel.getCellMatrix().getCellMap().size());

        File noDimension = new File("no-dimension.txt");
        // subList(1, 26) drops the first line, the dimension, and keeps the 25 matrix rows after
        // it.
        Files.write(noDimension.toPath(), Files.readAllLines(Paths.get(resource("maze5x5.txt"))).subList(1, 26));
        AdjacencyMatrix shown = mainForm.mazePanel.getAdjacencyMatrix();
        assertErrorForm(() -> mainForm.openTestMaze(noDimension.getPath()));
        // A failed load must leave the very same matrix object in the panel.
        assertSame(shown, mainForm.mazePanel.getAdjacencyMatrix());
    }

    @Test
    @Order(3)
    void loadsMazeImage() throws Exception {
        loadsMaze(() -> mainForm.openMazeImage(resource("maze5x5.jpg")));

        // An entrance in the outer wall over cell 1 leads to no other cell.
        String entrance = paintedOver("entrance.jpg", 25, 10, 75, 20);
        AdjacencyMatrix before = mainForm.mazePanel.getAdjacencyMatrix();
        edt(() -> mainForm.openMazeImage(entrance));
        AdjacencyMatrix shown = mainForm.mazePanel.getAdjacencyMatrix();
        // Even a change in the outer wall alone gives a new matrix object, while toStringMap stays
        // equal because cell 1 still joins no other cell.
        assertNotSame(before, shown);
        assertFalse(shown.getCell(1).hasTopBorder());
        assertArrayEquals(before.toStringMap(), shown.toStringMap());

        // IOException is expected for a missing file and for the copy painted white over the area
        // its name calls the red line.
        assertThrows(IOException.class, () -> MazeDetector.getMazeData("missing.jpg", true, false));
        String noRedLine = paintedOver("no-red-line.jpg", 20, 50, 85, 20);
        assertThrows(IOException.class, () -> MazeDetector.getMazeData(noRedLine, true, false));
    }

    @Test
    @Order(4)
    void loadsCameraSnapshot() throws Exception {
        // The test reads the script's first output line to know it is serving before the menu is
        // used.
        camera = new ProcessBuilder("/usr/bin/python3", STUBS + "camera.py", resource("maze5x5.jpg"))
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        assertTrue(new BufferedReader(new InputStreamReader(camera.getInputStream())).readLine().startsWith("Camera stand-in serving"));
        // Camera image reads the location under the cameraImage key, so the copied settings must
        // point it at this process.
        loadsMaze(() -> menuItem("Camera image").doClick());
        // A URL whose data no image reader knows.
        String text = new File(resource("maze5x5.txt")).toURI().toString();
        assertThrows(IOException.class, () -> MazeDetector.getMazeData(text, false, false));
    }

    @Test
    @Order(5)
    void loadsCameraStream() throws Exception {
        // Camera stream uses the cameraRTSP setting and must give the same maze as the snapshot.
        loadsMaze(() -> menuItem("Camera stream").doClick());
    }

    @Test
    @Order(6)
    void stoppedCameraShowsErrorForms() throws Exception {
        // waitFor makes sure the process has ended before the menu items try it, so both loads
        // fail and each opens an error form.
        camera.destroy();
        camera.waitFor();
        assertErrorForm(() -> menuItem("Camera image").doClick());
        assertErrorForm(() -> menuItem("Camera stream").doClick());
    }

    @Test
    @Order(7)
    void solverClientIsListed() throws Exception {
        // Runs Client in its own JVM with the test class path; output goes to client.log so an
        // unread pipe cannot fill up and stall the process.
        client = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "cz.draretia.Client")
                .redirectErrorStream(true).redirectOutput(new File("client.log")).start();
        // Without arguments the client is expected to register as st001; the list may still be
        // empty, so getRutine is checked for null first.
        Await.until("st001 in the routine list", () -> mainForm.rutineSelect.getRutine() != null
                && mainForm.rutineSelect.getRutine().getSocketClientName().equals("st001"));
    }

    @Test
    @Order(8)
    void selectsRoutine() throws Exception {
        edt(() -> menuItem("Select routine").doClick());
        assertTrue(mainForm.rutineSelect.isVisible());
        assertEquals("st001", mainForm.rutineSelect.getRutine().getSocketClientName());
        edt(() -> mainForm.rutineSelect.setVisible(false));
    }

    @Test
    @Order(9)
    void clickPaintsPathFromRobotCell() throws Exception {
        edt(() -> mainForm.openTestMaze(resource("maze5x5.txt")));
        // The routine solves from the robot's cell to cell 25 on its own thread, so the path is
        // awaited at cell 13 before the other colours are read.
        click(25);
        Await.until("the path to cell 25", () -> PATH.equals(color(13)));
        assertEquals(TARGET, color(25));
        assertEquals(PATH, color(6));
        assertEquals(Color.WHITE, color(2));
    }

    @Test
    @Order(10)
    void simulationSwitchIsSaved() throws Exception {
        // setSimulation stores the flag at once, so the file already reads true.
        edt(() -> menuItem("Simulation").doClick());
        assertTrue(mainForm.robotController.isSimulation());
        assertEquals("true", settingsFile().getProperty("simulationMode"));
    }

    @Test
    @Order(11)
    void robotRunsPathInSimulationAndPrintsItInRealMode() throws Exception {
        RobotController robot = mainForm.robotController;
        edt(() -> mainForm.openTestMaze(resource("maze5x5.txt")));
        click(11);
        Await.until("the path to cell 11", () -> PATH.equals(color(6)));
        edt(() -> menuItem("Run robot").doClick());
        // In simulation the robot follows the path by itself; the test waits for it to reach cell
        // 11 and for the run to clear the painted path.
        Await.until("the robot in cell 11", () -> robot.getRobotPositionCellId() == 11);
        Await.until("the run's path cleared", () -> Color.WHITE.equals(color(6)));
        // The new path starts where the simulated robot stopped, so cell 6 on the old route stays
        // white while 16 is painted.
        click(25);
        Await.until("the path from cell 11", () -> PATH.equals(color(16)));
        assertEquals(Color.WHITE, color(6));

        edt(() -> menuItem("Simulation").doClick());
        edt(() -> mainForm.openTestMaze(resource("maze5x5.txt")));
        click(11);
        Await.until("the path to cell 11", () -> PATH.equals(color(6)));
        // System.out is swapped only around the run and restored in finally, since real mode
        // prints the action list there.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            edt(() -> menuItem("Run robot").doClick());
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("[RIGHT, FORWARD, FORWARD]"), printed.toString());
    }

    @Test
    @Order(12)
    void logShowsTimestampedLinesNewestFirst() throws Exception {
        edt(() -> menuItem("Log").doClick());
        assertTrue(frame(LogFrame.class).isVisible());
        String log = logText();
        // The text must start with a stamp such as [dd. mm. yyyy hh:mm:ss]; (?s) lets .* run
        // across the lines after it.
        assertTrue(log.matches("(?s)\\[\\d\\d\\. \\d\\d\\. \\d{4} \\d\\d:\\d\\d:\\d\\d\\] .*"), log);
        // Newest first: the client's later Known as line sits above the start-up line.
        assertTrue(log.indexOf("Known as: st001") < log.indexOf("Listener service started"));
    }

    @Test
    @Order(13)
    void disconnectSendsQuit() throws Exception {
        edt(() -> menuItem("Disconnect routine").doClick());
        // QUIT must make the client process exit with status 0 within ten seconds.
        assertTrue(client.waitFor(10, TimeUnit.SECONDS));
        assertEquals(0, client.exitValue());
        Await.until("an empty routine list", () -> !mainForm.rutineSelect.hasRutine());
    }

    @Test
    @Order(14)
    void clickWithoutRoutineShowsErrorForm() throws Exception {
        // With the routine list empty, a click on a cell must open an error form instead of
        // starting a solve.
        assertErrorForm(() -> click(25));
    }

    @Test
    @Order(15)
    void resetsSettingsToDefaults() throws Exception {
        edt(() -> menuItem("Reset settings").doClick());
        Properties settings = settingsFile();
        // After the reset the file holds the default camera address again instead of the stubs
        // value.
        assertEquals("http://192.168.0.20/cgi/jpg/image.cgi", settings.getProperty("cameraImage"));
    }

    /**
     * Runs the action on the event thread and checks that the panel got a new matrix matching
     * maze5x5.txt in size and walls; each cell's text from ", position" on is cut off, so
     * positions may differ.
     */
    private static void loadsMaze(Runnable action) throws Exception {
        AdjacencyMatrix before = mainForm.mazePanel.getAdjacencyMatrix();
        edt(action);
        AdjacencyMatrix expected = AdjacencyMatrixFactory.generateFromFile(resource("maze5x5.txt"));
        AdjacencyMatrix shown = mainForm.mazePanel.getAdjacencyMatrix();
        assertNotSame(before, shown);
        assertEquals(expected.getSize(), shown.getSize());
        for (int id = 1; id <= expected.getCellCount(); id++) {
            MazeCell cell = shown.getCell(id);
            assertEquals(expected.getCell(id).toString().replaceAll(", position.*", ""),
                    cell.toString().replaceAll(", position.*", ""));
        }
    }

    /**
     * Saves maze5x5.jpg with a white rectangle painted over it as name, and returns its path.
     */
    private static String paintedOver(String name, int x, int y, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(new File(resource("maze5x5.jpg")));
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(x, y, width, height);
        ImageIO.write(image, "jpg", new File(name));
        return new File(name).getAbsolutePath();
    }

    private static void assertErrorForm(Runnable action) throws Exception {
        // Closing error forms left by earlier tests means the count below reaches 1 only through
        // this action.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ErrorForm) {
                frame.dispose();
            }
        }
        edt(action);
        // Polled, as the form may appear after the action returns.
        Await.until("an error form", () -> errorForms() == 1);
    }

    private static long errorForms() {
        return Arrays.stream(Frame.getFrames()).filter(frame -> frame instanceof ErrorForm && frame.isVisible()).count();
    }

    private static <T extends Frame> T frame(Class<T> type) {
        // get throws when no frame of that type exists; with several, the first one wins.
        return type.cast(Arrays.stream(Frame.getFrames()).filter(type::isInstance).findFirst().get());
    }

    private static String logText() {
        // Relies on LogFrame putting its scroll pane first in the content pane, with the text area
        // as its view.
        JScrollPane scrollPane = (JScrollPane) frame(LogFrame.class).getContentPane().getComponent(0);
        return ((JTextArea) scrollPane.getViewport().getView()).getText();
    }

    private static JMenuItem menuItem(String text) {
        JMenuBar menuBar = mainForm.getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            for (Component item : menuBar.getMenu(i).getMenuComponents()) {
                // Every item in these menus is a JMenuItem or a subclass such as the Simulation
                // check box, so the cast holds.
                if (text.equals(((JMenuItem) item).getText())) {
                    return (JMenuItem) item;
                }
            }
        }
        throw new IllegalArgumentException(text);
    }

    private static Properties settingsFile() throws Exception {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream("settings.ini")) {
            properties.load(in);
        }
        return properties;
    }

    private static String resource(String name) {
        // Test resources are read from test-classes under the working directory.
        return new File("test-classes", name).getAbsolutePath();
    }

    private static void edt(Runnable action) throws Exception {
        // invokeAndWait throws an Error when called on the event thread, so the action runs
        // directly there.
        if (SwingUtilities.isEventDispatchThread()) {
            action.run();
        } else {
            SwingUtilities.invokeAndWait(action);
        }
    }

    /**
     * Paints the maze panel as the screen shows it; painting also hands the controller the grid's
     * corners, which the cell positions below are read from.
     */
    private static BufferedImage paint() {
        MazePanel panel = mainForm.mazePanel;
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.paint(image.getGraphics());
        return image;
    }

    private static Point center(int cellId) {
        RobotController robot = mainForm.robotController;
        int width = robot.getDimension().width;
        // Cells are square: the grid's pixel width over its width in cells. With corners at x 100
        // and 600 on a 5-wide maze, each cell is 100 pixels and cell 7 centres at (250, top +
        // 150).
        int cellSize = (robot.getBotRightCorner().x - robot.getTopLeftCorner().x) / width;
        return new Point(robot.getTopLeftCorner().x + cellSize * ((cellId - 1) % width) + cellSize / 2,
                robot.getTopLeftCorner().y + cellSize * ((cellId - 1) / width) + cellSize / 2);
    }

    private static Color color(int cellId) {
        // A one-element array carries the colour out of the lambda, which cannot assign a local.
        Color[] color = new Color[1];
        try {
            edt(() -> {
                Point point = center(cellId);
                color[0] = new Color(paint().getRGB(point.x, point.y));
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return color[0];
    }

    private static void click(int cellId) {
        try {
            edt(() -> {
                // Painting first hands the controller the current corners, which center reads.
                paint();
                Point point = center(cellId);
                // A MOUSE_CLICKED with one click at the cell centre reaches the panel's mouse
                // listeners as a real click would.
                mainForm.mazePanel.dispatchEvent(new MouseEvent(mainForm.mazePanel, MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, point.x, point.y, 1, false));
            });
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
