/*
 * Wraps a Function0; each invoke runs the wrapped function and returns Unit.
 */
package app.firstgame;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UnitCallback extends Lambda implements Function0 {
  public UnitCallback(Function0<Unit> unitCallback) {
    super(0);
    this.action = unitCallback;
  }

  @Override
  public final Object invoke() {
    action.invoke();
    return Unit.INSTANCE;
  }

  /**
   * Function run on every invoke.
   */
  public final Function0<Unit> action;
}
