/*
 * Runs with a resolved image Uri for the key it was built with. It stores the Uri's string in
 * LeagueController.imageUrlCache and drops the key from requestedImageUrls. It then starts a Glide
 * request for that URL from the app context, with Integer.MIN_VALUE as both sizes, and finally
 * calls flushPendingImages on the controller.
 */
package app.leaderboard;

import android.net.Uri;

import app.ludo.core.BaseUrl;
import preload.SizedRequestKey;
import transition.TransitionFactory;
import base.Unit;
import application.AppState;
import functions.Function1;
import lambdas.FunctionBase;
import intrinsics.Intrinsics;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;

import java.util.Map;

public final class ImageUrlCallback extends FunctionBase implements Function1 {
    public final String cacheKey;

    public ImageUrlCallback(String str) {
        super(1);
        this.cacheKey = str;
    }

    @Override
    public Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        Map<String, String> map = LeagueController.imageUrlCache;
        String str = this.cacheKey;
        String uri2 = uri.toString();
        Intrinsics.checkExpressionNotNull(uri2, "it.toString()");
        map.put(str, uri2);
        // The cache write comes before this removal, so during this call the key is in at least
        // one of the two collections.
        LeagueController.requestedImageUrls.remove(this.cacheKey);
        AppState instance = AppState.instance;
        i_2 requestManager = b_2.e(AppState.getAppContext());
        String uri3 = uri.toString();
        Intrinsics.checkExpressionNotNull(uri3, "it.toString()");
        h_2 request = requestManager.n(new BaseUrl(uri3));
        i_2 owner = request.S;
        request.F(new SizedRequestKey<>(owner, Integer.MIN_VALUE, Integer.MIN_VALUE), null, request, TransitionFactory.DEFAULT);
        LeagueController.instance.flushPendingImages();
        return Unit.INSTANCE;
    }
}
