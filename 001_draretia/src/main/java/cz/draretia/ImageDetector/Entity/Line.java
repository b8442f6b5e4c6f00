/*
 * Holds a segment between the centres of two PointContour objects, taking each endpoint's OpenCV
 * point at construction and caching the midpoint. Length is recomputed on each call, while angle
 * and inverse angle are only stored as callers set them. Equality ignores direction, so a line and
 * its reverse compare equal.
 */
package cz.draretia.ImageDetector.Entity;

import java.util.Objects;

import org.opencv.core.Point;

public class Line {

    private final Point p1;
    private final Point p2;
    private PointContour pointContour1;
    private PointContour pointContour2;
    private final Point center = new Point();
    private double angle;

    /**
     * p1 and p2 are the contours' own OpenCV point objects, so changes to those points move the
     * endpoints but not the cached center.
     */
    public Line(PointContour pointContour1, PointContour pointContour2) {
        this.pointContour1 = pointContour1;
        this.pointContour2 = pointContour2;
        this.p1 = pointContour1.getOpenCvPoint();
        this.p2 = pointContour2.getOpenCvPoint();
        // The int cast truncates the midpoint: endpoints (1,2) and (4,5) give a center of (2,3),
        // not (2.5,3.5).
        this.center.x = (int) ((this.p1.x + this.p2.x) / 2);
        this.center.y = (int) ((this.p1.y + this.p2.y) / 2);
    }

    public PointContour getPointContour1() {
        return pointContour1;
    }

    public PointContour getPointContour2() {
        return pointContour2;
    }

    public Point getP1() {
        return p1;
    }

    public Point getP2() {
        return p2;
    }

    /**
     * Euclidean distance; endpoints (0,0) and (3,4) give 5.
     */
    public double getLineLength() {
        return Math.sqrt(((this.p2.x - this.p1.x) * (this.p2.x - this.p1.x)) + ((this.p2.y - this.p1.y) * (this.p2.y - this.p1.y)));
    }

    public Point getCenter() {
        return center;
    }

    private double inverseAngle;

    public void setInverseAngle(double inverseAngle) {
        this.inverseAngle = inverseAngle;
    }

    public double getInverseAngle() {
        return inverseAngle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public double getAngle() {
        return angle;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Line)) {
            return false;
        }

        Line line = (Line) obj;
        // True when both endpoints match by coordinates, in the same or swapped order; a null
        // argument fails instanceof and gives false.
        return ((line.getP1().x == this.getP2().x && line.getP1().y == this.getP2().y)
                && (line.getP2().x == this.getP1().x && line.getP2().y == this.getP1().y))
                || ((line.getP1().x == this.getP1().x && line.getP1().y == this.getP1().y)
                && (line.getP2().x == this.getP2().x && line.getP2().y == this.getP2().y));
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The endpoints are summed, so lines equal with their endpoints in reversed order hash
        // alike.
        hash = 53 * hash + Objects.hashCode(this.p1) + Objects.hashCode(this.p2);
        return hash;
    }
}
