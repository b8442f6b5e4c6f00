/*
 * Handles one connected client on its own thread over a line-based text protocol: on start it asks
 * the client for a name, then tells the server the client list changed. Afterwards the server side
 * calls ping to check liveness and solveProblem to send a maze and read back a path, while
 * sendClose ends the session with QUIT. One writer and one reader serve all these exchanges, so
 * ping and solveProblem take turns on this object's lock, and a ping in flight ends before a solve
 * starts; blockPing also keeps ping from reading lines that belong to a running solve.
 */
package cz.draretia.ControlSystem.Entity;

import cz.draretia.ControlSystem.component.RutineServer;
import cz.draretia.ControlSystem.service.LogService;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.LinkedList;

public class RutineSocket extends Thread {

    private final Socket socket;
    private final LogService logService;
    private final RutineServer socketListenerServer;
    private final PrintWriter writer;
    private final BufferedReader inputReader;
    private String clientName = "Unknown Client";
    /**
     * Set once QUIT has been sent and the socket closed; it ends the solveProblem request loop.
     */
    private boolean close = false;
    private int pingCounter = 0;
    /**
     * True while solveProblem owns the reader; ping then reports success without touching the
     * socket.
     */
    private boolean blockPing = false;

    public RutineSocket(Socket socket, LogService logService, RutineServer socketListenerServer) throws IOException {
        this.socket = socket;
        this.logService = logService;
        this.socketListenerServer = socketListenerServer;
        this.writer = new PrintWriter(socket.getOutputStream());
        this.inputReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    /**
     * overrided method from super Thread
     * Init method.
     */
    @Override
    public void run() {
        this.logService.writeLog("[CLIENT] New client: " + this.socket.getRemoteSocketAddress().toString());
        askClientName();
        // A client closed while it was asked for its name has already been reported as
        // disconnected.
        if (!this.close) {
            this.socketListenerServer.notifyClientChange();
        }
    }

    /**
     * After socket connection established, method will ask a device for it's name.
     */
    private void askClientName() {
        // Asks up to 5 times; an accepted reply is st followed by 3 to 6 digits after lowercasing,
        // for example ST1234 becomes st1234.
        int retries = 5;
        while (retries > 0) {
            try {
                this.writer.println("Name?");
                this.writer.flush();
                String response = inputReader.readLine();
                // A null line means the client closed its stream before it gave a name.
                if (response == null) {
                    sendClose();
                    break;
                }
                response = response.toLowerCase();
                if (response.matches("^st[0-9]{3,6}$")) {
                    this.clientName = response;
                    this.logService.writeLog("[CLIENT] Known as: " + this.clientName);
                    break;
                }
            } catch (IOException ex) {
                System.out.println("IO Exception: " + ex.getLocalizedMessage());
                // A broken connection is closed and reported; the loop ends with retries still
                // positive, so the check below does not close it again.
                sendClose();
                break;
            }
            retries--;
        }

        // Only reached at 0 when all five replies were rejected.
        if (retries == 0) {
            sendClose();
            this.socketListenerServer.notifyClientDisconnected(this);
        }
    }

    /**
     * Sends from server to END a QUIT command
     */
    private void sendClose() {
        try {
            this.logService.writeLog("[CLIENT] Client (" + this.clientName + ") " + this.socket.getRemoteSocketAddress().toString() + " disconnected.");
            this.writer.println("QUIT");
            this.writer.flush();
            this.socket.close();
            // Not set if closing fails, because the exception skips the rest of the block and is
            // ignored.
            this.close = true;
            this.socketListenerServer.notifyClientDisconnected(this);
        } catch (IOException e) {
        }
    }

    /**
     * Returns socket connection object
     */
    public Socket getSocket() {
        return this.socket;
    }

    public String getSocketClientName() {
        return this.clientName;
    }

    /**
     * Sends ping command to END and waits for response.
     */
    public synchronized boolean ping() {
        if (!this.blockPing) {
            // Counts every ping actually sent; resetPingCount sets it back to 0.
            this.pingCounter++;
            try {
                this.writer.println("ping");
                this.writer.flush();
                String response = this.inputReader.readLine();
                // A null line means the client closed its stream, which counts as a failed ping.
                if (response == null) {
                    return false;
                }
                return response.equals("ping");
            } catch (IOException ex) {
                System.out.println(ex.getMessage());
                return false;
            }
        }
        // Reported as alive while a solve is in progress, since the solve's reply lines would
        // otherwise be consumed here.
        return true;
    }

    public void resetPingCount() {
        this.pingCounter = 0;
    }

    /**
     * Returns count of send ping commands
     */
    public int getPingCounter() {
        return this.pingCounter;
    }

    @Override
    public String toString() {
        return this.clientName + " [" + this.getSocket().getRemoteSocketAddress() + "]";
    }

    /**
     * Sends a RWS method to the END
     *
     * @param from     Int,    ID of start cell
     * @param to       Int,    ID of target cell
     * @param dimension Dimension,  Proportions of maze matrix (width, height)
     * @param mazeData String[] Array of adjacency matrix represented as binary values.
     * @return LinkedList<Integer>
     */
    public synchronized LinkedList<Integer> solveProblem(int from, int to, Dimension dimension, String[] mazeData) {
        this.blockPing = true;

        try {
            // Sends the command, each maze line, then dataok, and afterwards answers the client's
            // requests for from, dimension and to until it says ok.
            this.writer.println("solveproblem");
            this.writer.flush();

            for (String string : mazeData) {
                this.writer.println(string);
                this.writer.flush();
            }

            this.writer.println("dataok");
            this.writer.flush();

            while (!this.close) {
                String response = this.inputReader.readLine();
                if (response == null) {
                    break;
                }
                switch (response) {
                    case "ok":
                        this.logService.writeLog("[CLIENT] [" + this.clientName + "] Solving problem.");
                        break;

                    case "from":
                        this.writer.println(String.valueOf(from));
                        this.writer.flush();
                        // continue reads the next request; the break after the switch ends the
                        // loop, so ok or any unknown line stops the request phase.
                        continue;

                    case "dimension":
                        // Sent as width,height, for example 5,4.
                        this.writer.println(dimension.width + "," + dimension.height);
                        this.writer.flush();
                        continue;

                    case "to":
                        this.writer.println(String.valueOf(to));
                        this.writer.flush();
                        continue;

                    default:
                        break;
                }
                break;
            }
        } catch (IOException e) {
        }

        // Reading resumes after the request phase; the solution line is expected after a soloution
        // marker.
        String pathData = waitForSoloution();
        LinkedList<Integer> pathSolution = new LinkedList<>();

        if (pathData != null) {
            // For a line such as 1,2,6 the list becomes [1, 2, 6]; one non-numeric entry empties
            // the whole list, so callers get an empty list for both missing and invalid data.
            String[] path = pathData.split(",");
            try {
                for (String string : path) {
                    pathSolution.add(Integer.parseInt(string));
                }
            } catch (NumberFormatException ex) {
                this.logService.writeLog("[CLIENT] [" + this.clientName + "] Invalid soloution data.");
                pathSolution.clear();
            }
        }

        // Re-enabled only after the whole exchange, including the solution read.
        this.blockPing = false;
        return pathSolution;
    }

    /**
     * Method, waits for data from END.
     *
     * @return String
     */
    private String waitForSoloution() {
        String response = "";
        try {
            // Skips every line until the marker; returns null if the stream ends first.
            do {
                response = this.inputReader.readLine();
                // Connection closed by the client
                if (response == null) {
                    return null;
                }
            } while (!response.equals("soloution"));

            // The line after the marker is the solution; it can itself be null if the stream ends
            // here.
            response = this.inputReader.readLine();
            this.logService.writeLog("[CLIENT] [" + this.clientName + "] Soloution: " + response);
        } catch (IOException ex) {
            response = null;
        }
        return response;
    }

    /**
     * Disconnects END
     */
    public void disconnect() {
        sendClose();
    }
}
