/*
 * Success handler for loadPlayerImage. It stores the resolved download URL on player index and
 * lowers FirstGameManager.pendingImageLoads, telling the listener once no loads remain.
 */
package app.firstgame;

import android.net.Uri;

import app.ludo.game.BotPresenterContract;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PlayerImageLoadedAction extends Lambda implements Function1 {
  public PlayerImageLoadedAction(int i) {
    super(1);
    index = i;
  }

  @Override
  public final Object invoke(Object arg) {
    Uri uri = (Uri) arg;
    FirstGameManager.players.get(index).setImageAuthUrl(uri.toString());
    int i = FirstGameManager.pendingImageLoads - 1;
    FirstGameManager.pendingImageLoads = i;
    // Tests zero or below, the same as the failure path in loadPlayerImage.
    if (i <= 0) {
      BotPresenterContract botPresenterContract = FirstGameManager.listener;
      if (botPresenterContract != null) {
        botPresenterContract.onImagesLoaded();
      }
    }
    return Unit.INSTANCE;
  }

  public final int index;
}
