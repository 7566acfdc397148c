/*
 * Shows a per-seat value on the view: the absolute seat becomes a relative seat and then a colour
 * through the presenter, and the value is passed unchanged.
 */
package app.ludo.game;

public final class ShowMoveAction extends qe.Lambda implements pe.Function0 {
    private final int seat;
    private final int value;

    private final BotView view;
    private final GamePresenter presenter;

    public ShowMoveAction(BotView botView, GamePresenter b_, int i, int i2) {
        super(0);
        this.view = botView;
        this.presenter = b_;
        this.seat = i;
        this.value = i2;
    }

    @Override
    public Object invoke() {
        this.view.showMove(this.presenter.colorFor(this.presenter.relativeIndex(this.seat)), this.value);
        return ge.Unit.INSTANCE;
    }
}
