/*
 * Simulates the robot on the maze image by moving a pixel position and a cell id by one action per
 * ping. The controller thread calls ping about every 750 ms, and nothing happens until the GUI has
 * set both maze corners. Queued actions are consumed in order. When the queue is empty, the
 * tracked cell becomes the robot's cell and the controller is told the run is done.
 */
package cz.draretia.ControlSystem.service;

import cz.draretia.ControlSystem.component.RobotController;
import cz.draretia.ControlSystem.enumeration.Action;
import cz.draretia.ControlSystem.interfaces.IRobotService;

import java.util.LinkedList;

public class RobotSimulationService implements IRobotService {
    private int xPosition = 30;
    private int yPosition = 30;
    private int rotation = 90;
    private int cellPosition = 1;
    /**
     * -1 means not yet measured; the first ping with corners set computes it.
     */
    private int cellSize = -1;
    /**
     * Cell id tracked while a queue runs; -1 until the next ready ping copies cellPosition into
     * it.
     */
    private int tempCellPosition = -1;
    private RobotController robotController;
    private LinkedList<Action> action = null;

    public RobotSimulationService(RobotController robotController) {
        this.robotController = robotController;
    }

    @Override
    public void ping() {
        if(this.robotController.getBotRightCorner() != null && this.robotController.getTopLeftCorner() != null) {
            if(cellSize == -1) {
                // Pixels per cell across the maze; for example, corners at x 20 and 420 with width
                // 8 give 50. This needs the dimension to be set. The position also snaps to the
                // top-left corner here.
                this.cellSize = (this.robotController.getBotRightCorner().x - this.robotController.getTopLeftCorner().x) / this.robotController.getDimension().width;
                this.xPosition = this.robotController.getTopLeftCorner().x;
                this.yPosition = this.robotController.getTopLeftCorner().y;
            }
            if(tempCellPosition == -1) {
                tempCellPosition = cellPosition;
            }
            // One action per ping; getPositionCellId keeps reporting the start cell until the
            // queue is empty, then jumps to the end cell.
            if(action != null) {
                if(action.size() > 0) {
                    this.doAction();
                } else {
                    this.cellPosition = tempCellPosition;
                    this.tempCellPosition = -1;
                    this.robotController.callActionDone();
                    this.action = null;
                }
            }
        }

    }

    /**
     * Get X position from top left corner
     *
     * @return x position
     */
    @Override
    public int getXPosition() {
        return this.xPosition;
    }

    /**
     * Get Y position from top left corner
     *
     * @return y position
     */
    @Override
    public int getYPosition() {
        return this.yPosition;
    }

    /**
     * Get Rotation
     *
     * @return 0, 90, 180, 270
     */
    @Override
    public int getRotation() {
        return this.rotation;
    }

    /**
     * Get cell position
     *
     * @return id of cell
     */
    @Override
    public int getPositionCellId() {
        return this.cellPosition;
    }

    @Override
    public void setActionList(LinkedList<Action> action) {
        System.out.println(action);
        this.action = action;
    }

    /**
     * Run the next action pooled in list
     */
    private void doAction() {
        Action nextAction = this.action.removeFirst();
            if (nextAction == Action.LEFT) {
                // Keeps rotation in 0..270: LEFT from 0 wraps to 270, and RIGHT from 270 wraps to
                // 0.
                this.rotation -= 90;
                if (this.rotation == -90) {
                    this.rotation = 270;
                }
            } else if (nextAction == Action.RIGHT) {
                this.rotation += 90;
                if (this.rotation == 360) {
                    this.rotation = 0;
                }
            } else {
                this.doForward();
            }
    }

    private void doForward() {
        // Moving up or down shifts the id by the maze width, and left or right by one; the pixel
        // step is cellSize.
        if(this.rotation == 0) {
            this.yPosition -= this.cellSize;
            this.tempCellPosition -= this.robotController.getDimension().width;
        } else if(this.rotation == 90) {
            this.xPosition += this.cellSize;
            this.tempCellPosition += 1;
        } else if(this.rotation == 180) {
            this.yPosition += this.cellSize;
            this.tempCellPosition += this.robotController.getDimension().width;
        } else if(this.rotation == 270) {
            this.xPosition -= this.cellSize;
            this.tempCellPosition -= 1;
        } else {
            // Any other rotation only prints diagnostics and leaves the position unchanged.
            System.out.println("WTF Re\u017dIM");
            System.out.println("Rotation: " + this.rotation);
        }

    }


    @Override
    public void reload() {
        // The next ready ping then remeasures the cell size and snaps the pixel position back to
        // the top-left corner; rotation and any pending queue are kept.
        this.cellPosition = 1;
        this.tempCellPosition = -1;
        this.cellSize = -1;
    }
}
