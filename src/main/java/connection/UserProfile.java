/*
 * Wraps one login string, set at construction and only read afterwards.
 */
package connection;

/**
 * A user's account, known by its login.
 */
public class UserProfile {
    private String login;

    public UserProfile(String Login) {
        login = Login;
    }

    public String getLogin() {
        return login;
    }
}
