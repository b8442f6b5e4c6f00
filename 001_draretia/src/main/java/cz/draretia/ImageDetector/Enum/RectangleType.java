/*
 * The four corners a PointContour can be assigned to.
 */
package cz.draretia.ImageDetector.Enum;

public enum RectangleType {
    TOP_LEFT,
    TOP_RIGHT,
    BOT_LEFT,
    BOT_RIGHT;
}
