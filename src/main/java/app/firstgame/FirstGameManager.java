/*
 * Holds the state of a two-player Ludo-style match in static fields and drives its turns: a timed
 * player 0 against a bot player 1. nextTurn either arms a turn timer for player 0 or schedules
 * BotRollDiceAction for the bot. A move goes through processMove, which updates positions, detects
 * a capture and posts MoveTokenAction to decide the next turn. Each event is appended to a history
 * kept in prefs, and token positions are copied into savedPlayers and persisted. endGame stops the
 * timer and submits players and history to the server, retrying a bounded number of times.
 */
package app.firstgame;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.storage.FirebaseStorage;
import com.obvemex.remote.models.FirstGamePlayer;
import com.obvemex.remote.models.FirstGameResultRequest;
import com.obvemex.remote.models.GameHistoryItem;
import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.Tournament;
import com.obvemex.utils.Prefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import analytics.Analytics;
import analytics.AnalyticsScreen;
import app.ludo.core.MainThreadScheduler;
import data.AppState;
import format.DateFormatter;
import app.ludo.game.BotPresenterContract;
import app.ludo.game.MoveResult;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;
import listeners.OnSuccessAdapter;
import util.MathUtils;

public final class FirstGameManager {
  /**
   * Singleton; all state is static, so INSTANCE and any manager passed in share the same fields.
   */
  public static final FirstGameManager INSTANCE;
  /**
   * Set by endGame; once true, nextTurn and both bot actions do nothing.
   */
  public static boolean gameOver;
  /**
   * Receives the game events; every use checks it for null, so the game logic also runs with no
   * listener set.
   */
  public static BotPresenterContract listener;
  /**
   * Live state of both players; token positions run from 0 up to 56, and a token on 56 counts as
   * finished.
   */
  public static List<Player> players;
  /**
   * Persisted player data at indexes 0 and 1, also holding six counters and skipped turns;
   * saveState refreshes its token positions from players.
   */
  public static List<FirstGamePlayer> savedPlayers;
  public static Tournament tournament;
  public static Timer turnTimer;
  /**
   * 0 or 1; player 0 gets a turn timer, and player 1 is played by the bot actions.
   */
  public static int currentPlayer = 0;
  /**
   * Last roll, read by processMove and MoveTokenAction for the move in progress.
   */
  public static int diceValue = 0;
  /**
   * Image downloads still running; onImagesLoaded fires when this drops to zero or below.
   */
  public static int pendingImageLoads = 0;
  /**
   * Result submissions made since the last server response; submitFirstGameResult stops sending
   * once this exceeds 3.
   */
  public static int retryCount = 0;
  public static boolean retrying = false;
  public static boolean started = false;
  public static long gameTimeoutMs = 420 * 1000L; // 7 minutes
  /**
   * Time player 0 has for a turn before TurnTimeoutTask skips it.
   */
  public static long turnTimeoutMs = 12 * 1000L;
  /**
   * Prize for the winner; a tie splits it in half.
   */
  public static float winPoints = 30;
  public static float tokenScale = 15f;
  public static long botDelayMs = 15 * 1000L;
  public static float baseSpeed = 30f;

  static {
    INSTANCE = new FirstGameManager();
    players = MathUtils.listOf(new Player[] {new Player(), new Player()});
  }

  private FirstGameManager() {}

