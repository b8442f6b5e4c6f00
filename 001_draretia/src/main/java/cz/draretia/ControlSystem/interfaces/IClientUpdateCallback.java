/*
 * RutineServer calls this with its full client list whenever a client is added, changes, times out
 * or disconnects.
 */
package cz.draretia.ControlSystem.interfaces;

import cz.draretia.ControlSystem.Entity.RutineSocket;

import java.util.List;

public interface IClientUpdateCallback {

    /**
     * Notify GUI interface about change in structure
     *
     * @param clientList new structure data
     */
    void updateClientsCallback(final List<RutineSocket> clientList);

}
