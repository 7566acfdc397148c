/*
 * No-argument action that calls refreshTokens on the captured presenter. HighlightCellsAction
 * passes one to the board as a callback.
 */
package app.ludo.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateBoardAction extends Lambda implements Function0 {
    public final GamePresenter controller;

    public UpdateBoardAction(GamePresenter gamePresenter) {
        super(0);
        this.controller = gamePresenter;
    }

    @Override
    public Object invoke() {
        controller.refreshTokens();
        return Unit.INSTANCE;
    }
}
