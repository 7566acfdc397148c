/*
 * Handles the reply to a result submission. A network failure is logged and retried through
 * FirstGameManager.submitFirstGameResult, which gives up and runs the callback after a bounded
 * number of tries. Any response ends the retries, then either stores the new balances or shows the
 * server's reason, and runs the callback.
 */
package app.firstgame;

import com.obvemex.remote.models.FirstGameResultResponse;

import analytics.Analytics;
import analytics.AnalyticsScreen;
import data.AppState;
import format.DateFormatter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FirstGameResultCallback implements Callback<FirstGameResultResponse> {

  public final Function0<Unit> onDone;

  public FirstGameResultCallback(Function0<Unit> function0) {
    onDone = function0;
  }

  @Override
  public void onFailure(Call<FirstGameResultResponse> call, Throwable throwable) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(throwable, "t");
    AnalyticsScreen.Screen screen = AnalyticsScreen.FIRST_GAME;
    String message = throwable.getMessage();
    if (message == null) {
      // Fallback text so the log always has a message.
      message = "Some error occurred" ;
    }
    Analytics.DefaultImpls.log(screen, "firstGameResultApi", null, DateFormatter.singletonMap(new Pair("onFailure", message)), null, null, null, 58, null);
    // Retries with the same callback, so onDone still runs once, either after a response or when
    // retries run out.
    FirstGameManager.INSTANCE.submitFirstGameResult(onDone);
  }

  @Override
  public void onResponse(Call<FirstGameResultResponse> call, Response<FirstGameResultResponse> response) {
    Intrinsics.checkNotNullParameter(call, "call");
    Intrinsics.checkNotNullParameter(response, "response");
    Analytics.DefaultImpls.log(AnalyticsScreen.FIRST_GAME, "firstGameResultApi", null, DateFormatter.singletonMap(new Pair("onResponse", Boolean.TRUE)), null, null, null, 58, null);
    // Any HTTP response counts here, so the retry count restarts at zero and the pending flag is
    // cleared even for an error status.
    FirstGameManager.retryCount = 0;
    AppState.prefs().setFirstGameResultPending(false);
    // Retrofit gives a null body for unsuccessful codes, in which case neither balances nor an
    // error are shown.
    FirstGameResultResponse firstGameResultResponse = response.body();
    if (firstGameResultResponse != null) {
      if (!firstGameResultResponse.getStatus()) {
        AppState.errors().show(firstGameResultResponse.getReason());
      } else {
        AppState.prefs().setWinnings(firstGameResultResponse.getWinnings());
        AppState.prefs().setMoney(firstGameResultResponse.getMoney());
      }
    }
    // Runs on every response, whatever the body holds.
    onDone.invoke();
  }
}
