/*
 * Copies the nodes of an AdjacencyMatrix into the static allNodes map, keyed 1..n, and then builds
 * the static NodeMatrix grid. The column count is the number of nodes sharing the first node's y,
 * and the row count is the number sharing its x. For example, 6 nodes at width 3 give colCount 3
 * and rowCount 2. Both statics are shared by every instance.
 */
package cz.draretia.astaralgorithm.Nodes;

import java.util.HashMap;

/**
 *
 * Tato třída se vytváří z Adjacency matrixu. Z každého řádku matrixu se vytáhnou data a vytvoří se instance Class node.
 */
public class NodeMap
{
    public static HashMap<Integer, Node> allNodes = new HashMap<>();
    public static NodeMatrix nodesMatrix;
    
    public NodeMap(AdjacencyMatrix maticeSousednosti) {
        int rowCount = 0,
            colCount = 0;
        double lastX = Double.NaN, lastY = Double.NaN;
    
        for (int i = 0; i < maticeSousednosti.getNodeCount(); i++)
        {
            // AdjacencyMatrix ids are 1-based, hence i + 1.
            Node node = maticeSousednosti.getNode(i + 1);
            
            // NaN marks "not yet seen", so the first node's coordinates become the reference row
            // and column.
            if(Double.isNaN(lastY) ) lastY = node.getPosition().getY();
            if(Double.isNaN(lastX)) lastX = node.getPosition().getX();
            
            if(lastY == node.getPosition().getY())
                colCount++;
            if(lastX == node.getPosition().getX())
                rowCount++;
            
            allNodes.put(i + 1, node);
        }
        
        // Runs only after allNodes is full, because building successors looks neighbours up in
        // allNodes.
        nodesMatrix = new NodeMatrix(colCount, rowCount, this);
    }
    
    public Node getNode(int nodeId)
    {
        return allNodes.get(nodeId);
    }
    
    public static void resetHeuresticData()
    {
         // Relies on the keys being exactly 1..size.
         for(int i = 1; i <= allNodes.size(); i++) {
            allNodes.get(i).setF(0d);
            allNodes.get(i).setG(0d);
        }
    }
}
