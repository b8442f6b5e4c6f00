/*
 * Writes a settings file with two keys, checks that file values win over defaults and that
 * unlisted keys fall back, then resets, stores and reloads to see the defaults written back.
 */
package cz.draretia.ControlSystem.Entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SettingsTest {

    @Test
    void fileWinsOverDefaultsAndResetRestoresThem(@TempDir File dir) throws Exception {
        File file = new File(dir, "settings.ini");
        Files.write(file.toPath(), Arrays.asList("server_port=46000", "startRed=red"));
        Settings settings = new Settings(file.getPath());

        assertEquals(46000, settings.getIntegerValue("server_port"));
        // A value that is not a number reads as 0 from getIntegerValue, not as an error.
        assertEquals(0, settings.getIntegerValue("startRed"));
        assertEquals("false", settings.getValue("simulationMode"));

        settings.resetDefault();
        settings.store();
        Settings stored = new Settings(file.getPath());
        assertEquals(45000, stored.getIntegerValue("server_port"));
        assertEquals(255, stored.getIntegerValue("startRed"));
    }
}
