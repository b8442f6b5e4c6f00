package cz.draretia.ImageDetector.comparator;

import cz.draretia.ImageDetector.Entity.PointContour;

import java.util.Comparator;

/**
 * Compare two object of PointContour by contour area property
 *
 */
public class PointContourComparator implements Comparator<PointContour> {

    /**
     * Compare PointContour by contour area
     *
     * @param o1 first point of contour
     * @param o2 second point of contour
     * @return integer 1 if the second PointContour.getContourArea() > the first
     * PointContour.getContourArea(), -1 if the second
     * PointContour.getContourArea() < the first PointContour.getContourArea(),
     * else 0 because the objects are equal by the contour area
     */
    @Override
    public int compare(PointContour o1, PointContour o2) {
        // Negating Double.compare gives descending area, so the largest comes first.
        // Double.compare ranks NaN above all values, so NaN areas sort to the front.
        return Double.compare(o1.getContourArea(), o2.getContourArea()) * -1;
    }
}
