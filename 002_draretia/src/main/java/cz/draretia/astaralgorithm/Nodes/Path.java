/*
 * Holds a start and an end node id plus a list of node ids on the route. An id of 0 means the end
 * is unset, and reset clears all three. Setters, tests and the list let a search record its route
 * step by step.
 */
package cz.draretia.astaralgorithm.Nodes;

import java.util.LinkedList;

public class Path {

    private int startNode = 0;
    private int endNode = 0;
    private final LinkedList<Integer> path = new LinkedList<>();

    public Path(int startNode, int endNode) {
        this.startNode = startNode;
        this.endNode = endNode;
    }

    public void addToPath(Integer nodeID) {
        path.add(nodeID);
    }

    public void removeFromPath(Integer nodeID) {
        // The Integer parameter selects remove(Object), so the first entry equal to the id is
        // removed, not the entry at that index.
        path.remove(nodeID);
    }

    public boolean inPath(Integer nodeID) {
        return path.contains(nodeID);
    }

    /**
     * resetSteps clears only the list, while reset also unsets both ends.
     */
    public void reset() {
        path.clear();
        unsetEnd();
        unsetStart();
    }

    public boolean isStart(Integer nodeID) {
        // The Integer is unboxed for the comparison, so ids are compared by value; a null argument
        // throws NullPointerException.
        return nodeID == startNode;
    }

    public boolean isEndNode(Integer nodeID) {
        return nodeID == endNode;
    }

    public void setStart(Integer nodeID) {
        startNode = nodeID;
    }

    public void setEnd(Integer nodeID) {
        endNode = nodeID;
    }

    public void unsetStart() {
        startNode = 0;
    }

    public void unsetEnd() {
        endNode = 0;
    }

    /**
     * Only 0 counts as unset, so any other value, negative ones included, counts as set.
     */
    public boolean isStartSet() {
        return startNode != 0;
    }

    public boolean isEndSet() {
        return endNode != 0;
    }

    public void resetSteps() {
        path.clear();
    }

    public LinkedList<Integer> getPath() {
        return path;
    }

    public int getEndNode() {
        return endNode;
    }

    public int getStartNode() {
        return startNode;
    }
}
