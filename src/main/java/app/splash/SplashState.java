/*
 * Static values written by the splash offers and config callbacks.
 */
package app.splash;

import com.obvemex.remote.models.Offers;

import kotlin.collections.EmptyList;

import java.util.List;

public final class SplashState {
    /**
     * Starts as an empty list, not null, before any offers reply.
     */
    public static List<Offers> offers = (List) EmptyList.INSTANCE;
    public static boolean rushHourActive;
}
