/*
 * Runs a scripted action list through RobotSimulationService on a 4x4 grid with corners (0, 0) and
 * (40, 40), so each cell is 10 pixels wide, and checks the heading and cell after set numbers of
 * pings.
 */
package cz.draretia.ControlSystem.service;

import static cz.draretia.ControlSystem.enumeration.Action.FORWARD;
import static cz.draretia.ControlSystem.enumeration.Action.LEFT;
import static cz.draretia.ControlSystem.enumeration.Action.RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.draretia.ControlSystem.component.RobotController;
import cz.draretia.GUI.Frames.MazePanel;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

public class RobotSimulationServiceTest {

    @Test
    void wrapsRotationAndEndsInTheLastCell() {
        // The panel's ping and recheckRobotPosition are overridden with empty bodies, so these
        // calls do nothing during the run and need no window.
        RobotController robotController = new RobotController(new MazePanel() {
            @Override
            public void ping() {
            }

            @Override
            public void recheckRobotPosition() {
            }
        });
        robotController.setDimension(new Dimension(4, 4));
        robotController.setTopLeftCorner(new Point(0, 0));
        robotController.setBotRightCorner(new Point(40, 40));
        RobotSimulationService simulation = new RobotSimulationService(robotController);
        simulation.setActionList(new LinkedList<>(Arrays.asList(RIGHT, FORWARD, LEFT, LEFT, LEFT, RIGHT, RIGHT, FORWARD)));

        for (int i = 0; i < 5; i++) {
            simulation.ping();
        }
        // Five pings leave the heading at 270; the next ping must wrap it to 0, not 360.
        assertEquals(270, simulation.getRotation());
        simulation.ping();
        assertEquals(0, simulation.getRotation());
        simulation.ping();
        simulation.ping();
        assertEquals(1, simulation.getPositionCellId());
        simulation.ping();
        assertEquals(6, simulation.getPositionCellId());
        assertEquals(new Point(10, 10), new Point(simulation.getXPosition(), simulation.getYPosition()));
    }
}
