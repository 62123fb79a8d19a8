/*
 * Tracks one seated user: its login comes from the wrapped profile, its team key is written by
 * whichever team seats it, and its score only ever grows by one per call.
 */
package gameplay;

import connection.UserProfile;

import org.jetbrains.annotations.NotNull;

/**
 * A user seated in a lobby. team is the key of the team that seated it last.
 */
public class GamePlayer {
    @NotNull private UserProfile user;
    /**
     * Defaults to 0 until a team calls setTeam.
     */
    private int team;
    private int score;

    public GamePlayer(@NotNull UserProfile User) {
        user = User;
    }

    public String getLogin() {
        return user.getLogin();
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int TeamID) {
        team = TeamID;
    }

    public int getScore() {
        return score;
    }

    public void incrementScore() {
        score++;
    }
}
