/*
 * Dispatches clicks on ProfileActivity controls by action code. Actions 0 and 1 run identical
 * steps. They read the app's declared permissions from PackageManager and request the camera
 * permission only when CAMERA is declared but not granted. Otherwise they open the image cropper.
 * Any other action saves the profile.
 */
package app.dialog;

import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.obvemex.ui.profile.ProfileActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PermissionClickListener implements View.OnClickListener {
  public final int action;
  public final ProfileActivity activity;

  public PermissionClickListener(ProfileActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View it) {
    int action = this.action;
    boolean shouldRequest = false;
    switch (action) {
      case 0: {
        ProfileActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Runtime permissions exist from API 23; below it shouldRequest stays false and the
        // cropper opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
          String packageName = activity.getPackageName();
          boolean declared = false;
          try {
            // 4096 = PackageManager.GET_PERMISSIONS
            String[] requestedPermissions = activity.getPackageManager().getPackageInfo(packageName, 4096).requestedPermissions;
            // A missing or empty permission list leaves declared false.
            if (requestedPermissions != null && requestedPermissions.length != 0) {
              for (String permission : requestedPermissions) {
                // The comparison ignores case, and the loop stops at the first match.
                if (StringsKt.equals(permission, "android.permission.CAMERA", true)) {
                  declared = true;
                  break;
                }
              }
            }
          } catch (PackageManager.NameNotFoundException e) {}
          // checkSelfPermission returns 0, PERMISSION_GRANTED, when granted, so a request is made
          // only for a declared, ungranted camera permission.
          if (declared && activity.checkSelfPermission("android.permission.CAMERA") != 0) {
            shouldRequest = true;
          }
        }
        if (shouldRequest) {
          // 2011 is the request code that the activity's onRequestPermissionsResult receives for
          // this request.
          activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 2011);
        } else {
          activity.openImageCropper();
        }
        return;
      }
      // The same steps as action 0.
      case 1: {
        ProfileActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (Build.VERSION.SDK_INT >= 23) {
          String packageName = activity.getPackageName();
          boolean declared = false;
          try {
            // 4096 = PackageManager.GET_PERMISSIONS
            String[] requestedPermissions = activity.getPackageManager().getPackageInfo(packageName, 4096).requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length != 0) {
              for (String permission : requestedPermissions) {
                if (StringsKt.equals(permission, "android.permission.CAMERA", true)) {
                  declared = true;
                  break;
                }
              }
            }
          } catch (PackageManager.NameNotFoundException e) {}
          if (declared && activity.checkSelfPermission("android.permission.CAMERA") != 0) {
            shouldRequest = true;
          }
        }
        if (shouldRequest) {
          activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 2011);
        } else {
          activity.openImageCropper();
        }
        return;
      }
      // Any action other than 0 or 1 saves the profile.
      default: {
        ProfileActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.saveProfile();
        return;
      }
    }
  }
}
