/*
 * Turns a step count into a board cell: step i maps to cellPosition of base plus i for the stored
 * seat and player count, which lets animateMove turn 0..steps into a path.
 */
package app.ludo.game;

public final class OffsetMapper extends qe.Lambda implements pe.Function1 {
    private final int base;
    private final int count;
    private final int seat;

    public OffsetMapper(int i, int i2, int i3) {
        super(1);
        this.base = i;
        this.seat = i2;
        this.count = i3;
    }

    @Override
    public Object invoke(Object obj) {
        int i = ((Number) obj).intValue();
        return t3.BoardGeometry.cellPosition(base + i, this.seat, this.count);
    }
}
