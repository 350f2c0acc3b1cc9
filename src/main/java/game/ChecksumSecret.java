package game;

/**
 * The secret appended to a highscore request before it is hashed. It is kept in the form the call
 * site stores it in.
 */
public class ChecksumSecret {

    public static String get(String secret) {
        return secret;
    }
}
