/*
 * Value pair of a TextView and a Boolean-returning function, with equality, hashing and text form
 * all based on both fields.
 */
package app.home.actions;

import android.widget.TextView;

import java.util.Objects;

public final class QuickFilterButton {
    public QuickFilterButton(TextView textView, pe.a_2<Boolean> function0) {
        this.view = textView;
        this.getValue = function0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QuickFilterButton)) {
            return false;
        }
        QuickFilterButton quickFilterButton = (QuickFilterButton) obj;
        if (!Objects.equals(this.view, quickFilterButton.view)) {
            return false;
        }
        if (!Objects.equals(this.getValue, quickFilterButton.getValue)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is 31 times the view's hash plus the function's hash. Unlike equals, which uses
        // Objects.equals, this dereferences both fields, so neither may be null here.
        int i = this.view.hashCode() * 31;
        return this.getValue.hashCode() + i;
    }

    @Override
    public String toString() {
        return "QuickFilterButton(view=" + this.view + ", getValue=" + this.getValue + ')';
    }

    public final TextView view;
    public final pe.a_2<Boolean> getValue;
}
