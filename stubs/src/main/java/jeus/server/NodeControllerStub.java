// Stand-in for JEUS's node controller client, which reaches a running node: no node runs here,
// so the node is reported reachable.
package jeus.server;

public class NodeControllerStub {
    public void connectTo(String nodeName) throws Exception {
    }

    public void disconnect() {
    }
}
