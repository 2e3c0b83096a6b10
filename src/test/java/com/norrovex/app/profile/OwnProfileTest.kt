/*
 * Covers the user's own profile and EditProfileActivity under Robolectric with native graphics, so
 * the cover bitmap is real when it is compressed and uploaded. Each test creates a user through
 * ProfileSteps.someone and acts on the screen with click, menu and dialog views. It waits with
 * idle, then checks the server copy through profile or api and the local copy through stored.
 * Name, privacy and cover changes must agree in all three places: server, store and screen.
 */
package com.norrovex.app.profile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.activities.EditProfileActivity
import com.norrovex.app.api.StubServerRule
import com.norrovex.app.profile.ProfileSteps.actAs
import com.norrovex.app.profile.ProfileSteps.api
import com.norrovex.app.profile.ProfileSteps.click
import com.norrovex.app.profile.ProfileSteps.idle
import com.norrovex.app.profile.ProfileSteps.menu
import com.norrovex.app.profile.ProfileSteps.openProfile
import com.norrovex.app.profile.ProfileSteps.profile
import com.norrovex.app.profile.ProfileSteps.someone
import com.norrovex.app.profile.ProfileSteps.stored
import com.norrovex.app.profile.ProfileSteps.toast
import com.theartofdev.edmodo.cropper.CropImage
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The signed-in user's own profile: the anime list tab and EditProfileActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OwnProfileTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Starts the edit screen with the intent built by its own createIntent and runs it up to
     * resumed.
     */
    private fun editScreen() = Robolectric.buildActivity(EditProfileActivity::class.java,
        EditProfileActivity.createIntent(App.instance)).setup().get()

    @Test
    fun myAnimeListIsPickedFromTheCatalogueAndSaved() {
        val mika = someone("Mika")
        // Fills the local anime table from the server catalogue, so the picker grid has items to
        // show.
        App.getDatabase().animeDao.insertAnimes(api { getAnimeList() }.data!!)
        val screen = openProfile(mika.userId)

        click(screen, R.id.addMore)
        val dialog = ShadowDialog.getLatestDialog()
        val grid = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        idle { (grid.adapter?.itemCount ?: 0) > 0 }
        // Gives the grid a size so it binds its child rows and getChildAt(0) finds one.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
        grid.getChildAt(0).findViewById<View>(R.id.addButton).performClick()
        dialog.findViewById<View>(R.id.saveChanges).performClick()
        idle { toast() != null }

        // One add followed by save leaves exactly one anime on the server profile.
        assertEquals(1, profile(mika.userId).animeModel.size)
        assertEquals("Anime list updated.", toast())
    }

    @Test
    fun newNameIsSavedOnServerAndStored() {
        val mika = someone("Mika")
        val screen = editScreen()

        click(screen, R.id.editName)
        val dialog = ShadowDialog.getLatestDialog()
        // The new name carries the user id, so it stays unique among the users the tests create.
        dialog.findViewById<EditText>(R.id.name).setText("Mikasa${mika.userId}")
        dialog.findViewById<View>(R.id.goo).performClick()
        // Waits on the stored copy, then checks that the server, the store and the label all
        // agree.
        idle { stored().name == "Mikasa${mika.userId}" }

        assertEquals("Mikasa${mika.userId}", profile(mika.userId).data!!.name)
        assertEquals("Mikasa${mika.userId}", stored().name)
        assertEquals("Mikasa${mika.userId}", screen.findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test
    fun shortOrTakenNamesAreRefused() {
        val aoi = someone("Aoi")
        val mika = someone("Mika")
        val screen = editScreen()
        click(screen, R.id.editName)
        var dialog = ShadowDialog.getLatestDialog()

        // Two letters fall below the four-letter minimum.
        dialog.findViewById<EditText>(R.id.name).setText("Ab")
        dialog.findViewById<View>(R.id.goo).performClick()
        idle { toast() != null }
        assertEquals("Name length must me greater or equal to 4.", toast())

        // Another existing user's exact name counts as taken.
        dialog.findViewById<EditText>(R.id.name).setText(aoi.name)
        dialog.findViewById<View>(R.id.goo).performClick()
        idle { toast() == screen.getString(R.string.user_name_already_taken) }
        assertEquals(screen.getString(R.string.user_name_already_taken), toast())
        // The refusal leaves the server name unchanged. The dialog re-read below still holds the
        // typed name, so the user can edit it.
        assertEquals(mika.name, profile(mika.userId).data!!.name)
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(aoi.name, dialog.findViewById<EditText>(R.id.name).text.toString())
    }

    @Test
    fun followersPrivacyIsSetToPrivate() {
        val mika = someone("Mika")
        val screen = editScreen()

        click(screen, R.id.privacyLayout)
        // menu(1) picks entry index 1 of the privacy popup. The test expects this to store
        // userPrivacy 0 and to show "Private".
        menu(1)
        idle { stored().userPrivacy == 0 }

        assertEquals(0, profile(mika.userId).data!!.userPrivacy)
        assertEquals("Private", screen.findViewById<TextView>(R.id.privacyType).text.toString())
        assertEquals(0, stored().userPrivacy)
    }

    @Test
    fun coverIsCroppedFiveToThreeAndUploaded() {
        val mika = someone("Mika")
        val screen = editScreen()
        // A 50 by 30 PNG in the cache dir is used as the picked picture. Its shape matches the 5:3
        // ratio the crop request must ask for.
        val picture = File(screen.cacheDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        click(screen, R.id.changeCover)
        // The first request is the picture picker, and it is answered with the file's Uri.
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val crop = shadowOf(screen).nextStartedActivityForResult
        // Answering the picker leads to a crop request fixed at aspect 5 by 3.
        assertEquals(5, crop.intent.getIntExtra("aspect_x", 0))
        assertEquals(3, crop.intent.getIntExtra("aspect_y", 0))
        // The crop result goes back as a CropImage.ActivityResult under the
        // CROP_IMAGE_EXTRA_RESULT key, and that result sets off the upload.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK,
            Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", CropImage.ActivityResult(Uri.fromFile(picture))))
        // Waits until the stored cover is non-empty, then checks that it equals the server's
        // value.
        idle { stored().coverImage!!.isNotEmpty() }

        assertTrue(profile(mika.userId).data!!.coverImage!!.isNotEmpty())
        assertEquals(profile(mika.userId).data!!.coverImage, stored().coverImage)
        // The uploaded cover shows on the screen and its spinner stops.
        val cover = screen.findViewById<android.view.ViewGroup>(R.id.cover).getChildAt(0) as android.widget.ImageView
        // The drawable is set after the upload finishes, so the test waits for it before checking
        // that the spinner is gone.
        assertTrue(idle { cover.drawable != null })
        assertEquals(View.GONE, screen.findViewById<View>(R.id.coverProgress).visibility)
    }
}
