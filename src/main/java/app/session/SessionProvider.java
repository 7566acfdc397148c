/*
 * Exposes listener registration and a session fetch that takes a force flag.
 */
package app.session;

import x6.i_2;

public interface SessionProvider {
    void registerListener(SessionListener listener);
    i_2<r8.a_2> fetchSession(boolean force);
}
