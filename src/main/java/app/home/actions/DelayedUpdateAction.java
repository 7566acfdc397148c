/*
 * Zero-argument callback bound to a home activity and a notification list. When invoked with a
 * non-empty list, it posts a NotificationDialogAction to MainThreadScheduler with a 500 ms delay,
 * and it returns ge.k_2.a either way.
 */
package app.home.actions;

import java.util.Objects;

public final class DelayedUpdateAction extends qe.h_2
  implements pe.a_2 {
  public final java.util.List<mimezo.Notification> items;
  public final com.obvemex.ui.home.HomeActivity activity;

  public DelayedUpdateAction(com.obvemex.ui.home.HomeActivity activity, java.util.List<mimezo.Notification> items) {
    super(0);
    this.activity = activity;
    this.items = items;
  }

  @Override
  public Object invoke() {
    com.obvemex.ui.home.HomeActivity this$0 = this.activity;
    java.util.List<mimezo.Notification> items = this.items;
    int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
    // Throws NullPointerException when no activity was given, before the list is read or anything
    // is scheduled.
    Objects.requireNonNull(this$0);
    if (!items.isEmpty()) {
      NotificationDialogAction notificationDialogAction = new NotificationDialogAction(this$0,items);
      app.ludo.core.MainThreadScheduler.postDelayed(500L,notificationDialogAction);
    }
    return ge.k_2.a;
  }

}
