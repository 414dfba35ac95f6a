/*
 * Abstract hooks for a socket client's events: received bytes, disconnection, a failed write with
 * its bytes, and connect success or failure, each passed the client.
 */
package com.solvimex.seating.smartsofawifi.util.socket;

public abstract class ORESocketClientCallback {
    abstract public void onReceive(ORESocketClient client, byte[] data);
    abstract public void onDisconnect(ORESocketClient client);
    abstract public void onWriteFailed(ORESocketClient client, byte[] data);

    abstract public void onConnectSuccess(ORESocketClient client);
    abstract public void onConnectFailed(ORESocketClient client);
}
