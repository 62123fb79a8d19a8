package websockets;

import base.WebsocketService;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import connection.UserProfile;

import gameplay.GameSession;

import java.io.IOException;
import java.util.Map;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketClose;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketConnect;
import org.eclipse.jetty.websocket.api.annotations.OnWebSocketMessage;
import org.eclipse.jetty.websocket.api.annotations.WebSocket;
import org.jetbrains.annotations.NotNull;

@WebSocket
public class GameSocket {

    /**
     * The ordinal is the wire code a client sends, 0 to 2. Only CREATELOBBY (1) gets a reply.
     */
    public enum ReceiveCodes {
        NOPE,
        CREATELOBBY,
        USERCAME
    };
    /**
     * The ordinal goes out as the "code" field, so reordering these constants changes the
     * protocol.
     */
    public enum SendCodes {
        INIT,
        INFONEWLOBBY,
        LOBBYCREATED,
        ALREADYCREATED
    }

    /**
     * Maps a client's numeric code to its constant by ordinal. A value outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    private ReceiveCodes getCode(int i){
        return ReceiveCodes.values()[i];
    }

    public GameSocket(UserProfile User){
        user = User;
    }

    @OnWebSocketMessage
    public void onMessage(String data){
        // Malformed JSON, an empty message, a missing "code" or "name" field, a code that is not a
        // number in 0..2, or a failed send is printed and the message is dropped. Lobby creation
        // holds the shared service, so no two sockets take one name or send to a session at once.
        try {
            JsonObject msg = new Gson().fromJson(data, JsonObject.class);
            ReceiveCodes UserCode = getCode(msg.get("code").getAsInt());
            switch(UserCode) {
                case CREATELOBBY:
                    synchronized (GameService) {
                        session.getRemote().sendString(userCreatingLobby(msg).toString());
                    }
                    break;
                default:
                    break;
            }
        } catch (JsonSyntaxException e){
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | UnsupportedOperationException
                | IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The lobby snapshot is sent first. The session must be assigned before addMenuUser, because
     * menu broadcasts read it through getSession. Both hold the shared service, so a lobby created
     * meanwhile is in the snapshot or in a later broadcast.
     */
    @OnWebSocketConnect
    public void onOpen(Session Session) {
        synchronized (GameService) {
            JsonObject Msg = new JsonObject();
            Msg.addProperty("code", SendCodes.INIT.ordinal());
            JsonArray ListLobbies = new JsonArray();
            for (Map.Entry<String, GameSession> entry : GameService.getOpenLobbies().entrySet()) {
                ListLobbies.add(entry.getValue().getJson());
            }
            Msg.add("lobbies", ListLobbies);
            try {
                Session.getRemote().sendString(Msg.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.session = Session;
            GameService.addMenuUser(this);
        }
    }



    /**
     * The creator is also a menu user, so it receives the INFONEWLOBBY broadcast and then the
     * LOBBYCREATED reply. The broadcast serializes the object before its code is overwritten, so
     * the reply can reuse the same object.
     */
    private JsonObject userCreatingLobby(JsonObject msg) {
        String name =msg.get("name").getAsString();
        if (!GameService.lobbyExists(name)) {
            GameSession newLobby = GameService.createLobby(name, user);
            JsonObject lobby = newLobby.getJson();
            lobby.addProperty("code", SendCodes.INFONEWLOBBY.ordinal());
            GameService.sendMenuUsers(lobby);
            lobby.addProperty("code",SendCodes.LOBBYCREATED.ordinal());
            //notify all  inmenu && this user, that lobby created
            return lobby;
        } else {
            JsonObject ResponseMsg = new JsonObject();
            ResponseMsg.addProperty("code", SendCodes.ALREADYCREATED.ordinal());
            ResponseMsg.addProperty("description", "lobby with this name already created");
            return ResponseMsg;
        }

    }
    @NotNull
    private WebsocketService GameService = WebSocketServiceImpl.getInstance();
    private UserProfile user;
    private Session session;
    public Session getSession() {
        return session;
    }

    public void setSession(Session Session) {
        this.session = Session;
    }

    /**
     * Only menu membership is undone on close. Lobbies this user created stay in the open list.
     */
    @OnWebSocketClose
    public void onClose(int statusCode, String reason) {
        GameService.removeMenuUser(this);
    }

}
