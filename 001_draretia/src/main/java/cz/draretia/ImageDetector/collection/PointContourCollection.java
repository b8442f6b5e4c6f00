/*
 * Keeps at most four PointContour entries: each add re-sorts with the given comparator and drops
 * the last entry once a fifth is present. addNext appends without sorting or trimming, so it can
 * exceed four. getContourList returns the OpenCV point sets in list order.
 */
package cz.draretia.ImageDetector.collection;

import cz.draretia.ImageDetector.Entity.PointContour;
import cz.draretia.ImageDetector.comparator.PointContourComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.opencv.core.MatOfPoint;

public class PointContourCollection extends ArrayList<PointContour> {

    private PointContourComparator pointContourComparator;

    public PointContourCollection(PointContourComparator pointContourComparator) {
        this.pointContourComparator = pointContourComparator;
    }

    @Override
    public boolean add(PointContour e) {
        boolean added = super.add(e);

        // Always sorted by the comparator (largest contour area first)
        Collections.sort(this, this.pointContourComparator);

        // if more than four list positions remove the last one
        if (this.size() > 4) {
            // With PointContourComparator this drops the smallest area, which may be the entry
            // just added, and add still returns true.
            this.remove(this.size() - 1);
        }

        return added;
    }

    public List<MatOfPoint> getContourList() {
        List<MatOfPoint> contours = new ArrayList<>();

        for (PointContour pointContour : this) {
            contours.add(pointContour.getMatOfPoint());
        }

        return contours;
    }

    public boolean addNext(PointContour pointContour) {
        return super.add(pointContour);
    }
}
