/*
 * Holds one lobby's state: teams keyed 0 to countTeams-1, a started flag, a start time and a cap
 * on players. Players join the team with the fewest members and may switch teams only until start
 * is called. The winner is the team with the highest score. getJson builds the summary that menu
 * clients receive.
 */
package gameplay;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GameSession {
    @NotNull private Boolean isStarted;
    private long startTime;
    @NotNull private String Name;
    private int maxCount;
    @NotNull private Map<Integer,GameTeam> teams;

    /**
     * Teams get IDs 0 to countTeams-1 and names "team0", "team1" and so on, so countTeams 2 gives
     * keys 0 and 1.
     */
    public GameSession(@NotNull String LobbyName, int countTeams, int MaxCount){
        teams = new HashMap<Integer, GameTeam>();
        for (int i = 0; i < countTeams; i++) {
            teams.put(i, new GameTeam("team"+i, i));
        }
        Name = LobbyName;
        isStarted = false;
        maxCount = MaxCount;
    }


    /**
     * Ignored once started. The player's current team is looked up by the ID that user.getTeam()
     * returns.
     */
    public void changeTeam(@NotNull GamePlayer user, int newID) {
        if(!isStarted) {
            GameTeam OldTeam = teams.get(user.getTeam());
            GameTeam NewTeam = teams.get(newID);
            OldTeam.removeMember(user.getLogin());
            NewTeam.addMember(user);
        }
    }


    /**
     * Returns the ID of the team the player joined, or 0 without adding anyone when getUserCount
     * has reached maxCount.
     */
    public int addUser(@NotNull GamePlayer user) {
        if(getUserCount() < maxCount) {
            GameTeam Team = getMinCountTeam();
            Team.addMember(user);
            return Team.getID();
        } else return 0;
    }
    public int getUserCount(){
        int count = 0;
        for (Map.Entry<Integer, GameTeam> entry : teams.entrySet()) {
            count += entry.getValue().getCount();
        }
        return count;
    }

    @NotNull
    private GameTeam getMinCountTeam() {
        // The search starts from team 1, so a key 1 must exist. Only a strictly smaller count
        // replaces it, so with counts {0:0, 1:0} team 1 is chosen.
        GameTeam minCountTeam = teams.get(1);
        int minCount = minCountTeam.getCount();
        for (Map.Entry<Integer, GameTeam> entry : teams.entrySet()) {
            int newsize = entry.getValue().getCount();
            if(newsize <minCount) {
                minCount = newsize;
                minCountTeam = entry.getValue();
            }
        }
        return minCountTeam;
    }

    @NotNull
    private GameTeam getMaxScoreTeam() {
        // maxScore starts at 0, so when no team scores above zero, team 1 is returned. On equal
        // scores, the team reached first in iteration keeps the lead.
        GameTeam maxTeam = teams.get(1);
        int maxScore = 0;
        for (Map.Entry<Integer, GameTeam> entry : teams.entrySet()) {
            int newscore = entry.getValue().getTeamScore();
            if(newscore > maxScore) {
                maxScore = newscore;
                maxTeam = entry.getValue();
            }
        }
        return maxTeam;
    }

    /**
     * Milliseconds since start was called. Before that, startTime is 0, so this returns the
     * current epoch time.
     */
    public long getSessionTime() {
        return new Date().getTime() - startTime;
    }
    public void start() {
        isStarted = true;
        startTime = new Date().getTime();
    }

    public int getWinner() {
        return getMaxScoreTeam().getID();
    }

    public int getMaxCount() {
        return maxCount;
    }
    public JsonObject getJson() {
        JsonObject lobby = new JsonObject();
        lobby.addProperty("name", Name);
        lobby.addProperty("isStarted", isStarted);
        lobby.addProperty("count", getUserCount());
        lobby.addProperty("maxCount", this.maxCount);
        return lobby;
    }

    @NotNull
    public String getName() {
        return Name;
    }

    @NotNull
    public Boolean getStarted() {
        return isStarted;
    }
}
