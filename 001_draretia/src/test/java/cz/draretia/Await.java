/*
 * Polls a condition every 100 ms for up to 30 seconds, failing the calling test with the given
 * description once time runs out.
 */
package cz.draretia;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

public class Await {

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "Timed out waiting for " + what);
            Thread.sleep(100);
        }
    }
}
