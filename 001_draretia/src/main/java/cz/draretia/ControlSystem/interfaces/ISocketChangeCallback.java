/*
 * Receiver contract for a replacement list of connected client sockets.
 */
package cz.draretia.ControlSystem.interfaces;

import cz.draretia.ControlSystem.Entity.RutineSocket;

import java.util.List;

public interface ISocketChangeCallback {

    void setClientList(final List<RutineSocket> clientList);

}
