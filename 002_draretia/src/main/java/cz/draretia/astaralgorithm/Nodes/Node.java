package cz.draretia.astaralgorithm.Nodes;

import java.util.LinkedList;

import javafx.util.Pair;

/**
 *
 * Datový model pro uzel. Data jsou získávána z adjacency matrixu. ID se generuje dle pozica ve v matrixu.
 */
public class Node
{
    private final int[] sousednosti;
    private final DoublePoint position;
    private final long nodeID;
    private long parentID;
    private double f = 0, g = 0;
    private final LinkedList<Pair<Actions, Node>> successors = new LinkedList<>();

    public Node(int[] sousednosti, DoublePoint position, long nodeID)
    {
        this.sousednosti = sousednosti;
        this.position = position;
        this.nodeID = nodeID;
    }

    /**
     * 
     * @return Identifikační číslo předka
     */
    public long getParentID() {
        return parentID;
    }

    /**
     * 
     * @return Hodnota F
     */
    public double getF() {
        return f;
    }

    /**
     * 
     * @return Hodnota G
     */
    public double getG() {
        return g;
    }

    /**
     * 
     * @return Vrací pozici v dvojrozměrném prostoru.
     */
    public DoublePoint getPosition()
    {
        return position;
    }

    /**
     * 
     * @return Vrací řádek matice sousednosti pro tento uzel.
     */
    public int[] getSousednosti()
    {           
        return sousednosti;
    }

    /**
     * 
     * @return Vrací jedinečné identifikační číslo uzlu.
     */
    public long getNodeID()
    {
        return nodeID;
    }
    
    public LinkedList<Pair<Actions, Node>> getSuccessors()
    {
        return successors;
    }

    /**
     * 
     * @param parentID Uloží ID předka.
     */
    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    /**
     * 
     * @param f f hodnota které ma Node dostat
     */
    public void setF(double f) {
        this.f = f;
    }

    /**
     * 
     * @param g g hodnota které má Node dostat
     */
    public void setG(double g) {
        this.g = g;
    }
    
    public void prepareSuccessors()
    {
        for (int i = 0; i < sousednosti.length; i++) {
            if(sousednosti[i] == 1) {
                putSuccessor((i + 1));
            }
        }
    }
    
    private void putSuccessor(int nodeID)
    {
        successors.add(new Pair(getActionType(getNodeID(), nodeID), NodeMap.allNodes.get(nodeID)));
    }
    
    /**
     * 
     * Vrací typ akce na základě převedení pozice v 2D matrixu na pozici ve sloupci.
     * 
     * @param myID
     * @param nextID
     * @return Action type
     */
    public static Actions getActionType(long myID, long nextID)
    {
        long neighborTop = myID - NodeMatrix.dimension.width + 1;
        long neighborBot = myID + NodeMatrix.dimension.width - 1;
        long neighborLeft = myID - 1;
        long neighborRight = myID + 1;
        
        if(nextID == neighborTop) return Actions.TOP;
        if(nextID == neighborBot) return Actions.BOTTOM;
        if(nextID == neighborLeft) return Actions.LEFT;
        if(nextID == neighborRight) return Actions.RIGHT;
        
        return null;
        
    }

     /**
      * 
      * @return Metoda vrací součet hodnot f a g
      */
    public double getHeuresticValue()
    {
        return getF() + getG();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        Node n2 = (Node) obj;
        return n2.getNodeID() == this.getNodeID();
    }
    
    @Override
    public String toString()
    {
        return "[NODE-ID: " + nodeID +  "]";
    }
}
