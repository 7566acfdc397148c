/*
 * One click listener serves three dialogs, and the constructor that built it fixes the branch.
 * Kind 0 closes the dialog and starts the tutorial screen for a result. Kind 1 checks a typed
 * referral code and either passes it to a callback or shows a toast. Kind 2 shares a URL through
 * the system chooser. The data and extra fields are typed Object and cast back in onClick, so each
 * pair must match its kind.
 */
package app.home.actions;

import android.content.Intent;
import android.view.View;

import com.obvemex.R;
import com.obvemex.ServiceProvider;

import app.ludo.core.AppContextHolder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements android.view.View.OnClickListener {
  /**
   * Holds 0, 1 or 2, set by the constructor; onClick treats any value other than 0 and 1 as the
   * share branch.
   */
  public final int kind;

  public final android.app.Dialog dialog;

  public final Object data;

  public final Object extra;

  public DialogClickListener(String url, android.content.Context context, android.app.Dialog dialog) {
    kind = 2;
    this.data = url;
    this.extra = context;
    this.dialog = dialog;
  }

  public DialogClickListener(android.app.Dialog dialog, com.obvemex.ui.home.HomeActivity activity, android.widget.TextView btn) {
    kind = 0;
    this.dialog = dialog;
    this.data = activity;
    this.extra = btn;
  }

  public DialogClickListener(android.widget.TextView input, Function1 onDismiss, android.app.Dialog dialog) {
    kind = 1;
    this.extra = input;
    this.data = onDismiss;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
    case 0:{
      android.app.Dialog dialog = this.dialog;
      com.obvemex.ui.home.HomeActivity activity = (com.obvemex.ui.home.HomeActivity) this.data;
      android.widget.TextView btn = (android.widget.TextView) this.extra;
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      Intrinsics.checkNotNullParameter(activity, "this$0");
      dialog.dismiss();
      android.content.Intent intent = new android.content.Intent(btn.getContext(), com.obvemex.ui.tutorial.TutorialActivity.class);
      // The result comes back to the activity with request code 4.
      activity.startActivityForResult(intent, 4);
      return;
    }

    case 1:{
      android.widget.TextView input = (android.widget.TextView) this.extra;
      Function1 onDismiss = (Function1) this.data;
      android.app.Dialog dialog = this.dialog;
      Intrinsics.checkNotNullParameter(onDismiss, "$onDismiss");
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      String refer = input.getText().toString();
      Function1 notifier;
      String message;
      if (((java.lang.CharSequence)refer).length() == 0) {
        notifier = ServiceProvider.toast;
        message = "Refer can't be empty.";
      } else if (refer.length() == 10) {
        java.util.Locale locale = java.util.Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String str = (refer).toUpperCase(locale);
        Intrinsics.checkNotNullExpressionValue(str, "this as java.lang.String).toUpperCase(locale)");
        if (!Intrinsics.areEqual(str, refer)) {
          notifier = ServiceProvider.toast;
          message = "Refer is not valid.";
        } else {
          // Only a valid code closes the dialog; after either kind of failure the dialog stays
          // open for another try.
          onDismiss.invoke(refer);
          dialog.dismiss();
          return;
        }
      } else {
        notifier = ServiceProvider.toast;
        message = "Refer is not valid.";
      }
      notifier.invoke(message);
      return;
    }

    default:{
      String url = (String) this.data;
      android.content.Context context = (android.content.Context) this.extra;
      android.app.Dialog dialog = this.dialog;
      Intrinsics.checkNotNullParameter(url, "$url");
      Intrinsics.checkNotNullParameter(context, "$context");
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.SUBJECT", "Sharing URL");
      android.content.Context appContext = AppContextHolder.appContext;
      String text = null;
      android.content.res.Resources resources;
      String template;
      // Without an application context or its resources the template stays null, so the share text
      // extra is sent as null.
      if (appContext != null && (resources = appContext.getResources()) != null) {
        template = resources.getString(R.string.share_url_text);
      } else {
        template = null;
      }
      if (template != null) {
        Object[] args = new Object[2];
        args[0] = url;
        args[1] = ServiceProvider.prefs.getReferralCode();
        // The template gets the URL as its first argument and the stored referral code as its
        // second.
        text = String.format(template, java.util.Arrays.copyOf(args, 2));
        Intrinsics.checkNotNullExpressionValue(text, "format(this, *args)");
      }
      intent.putExtra("android.intent.extra.TEXT", text);
      context.startActivity(Intent.createChooser(intent, "Share URL"));
      dialog.dismiss();
      return;
    }
    }
  }
}
