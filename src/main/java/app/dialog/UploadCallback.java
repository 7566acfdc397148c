/*
 * Handles completion of a task that yields an uploaded image's download Uri. On success it stores
 * the URL, cut at the first '?', as the image in the given profile update body and passes that
 * body to ProfileActivity.updateProfile. On failure it shows a toast through ServiceProvider.toast
 * and dismisses the activity's loader. The loader is only dismissed here on the failure path.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.ludo.core.AppContextHolder;
import com.obvemex.ServiceProvider;
import com.obvemex.R;
import com.obvemex.remote.models.UpdateProfileBody;
import com.obvemex.ui.Loader;
import com.obvemex.ui.profile.ProfileActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UploadCallback implements OnCompleteListener<Uri> {
    public final UpdateProfileBody saveData;
    public final ProfileActivity activity;

    public UploadCallback(UpdateProfileBody saveData, ProfileActivity activity) {
        super();
        this.saveData = saveData;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Uri> task) {
        UpdateProfileBody saveData = this.saveData;
        ProfileActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(saveData, "$saveData");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            // getResult is read only after isSuccessful, so it does not throw for a failed task.
            String downloadUri = ((Uri) task.getResult()).toString();
            Intrinsics.checkNotNullExpressionValue(downloadUri, "downloadUri.toString()");
            // Keep only the part of the URL before the query string
            saveData.setImage((String) StringsKt.split(downloadUri, new String[]{"?"}, false, 0).get(0));
            // updateProfile receives the same body object passed to the constructor, now carrying
            // the image URL.
            activity.updateProfile(saveData);
        } else {
            Function1 toastHandler = ServiceProvider.toast;
            Context context = AppContextHolder.appContext;
            Resources resources;
            String message;
            // With no application context held, message stays null and the toast handler is
            // invoked with null.
            if (context != null && (resources = context.getResources()) != null) {
                message = resources.getString(R.string.toast_unable_to_upload_image);
            } else {
                message = null;
            }
            toastHandler.invoke(message);
            Loader loader = activity.loader;
            // Kotlin lateinit check: reading loader before it is set throws
            // UninitializedPropertyAccessException; the following throw null is never reached.
            if (loader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loader");
                throw null;
            }
            loader.dismiss();
        }
    }
}
