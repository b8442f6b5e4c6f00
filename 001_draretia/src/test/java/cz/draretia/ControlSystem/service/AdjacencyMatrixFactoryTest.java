/*
 * Checks both messages generateFromFile throws: one for a path with no file, one for a file
 * holding only matrix rows with no dimension line before them.
 */
package cz.draretia.ControlSystem.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class AdjacencyMatrixFactoryTest {

    @Test
    void rejectsMissingFileAndFileWithoutDimension(@TempDir File dir) throws Exception {
        File file = new File(dir, "maze.txt");
        assertEquals("File not exists!",
                assertThrows(Exception.class, () -> AdjacencyMatrixFactory.generateFromFile(file.getPath())).getMessage());

        // The file is only created here, so the first call found no file at all.
        Files.write(file.toPath(), Arrays.asList("0,1", "1,0"));
        assertEquals("No dimension in file!",
                assertThrows(Exception.class, () -> AdjacencyMatrixFactory.generateFromFile(file.getPath())).getMessage());
    }
}
