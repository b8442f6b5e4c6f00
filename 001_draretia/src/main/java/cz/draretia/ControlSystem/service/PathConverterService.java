/*
 * Turns a path of cell ids into the robot's action list, computed once in the constructor. Each
 * consecutive pair of ids gives a direction from their difference. Any turn needed to get from the
 * current heading to that direction is appended, followed by one FORWARD. The rotation field
 * tracks the heading across steps, so each step's turns start from the heading the previous step
 * left.
 */
package cz.draretia.ControlSystem.service;

import cz.draretia.ControlSystem.enumeration.Action;

import java.awt.Dimension;
import java.util.LinkedList;

public class PathConverterService {
    private LinkedList<Integer> path;
    private enum Direction{
        LEFT, DOWN, TOP, RIGHT
    }
    private LinkedList<Action> sequenceOfActions = new LinkedList<>();
    private Dimension dimension;
    /**
     * Heading in degrees: 0 up, 90 right, 180 down, 270 left; every turn updates it.
     */
    private int rotation;

    public PathConverterService(LinkedList<Integer> path, Dimension dimension, int rotation) {
        this.path = path;
        this.dimension = dimension;
        this.rotation = rotation;
        this.convert();
    }

    private void convert() {
        // Starts at 1 to pair each id with its predecessor, so a path of zero or one id yields no
        // actions. With width 4, rotation 90 and path 1, 5, 6: going from 1 to 5 is down, giving
        // RIGHT, FORWARD; going from 5 to 6 is right, giving LEFT, FORWARD.
        for(int i = 1; i < this.path.size(); i++) {
            this.putActionsBetween(this.path.get(i - 1), this.path.get(i));
        }
    }

    private void putActionsBetween(int current, int next) {
        Direction direction = this.calculateDirection(current, next);
        Direction robotDirection = this.calculateRobotDirection(this.rotation);
        if(robotDirection != direction)
            this.rotateRobot(direction, robotDirection);
        this.sequenceOfActions.add(Action.FORWARD);
    }

    private Direction calculateDirection(int current, int next) {
        // The difference is next id minus current id: -1 is left, +1 right, +width down and -width
        // up; any other difference gives null.
        int difference = next - current;
        int botDifference = this.dimension.width;
        int topDifference = this.dimension.width * -1;
        if(difference == -1)  // Left
            return Direction.LEFT;
        if(difference == 1)  // Right
            return Direction.RIGHT;
        if(difference == botDifference)  // Down
            return Direction.DOWN;
        if(difference == topDifference)  // Top
            return Direction.TOP;
        return null;
    }

    /**
     * A rotation other than the four right angles gives null.
     */
    private Direction calculateRobotDirection(int rotation) {
        switch (rotation) {
            case 0:
                return Direction.TOP;
            case 90:
                return Direction.RIGHT;
            case 180:
                return Direction.DOWN;
            case 270:
                return Direction.LEFT;
        }
        return null;
    }
    public LinkedList<Action> getSequenceOfActions() {
        return this.sequenceOfActions;
    }

    /**
     * A quarter turn is one LEFT or RIGHT, and a half turn is two of the same. Each branch also
     * stores the new heading; for example, facing down (180) and needing to go left appends RIGHT
     * and sets 270, matching RIGHT adding 90 degrees.
     */
    private void rotateRobot(Direction direction, Direction robotDirection) {
        if(robotDirection == Direction.DOWN && direction == Direction.LEFT) {
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 270;
        }
        else if(robotDirection == Direction.DOWN && direction == Direction.RIGHT) {
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 90;
        }
        else if(robotDirection == Direction.LEFT && direction == Direction.TOP) {
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 0;
        }
        else if(robotDirection == Direction.LEFT && direction == Direction.DOWN) {
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 180;
        }
        else if(robotDirection == Direction.RIGHT && direction == Direction.TOP) {
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 0;
        }
        else if(robotDirection == Direction.RIGHT && direction == Direction.DOWN) {
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 180;
        }
        else if(robotDirection == Direction.TOP && direction == Direction.LEFT) {
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 270;
        }
        else if(robotDirection == Direction.TOP && direction == Direction.RIGHT) {
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 90;
        }
        else if(robotDirection == Direction.TOP && direction == Direction.DOWN) {
            this.sequenceOfActions.add(Action.LEFT);
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 180;
        }
        else if(robotDirection == Direction.DOWN && direction == Direction.TOP) {
            this.sequenceOfActions.add(Action.RIGHT);
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 0;
        }
        else if(robotDirection == Direction.LEFT && direction == Direction.RIGHT) {
            this.sequenceOfActions.add(Action.LEFT);
            this.sequenceOfActions.add(Action.LEFT);
            rotation = 90;
        }
        else if(robotDirection == Direction.RIGHT && direction == Direction.LEFT) {
            this.sequenceOfActions.add(Action.RIGHT);
            this.sequenceOfActions.add(Action.RIGHT);
            rotation = 270;
        }
    }
}
