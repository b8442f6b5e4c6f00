package cz.draretia.ImageDetector.Entity;

import java.awt.Dimension;
import java.util.Map;

/**
 * Cell ids run from 1 to col*row, row by row. Row and column 0 of the matrix are never filled by
 * the generator, so a cell id can be used as an index directly.
 */
public class AdjacencyMatrix {

    private final Dimension size;
    private Map<Integer, MazeCell> cellMap;
    private final int cellCount;
    private final int[][] matrix;

    public AdjacencyMatrix(int col, int row) {
        this.size = new Dimension(col, row);
        this.cellCount = col * row;
        // The extra row and column keep 1-based ids in range. For example, a 3x2 maze has 6 cells
        // and a 7x7 matrix.
        this.matrix = new int[this.cellCount + 1][this.cellCount + 1];
    }

    /**
     * Get MazeCell from cell map
     *
     * @param cellId id of the cell
     * @return the cell with the given id
     */
    public MazeCell getCell(int cellId) {
        return this.cellMap.get(cellId);
    }

    /**
     * Set cell map from image and regenerate the adjency matrix
     *
     * @param cellMap cells by their id
     */
    public void setCellMap(Map<Integer, MazeCell> cellMap) {
        this.cellMap = cellMap;
        // The matrix is never cleared, so gateways set from an earlier map stay at 1.
        this.generateAdjencyMatrix();
    }

    /**
     * Add gateway between selected cells
     *
     * @param from first cell id
     * @param to second cell id
     */
    public void addGateway(int from, int to) {
        // Gateways are undirected, so both directions are marked to keep the matrix symmetric.
        this.matrix[from][to] = 1;
        this.matrix[to][from] = 1;
    }

    /**
     * Generate adjency matrix
     */
    private void generateAdjencyMatrix() {
        // This expects the map to hold every id from 1 to its size.
        for (int i = 1; i <= cellMap.size(); i++) {
            // Get cell from map persistence
            MazeCell cell = this.cellMap.get(i);

            // Check every borders in MazeCell
            if (!cell.hasBotBorder() && i + this.size.width <= this.cellCount) {
                // With row-major ids, i + width is the cell below, so in a 3x2 maze cell 2 opens
                // to cell 5. An open outer border on an edge cell, such as an entrance, has no
                // cell behind it and adds no gateway.
                addGateway(i, i + this.size.width);
            }
            if (!cell.hasLeftBorder() && (i - 1) % this.size.width != 0) {
                addGateway(i, i - 1);
            }
            if (!cell.hasRightBorder() && i % this.size.width != 0) {
                addGateway(i, i + 1);
            }
            if (!cell.hasTopBorder() && i > this.size.width) {
                addGateway(i, i - this.size.width);
            }
        }
    }

    /**
     * Convert array to string array
     *
     * @return adjency matrix as string array [X(cell), Y(cell borders)]
     */
    public String[] toStringMap() {
        String[] lines = new String[this.cellCount];

        // Starting at 1 skips the unused row and column 0.
        for (int i = 1; i < this.matrix.length; i++) {
            String line = "";
            for (int j = 1; j < this.matrix[i].length; j++) {
                line += (line.equals("") ? "" : ",") + this.matrix[i][j];
            }

            // Each line holds cellCount comma-separated values, for example "0,1,0,0,0,0".
            lines[i - 1] = line;
        }

        return lines;
    }

    public int getValue(int from, int to) {
        return this.matrix[from][to];
    }

    public int[][] getMatrix() {
        return this.matrix;
    }

    public Dimension getSize() {
        return size;
    }

    public int getCellCount() {
        return cellCount;
    }

    @Override
    public String toString() {
        return "Dimensions: "
                + this.size
                + " | Cell count "
                + this.cellCount;
    }
}
