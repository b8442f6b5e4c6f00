/*
 * Accepts TCP clients on one port and keeps the list of live connections that the GUI displays.
 * The run loop wraps each accepted socket in a RutineSocket, starts it and passes the whole list
 * to every registered listener. A second thread keeps pinging each client; a client whose ping
 * fails while its counter reads 5 is closed and dropped. Clients also report changes and
 * disconnects through notifyClientChange and notifyClientDisconnected, so the list is edited from
 * several threads.
 */
package cz.draretia.ControlSystem.component;

import cz.draretia.ControlSystem.Entity.RutineSocket;
import cz.draretia.ControlSystem.interfaces.IClientUpdateCallback;
import cz.draretia.ControlSystem.service.LogService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Main listener component. Create socket listener and accept clients.
 */
public class RutineServer extends Thread {
    private final LogService logService;
    /**
     * Bound in the constructor, so a busy port fails construction rather than run.
     */
    private final ServerSocket serverSocket;

    /**
     * Array list of all connected client to the server component
     */
    private final List<RutineSocket> clientSocketList = new CopyOnWriteArrayList<>();

    /**
     * Array list of interfaces (observable options). Each component must implement observable interface.
     */
    private final List<IClientUpdateCallback> registeredListeners = new CopyOnWriteArrayList<>();

    /**
     * Constructor of RutineServer
     *
     * @param logService simple log service component
     * @param serverPort server port
     * @throws IOException if server port is occupied or another server crash
     */
    public RutineServer(LogService logService, final int serverPort) throws IOException {
        this.logService = logService;
        this.serverSocket = new ServerSocket(serverPort);
    }

    /**
     * Create observable on registeredListeners list
     *
     * @param clientCallback callback interface used on struture component
     */
    public void registerCallbackObject(IClientUpdateCallback clientCallback) {
        // Duplicates by equals are ignored, so each listener is notified once per change.
        if (!this.registeredListeners.contains(clientCallback)) {
            this.registeredListeners.add(clientCallback);
        }
    }

    /**
     * Start of thread (Tray waitin of request, accept clients, ...)
     */
    @Override
    public void run() {
        this.logService.writeLog("Listener service started on " + this.serverSocket.getLocalSocketAddress().toString() + ".");
        // The monitor starts once, on its own thread, before the first accept.
        this.startServerMonitor();
        Socket socket = null;
        while (true) {
            try {
                // Blocks until a client connects; an IOException is logged and the loop accepts
                // again.
                socket = this.serverSocket.accept();
                RutineSocket clientSocket = new RutineSocket(socket, logService, this);
                this.addNewClientSocket(clientSocket);
            } catch (IOException ex) {
                this.logService.writeLog("Server: " + ex.getLocalizedMessage());
            }
        }
    }

    /**
     * Add new client to client list in RutineServer and start ping
     *
     * @param clientSocket accepted client
     */
    private void addNewClientSocket(RutineSocket clientSocket) {
        // Added before start, so the client is already in the list if it reports a disconnect
        // right away.
        this.clientSocketList.add(clientSocket);
        clientSocket.start();
        this.pingGuiInterface();
    }

    /**
     * Used in thread (independent) for ping all connected clients and check. When client timed out, then wait some sec
     * and try again. When client wait too long, remove this client from list.
     */
    private void startServerMonitor() {
        Runnable r = new Runnable() {

            @Override
            public void run() {
                while (true) {
                    // Each pass walks a snapshot; a client removed by another thread during the
                    // pass is still visited in that pass.
                    for (RutineSocket clientSocket : clientSocketList) {
                        boolean pingResult = clientSocket.ping();
                        // Drops a client only when a failed ping coincides with a counter of
                        // exactly 5. A failure at any other count waits 500 ms instead, and a
                        // success resets the counter.
                        if (!pingResult && clientSocket.getPingCounter() == 5) {
                            try {
                                // Closing first ends the connection before the client leaves the
                                // list; a close error is ignored.
                                clientSocket.getSocket().close();
                            } catch (IOException ignored) {
                            }
                            logService.writeLog("[CLIENT] Client " + clientSocket.getSocketClientName() + " timed out.");
                            clientSocketList.remove(clientSocket);
                            pingGuiInterface();
                        } else if (!pingResult) {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                        } else {
                            clientSocket.resetPingCount();
                        }
                    }
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * All components like run in GUI Frame use objservable for changing sctructure. This method call callbacks in all
     * signed interfaces.
     */
    private synchronized void pingGuiInterface() {
        for (IClientUpdateCallback registeredListener : registeredListeners) {
            registeredListener.updateClientsCallback(this.clientSocketList);
        }
    }

    /**
     * Notify GUI component about changeing struct (like ping, type of client, ip, ...)
     */
    public void notifyClientChange() {
        this.pingGuiInterface();
    }

    /**
     * Notify structure, when simple client disconnected
     *
     * @param clientSocket Client, which disconnected (simple disconnection from socket)
     */
    public void notifyClientDisconnected(RutineSocket clientSocket) {
        // A client already removed, for example by sendClose before its caller reports it too,
        // is reported once.
        if (this.clientSocketList.remove(clientSocket)) {
            this.pingGuiInterface();
        }
    }
}
