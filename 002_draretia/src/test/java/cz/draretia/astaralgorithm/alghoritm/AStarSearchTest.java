/*
 * Runs A* search over mazes given as rows of comma-separated adjacency values. The tests check the
 * shortest route, an empty result for an unreachable target, and that solving fills the shared
 * static node matrix with IDs placed by column and row.
 */
package cz.draretia.astaralgorithm.alghoritm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.draretia.astaralgorithm.Nodes.NodeMap;
import cz.draretia.astaralgorithm.Nodes.Path;

import java.awt.Dimension;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class AStarSearchTest {

    /**
     * A 3x3 maze: a long way round from 1 over 2, 3, 6 and 9 to 8, a short one over 4, 7 and 8,
     * and cell 5 walled in.
     */
    private static final String[] MAZE = {
        "0,1,0,1,0,0,0,0,0",
        "1,0,1,0,0,0,0,0,0",
        "0,1,0,0,0,1,0,0,0",
        "1,0,0,0,0,0,1,0,0",
        "0,0,0,0,0,0,0,0,0",
        "0,0,1,0,0,0,0,0,1",
        "0,0,0,1,0,0,0,1,0",
        "0,0,0,0,0,0,1,0,1",
        "0,0,0,0,0,1,0,1,0"
    };

    @Test
    void findsTheShortestPath() {
        assertEquals(Arrays.asList(1, 4, 7, 8),
                new AStarSearch(MAZE, new Dimension(3, 3), new Path(1, 8)).solve());
    }

    @Test
    void givesAnEmptyPathWhenNoneReachesTheTarget() {
        // Row five is all zeros, so cell 5 has no edges and no path can reach it.
        assertTrue(new AStarSearch(MAZE, new Dimension(3, 3), new Path(1, 5)).solve().isEmpty());
    }

    @Test
    void nodeMatrixFindsNodesOfNonSquareMazeByColumnAndRow() {
        String[] walledIn = new String[6];
        Arrays.fill(walledIn, "0,0,0,0,0,0");
        new AStarSearch(walledIn, new Dimension(3, 2), new Path(1, 6)).solve();
        // In a 3-wide grid, column 1 of row 2 is the first cell of the second row, with ID
        // (2-1)*3+1 = 4.
        assertEquals(4, NodeMap.nodesMatrix.getNode(1, 2).getNodeID());
    }
}
