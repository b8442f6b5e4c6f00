package cz.draretia.ControlSystem.service;

import static cz.draretia.ControlSystem.enumeration.Action.FORWARD;
import static cz.draretia.ControlSystem.enumeration.Action.LEFT;
import static cz.draretia.ControlSystem.enumeration.Action.RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

public class PathConverterServiceTest {

    @Test
    void turnsFromTheHeadingThatTheLastStepLeft() {
        Dimension dimension = new Dimension(4, 4);
        // Facing right: down is a quarter turn right, then right is a quarter turn left.
        assertEquals(Arrays.asList(RIGHT, FORWARD, LEFT, FORWARD),
                new PathConverterService(new LinkedList<>(Arrays.asList(1, 5, 6)), dimension, 90).getSequenceOfActions());
        // Facing right: up is a quarter turn left, then down is a half turn.
        assertEquals(Arrays.asList(LEFT, FORWARD, LEFT, LEFT, FORWARD),
                new PathConverterService(new LinkedList<>(Arrays.asList(6, 2, 6)), dimension, 90).getSequenceOfActions());
    }
}
