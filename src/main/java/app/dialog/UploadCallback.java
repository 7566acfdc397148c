package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import app.loader.LoadingDialog;
import app.ludo.core.AppResources;
import app.state.AppState;
import com.obvemex.R;
import com.obvemex.remote.models.UpdateProfileBody;
import com.obvemex.ui.profile.ProfileActivity;

import pe.l_2;

import v2.Intrinsics;

import x6.OnCompleteListener;
import x6.Task;

import xe.o_2;

/**
 * Handles the end of the image upload: on success it saves the profile with the new image URL, and
 * on failure it shows a toast and closes the loader.
 */
public final class UploadCallback implements OnCompleteListener {
    public final UpdateProfileBody saveData;
    public final ProfileActivity activity;

    public UploadCallback(UpdateProfileBody saveData, ProfileActivity activity) {
        super();
        this.saveData = saveData;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        UpdateProfileBody saveData = this.saveData;
        ProfileActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(saveData, "$saveData");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.p()) {
            String downloadUri = ((Uri) task.l()).toString();
            Intrinsics.checkNotNullExpressionValue(downloadUri, "downloadUri.toString()");
            // Keep only the part of the URL before the query string
            saveData.setImage((String) o_2.k0(downloadUri, new String[]{"?"}, false, 0, 6).get(0));
            activity.updateProfile(saveData);
        } else {
            l_2 toastHandler = AppState.getToastHandler();
            Context context = AppResources.context;
            Resources resources;
            String message;
            // The message stays null when there is no app context, and it is passed to the toast
            // handler in that state.
            if (context != null && (resources = context.getResources()) != null) {
                message = resources.getString(R.string.toast_unable_to_upload_image);
            } else {
                message = null;
            }
            toastHandler.g(message);
            LoadingDialog loader = activity.loader;
            // If the loader was never set, this throws instead of silently skipping the dismiss.
            if (loader == null) {
                Intrinsics.throwUninitializedPropertyAccessException("loader");
                throw null;
            }
            loader.dismiss();
        }
    }
}
