/*
 * Boots an embedded Jetty server whose only route, /gameplay, upgrades each request to a websocket
 * handled by a fresh GameSocket. The user profile for that socket is built from the login query
 * parameter of the upgrade request. main blocks until the server stops, while startServer returns
 * the running server so tests can read its bound port and stop it themselves. The team and member
 * limits are constants exposed through getters, and the end-to-end test checks that the advertised
 * maximum equals getCountMembers.
 */
package main;

import connection.UserProfile;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

import websockets.GameSocket;

/**
 * Starts the game server: websocket connections on /gameplay?login=NAME, port 8080 or the first
 * argument.
 */
public class Main {
    private static final int COUNT_TEAMS = 2;
    private static final int COUNT_MEMBERS = 4;

    public static int getCountTeams() {
        return COUNT_TEAMS;
    }

    public static int getCountMembers() {
        return COUNT_MEMBERS;
    }

    public static void main(String[] args) throws Exception {
        // join blocks the main thread for the server's lifetime; a non-numeric first argument
        // makes parseInt throw before anything starts.
        startServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
    }

    /**
     * Port 0 picks a free port.
     */
    public static Server startServer(int port) throws Exception {
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(new WebSocketServlet() {
            @Override
            public void configure(WebSocketServletFactory factory) {
                // One socket object per connection; if the request has no login parameter, the
                // servlet API returns null and the profile holds a null login.
                factory.setCreator((req, resp) ->
                        new GameSocket(new UserProfile(req.getHttpServletRequest().getParameter("login"))));
            }
        }), "/gameplay");
        Server server = new Server(port);
        server.setHandler(context);
        server.start();
        return server;
    }
}
