/*
 * Runs an A* search over the node graph built from an adjacency matrix and grid dimension, and
 * writes the route it finds into the supplied Path. solve builds the AdjacencyMatrix and NodeMap,
 * whose static allNodes map every later step reads. prepareSolution then expands nodes from the
 * open queue and keeps expanded ones in closed by ID, and backtrack follows parent IDs from the
 * goal into path. The inner distance class supplies both the step cost and the estimate to the
 * goal. solve finally returns the path's IDs copied in reverse order.
 */
package cz.draretia.astaralgorithm.alghoritm;

import cz.draretia.astaralgorithm.Nodes.Actions;
import cz.draretia.astaralgorithm.Nodes.AdjacencyMatrix;
import cz.draretia.astaralgorithm.Nodes.Node;
import cz.draretia.astaralgorithm.Nodes.NodeMap;
import cz.draretia.astaralgorithm.Nodes.Path;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javafx.util.Pair;

public class AStarSearch {

    private final EuklidusHeurestic euklidusHeurestic = new EuklidusHeurestic();
    /**
     * Expanded nodes keyed by node ID; a later, cheaper route still rewrites their parent and g in
     * place.
     */
    private final HashMap<Long, Node> closed = new HashMap<>();
    private final PrioritniFronta opened = new PrioritniFronta();
    private final String[] adjacencyMatrix;
    private final Dimension dimension;
    private final Path path;
    /**
     * Set to false when the goal is polled; both the main loop and the final no-solution check
     * read it.
     */
    private boolean notFinished = true;
    private Node finish;
    private Node goal;


    public AStarSearch(String[] adjacencyMatrix, Dimension dimension, Path path) {
        this.adjacencyMatrix = adjacencyMatrix;
        this.dimension = dimension;
        this.path = path;
    }

    //API
    public LinkedList<Integer> solve() {
        LinkedList<Integer> integers = new LinkedList<>();
        // The grid dimension (width, height) places each node for the heuristic.
        AdjacencyMatrix maticeSousednosti = new AdjacencyMatrix(adjacencyMatrix, dimension);
        // builds the static node map used by the search
        new NodeMap(maticeSousednosti);
        prepareSolution();
        // backtrack feeds addToPath goal first, so reading the list from its tail gives the IDs in
        // the reverse of that order.
        Iterator<Integer> iterator = path.getPath().descendingIterator();
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            integers.add(integer);
        }
        return integers;
    }

    private void backtrack(Node finish) {
        Node temporaryNode = finish;
        path.resetSteps();
        // Adds the goal, then each parent in turn; the loop ends when the parent lookup in
        // allNodes returns null, and the start carries parent ID 0 from prepareSolution.
        do {
            path.addToPath((int) temporaryNode.getNodeID());
        } while ((temporaryNode = NodeMap.allNodes.get((int) temporaryNode.getParentID())) != null);
    }

    private void prepareSolution() {
        // Clears heuristic data left in the shared nodes before the start's f, g and parent are
        // set.
        NodeMap.resetHeuresticData();

        goal = NodeMap.allNodes.get(path.getEndNode());
        Node start = NodeMap.allNodes.get(path.getStartNode());
        start.setF(0);
        start.setG(0);
        start.setParentID(0);
        opened.add(start);

        while (!opened.isEmpty() && notFinished) {
            Node workingNode = opened.poll();
            if (workingNode.equals(goal)) {
                notFinished = false;
                finish = workingNode;
                // notFinished is now false, so continue leaves the while loop.
                continue;
            } else {
                closed.put(workingNode.getNodeID(), workingNode);
                for (Pair<Actions, Node> succesor : workingNode.getSuccessors()) {
                    Node node = succesor.getValue();
                    // The step cost is the distance between the two nodes' positions: with g 2.0
                    // and a neighbour 1.5 away, newG is 3.5.
                    double newG = workingNode.getG() + euklidusHeurestic.calcHx((int) workingNode.getNodeID(), (int) node.getNodeID());

                    if (opened.contains(node)) {
                        Node contained = opened.getEqualsItem(node);
                        // Only a strictly cheaper route replaces the stored parent and g; stored g
                        // 4.0 against newG 3.5 is taken, while an equal cost keeps the first
                        // route.
                        if (contained.getG() > newG) {
                            contained.setParentID(workingNode.getNodeID());
                            contained.setG(newG);
                            // F holds h alone; the queue orders by getHeuresticValue, which adds
                            // g, so nodes leave it by g + h as in A*.
                            contained.setF(euklidusHeurestic.calcHx((int) contained.getNodeID(), (int) goal.getNodeID()));
                        }
                        continue;
                    } else if (closed.containsKey(node.getNodeID())) {

                        Node contained = closed.get(node.getNodeID());
                        if (contained.getG() > newG) {
                            contained.setParentID(workingNode.getNodeID());
                            contained.setG(newG);
                            contained.setF(euklidusHeurestic.calcHx((int) contained.getNodeID(), (int) goal.getNodeID()));
                        }
                        continue;
                    } else if (!opened.contains(node) && !closed.containsKey(node.getNodeID())) {
                        node.setParentID(workingNode.getNodeID());
                        node.setG(newG);
                        node.setF(euklidusHeurestic.calcHx((int) node.getNodeID(), (int) goal.getNodeID()));
                        opened.add(node);
                        continue;
                    }
                }
            }
        }

        // If the goal was never reached, the path is left as it was.
        if (notFinished) {
            System.out.println("No soloution...");
        } else {
            backtrack(finish);
        }
    }


    //heuristic class
    class EuklidusHeurestic {
        public EuklidusHeurestic() {
        }

        /**
         * Looks up both IDs in NodeMap.allNodes and returns getDistanceTo between their positions;
         * both IDs must be present in the map.
         */
        public double calcHx(int node1, int node2) {
            Node n1 = NodeMap.allNodes.get(node1);
            Node n2 = NodeMap.allNodes.get(node2);

            return n1.getPosition().getDistanceTo(n2.getPosition());
        }
    }
}
