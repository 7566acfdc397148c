/*
 * Exposes a token fetch, the current user id and listener registration.
 */
package app.identity;

import x6.i_2;

public interface TokenSource {
    i_2<String> fetchToken();

    String getUserId();

    void addListener(Listener l);

    interface Listener {
    }
}
