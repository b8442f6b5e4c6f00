/*
 * Robot steps: advance one cell, or turn 90 degrees left or right.
 */
package cz.draretia.ControlSystem.enumeration;

public enum Action {
    FORWARD,
    LEFT,
    RIGHT
}
