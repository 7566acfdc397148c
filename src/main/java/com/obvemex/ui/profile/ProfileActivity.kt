/*
 * Lets the signed-in user change their display name and profile picture and saves them to the
 * server. onCreate fills the form from the stored user record and wires the click listeners. A
 * crop result is kept as a Base64 PNG in imgBase64, and a non-empty value there means a new
 * picture is pending. saveProfile, also reached through the back button, asks for confirmation and
 * validates the name; it either calls updateProfile directly or first uploads a downscaled JPEG to
 * Firebase Storage and hands the download-URL task to UploadCallback.
 */
package com.obvemex.ui.profile

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.google.android.gms.tasks.Continuation
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageMetadata
import com.obvemex.R
import com.obvemex.R.id as IdRes
import com.obvemex.remote.models.StatusResponse
import com.obvemex.remote.models.UpdateProfileBody
import com.posthog.PostHog
import com.obvemex.ui.BaseActivity as BaseGameActivity
import com.obvemex.ui.Loader as LoadingDialog
import app.ludo.core.AppContextHolder as AppResources
import app.dialog.ConfirmDialogFragment
import app.dialog.ConfirmText
import app.dialog.PermissionClickListener
import app.dialog.UploadCallback
import com.obvemex.utils.GlideUtils as ImageHelper
import com.obvemex.ServiceProvider as AppState
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.ByteArrayOutputStream
import kotlin.math.roundToInt

/**
 * Both read through the AppState object itself rather than the receiver, so they give the same
 * values as AppState.prefs and AppState.retrofit.
 */
private val AppState.currentUser get() = AppState.prefs
private val AppState.apiService get() = AppState.retrofit
/**
 * Thin aliases over glideImage; the overload used depends on whether a Base64 string or a drawable
 * resource id is passed.
 */
private fun ImageHelper.loadBase64(base64: String, view: ImageView) = glideImage(base64, view)
private fun ImageHelper.setDrawable(resId: Int, view: ImageView) = glideImage(resId, view)

