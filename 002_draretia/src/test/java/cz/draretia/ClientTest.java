/*
 * Checks that a client whose server drops the connection returns from start without throwing.
 */
package cz.draretia;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

public class ClientTest {

    @Test
    void serverThatClosesTheConnectionEndsTheClient() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Client client = new Client(InetAddress.getLoopbackAddress(), server.getLocalPort(), "ST001");
            // accept returns here because the Client constructor has already connected, and
            // closing the socket leaves start with a closed connection.
            server.accept().close();
            assertDoesNotThrow(client::start);
        }
    }
}
