/*
 * Builds an AdjacencyMatrix from a text file. The file's first line gives the maze size as two
 * integers separated by x, and each following line is the adjacency row for one cell, in id order
 * starting at 1. Each row becomes a MazeCell placed by its id and walled on every side, except
 * where the row marks the neighbouring cell as connected with 1. The cells are collected into a
 * map keyed by id and attached to the matrix at the end.
 */
package cz.draretia.ControlSystem.service;

import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;
import cz.draretia.ImageDetector.Entity.MazeCell;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Factory for generating adjacency matrix format from file format.
 */
public class AdjacencyMatrixFactory {

    /**
     * Generate adjacency matrix from data file.
     *
     * @param file path to adjacency matrix file
     * @return AdjacencyMatrix object
     */
    public static AdjacencyMatrix generateFromFile(String file) throws Exception {
        final File dataFile = new File(file);
        if(!dataFile.exists()) {
            throw new Exception("File not exists!");
        }
        AdjacencyMatrix adjacencyMatrix = null;
        Map<Integer, MazeCell> mazeCell = new HashMap<>();
        // try-with-resources closes the reader even when a malformed line throws.
        try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
            String st;
            int cellId = 0;
            while ((st = br.readLine()) != null) {
                // Only the very first line can be the size line; later lines containing x are
                // parsed as adjacency rows.
                if(st.contains("x") && adjacencyMatrix == null && cellId == 0) {
                    adjacencyMatrix = getMatrixFromStringDimension(st.split("x", 2));
                } else {
                    // Reached with cellId 0 only when the first line has no x, so a file without a
                    // size header is rejected.
                    if(cellId == 0) {
                        throw new Exception("No dimension in file!");
                    }
                    mazeCell.put(cellId, getMazeCellFromStringAdjacencyLine(cellId, st, adjacencyMatrix.getSize()));
                }
                cellId++;
            }
        }
        // An empty file has no size line either.
        if (adjacencyMatrix == null) {
            throw new Exception("No dimension in file!");
        }
        adjacencyMatrix.setCellMap(mazeCell);
        return adjacencyMatrix;
    }

    /**
     * Create new Adjacency Matrix object from two columns object array.
     * @param dimensions split dimension array
     * @return Adjacency Matrix object
     */
    protected static AdjacencyMatrix getMatrixFromStringDimension(String[] dimensions) {
        return new AdjacencyMatrix(Integer.parseInt(dimensions[0]), Integer.parseInt(dimensions[1]));
    }

    /**
     * Generate Maze cell position
     * @param cellId id of cell
     * @param adjacencyLine line with adjacency string (walls and directions)
     * @param dimension dimension of maze size
     * @return object of maze cell
     */
    protected static MazeCell getMazeCellFromStringAdjacencyLine(int cellId, String adjacencyLine, Dimension dimension) {
        // x is the 1-based block of width ids that the cell falls in, and y is its 1-based place
        // inside that block. With width 4, id 6 gives x = ceil(1.5) = 2 and y = 6 - 4 = 2, while
        // id 4 gives x = 1 and y = 4.
        final int x = (int) Math.ceil((double) cellId / dimension.width);
        final int y = cellId - ((x - 1) * dimension.width);
        MazeCell cell = new MazeCell(cellId, x, y);
        setBordersByString(adjacencyLine, cell, dimension);
        return cell;
    }

    /**
     * Set borders based on adjacency line
     * @param adjacencyLine line with adjacency string (walls and directions)
     * @param mazeCell maze cell object
     * @param dimension dimension od maze size
     */
    protected static void setBordersByString(String adjacencyLine, MazeCell mazeCell, Dimension dimension) {
        int cellId = mazeCell.getId();
        mazeCell.setBotBorder(true);
        mazeCell.setLeftBorder(true);
        mazeCell.setTopBorder(true);
        mazeCell.setRightBorder(true);
        // The dummy leading field shifts the row so that array index k holds the entry for cell id
        // k.
        adjacencyLine = "0," + adjacencyLine;
        String[] adjacency = adjacencyLine.split(",");
        // Neighbour ids assume width cells per row. The range check skips ids outside
        // 1..width*height, for example the top neighbour of any of the first width ids.
        int topCell = cellId - dimension.width;
        int botCell = cellId + dimension.width;
        int leftCell = cellId - 1;
        int rightCell = cellId + 1;
        int maxSize = dimension.width * dimension.height;
        if(topCell > 0 && topCell <= maxSize) {
            // A row with fewer fields than a neighbour id throws ArrayIndexOutOfBoundsException.
            if(adjacency[topCell].equals("1")) {
                mazeCell.setTopBorder(false);
            }
        }
        if(botCell > 0 && botCell <= maxSize) {
            if(adjacency[botCell].equals("1")) {
                mazeCell.setBotBorder(false);
            }
        }
        if(leftCell > 0 && leftCell <= maxSize) {
            if(adjacency[leftCell].equals("1")) {
                mazeCell.setLeftBorder(false);
            }
        }
        if(rightCell > 0 && rightCell <= maxSize) {
            if(adjacency[rightCell].equals("1")) {
                mazeCell.setRightBorder(false);
            }
        }
    }

}