class ProfileActivity : BaseGameActivity() {
    // Default Firebase Storage instance, fetched when the activity object is constructed;
    // saveProfile builds the upload reference from it.
    private var storage: FirebaseStorage = FirebaseStorage.getInstance()
    // Shown by saveProfile before any network work, and dismissed on every response and failure
    // path in updateProfile.
    lateinit var loader: LoadingDialog
    private lateinit var errorMessage: TextView
    // Empty until a crop succeeds. saveProfile and updateProfile both test it for emptiness, and
    // after a successful save it becomes the stored imageBase64.
    private  var imgBase64: String = ""
    private lateinit var nameInput: EditText
    private lateinit var profileImage: ImageView
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    companion object {
        const val directionRandomness: Int = 0
    }
    // Handles the crop screen that openImageCropper starts under the same request code, 203. On
    // success with a URI, the preview shows the crop at once, and the same image is decoded,
    // re-encoded as PNG (lossless, so 100 has no effect) and Base64-encoded with default flags. A
    // cancelled crop or a null URI leaves imgBase64 unchanged, so an earlier pick stays pending.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
            if (resultCode == -1) {
                // The safe cast turns a missing or differently typed extra into null instead of
                // throwing.
                val result = data?.getParcelableExtra<Parcelable>("CROP_IMAGE_EXTRA_RESULT") as? CropImage.ActivityResult
                val imageUri = result?.uriContent
                if (imageUri != null) {
                    val imageView = findViewById<ImageView>(IdRes.imageViewProfile)
                    imageView.setImageURI(imageUri)
                    val bitmap = MediaStore.Images.Media.getBitmap(this.contentResolver, imageUri)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                    val byteArray = byteArrayOutputStream.toByteArray()
                    val encoded = Base64.encodeToString(byteArray, 0)
                    imgBase64 = encoded
                }
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        PostHog.screen("profile")
        firebaseAnalytics = Firebase.analytics
        // The loaded drawable is used only as a trigger: once it is ready, the layout background
        // is set from the resource again through ContextCompat. The application context ties the
        // request to the app's lifecycle, not this activity's.
        val into = Glide.with(this.getApplicationContext()).load(R.drawable.main_bg)
        into.into(object : CustomTarget<Drawable>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val viewById = findViewById<View>(IdRes.profileConstraintLayout)
                viewById.background = ContextCompat.getDrawable(this@ProfileActivity, R.drawable.main_bg)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
        this.errorMessage = findViewById(IdRes.error_message)
        FirebaseApp.initializeApp(this)
        val loginIdEditTextProfile = findViewById<TextView>(IdRes.loginIdEditTextProfile)
        nameInput = findViewById<EditText>(IdRes.nameEditTextProfile)
        profileImage = findViewById<ImageView>(IdRes.imageViewProfile)
        loader = LoadingDialog(this)
        // The stored picture and name seed the form, and saveProfile later compares the input
        // against the same stored name.
        val text = AppState.currentUser.imageBase64
        ImageHelper.loadBase64(text, profileImage)
        nameInput.setText(AppState.currentUser.name)
        // The login id is shown but disabled, so it can be read but not edited.
        loginIdEditTextProfile.text =  AppState.currentUser.loginId
        loginIdEditTextProfile.isClickable = false
        loginIdEditTextProfile.isCursorVisible = false
        loginIdEditTextProfile.isFocusableInTouchMode = false
        loginIdEditTextProfile.isEnabled = false
        // Each clickable view gets a PermissionClickListener with its own integer argument, which
        // that class interprets.
        profileImage.setOnClickListener(PermissionClickListener(this, 0))
        ImageHelper.setDrawable(R.drawable.back_icon, findViewById<ImageView>(IdRes.home_button))
        ImageHelper.setDrawable(R.drawable.edit_name, findViewById<ImageView>(IdRes.editNameIc))
        ImageHelper.setDrawable(R.drawable.edit_image, findViewById<ImageView>(IdRes.editImageButton))
        findViewById<ImageView>(IdRes.editImageButton).setOnClickListener(PermissionClickListener(this, 1))
        findViewById<ImageView>(IdRes.home_button).setOnClickListener(PermissionClickListener(this, 2))
    }

    override fun onResume() {
        val s : String?
        super.onResume()
        val nameTextProfile = findViewById<TextView>(IdRes.nameTextProfile)
         // Labels are reloaded on every resume; if the application context is null, they get null
         // text.
         s = AppResources.appContext?.resources?.getString(R.string.profile_name_text)
        nameTextProfile.text = s
        val loginIdTextProfile = findViewById<TextView>(IdRes.loginIdTextProfile)
        val resources = AppResources.appContext?.resources
        loginIdTextProfile.text = resources?.getString(R.string.profile_phone_text)
    }

    // Returns at once, with no dialog, when the name equals the stored one and no crop is pending.
    // Otherwise the dialog runs the save on its positive action and finishes on its negative one,
    // which discards the edits.
    fun saveProfile() {
        val name = nameInput.text.toString()
        if (name == AppState.currentUser.name && imgBase64.isEmpty()) {
            finish()
            return
        }
        val confirmText = ConfirmText(
            AppResources.appContext?.resources?.getString(R.string.modal_save_text),
            AppResources.appContext?.resources?.getString(R.string.modal_save_positive_text),
            AppResources.appContext?.resources?.getString(R.string.modal_save_negative_text)
        )
        // Positive action. It builds an UpdateProfileBody and sets its name only when the name
        // differs from the stored one.
        val ludo = object : Function0<Unit> {

            override fun invoke() {
                val name = nameInput.text.toString()
                val updateProfileBody = UpdateProfileBody()
                if (name != AppState.currentUser.name) {
                    // Checks run in order: empty, longer than 10 characters, then a leading or
                    // trailing space. For example, "Sam" passes, " Sam" fails the third check, and
                    // an 11-character name fails on length even if it also has spaces.
                    val isValid = when {
                        name.isEmpty() -> Pair(false, R.string.name_empty_error)
                        name.length > 10 -> Pair(false ,R.string.name_long_error)
                        name[0] != ' ' && name[name.length - 1] != ' ' -> Pair(true, null as Int?)
                        else -> Pair(false ,R.string.name_spaces_error)
                    }
                    // Returns before loader.show(), so a rejected name shows its error, leaves no
                    // spinner open and sends no request.
                    if (!isValid.first) {
                        val errorMessage2 = errorMessage
                        val id = isValid.second!!
                        errorMessage2.text = AppResources.appContext?.resources?.getString(id)
                        errorMessage.visibility = View.VISIBLE
                        return
                    }

                    updateProfileBody.name = name
                }
                loader.show()
                if (imgBase64.isNotEmpty()) {
                    // The bitmap comes from the preview's drawable, which onActivityResult
                    // replaced with the crop; it is not decoded from imgBase64.
                    val realImage = (profileImage.drawable as BitmapDrawable).bitmap
                    // Scale the image down so that it fits into 120x120 before uploading
                    val min = Math.min(120.0f / realImage.width, 120.0f / realImage.height)
                    // The path is per user and stamped in milliseconds, so successive uploads by
                    // the same user go to separate objects.
                    val imageFile = "images/${AppState.currentUser.userId}/${System.currentTimeMillis()}.jpeg"
                    // Using the smaller factor keeps the aspect ratio and makes the longer side
                    // 120. A 600x600 crop gives min 0.2 and a 120x120 image; a 480x360 image gives
                    // min(0.25, 0.333) = 0.25 and 120x90.
                    val createScaledBitmap = Bitmap.createScaledBitmap(realImage, (realImage.width * min).roundToInt(), (min * realImage.height).roundToInt(), true)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    createScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
                    val byteArray = byteArrayOutputStream.toByteArray()

                    val child = storage.getReference(imageFile)
                    val builder = StorageMetadata.Builder()
                    val userId = AppState.currentUser.userId
                    // The owner's id is stored as custom metadata on the uploaded object.
                    builder.setCustomMetadata("userId", userId)
                    val metadata = builder.build()

                    val updateBody = updateProfileBody
                    val uploadTask = child.putBytes(byteArray, metadata)
                    // After the bytes are sent, the chained task fetches the object's download
                    // URL. UploadCallback receives that completed task together with the body and
                    // this activity.
                    uploadTask.continueWithTask(
                        Continuation { child.downloadUrl }
                    ).addOnCompleteListener(UploadCallback(updateBody, this@ProfileActivity)
                    )
                } else {
                    // No new picture, so the body is sent directly; it may carry only a name.
                    updateProfile(updateProfileBody)
                }
            }
        }
        // Negative action: closes the screen without saving.
        val onCancel = object : Function0<Unit> {
            override fun invoke() {
                this@ProfileActivity.finish()
            }

        }
        val dialog = ConfirmDialogFragment(confirmText, false, ludo, onCancel)
        dialog.show(supportFragmentManager, null as String?)
    }

    // Opens the canhub crop screen with a fixed 1:1 ratio and guidelines shown. No source URI is
    // given, so the crop activity decides where the image comes from. The result returns to
    // onActivityResult under request code 203.
    fun openImageCropper() {
        val options = CropImageOptions()
        options.guidelines = CropImageView.Guidelines.ON
        options.aspectRatioX = 1
        options.aspectRatioY = 1
        options.fixAspectRatio = true
        val intent = Intent()
        intent.setClass(this, CropImageActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", null as Uri?)
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options)
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle)
        startActivityForResult(intent, 203)
    }

