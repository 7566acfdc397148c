/*
 * Adapts a Kotlin Function0 to Runnable: run invokes the stored action once and discards its
 * return value.
 */
package app.firstgame;


import kotlin.jvm.functions.Function0;

public final class ActionRunnable implements Runnable {

    public final int kind;
    public final Function0 action;

    public ActionRunnable(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        // Every branch, including default, does the same thing, so kind has no effect on behavior
        // and any int value is accepted.
        switch (this.kind) {
            case 0:
                Function0 function0 = this.action;
                function0.invoke();
                return;
            case 1:
                Function0 function02 = this.action;
                function02.invoke();
                return;
            case 2:
                Function0 function03 = this.action;
                function03.invoke();
                return;
            default:
                Function0 function04 = this.action;
                function04.invoke();
                return;
        }
    }
}
