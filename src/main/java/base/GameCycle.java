/*
 * Declares a game loop contract: register users by name, raise a user's score, and run.
 */
package base;

public interface GameCycle {
        void addUser(String UserName);
        void incrementScore(String UserName);
        void run();
}
