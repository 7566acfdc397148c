package com.obvemex;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvemex.remote.models.StatusConfig;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.splash.ConfigCallback;
import retrofit2.Call;

import static org.robolectric.Shadows.shadowOf;

public class LobbyTest extends StandInTest {

    private ActivityController<HomeActivity> controller;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private HomeActivity lobby(int step) throws Exception {
        String userId = signIn("+2348055500001", "Lola").getUserId();
        server.setAppVersions(BuildConfig.VERSION_CODE, BuildConfig.VERSION_CODE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).get();
        splash.pendingRequests = 2;
        Call<StatusConfig> call = ServiceProvider.retrofit.getConfig(userId, 62);
        new ConfigCallback(splash).onResponse(call, call.clone().execute());
        ServiceProvider.prefs.setOnboardStep(step);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        return controller.get();
    }

    private static RecyclerView list(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.tournament_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    private static void dump(HomeActivity home) {
        RecyclerView list = list(home);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            if (list.getAdapter().getItemViewType(i) == 2) {
                System.out.println("PROBE league " + text(card, R.id.entryFeeValue) + " " + text(card, R.id.registration_filled_text)
                        + " " + text(card, R.id.closes_in_text) + " " + text(card, R.id.first_prize_value));
            } else {
                System.out.println("PROBE tour " + text(card, R.id.registrationNumberOfPlayers) + " | " + text(card, R.id.homeEntryFee)
                        + " | " + text(card, R.id.registrationWinningAmount) + " | " + text(card, R.id.registrationPeopleJoined)
                        + " | " + text(card, R.id.registrationTimeLeft) + " alpha " + card.getAlpha());
            }
        }
    }

    @Test
    public void probe() throws Exception {
        HomeActivity home = lobby(2);
        System.out.println("PROBE time app " + home.getWindow() + " test " + System.currentTimeMillis());
        System.out.println("PROBE shadow time " + org.robolectric.shadows.ShadowSystem.currentTimeMillis());
        idle(60000);
        System.out.println("PROBE shadow time after 60s " + org.robolectric.shadows.ShadowSystem.currentTimeMillis() + " real " + System.currentTimeMillis());
        dump(home);
        System.out.println("PROBE wallet " + text(home.getWindow().getDecorView(), R.id.wallet_money) + " / " + text(home.getWindow().getDecorView(), R.id.wallet_winnings));
        idle(1000);
        dump(home);
        idle(10000);
        settle();
        dump(home);
    }
}
