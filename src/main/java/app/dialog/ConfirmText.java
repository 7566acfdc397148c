/*
 * Holds the dialog's message and its two button labels, with value-based equality. Two instances
 * are equal when all three strings match, nulls included. hashCode combines the same three fields,
 * so equal instances hash alike.
 */
package app.dialog;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmText {
    public final String text;
    public final String positiveText;
    public final String negativeText;

    @Override
    public String toString() {
        return "ConfirmText(text=" + this.text + ", positiveText=" + this.positiveText + ", negativeText=" + this.negativeText + ')';
    }

    @Override
    public int hashCode() {
        int negativeHash = 0;
        String value = this.text;
        // A null field contributes 0. The result is (h(text)*31 + h(positiveText))*31 +
        // h(negativeText), so three null fields give 0.
        int hash = value != null ? value.hashCode() : 0;
        int textPart = hash * 31;
        value = this.positiveText;
        hash = value != null ? value.hashCode() : 0;
        value = this.negativeText;
        if (value != null) {
            negativeHash = value.hashCode();
        }

        return (textPart + hash) * 31 + negativeHash;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true before any field is compared; a non-ConfirmText argument,
        // including null, returns false.
        if (this != other) {
            if (other instanceof ConfirmText) {
                ConfirmText that = (ConfirmText) other;
                // Intrinsics.areEqual treats two nulls as equal and otherwise uses equals.
                if (Intrinsics.areEqual(this.text, that.text) && Intrinsics.areEqual(this.positiveText, that.positiveText) && Intrinsics.areEqual(this.negativeText, that.negativeText)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public ConfirmText(String text, String positiveText, String negativeText) {
        super();
        this.text = text;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }
}
