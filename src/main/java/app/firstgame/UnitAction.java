/*
 * Adapts a Function0 so that invoking this wrapper runs it and returns Unit.
 */
package app.firstgame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitAction extends Lambda implements Function0  {
  public UnitAction(Function0<Unit> function0) {
    super(0);
    this.action = function0;
  }

  @Override
  public final Object invoke() {
    action.invoke();
    return Unit.INSTANCE;
  }

  /**
   * The wrapped function, run on each invoke.
   */
  public final Function0<Unit> action;
}
