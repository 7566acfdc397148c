/*
 * Defers the end of the pre-game countdown: when invoked, it asks the view to wait out whatever is
 * left of a 10000 ms countdown and then run a CountdownEndAction for the presenter.
 */
package app.ludo.game;

public final class CountdownAction extends qe.Lambda implements pe.Function0 {
    private final long elapsed;
    private final BotView view;
    private final GamePresenter presenter;

    public CountdownAction(BotView view, long elapsed, GamePresenter gamePresenter2) {
        super(0);
        this.view = view;
        this.elapsed = elapsed;
        this.presenter = gamePresenter2;
    }

    @Override
    public Object invoke() {
        // Example: elapsed 3500 gives a 6500 ms delay.
        view.delayThen(10000L - elapsed, new CountdownEndAction(presenter));
        return ge.Unit.INSTANCE;
    }
}
