/*
 * Orders Line objects shortest first by comparing getLineLength values with Double.compare.
 */
package cz.draretia.ImageDetector.comparator;

import cz.draretia.ImageDetector.Entity.Line;

import java.util.Comparator;

public class LineLengthComparator implements Comparator<Line> {

    @Override
    public int compare(Line o1, Line o2) {
        return Double.compare(o1.getLineLength(), o2.getLineLength());
    }
}
