/*
 * Builds a CellMatrix from the maze a new MazePanel holds by default and checks that each of its
 * 60 cells keeps the number and open sides of its maze cell.
 */
package cz.draretia.ControlSystem.Entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.draretia.GUI.Frames.MazePanel;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.Entity.MazeCell;

import org.junit.jupiter.api.Test;

public class CellMatrixTest {

    @Test
    void nonSquareMazeGetsEveryCellWithItsWalls() {
        AdjacencyMatrix maze = new MazePanel().getAdjacencyMatrix();
        CellMatrix cellMatrix = new CellMatrix(maze);

        assertEquals(60, cellMatrix.getCellMap().size());
        for (Cell cell : cellMatrix.getCellMap().values()) {
            MazeCell mazeCell = maze.getCell(cell.getID());
            // Cells are numbered row by row from 1, ten per row, with rows counted from 1: cell 23
            // is row 3, column 3, as 3 + (3 - 1) * 10.
            assertEquals(cell.getID(), cell.getCol() + (cell.getRow() - 1) * 10);
            assertEquals(!mazeCell.hasTopBorder(), cell.canWalkTop(), cell.toString());
            assertEquals(!mazeCell.hasBotBorder(), cell.canWalkBot(), cell.toString());
            assertEquals(!mazeCell.hasLeftBorder(), cell.canWalkLeft(), cell.toString());
            assertEquals(!mazeCell.hasRightBorder(), cell.canWalkRight(), cell.toString());
        }
    }
}
