package com.obvemex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.dialog.ConfirmDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile from the lobby's menu: the name and the picture saved on the server, the name's
 * checks, and back with unsaved changes. Pictures are decoded as on a device (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends MenuScreensTest {

    private static final String PHONE = "+2348022223333";

    private HomeActivity home;

    private ProfileActivity profile() throws Exception {
        if (home == null) {
            home = lobby(PHONE, "Ada");
        }
        return open(home, R.id.profile_button, ProfileActivity.class);
    }

    /** The save sheet on screen, or null. */
    private static ConfirmDialogFragment sheet(ProfileActivity profile) {
        ConfirmDialogFragment shown = null;
        for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialogFragment && f.isAdded()) {
                shown = (ConfirmDialogFragment) f;
            }
        }
        return shown;
    }

    /** Types the name and saves it through the sheet; returns the error shown, or null. */
    private static String saveName(ProfileActivity profile, String name) throws Exception {
        ((EditText) profile.findViewById(R.id.nameEditTextProfile)).setText(name);
        profile.findViewById(R.id.home_button).performClick();
        settle();
        sheet(profile).getView().findViewById(R.id.positive).performClick();
        settle();
        TextView error = profile.findViewById(R.id.error_message);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** What the server keeps for the player, as a new sign-in on the same phone hands it back. */
    private SignUpOrLogin onServer() throws Exception {
        return signIn(PHONE, "");
    }

    @Test
    public void theNewNameAndPictureAreUploadedAndKeptByTheServer() throws Exception {
        ProfileActivity profile = profile();
        assertEquals("Ada", ((EditText) profile.findViewById(R.id.nameEditTextProfile)).getText().toString());
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.loginIdEditTextProfile)).getText().toString());

        // the picture: the camera permission is asked first, then the cropper opens
        profile.findViewById(R.id.editImageButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        assertEquals(2011, asked.requestCode);
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.onRequestPermissionsResult(2011, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult cropper = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropper.intent.getComponent().getClassName());
        assertEquals(203, cropper.requestCode);

        // the cropper hands back a 240 x 180 picture
        File picture = new File(profile.getCacheDir(), "cropped.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri cropped = Uri.fromFile(picture);
        Intent result = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImage.ActivityResult(cropped, cropped, null, new float[8], new Rect(0, 0, 240, 180), 0, new Rect(0, 0, 240, 180), 1));
        shadowOf(profile).receiveResult(cropper.intent, Activity.RESULT_OK, result);

        assertNull(saveName(profile, "Grace"));
        assertTrue(profile.isFinishing());
        assertEquals("Grace", ServiceProvider.prefs.getName());
        String image = ServiceProvider.prefs.getImage();
        // the picture went to storage under the player's folder, at most 120 pixels a side
        assertTrue(image, image.contains("/images/" + ServiceProvider.prefs.getUserId() + "/"));
        File uploaded = new File(Uri.parse(image).getPath());
        assertTrue(uploaded.isFile());
        Bitmap sent = android.graphics.BitmapFactory.decodeFile(uploaded.getPath());
        assertEquals(120, sent.getWidth());
        assertEquals(90, sent.getHeight());
        assertFalse(ServiceProvider.prefs.getImageBase64().isEmpty());

        SignUpOrLogin kept = onServer();
        assertEquals("Grace", kept.getName());
        assertEquals(image, kept.getImage());
    }

    @Test
    public void backWithChangesAsksFirstAndDiscardKeepsTheOldName() throws Exception {
        ProfileActivity profile = profile();
        // nothing changed: back leaves at once
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        assertNull(sheet(profile));

        profile = profile();
        ((EditText) profile.findViewById(R.id.nameEditTextProfile)).setText("Grace");
        profile.onBackPressed();
        settle();
        assertFalse(profile.isFinishing());
        assertNotNull(sheet(profile));
        sheet(profile).getView().findViewById(R.id.negative).performClick();
        settle();
        assertTrue(profile.isFinishing());
        assertEquals("Ada", ServiceProvider.prefs.getName());
        assertEquals("Ada", onServer().getName());
    }

    @Test
    public void aNameMustHaveOneToTenCharactersAndNoSpaceAtEitherEnd() throws Exception {
        ProfileActivity profile = profile();
        assertEquals("Name can't be empty.", saveName(profile, ""));
        assertEquals("Name can have at most 10 characters.", saveName(profile, "Adaeze Obi1"));
        assertEquals("Name can't begin or end with a space.", saveName(profile, " Ada"));
        assertEquals("Name can't begin or end with a space.", saveName(profile, "Ada "));
        // none of them was saved, and the screen stays for another try
        assertFalse(profile.isFinishing());
        assertEquals("Ada", ServiceProvider.prefs.getName());
        assertEquals("Ada", onServer().getName());

        // ten characters with a space inside is a name
        ProfileActivity again = profile();
        saveName(again, "Adaeze Obi");
        assertTrue(again.isFinishing());
        assertEquals("Adaeze Obi", onServer().getName());
    }
}
