/*
 * Groups players in a map keyed by login, so the member count and the summed team score always
 * reflect exactly one entry per login. Seating a player also stamps this team's key onto it, so a
 * player read later reports the last team that seated it.
 */
package gameplay;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Members are keyed by login.
 */
public class GameTeam {
    @NotNull private String Name;
    private int ID;
    @NotNull private Map<String,GamePlayer> members;

    public GameTeam(@NotNull String TeamName, int TeamID) {
        members = new HashMap<String, GamePlayer>();
        Name = TeamName;
        ID = TeamID;
    }

    /**
     * Records this team's key on the player.
     */
    public void addMember(@NotNull GamePlayer user) {
        // Set before storing, so the player reports this key even if it is still listed by another
        // team.
        user.setTeam(ID);
        // A second player with the same login replaces the first and the count stays the same.
        members.put(user.getLogin(), user);
    }

    public void removeMember(String login) {
        members.remove(login);
    }

    public int getCount() {
        return members.size();
    }

    public int getTeamScore() {
        int score = 0;
        // An empty team scores 0; with members scoring 1 and 2 the result is 3.
        for (Map.Entry<String, GamePlayer> entry : members.entrySet()) {
            score += entry.getValue().getScore();
        }
        return score;
    }

    public int getID() {
        return ID;
    }
}
