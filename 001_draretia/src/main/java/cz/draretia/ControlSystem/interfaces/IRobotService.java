package cz.draretia.ControlSystem.interfaces;

import cz.draretia.ControlSystem.enumeration.Action;

import java.util.LinkedList;

/**
 * Used for robot component. Main structure of robot control implements this interface.
 */
public interface IRobotService {

    /**
     * Get simulation or real position on x axis
     *
     * @return position of robot on x axis
     */
    int getXPosition();

    /**
     * Get simulation or real position on y axis
     *
     * @return position of robot on y axis
     */
    int getYPosition();

    /**
     * Get robot rotation on his position
     * @return rotation (0, 90, 180, 270)
     */
    int getRotation();

    /**
     * Get id of cell, on which robot acctually stand
     *
     * @return cell position in maze
     */
    int getPositionCellId();

    /**
     * Used for ping data. For example detection of real position or simulation
     */
    void ping();

    /**
     * Set action list. After set action list process run actions.
     * @param action queue of actions
     */
    void setActionList(final LinkedList<Action> action);

    /**
     * Reload data (afet reset data in robot GUI)
     */
    void reload();

}
