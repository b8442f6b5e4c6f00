/*
 * Runs a background thread that, every 750 ms, lets the active robot service advance and then asks
 * the maze panel to refresh. It picks the simulated or the fixed real service by the simulation
 * flag, and forwards position and rotation queries to that service. The maze corners and dimension
 * set by the GUI are shared state that the simulation reads through the getters. A path of cell
 * ids is turned into turn and forward actions by PathConverterService and handed to the service,
 * which calls callActionDone when its queue empties.
 */
package cz.draretia.ControlSystem.component;

import cz.draretia.ControlSystem.interfaces.IRobotService;
import cz.draretia.ControlSystem.service.PathConverterService;
import cz.draretia.ControlSystem.service.RobotService;
import cz.draretia.ControlSystem.service.RobotSimulationService;
import cz.draretia.GUI.Frames.MazePanel;

import java.awt.Dimension;
import java.awt.Point;
import java.util.LinkedList;

public class RobotController extends Thread {
    /**
     * False by default, so the real service is picked until setIsSimulation(true) is called.
     */
    private boolean isSimulation = false;
    private final MazePanel mazePanel;
    private RobotSimulationService robotSimulationService;
    private RobotService robotService = new RobotService();
    /**
     * Receives every query and ping; null until the first ping or setIsSimulation picks one.
     */
    private IRobotService service;
    private Point topLeftCorner;
    private Point botRightCorner;
    private Dimension dimension;

    @Override
    public void run() {
        // An interrupt only cuts the current sleep short; the loop keeps running for the life of
        // the program.
        while (true) {
            try {
                ping();
                sleep(750);
                mazePanel.ping();
            } catch (InterruptedException ignored) {
            }
        }
    }

    public RobotController(MazePanel mazePanel) {
        this.mazePanel = mazePanel;
        this.robotSimulationService = new RobotSimulationService(this);
        // The thread starts here, so ping may run before the GUI has set the corners or the
        // dimension.
        this.start();
    }

    /**
     * Get cell position id of robot
     *
     * @return cell id of actual robot position
     */
    public int getRobotPositionCellId() {
        return this.service.getPositionCellId();
    }

    /**
     * Get rotation of robot (0, 90, 180 or 270)
     *
     * @return rotation
     */
    public int getRobotRotation() {
        return this.service.getRotation();
    }

    /**
     * Get position of robot as point (top left corner of picture)
     *
     * @return point (x,y)
     */
    public Point getRobotPositionPoint() {
        return new Point(this.service.getXPosition(), this.service.getYPosition());
    }

    public void setIsSimulation(boolean isSimulation) {
        this.isSimulation = isSimulation;
        // The switch takes effect at once; a queue already handed to the previous service stays
        // with that service.
        this.setRobotService();
    }

    public boolean isSimulation() {
        return isSimulation;
    }

    /**
     * Set type of robot service by simulation status
     */
    private void setRobotService() {
        if (this.isSimulation) {
            this.service = robotSimulationService;
        } else {
            this.service = robotService;
        }
    }

    /**
     * Ping all tasks in robot service
     */
    private void ping() {
        if (this.service == null) {
            this.setRobotService();
        }
        this.service.ping();
    }

    /**
     * Set top left corner (up and left of cell 1)
     *
     * @param topLeftCorner top left corner point
     */
    public void setTopLeftCorner(final Point topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
    }

    /**
     * Set bot right corner (down and right of last cell)
     *
     * @param botRightCorner bot right corner point
     */
    public void setBotRightCorner(final Point botRightCorner) {
        this.botRightCorner = botRightCorner;
    }

    public void setDimension(final Dimension dimension) {
        this.dimension = dimension;
    }

    public Point getTopLeftCorner() {
        return topLeftCorner;
    }

    public Point getBotRightCorner() {
        return botRightCorner;
    }

    public Dimension getDimension() {
        return dimension;
    }

    /**
     * Calculate path and run robot for each generated action
     *
     * @param pathCells path of cell (from robot cell position) to finish
     * @param size      dimension of maze
     */
    public void runRobot(final LinkedList<Integer> pathCells, final Dimension size) {
        // Relies on setDimension having been called, and starts the turns from the current
        // service's rotation.
        PathConverterService pathConverter = new PathConverterService(pathCells, this.dimension, this.service.getRotation());
        this.service.setActionList(pathConverter.getSequenceOfActions());
    }

    /**
     * Called from RobotServices actions, when all actions are done. Then recheck robot positon value in GUI.
     */
    public void callActionDone() {
        // Runs on the controller thread, because the simulation calls it from within ping.
        this.mazePanel.recheckRobotPosition();
    }

    /**
     * Reload data in the current robot service.
     */
    public void reload() {
        this.service.reload();
    }
}
