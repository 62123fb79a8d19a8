/*
 * Keeps one process-wide registry of lobbies and connected menu sockets behind a lazily created
 * singleton. Lobbies live in concurrent maps keyed by name, and menu sockets in a concurrent set,
 * so broadcasts can iterate while sockets are added or removed. GameSocket gets it through
 * getInstance, calls lobbyExists before createLobby, then broadcasts with sendMenuUsers while
 * holding the instance lock.
 */
package websockets;

import base.WebsocketService;

import com.google.gson.JsonObject;

import connection.UserProfile;

import gameplay.GamePlayer;
import gameplay.GameSession;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import main.Main;

import org.jetbrains.annotations.NotNull;

public final class WebSocketServiceImpl implements WebsocketService {
    private Map<String,GameSession> openLobbies = new ConcurrentHashMap<>();
    /**
     * Consulted by lobbyExists, so a started game's name stays taken.
     */
    private Map<String,GameSession> startedGames = new ConcurrentHashMap<>();
    @NotNull private Set<GameSocket> usersInGames = Collections.newSetFromMap(new ConcurrentHashMap<>());
    @NotNull private Set<GameSocket> usersInMenu = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private static WebSocketServiceImpl instance;
    private WebSocketServiceImpl() {
    }

    @Override
    public void notifyGameOver(GamePlayer user, boolean win) {
    }

    /**
     * Synchronized so that concurrent first callers all receive the same instance.
     */
    public static synchronized WebSocketServiceImpl getInstance(){
        if (instance == null) {
            instance = new WebSocketServiceImpl();
        }
        return instance;
    }

    @Override
    public void sendMenuUsers(JsonObject data) {
        // A failed send is printed, and the loop goes on to the next socket.
        for (GameSocket user : usersInMenu) {
            try {
                user.getSession().getRemote().sendString(data.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    @NotNull
    public Boolean lobbyExists(String name) {
        return openLobbies.containsKey(name) || startedGames.containsKey(name);
    }
    @Override
    @NotNull
    public GameSession createLobby(String name, UserProfile creator) {
        // addUser puts the creator in the smallest team, so with all teams empty the creator lands
        // in team 1. The lobby is stored under its name, replacing any open lobby with that name,
        // which is why callers check lobbyExists first.
        GameSession Lobby = new GameSession(name, Main.getCountTeams(), Main.getCountMembers()); // create lobby
        GamePlayer gamePlayer = new GamePlayer(creator);
        Lobby.addUser(gamePlayer);
        openLobbies.put(Lobby.getName(),Lobby); // put lobby in open lobbies
        return Lobby;
    }

    @Override
    @NotNull
    public Map<String, GameSession> getOpenLobbies() {
        return openLobbies;
    }

    @Override
    public void addMenuUser(GameSocket user) {
        usersInMenu.add(user);
    }
    @Override
    public void removeMenuUser(GameSocket user) {
        usersInMenu.remove(user);
    }


}
