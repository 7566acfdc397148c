/*
 * Immutable value pairing a string resource id for a button's label with the action to run when it
 * is tapped; TransactionUtils.showQueryDialog reads both fields.
 */
package app.bankwithdraw;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DialogButton {
    public final Function0<Unit> onClick;
    public final int resId;

    public DialogButton(int resId, Function0<Unit> onClick) {
        this.resId = resId;
        this.onClick = onClick;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogButton)) {
            return false;
        }
        DialogButton dialogButton = (DialogButton) obj;
        // Two buttons are equal only when the resource ids match and Intrinsics.areEqual finds the
        // actions equal.
        if (this.resId != dialogButton.resId) {
            return false;
        }
        return Intrinsics.areEqual(this.onClick, dialogButton.onClick);
    }

    @Override
    public int hashCode() {
        // Combines the two fields with a factor of 31 on the id; onClick must be non-null here or
        // this throws.
        return this.onClick.hashCode() + (this.resId * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("DialogButton(resId=").append(this.resId).append(", onClick=");
        builder.append(this.onClick);
        builder.append(')');
        return builder.toString();
    }
}
