/*
 * Declares the shared service that socket handlers call to track menu sockets, check and create
 * named lobbies, list the open ones, broadcast to menu users and report a player's game result.
 */
package base;

import com.google.gson.JsonObject;

import connection.UserProfile;

import gameplay.GamePlayer;
import gameplay.GameSession;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import websockets.GameSocket;

public interface WebsocketService {
    void notifyGameOver(GamePlayer user, boolean win);
    void sendMenuUsers(JsonObject data);
    @NotNull Boolean lobbyExists(String name);
    @NotNull GameSession createLobby(String name, UserProfile creator);
    @NotNull Map<String, GameSession> getOpenLobbies();
    void addMenuUser(GameSocket user);
    void removeMenuUser(GameSocket user);
}
