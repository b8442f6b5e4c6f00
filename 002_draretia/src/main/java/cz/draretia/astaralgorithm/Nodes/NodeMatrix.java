/*
 * Lays the nodes out row by row in a 2D array indexed from 1, leaving index 0 unused. It then has
 * each node build its successor list. The array and the dimension are static, so the grid built
 * last is the one shared by all callers.
 */
package cz.draretia.astaralgorithm.Nodes;

import java.awt.Dimension;

/**
 *
 * Tato třída je pro převod uzlů z nodemap na uzly v dvojrozměrném prostoru
 */
public class NodeMatrix
{
    private static Node[][] nodeMatrix;
    public static Dimension dimension;
    
    public NodeMatrix(int cols, int rows, NodeMap nodeMap)
    {   
        nodeMatrix = new Node[rows+1][cols+1];
        // Stored one larger than the counts to fit 1-based indexing. Node.getActionType reads this
        // width, so top is myID − (cols+1) + 1 = myID − cols. It is set before the successor pass
        // below for that reason.
        dimension = new Dimension(cols+1, rows+1);

        int nodeId = 0;
        
        for(int i = 1; i < nodeMatrix.length; i++)
            for(int j = 1; j < nodeMatrix[i].length; j++)
                nodeMatrix[i][j] = nodeMap.getNode(++nodeId);
                
        // A second pass, so that every cell is filled before any node looks up its neighbours.
        for(int i = 1; i < nodeMatrix.length; i++)
            for(int j = 1; j < nodeMatrix[i].length; j++)
                nodeMatrix[i][j].prepareSuccessors();
    }
    
     /**
      * Valid columns are 1..cols and valid rows are 1..rows, since the dimension is one larger
      * than each count.
      */
     public Node getNode(int col, int row)
    {   
        if( col > 0 && row > 0 && 
            col < dimension.width &&
            row < dimension.height)
            return nodeMatrix[row][col];
        
        throw new ArrayIndexOutOfBoundsException("Index musí být >= 0 a menší než maximální pozice.");
    }
    
    public static Dimension getDimension() {
        return dimension;
    }

    public static Node[][] getNodeMatrix() {
        return nodeMatrix;
    }
}
