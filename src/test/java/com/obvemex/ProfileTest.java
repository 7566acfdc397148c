/*
 * Checks the profile screen reached from the lobby. Each test opens it through the cached lobby in
 * profile(). It drives the name field, the save or discard sheet and the picture flow. It then
 * compares three things: what the screen shows, what ServiceProvider.prefs holds, and what a fresh
 * sign-in on the same phone returns from the server. The picture path runs from the profile to the
 * cropper and its gallery pick. The cropped result goes back to the profile, then to storage. The
 * MediaBitmaps shadow stands in for MediaStore so the picked file's real pixels reach the cropper.
 */
package com.obvemex;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.BitmapUtils;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageView;
import com.google.firebase.storage.FirebaseStorage;
import com.obvemex.remote.models.SignUpOrLogin;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.profile.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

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
@Config(shadows = ProfileTest.MediaBitmaps.class)
public class ProfileTest extends MenuScreensTest {

    private static final String PHONE = "+2348022223333";

    /**
     * The lobby is shared by every profile() call in one test, so a save made through one profile
     * screen is what the next one opens on. JUnit builds a new test instance per test, so each
     * test starts with null here and signs in again.
     */
    private HomeActivity home;

    private ProfileActivity profile() throws Exception {
        if (home == null) {
            home = lobby(PHONE, "Ada");
        }
        // Always opens a new ProfileActivity from the same lobby, including after an earlier one
        // has finished.
        return open(home, R.id.profile_button, ProfileActivity.class);
    }

    /** The save sheet on screen, or null. */
    private static ConfirmDialogFragment sheet(ProfileActivity profile) {
        ConfirmDialogFragment shown = null;
        // If several confirm sheets are attached, the last added one in fragment-manager order
        // wins. Sheets that are no longer added are ignored, so a dismissed sheet counts as none.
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
        // The home button asks before leaving, so the save goes through the sheet's positive
        // button rather than straight to the server.
        profile.findViewById(R.id.home_button).performClick();
        settle();
        sheet(profile).getView().findViewById(R.id.positive).performClick();
        settle();
        TextView error = profile.findViewById(R.id.error_message);
        // Null means the error view is not visible, which the tests read as the name being
        // accepted.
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
        // a new player's picture: the default one, which the sign-in fetched
        awaitPicture((ImageView) profile.findViewById(R.id.imageViewProfile));

        // the picture: the camera permission is asked first, then the cropper opens
        profile.findViewById(R.id.editImageButton).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(profile).getLastRequestedPermission();
        // The permission request must come back with the same request code the app used, so the
        // test reads it here rather than guessing.
        assertEquals(2011, asked.requestCode);
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the request but never answers it, so the grant is delivered by hand
        // after granting the permission on the application shadow.
        profile.onRequestPermissionsResult(2011, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult cropper = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropper.intent.getComponent().getClassName());
        assertEquals(203, cropper.requestCode);

        // the JVM has no EGL for the cropper to ask the largest texture size: its own fallback
        Field texture = BitmapUtils.class.getDeclaredField("mMaxTextureSize");
        texture.setAccessible(true);
        // The field is static, so the target is null. Without a value the cropper's texture-size
        // lookup cannot complete on the JVM.
        texture.setInt(null, 2048);
        // the cropper, as the app started it, asks for camera or gallery; the gallery hands it a
        // 240 x 180 picture
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropper.intent).setup().get();
        AlertDialog source = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(crop.getString(com.canhub.cropper.R.string.pick_image_gallery), source.getListView().getItemAtPosition(1));
        source.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picture = new File(profile.getCacheDir(), "picture.png");
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file Uri goes back to the cropper as the gallery's result. Its bitmap is then read
        // through the MediaBitmaps shadow, which decodes the PNG written above.
        shadowOf(crop).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        CropImageView view = crop.findViewById(com.canhub.cropper.R.id.cropImageView);
        // Loading happens off the calling thread, so the test waits until the view reports the
        // whole-image rectangle before checking it is the full 240 x 180 picture.
        awaitPicture(() -> view.getWholeImageRect() != null);
        assertEquals(new Rect(0, 0, 240, 180), view.getWholeImageRect());

