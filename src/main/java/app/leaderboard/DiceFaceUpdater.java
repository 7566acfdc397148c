/*
 * Shows a single face of a LeagueDiceView as a Kotlin no-argument function that returns Unit. When
 * invoked, it hides every image in the view's diceFaces list and then makes visible only the image
 * at position $faceIndex - 1. $faceIndex is therefore 1-based. If diceFaces is null, nothing is
 * hidden or shown.
 */
package app.leaderboard;

import android.view.View;
import android.widget.ImageView;

import com.obvemex.ui.league.LeagueDiceView;

import java.util.Iterator;
import java.util.List;

public final class DiceFaceUpdater extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final LeagueDiceView $diceView;
    public final int $faceIndex;

    public DiceFaceUpdater(final LeagueDiceView $diceView, final int $faceIndex) {
        super(0);
        this.$diceView = $diceView;
        this.$faceIndex = $faceIndex;
    }

    @Override
    public final Object invoke() {
        ImageView faceImage;
        // Every face is hidden first (4 is INVISIBLE), so only the selected face remains visible
        // afterwards.
        final List diceImages = this.$diceView.diceFaces;
        if (diceImages != null) {
            final Iterator iterator = diceImages.iterator();
            while (iterator.hasNext()) {
                ((ImageView) iterator.next()).setVisibility(4);
            }
        }
        final List currentImages = this.$diceView.diceFaces;
        if (currentImages != null) {
            // 1-based to 0-based: $faceIndex 3 shows element 2. A value of 0, or one above the
            // list size, makes get throw IndexOutOfBoundsException.
            faceImage = (ImageView) currentImages.get(this.$faceIndex - 1);
        }
        else {
            faceImage = null;
        }
        if (faceImage != null) {
            faceImage.setVisibility(View.VISIBLE);
        }
        return kotlin.Unit.INSTANCE;
    }
}
