/*
 * Holds the four corner points of a maze photo and a centre point, each set and read on its own;
 * the class sorts nothing itself, so whoever fills it decides which point is which corner.
 */
package cz.draretia.ImageDetector.Entity;

import java.awt.Point;

/**
 * The four corner markers of a maze photo and the centre that sorts them into corners.
 */
public class RectangleCorners {

    private Point center;
    /**
     * Each corner stays null until its setter is called.
     */
    private Point topLeft;
    private Point topRight;
    private Point botLeft;
    private Point botRight;

    public void setCenter(Point center) {
        this.center = center;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public void setTopLeft(Point topLeft) {
        this.topLeft = topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public void setTopRight(Point topRight) {
        this.topRight = topRight;
    }

    public Point getBotLeft() {
        return botLeft;
    }

    public void setBotLeft(Point botLeft) {
        this.botLeft = botLeft;
    }

    public Point getBotRight() {
        return botRight;
    }

    public void setBotRight(Point botRight) {
        this.botRight = botRight;
    }
}
