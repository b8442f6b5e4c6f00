/*
 * Priority queue of nodes that polls the one with the smallest getHeuresticValue first, with a
 * linear lookup that finds the queued instance equal to a given node.
 */
package cz.draretia.astaralgorithm.alghoritm;

import cz.draretia.astaralgorithm.Nodes.Node;

import java.util.Comparator;
import java.util.PriorityQueue;

public class PrioritniFronta extends PriorityQueue<Node> {

    public PrioritniFronta() {
        super(new Comparator<Node>() {
            @Override
            public int compare(Node o1, Node o2) {
                if (o1.getHeuresticValue() < o2.getHeuresticValue()) {
                    return -1;
                } else if (o1.getHeuresticValue() > o2.getHeuresticValue()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * Returns the first stored node equal to the argument in iteration order, or null when none
     * matches.
     */
    public Node getEqualsItem(Node object) {
        for (Node node : this) {
            if (node.equals(object)) {
                return node;
            }
        }
        return null;
    }
}
