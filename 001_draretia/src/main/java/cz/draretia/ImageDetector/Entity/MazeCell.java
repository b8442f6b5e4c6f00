/*
 * Records one maze cell's id, its column and row, and which of its four sides has a wall. Every
 * border starts false and is set one side at a time, and AdjacencyMatrix reads the borders of each
 * cell by id to link it with its neighbours.
 */
package cz.draretia.ImageDetector.Entity;

import java.awt.Point;

public class MazeCell {

    private final int id;
    private final Point position;
    /**
     * A false border counts as an open side, so a cell whose setters are never called is open on
     * all four sides.
     */
    private boolean leftBorder = false;
    private boolean rightBorder = false;
    private boolean topBorder = false;
    private boolean botBorder = false;

    /**
     * The point's x holds the column and its y the row.
     */
    public MazeCell(int id, int col, int row) {
        this.id = id;
        this.position = new Point(col, row);
    }

    public boolean hasLeftBorder() {
        return leftBorder;
    }

    public void setLeftBorder(boolean leftBorder) {
        this.leftBorder = leftBorder;
    }

    public boolean hasRightBorder() {
        return rightBorder;
    }

    public void setRightBorder(boolean rightBorder) {
        this.rightBorder = rightBorder;
    }

    public boolean hasTopBorder() {
        return topBorder;
    }

    public void setTopBorder(boolean topBorder) {
        this.topBorder = topBorder;
    }

    public boolean hasBotBorder() {
        return botBorder;
    }

    public void setBotBorder(boolean botBorder) {
        this.botBorder = botBorder;
    }

    public Point getPosition() {
        return this.position;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "MazeCell["+this.id+"]{"
                + "left=" + leftBorder
                + ", right=" + rightBorder
                + ", top=" + topBorder
                + ", bot=" + botBorder
                + ", position=" + position
                + '}';
    }
}