  /**
   * Replaces the stored history with an empty list.
   */
  public static final void clearEventHistory(FirstGameManager manager) {
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME, "clearEventHistory", null, null, null, null, null, 62, null);
    AppState.prefs().setFirstGameEventHistory(EmptyList.INSTANCE);
  }

  /**
   * Starts the next turn, passing it to the other player when z is true, and does nothing once
   * gameOver is set. When bit 2 of i2 is set, turnTimeoutMs replaces turnTimeout. The calls in
   * MoveTokenAction and TurnTimeoutTask pass 2 with 0L, so they use turnTimeoutMs.
   */
  public static void nextTurn(FirstGameManager manager, boolean z, long turnTimeout, int i2) {
    long nextTurnTimeout = (i2 & 2) != 0L ? turnTimeoutMs : turnTimeout;
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "nextTurn",
        null,
        MapsKt.mapOf(
            new Pair("switch", z),
            new Pair("_turnTimeout", nextTurnTimeout),
            new Pair("gameOver", gameOver)),
        null,
        null,
        null,
        58,
        null);
    if (!gameOver) {
      if (z) {
        // With two players this flips 0 and 1.
        currentPlayer = (currentPlayer + 1) % 2;
      }
      BotPresenterContract botPresenterContract = listener;
      if (botPresenterContract != null) {
        botPresenterContract.onTurnStarted(nextTurnTimeout);
      }
      if (currentPlayer == 0) {
        manager.startTurnTimer();
      } else {
        // The bot rolls after a random wait of 750 to 2499 ms.
        MainThreadScheduler.postDelayed(
            Random.Default.nextLong(750L, 2500L), new BotRollDiceAction(manager));
      }
    }
  }

  /**
   * Reads the history from prefs, copies it into a mutable list, appends event with the current
   * time and writes it back. It then calls saveState, so each event also persists the token
   * positions.
   */
  public void addEventHistory(String str) {
    Intrinsics.checkNotNullParameter(str, "event");
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "addEventHistory",
        null,
        DateFormatter.singletonMap(new Pair("event", str)),
        null,
        null,
        null,
        58,
        null);
    List list = CollectionsKt.toMutableList(AppState.prefs().getFirstGameEventHistory());
    ((ArrayList) list).add(new GameHistoryItem(str, System.currentTimeMillis()));
    AppState.prefs().setFirstGameEventHistory(list);
    saveState();
  }

  /**
   * Resolves player i's storage URL to a download URL. The counter is raised before the request so
   * that PlayerImageLoadedAction on success, or the failure listener, can lower it. Both run on
   * the main thread, and whichever brings the count to zero fires onImagesLoaded.
   */
  public void loadPlayerImage(int i) {
    pendingImageLoads++;
    Task<Uri> downloadUrl =
        FirebaseStorage.getInstance().getReferenceFromUrl(players.get(i).getImageUrl()).getDownloadUrl();
    PlayerImageLoadedAction onLoaded = new PlayerImageLoadedAction(i);
    OnSuccessAdapter successListener = new OnSuccessAdapter(onLoaded, 4);
    downloadUrl.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
    // A failed load is lowered too, so the signal still fires, the player left without a picture.
    downloadUrl.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> {
      if (--pendingImageLoads <= 0 && listener != null) {
        listener.onImagesLoaded();
      }
    });
  }

  /**
   * Notifies the listener, cancels and drops the turn timer, and sets gameOver so later turns and
   * bot actions do nothing. It records GameOver, copies both players' positions into savedPlayers
   * and submits the result; function0 runs when submission ends or is given up. savedPlayers must
   * be set, or checkNotNull throws.
   */
  public void endGame(Function0<Unit> function0) {
    Intrinsics.checkNotNullParameter(function0, "cb");
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME, "onGameEnd", null, null, null, null, null, 62, null);
    BotPresenterContract botPresenterContract = listener;
    if (botPresenterContract != null) {
      botPresenterContract.onGameEnded();
    }
    Timer timer = turnTimer;
    if (timer != null) {
      timer.cancel();
    }
    turnTimer = null;
    gameOver = true;
    addEventHistory("GameOver");
    List<FirstGamePlayer> list = savedPlayers;
    Intrinsics.checkNotNull(list);
    list.get(0).setTokenPositions(INSTANCE.players.get(0).getTokenPositions());
    List<FirstGamePlayer> list2 = savedPlayers;
    Intrinsics.checkNotNull(list2);
    list2.get(1).setTokenPositions(INSTANCE.players.get(1).getTokenPositions());
    submitFirstGameResult(function0);
  }

  /**
   * Moves the current player's token tokenNumber by diceValue, working out a capture first. It
   * then posts MoveTokenAction after 900 ms to apply the capture and choose the next turn.
   */
  public void processMove(int tokenNumber) {
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "processMove",
        null,
        DateFormatter.singletonMap(new Pair("tokenNumber", tokenNumber)),
        null,
        null,
        null,
        58,
        null);
    MoveResult moveResult = new MoveResult();
    // squares on which no capture is checked
    List listOf = MathUtils.listOf(new Integer[]{0, 8, 13, 21, 26, 34, 39, 47});
    int intValue = players.get(currentPlayer).getTokenPositions().get(tokenNumber) + diceValue;
    // A target of 51 or more, or one in the list, leaves moveResult without a capture.
    if (intValue < 51 && !listOf.contains(intValue)) {
      ArrayList arrayList = new ArrayList();
      LinkedHashMap hashMap = new LinkedHashMap();
      for (int i = 0; i < 2; i++) {
        ArrayList arrayList2 = new ArrayList();
        for (int i4 = 0; i4 < players.get(i).getTokenPositions().size(); i4++) {
          if (players.get(i).getTokenPositions().get(i4) >= 51) {
            arrayList2.add(Integer.valueOf(-1));
          } else {
            // Maps every token into the current player's frame by offsetting the other player 26
            // squares, mod 52. E.g. with currentPlayer 0, a player 1 token on 10 maps to (26 + 10)
            // % 52 = 36. Tokens on 51 or more get -1 and are not counted.
            int intValue2 =
                (((((i + 2) - currentPlayer) % 2) * 26)
                        + players.get(i).getTokenPositions().get(i4))
                    % 52;
            arrayList2.add(Integer.valueOf(intValue2));
            Integer num = (Integer) hashMap.get(Integer.valueOf(intValue2));
            // Counts the tokens of both players on each mapped square, including the mover's own
            // tokens at their old positions.
            hashMap.put(Integer.valueOf(intValue2), Integer.valueOf(num != null ? num + 1 : 1));
          }
        }
        arrayList.add(arrayList2);
      }
      loop2:
      for (int i5 = 0; i5 < 2; i5++) {
        if (i5 != currentPlayer) {
          for (int i6 = 0; i6 < ((List) arrayList.get(i5)).size(); i6++) {
            int intValue3 = ((Number) ((List) arrayList.get(i5)).get(i6)).intValue();
            Integer num2 = (Integer) hashMap.get(Integer.valueOf(intValue3));
            // Only a lone opponent token on the target square is captured; any other token there
            // blocks it. E.g. player 0 moving from 30 with a 6 reaches 36 and captures a bot token
            // mapped to 36 when nothing else is on 36.
            if (num2 != null && num2 == 1 && intValue == intValue3) {
              moveResult.capture = true;
              moveResult.playerIndex = i5;
              moveResult.tokenIndex = i6;
              break loop2;
            }
          }
        }
      }
    }
    // The position changes only after the capture check, which works from the old positions.
    players.get(currentPlayer).getTokenPositions().set(tokenNumber, players.get(currentPlayer).getTokenPositions().get(tokenNumber) + diceValue);
    MainThreadScheduler.postDelayed(900L, new MoveTokenAction(moveResult, this, tokenNumber));
  }

  /**
   * Copies both players' token positions into savedPlayers and writes it to prefs. This is skipped
   * while savedPlayers is null or empty; when not empty it needs both indexes 0 and 1.
   */
  public void saveState() {
    Analytics.DefaultImpls.log(
        AnalyticsScreen.FIRST_GAME,
        "saveState",
        null,
        DateFormatter.singletonMap(new Pair("playerState.isNullOrEmpty()", savedPlayers == null || savedPlayers.isEmpty())),
        null,
        null,
        null,
        58,
        null);
    List<FirstGamePlayer> list2 = savedPlayers;
    if (!(list2 == null || list2.isEmpty())) {
      List<FirstGamePlayer> list3 = savedPlayers;
      Intrinsics.checkNotNull(list3);
      list3.get(0).setTokenPositions(INSTANCE.players.get(0).getTokenPositions());
      List<FirstGamePlayer> list4 = savedPlayers;
      Intrinsics.checkNotNull(list4);
      list4.get(1).setTokenPositions(INSTANCE.players.get(1).getTokenPositions());
      Prefs prefs = AppState.prefs();
      List<FirstGamePlayer> list5 = savedPlayers;
      Intrinsics.checkNotNull(list5);
      prefs.setFirstGamePlayerState(list5);
    }
  }

  /**
   * Sums player i's token positions and adds a bonus of 56 for each token on 56; e.g. positions
   * 56, 10, 0, 0 give 56 + 10 + 56 = 122.
   */
  public int computeScore(int i) {
    int i3 = 0;
    for (int i4 = 0; i4 < players.get(i).getTokenPositions().size(); i4++) {
      i3 += players.get(i).getTokenPositions().get(i4);
      if (players.get(i).getTokenPositions().get(i4) == 56) {
        i3 += 56;
      }
    }
    return i3;
  }

  /**
   * Cancels any running timer before arming a new one, so only the latest timer fires
   * TurnTimeoutTask, once, after turnTimeoutMs. java.util.Timer runs the task on its own thread,
   * not the main thread.
   */
  public void startTurnTimer() {
    Timer timer = turnTimer;
    if (timer != null) {
      timer.cancel();
    }
    Timer timer2 = new Timer(false);
    turnTimer = timer2;
    timer2.schedule(new TurnTimeoutTask(), turnTimeoutMs);
  }

  /**
   * Sends the players and history to the server; FirstGameResultCallback calls back into here on
   * failure. retryCount counts sends and is reset only by a response. Starting from 0, at most
   * four requests go out, at counts 0 to 3, before function0 is called without one.
   */
  public void submitFirstGameResult(Function0<Unit> function0) {
    Intrinsics.checkNotNullParameter(function0, "cb");
    if (retryCount > 3) {
      function0.invoke();
    } else {
      retryCount++;
      AppState.api()
          .firstGameResult(
              AppState.prefs().getUserId(),
              62,
              new FirstGameResultRequest(
                  AppState.prefs().getFirstGameTableId(),
                  savedPlayers,
                  AppState.prefs().getFirstGameEventHistory())).enqueue(new FirstGameResultCallback(function0));
    }
  }
}
