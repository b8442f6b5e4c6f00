/*
 * Starts one RutineServer on a free local port for all tests, with a log that gathers lines into a
 * list and a callback that keeps a copy of the latest client list. The tests connect as a real
 * Client, as sockets that answer the server by hand, and as sockets that close early, then poll
 * the client list or the log for the server's reaction.
 */
package cz.draretia.ControlSystem.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.draretia.Await;
import cz.draretia.Client;
import cz.draretia.ControlSystem.Entity.RutineSocket;
import cz.draretia.ControlSystem.service.LogService;
import cz.draretia.GUI.Frames.MazePanel;
import cz.draretia.ImageDetector.Entity.AdjacencyMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One RutineServer for the class: its monitor never stops and keeps a core busy.
 */
public class RutineServerTest {

    private static int port;
    /**
     * Volatile because the server's callback replaces the whole list from its own thread while
     * tests read it from theirs; the copy is made before the assignment.
     */
    private static volatile List<RutineSocket> clients = new ArrayList<>();
    /**
     * CopyOnWriteArrayList lets the server append lines while a test streams over them.
     */
    private static final List<String> log = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws IOException {
        // Port 0 makes the system pick a free port; the socket closes at once so the server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        LogService logService = new LogService();
        logService.setLogComponent(log::add);
        RutineServer server = new RutineServer(logService, port);
        server.registerCallbackObject(clientList -> clients = new ArrayList<>(clientList));
        server.start();
    }

    @Test
    void realClientSolvesNonSquareMaze() throws Exception {
        // The name is given as ST123 but awaited as st123, so the server is expected to list it in
        // lower case.
        Client client = new Client(InetAddress.getLoopbackAddress(), port, "ST123");
        Thread thread = new Thread(client::start);
        thread.setDaemon(true);
        thread.start();
        Await.until("st123 in the list", () -> named("st123") != null);

        // The 10x6 demonstration maze; its one shortest way from cell 1 to cell 34.
        AdjacencyMatrix maze = new MazePanel().getAdjacencyMatrix();
        assertEquals(Arrays.asList(1, 11, 12, 13, 14, 24, 23, 33, 43, 44, 34),
                named("st123").solveProblem(1, 34, maze.getSize(), maze.toStringMap()));
    }

    @Test
    void refusedNameGetsQuitAfterFiveTries() throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // The server keeps refusing USER01; answer returns when QUIT arrives, having counted
            // five name requests.
            assertEquals(5, answer(socket, "USER01"));
        }
    }

    @Test
    void clientThatStopsAnsweringIsDropped() throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        new Thread(() -> answer(socket, "St456")).start();
        Await.until("st456 in the list", () -> named("st456") != null);
        // Closing the socket ends answer's loop in its thread, and the server must then drop st456
        // from the list.
        socket.close();
        Await.until("st456 dropped", () -> named("st456") == null);
    }

    @Test
    void clientThatLeavesBeforeItsNameIsDisconnected() throws Exception {
        // First a closed connection, then a reset one.
        for (boolean reset : new boolean[]{false, true}) {
            Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
            String address = socket.getLocalSocketAddress().toString();
            new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
            // Linger on with a zero timeout makes close send a reset; the first pass closes
            // normally.
            socket.setSoLinger(reset, 0);
            socket.close();
            Await.until(address + " disconnected", () -> log.stream().anyMatch(line -> line.endsWith(address + " disconnected.")));
        }
    }

    /**
     * Answers the server as a client named name would until QUIT or the end of the connection,
     * and returns how often it was asked for its name.
     */
    private static int answer(Socket socket, String name) {
        int asked = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true);
            String line;
            // Every other line, such as a ping, is sent back unchanged.
            while ((line = reader.readLine()) != null && !line.equals("QUIT")) {
                if (line.equals("Name?")) {
                    asked++;
                    writer.println(name);
                } else {
                    writer.println(line);
                }
            }
        } catch (IOException closed) {
        }
        return asked;
    }

    private static RutineSocket named(String name) {
        // The first client with exactly this name, or null while none is listed.
        return clients.stream().filter(client -> client.getSocketClientName().equals(name)).findFirst().orElse(null);
    }
}
