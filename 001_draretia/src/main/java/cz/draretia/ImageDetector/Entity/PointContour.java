/*
 * Wraps one detected contour: its centre as an AWT point, its area, the OpenCV contour points, and
 * the rectangle corner it is assigned to. The constructor copies the centre into an OpenCV point,
 * which Line takes as an endpoint, and PointContourCollection ranks instances by area.
 */
package cz.draretia.ImageDetector.Entity;

import cz.draretia.ImageDetector.Enum.RectangleType;

import java.awt.Point;

import org.opencv.core.MatOfPoint;

public class PointContour {

    private Point center;
    private double contourArea;
    private MatOfPoint matOfPoint;
    private org.opencv.core.Point openCvPoint;
    /**
     * Null until setRectangleType is called, and toString then prints null.
     */
    private RectangleType rectangleType;

    /**
     * center must not be null, since its coordinates are read here.
     */
    public PointContour(Point center, double contourArea, MatOfPoint matOfPoint) {
        this.center = center;
        this.contourArea = contourArea;
        this.matOfPoint = matOfPoint;
        this.openCvPoint = new org.opencv.core.Point();
        this.openCvPoint.x = this.center.x;
        this.openCvPoint.y = this.center.y;
    }

    /**
     * Replacing the centre leaves openCvPoint unchanged, so Line still sees the constructor's
     * coordinates.
     */
    public void setCenter(Point center) {
        this.center = center;
    }

    public Point getCenter() {
        return this.center;
    }

    public void setContourArea(double contourArea) {
        this.contourArea = contourArea;
    }

    public void setMatOfPoint(MatOfPoint matOfPoint) {
        this.matOfPoint = matOfPoint;
    }

    public double getContourArea() {
        return this.contourArea;
    }

    public MatOfPoint getMatOfPoint() {
        return this.matOfPoint;
    }

    public org.opencv.core.Point getOpenCvPoint() {
        return openCvPoint;
    }

    public RectangleType getRectangleType() {
        return rectangleType;
    }

    public void setRectangleType(RectangleType rectangleType) {
        this.rectangleType = rectangleType;
    }

    @Override
    public String toString() {
        return "[x=" + this.center.x + ",y=" + this.center.y + "] @ " + getRectangleType();
    }
}
