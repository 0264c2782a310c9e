// Stand-in of the product's server (not outside code): one SDK module's requests.
package com.lx.server;

/**
 * Handles the requests of one SDK module (its mid). Answer with {@link LxServer#reply} and tell
 * other logged-in users with {@link LxServer#push}. Acks and revokes of pushed messages come here
 * too (see {@link Request#kind}). Called on the server's one thread: no locking needed inside.
 */
public interface Module {
    void handle(LxServer s, Request r);
}
