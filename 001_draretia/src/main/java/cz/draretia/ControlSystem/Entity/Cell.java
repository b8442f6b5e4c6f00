/*
 * Describes one maze cell by its 1-based ID, column, row and its row of the adjacency matrix, and
 * precomputes the IDs of its four neighbours so each canWalk check is a single array lookup.
 */
package cz.draretia.ControlSystem.Entity;

import java.awt.Dimension;
import java.awt.Point;

public class Cell {

    private final int ID;
    private final Point position;
    private final int[] adjacency;
    private final Dimension mazeDimension;

    /**
     * Neighbour IDs used as indexes into adjacency; 0 is used where a neighbour is out of range.
     */
    private int top = 0;
    private int left = 0;
    private int right = 0;
    private int bot = 0;

    public Cell(int id, int col, int row, int[] adjacency, Dimension dimension) {
        this.ID = id;
        this.position = new Point(col, row);
        this.adjacency = adjacency;
        this.mazeDimension = dimension;

        prepareIndexes();
    }

    public int getID() {
        return this.ID;
    }

    /**
     * Unlike the canWalk methods, which accept any positive entry, this returns true only for an
     * entry of exactly 1.
     */
    public boolean getAdjacencyWithCell(Cell cell) {
        return this.adjacency[cell.getID()] == 1;
    }

    public int getCol() {
        return this.position.x;
    }

    public int getRow() {
        return this.position.y;
    }

    public boolean canWalkLeft() {
        return this.adjacency[this.left] > 0;
    }

    public boolean canWalkRight() {
        return this.adjacency[this.right] > 0;
    }

    public boolean canWalkTop() {
        return this.adjacency[this.top] > 0;
    }

    public boolean canWalkBot() {
        return this.adjacency[this.bot] > 0;
    }

    @Override
    public String toString() {
        return "Cell{"
                + "ID=" + ID
                + ", position=" + position
                + ", adjacency={"
                    + "T: " + canWalkTop() + ","
                    + "B: " + canWalkBot() + ","
                    + "L: " + canWalkLeft() + ","
                    + "R: " + canWalkRight()
                    + "}"
                + ", mazeDimension=" + mazeDimension
                + '}';
    }

    /**
     * With width 4 and height 4, ID 6 gets top 2, bot 10, left 5, right 7; ID 4 gets top 0 and
     * right 0 because 4 % 4 is 0, and ID 5 gets left 0 because 4 % 4 is 0.
     */
    private void prepareIndexes() {
        this.top = (this.ID - mazeDimension.width > 0) ? (this.ID - mazeDimension.width) : 0;
        this.bot = (this.ID + mazeDimension.width <= mazeDimension.height * mazeDimension.width) ? (this.ID + mazeDimension.width) : 0;
        this.left = ((this.ID - 1) % mazeDimension.width) != 0 ? (this.ID - 1) : 0;
        this.right = (this.ID % mazeDimension.width) != 0 ? (this.ID + 1) : 0;
    }
}