    // Back never closes the screen directly. saveProfile decides, finishing the activity on no
    // change, on cancel or after a successful save.
    override fun onBackPressed() {
        saveProfile()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the cropper for request code 2011 without reading grantResults.
        if (requestCode == 2011) {
            openImageCropper()
        }
    }

    // Sends the body with the user id and the fixed argument 62. A network failure shows a generic
    // toast and hides the loader but keeps the screen open.
    fun updateProfile(body: UpdateProfileBody) {
        AppState.apiService.updateProfileFunc(AppState.currentUser.userId, 62, body)
            .enqueue(object : Callback<StatusResponse> {
                override  fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                    val string = AppResources.appContext?.resources?.getString(R.string.toast_update_error)
                    AppState.toast(string)
                    loader.dismiss()
                }
                    override fun onResponse(call: Call<StatusResponse>, response: Response<StatusResponse>) {
                    var status = response.body()
                    // A response without a body is replaced by a default StatusResponse, whose
                    // status field is then checked like any other.
                    if (status == null) {
                        status = StatusResponse()
                    }
                    // A refusal shows the server's reason and keeps the screen open for another
                    // try.
                    if (!status.status) {
                        Toast.makeText(
                            this@ProfileActivity,
                            status.reason,
                            Toast.LENGTH_LONG
                        ).show()
                        loader.dismiss()
                        return
                    }
                    // The stored name and the analytics property change only when body.name is
                    // non-empty; saveProfile sets it only for a changed, valid name.
                    if (body.name.length > 0) {
                        AppState.currentUser.name = body.name
                        firebaseAnalytics.setUserProperty(
                            "name",
                            AppState.currentUser.name
                        )
                    }
                    // Commits a pending crop. The stored image takes whatever body.image holds at
                    // this point; on the upload path, the body reached here through
                    // UploadCallback. The stored Base64 is set so that the next onCreate shows the
                    // new picture.
                    if (imgBase64.length > 0) {
                        AppState.currentUser.image = body.image
                        firebaseAnalytics.setUserProperty(
                            "image",
                            body.image
                        )
                        AppState.currentUser.imageBase64 = imgBase64
                    }
                    // The screen closes only on this success path.
                    loader.dismiss()
                    var string = AppResources.appContext?.resources?.getString(R.string.toast_profile_updated)
                    AppState.toast(string)
                    finish()
                }
            })
    }
}
