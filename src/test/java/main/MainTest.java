/*
 * Runs the real server on a free port and talks to it over websockets to check the lobby protocol
 * end to end. Each Client queues every incoming JSON message, and next pops the oldest one and
 * asserts its code, so assertions follow the exact order in which the server sends messages. The
 * messages sent are, in order: code 0 with the lobby list on connect, code 1 with the lobby name
 * to every client on each creation, code 2 with full lobby details to the creator, and code 3 with
 * a description on a rejected creation.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.client.WebSocketClient;
import org.junit.Test;

public class MainTest {
    public static class Client extends WebSocketAdapter {
        /**
         * Filled on Jetty's websocket thread and drained on the test thread, which is why a
         * blocking queue is used.
         */
        private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        private final CountDownLatch closed = new CountDownLatch(1);

        @Override
        public void onWebSocketText(String message) {
            received.add(new Gson().fromJson(message, JsonObject.class));
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            super.onWebSocketClose(statusCode, reason);
            closed.countDown();
        }

        /**
         * Waits up to five seconds, so a message the server never sends fails as a null rather
         * than hanging the test.
         */
        JsonObject next(int code) throws InterruptedException {
            JsonObject msg = received.poll(5, TimeUnit.SECONDS);
            assertNotNull(msg);
            assertEquals(code, msg.get("code").getAsInt());
            return msg;
        }

        void create(String name) throws Exception {
            getRemote().sendString("{\"code\":1,\"name\":\"" + name + "\"}");
        }
    }

    @Test
    public void menuClientsCreateAndSeeLobbies() throws Exception {
        Server server = Main.startServer(0);
        WebSocketClient ws = new WebSocketClient();
        ws.start();
        try {
            // Port 0 was requested, so the actual port is read back from the first connector; the
            // URI ends in login= so a name can be appended.
            URI uri = URI.create("ws://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                    + "/gameplay?login=");
            Client first = new Client();
            ws.connect(first, URI.create(uri + "first")).get(5, TimeUnit.SECONDS);
            assertNotNull(first.next(0).getAsJsonArray("lobbies"));
            first.create("e2e-one");
            assertEquals("e2e-one", first.next(1).get("name").getAsString());
            // After the creator's code 1 comes the code 2 detail object: not started, one member
            // (the creator), and the configured member limit.
            JsonObject created = first.next(2);
            assertEquals("e2e-one", created.get("name").getAsString());
            assertFalse(created.get("isStarted").getAsBoolean());
            assertEquals(1, created.get("count").getAsInt());
            assertEquals(Main.getCountMembers(), created.get("maxCount").getAsInt());

            Client second = new Client();
            ws.connect(second, URI.create(uri + "second")).get(5, TimeUnit.SECONDS);
            // Dropping code makes the object comparable with an entry of the code 0 lobby list,
            // which holds the same fields; contains uses JSON value equality, so every field must
            // match.
            created.remove("code");
            assertTrue(second.next(0).getAsJsonArray("lobbies").contains(created));
            first.create("e2e-two");
            first.next(1);
            first.next(2);
            // The second client also receives code 1 for a lobby it did not create.
            assertEquals("e2e-two", second.next(1).get("name").getAsString());

            first.create("e2e-two");
            assertEquals("lobby with this name already created", first.next(3).get("description").getAsString());

            // Neither bad JSON nor a message without code may produce a reply or close the socket:
            // the very next message the first client gets is the code 1 for e2e-three.
            first.getRemote().sendString("{not json");
            first.getRemote().sendString("{\"name\":\"e2e-nocode\"}");
            first.create("e2e-three");
            assertEquals("e2e-three", first.next(1).get("name").getAsString());
            first.next(2);

            // After the other client has closed, creating still reaches the first client with both
            // code 1 and code 2.
            second.getSession().close();
            assertTrue(second.closed.await(5, TimeUnit.SECONDS));
            first.create("e2e-four");
            assertEquals("e2e-four", first.next(1).get("name").getAsString());
            assertEquals("e2e-four", first.next(2).get("name").getAsString());
        } finally {
            ws.stop();
            server.stop();
        }
    }

    @Test
    public void clientsCreatingAtOnceStayConnected() throws Exception {
        Server server = Main.startServer(0);
        WebSocketClient ws = new WebSocketClient();
        ws.start();
        try {
            URI uri = URI.create("ws://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
                    + "/gameplay?login=racer");
            List<Client> clients = new ArrayList<>();
            // All eight clients share the login racer, and each one's code 0 is consumed before
            // creation starts.
            for (int i = 0; i < 8; i++) {
                Client client = new Client();
                ws.connect(client, uri).get(5, TimeUnit.SECONDS);
                client.next(0);
                clients.add(client);
            }
            for (int round = 0; round < 5; round++) {
                for (int i = 0; i < clients.size(); i++) {
                    // Eight clients times five rounds gives forty creations sent with no waiting
                    // in between.
                    clients.get(i).create("race-" + round + "-" + i);
                }
            }
            for (Client client : clients) {
                List<Integer> codes = new ArrayList<>();
                // Each client must receive 45 messages: 40 code 1 broadcasts, one per creation by
                // anyone including itself, plus 5 code 2 replies for its own lobbies.
                for (int i = 0; i < 5 * clients.size() + 5; i++) {
                    JsonObject msg = client.received.poll(5, TimeUnit.SECONDS);
                    assertNotNull(msg);
                    codes.add(msg.get("code").getAsInt());
                }
                // Counting codes instead of checking order allows broadcasts from concurrent
                // creations to interleave.
                assertEquals(5 * clients.size(), Collections.frequency(codes, 1));
                assertEquals(5, Collections.frequency(codes, 2));
            }
        } finally {
            ws.stop();
            server.stop();
        }
    }
}
