package cz.draretia.astaralgorithm.Nodes;

import java.awt.geom.Point2D;

/**
 *
 * Pozice uzlu v dvojrozměrném prostoru (sloupec, řádek) s reálnými souřadnicemi.
 */
public class DoublePoint extends Point2D.Double
{
    public DoublePoint(double x, double y)
    {
        super(x, y);
    }

    /**
     * 
     * @param other druhý bod
     * @return Přímá (euklidovská) vzdálenost k druhému bodu.
     */
    public double getDistanceTo(DoublePoint other)
    {
        return distance(other);
    }
}
