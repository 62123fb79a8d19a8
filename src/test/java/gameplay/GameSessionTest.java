/*
 * Exercises lobby seating, team moves and winner choice directly on GameSession objects, without
 * any network. Each test builds fresh players through the helper, so logins are the only thing
 * distinguishing them and no state is shared between tests.
 */
package gameplay;

import static org.junit.Assert.assertEquals;

import connection.UserProfile;

import org.junit.Test;

public class GameSessionTest {
    private static GamePlayer player(String login) {
        return new GamePlayer(new UserProfile(login));
    }

    @Test
    public void addUserSeatsInLeastFilledTeamUntilFull() {
        // Two teams and room for three users in total.
        GameSession session = new GameSession("lobby", 2, 3);
        // The three accepted players get 1, 0, 1 in turn; the fourth also gets 0 but the user
        // count stays at 3, so it was not seated.
        assertEquals(1, session.addUser(player("a")));
        assertEquals(0, session.addUser(player("b")));
        assertEquals(1, session.addUser(player("c")));
        assertEquals(3, session.getUserCount());
        assertEquals(0, session.addUser(player("d")));
        assertEquals(3, session.getUserCount());
    }

    @Test
    public void changeTeamMovesPlayerUntilStarted() {
        GameSession session = new GameSession("lobby", 2, 4);
        GamePlayer a = player("a");
        session.addUser(a);
        // Moving a player rewrites its team key at once, here to 0.
        session.changeTeam(a, 0);
        assertEquals(0, a.getTeam());
        // With a now on team 0, the next newcomer gets 1.
        assertEquals(1, session.addUser(player("b")));
        session.changeTeam(a, 1);
        assertEquals(1, a.getTeam());
        // Moving a back to team 1 leaves two users, so a move never counts the player twice.
        assertEquals(2, session.getUserCount());
        assertEquals(0, session.addUser(player("c")));
        session.start();
        session.changeTeam(a, 0);
        // After start, the move to 0 is ignored and a keeps key 1.
        assertEquals(1, a.getTeam());
    }

    @Test
    public void winnerIsHighestScoringTeamOrTeamOne() {
        GameSession session = new GameSession("lobby", 3, 3);
        GamePlayer a = player("a");
        GamePlayer b = player("b");
        GamePlayer c = player("c");
        session.addUser(a);
        session.addUser(b);
        session.addUser(c);
        // With no points anywhere the result is 1; once c holds 2 points against b's 1, c's team
        // wins.
        assertEquals(1, session.getWinner());
        b.incrementScore();
        c.incrementScore();
        c.incrementScore();
        assertEquals(c.getTeam(), session.getWinner());
    }
}
