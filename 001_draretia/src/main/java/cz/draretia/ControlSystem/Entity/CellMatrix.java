/*
 * Builds one Cell per maze position from an AdjacencyMatrix and keeps them in a map keyed by cell
 * ID.
 */
package cz.draretia.ControlSystem.Entity;

import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;

import java.util.HashMap;

public class CellMatrix {
    private final AdjacencyMatrix adjacencyMatrix;
    private final HashMap<Integer, Cell> cellMap = new HashMap<>();

    public CellMatrix(AdjacencyMatrix adjacencyMatrix) {
        this.adjacencyMatrix = adjacencyMatrix;
        prepareMatrix();
    }

    private void prepareMatrix() {
        int cellCounter = 0;

        // Rows run to the height and columns to the width, and IDs count up from 1 row by row, so
        // with width 3 the row-1 cells are IDs 1 to 3 in columns 1 to 3; each ID also selects its
        // row of the adjacency data.
        for (int i = 1; i <= this.adjacencyMatrix.getSize().getHeight(); i++) {
            for (int j = 1; j <= this.adjacencyMatrix.getSize().getWidth(); j++) {
                cellCounter++;

                Cell cell = new Cell(
                        cellCounter,
                        j,
                        i,
                        this.adjacencyMatrix.getMatrix()[cellCounter],
                        this.adjacencyMatrix.getSize()
                );

                this.cellMap.put(cellCounter, cell);
            }
        }
    }

    public HashMap<Integer,Cell> getCellMap() {
        return this.cellMap;
    }

    @Override
    public String toString() {
        return "CellMatrix{" +
                "adjacencyMatrix=" + adjacencyMatrix +
                '}';
    }
}
