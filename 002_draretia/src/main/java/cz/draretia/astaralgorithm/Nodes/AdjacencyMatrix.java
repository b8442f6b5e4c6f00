/*
 * Parses comma-separated rows of 0 and 1 into a square int matrix and makes one Node per row. A
 * node's id is its row index plus one. Its 1-based grid position comes from the width: ids run
 * along a row first and then wrap to the next row. Nodes can then be looked up by id.
 */
package cz.draretia.astaralgorithm.Nodes;

import java.awt.Dimension;
import java.util.HashMap;

/**
 *
 *  Adjacency matrix tvoří 2D pole hodnot int. 0 a 1
 */
public class AdjacencyMatrix
{
    private final int[][] adjacencyMatrixData;
    private final Dimension dimension;
    private final HashMap<Integer, Node> nodes;

    public AdjacencyMatrix(String[] adjacencyMatrix, Dimension dimension)
    {
        this.nodes = new HashMap<>();
        this.dimension = dimension;
        
        int lines = adjacencyMatrix.length;
        // The matrix is square with one row per input line, so a line with more entries than there
        // are lines throws ArrayIndexOutOfBoundsException.
        adjacencyMatrixData = new int[lines][lines];
        
        int nodeIndex = 0;
        for (String string : adjacencyMatrix) {
            String[] lineData = string.split(",");
            // Ids run row by row, width nodes to a row.
            int row = (nodeIndex / dimension.width) + 1;
            // Column within the row, 1-based. For example, width 3 and nodeIndex 4 give row 2 and
            // col 4 − 3 + 1 = 2.
            int col = nodeIndex - ((row - 1) * dimension.width) + 1;
            int colIndex = 0;
            for (String pismenko : lineData)
            {
                adjacencyMatrixData[nodeIndex][colIndex] = Integer.parseInt(pismenko);
                colIndex++;
            }
            
            // Keys start at 1, and each node gets its own row array of the matrix as its adjacency
            // row.
            nodes.put((nodeIndex + 1), new Node(adjacencyMatrixData[nodeIndex], new DoublePoint(col, row), (nodeIndex + 1)));
            nodeIndex++;
        }
    }
    
    public int getNodeCount()
    {
        return adjacencyMatrixData.length;
    }
    
    /**
     * Ids are 1-based; an id outside 1..n returns null.
     */
    public Node getNode(int i) {
        return nodes.get(i);
    }
}