        // its Crop action in the action bar; the square it cuts goes back to the profile
        assertNotNull(crop.getSupportActionBar());
        View cropAction = crop.findViewById(com.canhub.cropper.R.id.crop_image_menu_crop);
        assertNotNull(cropAction);
        cropAction.performClick();
        // Cropping also finishes asynchronously, and the result code and intent are only read once
        // the cropper is finishing.
        awaitPicture(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The cropper's result is handed to the profile under the intent and request code the
        // profile started it with, so the profile matches it to its own request.
        shadowOf(profile).receiveResult(cropper.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        assertNull(saveName(profile, "Grace"));
        assertTrue(profile.isFinishing());
        assertEquals("Grace", ServiceProvider.prefs.getName());
        String image = ServiceProvider.prefs.getImage();
        // the cropper's square went to storage under the player's folder, 120 pixels a side
        assertTrue(image, image.contains("/images/" + ServiceProvider.prefs.getUserId() + "/"));
        // getBytes refuses downloads larger than the limit given, here 1 << 20 bytes, which a 120
        // x 120 PNG stays well under.
        byte[] uploaded = FirebaseStorage.getInstance().getReferenceFromUrl(image).getBytes(1 << 20).getResult();
        Bitmap sent = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertEquals(120, sent.getWidth());
        assertEquals(120, sent.getHeight());
        assertFalse(ServiceProvider.prefs.getImageBase64().isEmpty());
        // the profile shows it
        ImageView shown = profile().findViewById(R.id.imageViewProfile);
        awaitPicture(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap onScreen = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The source picture was solid blue, so any crop and scaling still leaves the centre pixel
        // blue.
        assertEquals(Color.BLUE, onScreen.getPixel(onScreen.getWidth() / 2, onScreen.getHeight() / 2));

        SignUpOrLogin kept = onServer();
        assertEquals("Grace", kept.getName());
        // The server keeps the same storage URL that the local prefs hold.
        assertEquals(image, kept.getImage());
    }

    @Test
    public void backWithChangesAsksFirstAndDiscardKeepsTheOldName() throws Exception {
        ProfileActivity profile = profile();
        // nothing changed: back leaves at once
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
        // With no edits, back finishes the screen without adding a confirm sheet.
        assertNull(sheet(profile));

        profile = profile();
        ((EditText) profile.findViewById(R.id.nameEditTextProfile)).setText("Grace");
        profile.onBackPressed();
        settle();
        // Once the name differs from the saved one, back stops at the sheet instead of leaving.
        assertFalse(profile.isFinishing());
        assertNotNull(sheet(profile));
        sheet(profile).getView().findViewById(R.id.negative).performClick();
        settle();
        assertTrue(profile.isFinishing());
        assertEquals("Ada", ServiceProvider.prefs.getName());
        // The discard leaves both the local prefs and the server on the old name.
        assertEquals("Ada", onServer().getName());
    }

    @Test
    public void aNameMustHaveOneToTenCharactersAndNoSpaceAtEitherEnd() throws Exception {
        ProfileActivity profile = profile();
        assertEquals("Name can't be empty.", saveName(profile, ""));
        // "Adaeze Obi1" is 11 characters, one over the limit.
        assertEquals("Name can have at most 10 characters.", saveName(profile, "Adaeze Obi1"));
        assertEquals("Name can't begin or end with a space.", saveName(profile, " Ada"));
        assertEquals("Name can't begin or end with a space.", saveName(profile, "Ada "));
        // none of them was saved, and the screen stays for another try
        assertFalse(profile.isFinishing());
        assertEquals("Ada", ServiceProvider.prefs.getName());
        assertEquals("Ada", onServer().getName());

        // ten characters with a space inside is a name
        ProfileActivity again = profile();
        // "Adaeze Obi" is exactly 10 characters with its one space inside, so it passes both the
        // length check and the end-space check.
        saveName(again, "Adaeze Obi");
        assertTrue(again.isFinishing());
        assertEquals("Adaeze Obi", onServer().getName());
    }

    /**
     * MediaStore's getBitmap as the framework has it, the picture's bytes decoded (Robolectric's
     * own hands back a blank 100 x 100 bitmap).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmaps {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                // The input stream is closed after decoding. BitmapFactory returns null rather
                // than throwing when the bytes are not a picture.
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
