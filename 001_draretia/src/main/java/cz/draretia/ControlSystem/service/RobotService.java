/*
 * Reports a fixed position of 30, 30, rotation 90 and cell 1, the same values the simulation
 * starts from. ping and reload do nothing, and an action list is only printed to standard output.
 */
package cz.draretia.ControlSystem.service;

import cz.draretia.ControlSystem.enumeration.Action;
import cz.draretia.ControlSystem.interfaces.IRobotService;

import java.util.LinkedList;

/**
 * Prototype of the real robot service. Returns fixed values only.
 */
public class RobotService implements IRobotService {

    @Override
    public void ping() {

    }

    @Override
    public int getXPosition() {
        return 30;
    }

    @Override
    public int getYPosition() {
        return 30;
    }

    @Override
    public int getRotation() {
        return 90;
    }

    @Override
    public void setActionList(LinkedList<Action> action) {
        System.out.println(action);
    }

    @Override
    public int getPositionCellId() {
        return 1;
    }

    @Override
    public void reload() {

    }
}
