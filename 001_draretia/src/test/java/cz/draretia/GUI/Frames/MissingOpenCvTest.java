/*
 * Starts the whole application from a settings.ini whose OpenCV library path does not exist, and
 * checks that startup shows exactly one error form while the main form still opens. It then loads
 * a maze image through that form and expects a second error form and an unchanged maze panel
 * matrix. Visible error forms are found by scanning every AWT frame by type.
 */
package cz.draretia.GUI.Frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.draretia.ControlSystem.Main;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;

import java.awt.Frame;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

public class MissingOpenCvTest {

    @Test
    void missingOpenCvShowsErrorFormsAndTheRestRunsOn() throws Exception {
        // Port 0 lets the system pick a free port, and the socket closes before startup so the
        // application can bind that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            Files.write(Paths.get("settings.ini"), Arrays.asList("openCVDLL=missing-opencv.so", "server_port=" + free.getLocalPort()));
        }
        Main.main(new String[0]);
        assertEquals(Arrays.asList("OpenCV DLL library not found."), errorFormTitles());

        MainForm mainForm = (MainForm) Arrays.stream(Frame.getFrames()).filter(MainForm.class::isInstance).findFirst().get();
        assertTrue(mainForm.isVisible());
        AdjacencyMatrix shown = mainForm.mazePanel.getAdjacencyMatrix();
        mainForm.openMazeImage(new File("test-classes", "maze5x5.jpg").getPath());
        assertEquals(Arrays.asList("OpenCV DLL library not found.", "Can not open OpenCV DLL file."), errorFormTitles());
        // assertSame, not assertEquals: the failed open must leave the very same matrix object in
        // the panel.
        assertSame(shown, mainForm.mazePanel.getAdjacencyMatrix());
    }

    private static List<String> errorFormTitles() {
        return Arrays.stream(Frame.getFrames()).filter(frame -> frame instanceof ErrorForm && frame.isVisible())
                .map(Frame::getTitle).collect(Collectors.toList());
    }
}
