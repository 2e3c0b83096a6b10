package unnamed

import android.content.DialogInterface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.norrovex.app.R
import com.norrovex.app.activities.CreatePostActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.model.PostsModel
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * A simple [Fragment] subclass.
 */
class UserWallFragment : Fragment() {
    /**
     * Removes the row at position. Nothing happens while adapter is null.
     */
    class AdapterNotifyTask(val wall: UserWallFragment,val position: Int) : Runnable {
        override fun run() {
            wall.adapter?.removeItem(position)
        }
    }


    /**
     * which is the index of the chosen item: 0 edits, 1 deletes and 2 mutes. Any other index does
     * nothing, so the dialog's item order must match.
     */
    class PostOptionsListener(val wall: UserWallFragment,val model:PostsModel,val position:Int) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> { // edit
                    // The edit result comes back to this fragment with request code 5.
                    wall.startActivityForResult(
                        CreatePostActivity.createIntentWithData(
                            wall.requireActivity(),
                            Gson().toJson(model)
                        ), 5
                    )
                }
                1 -> {
                    // lifecycleScope cancels this deletion if the fragment's lifecycle is
                    // destroyed first.
                    wall.lifecycleScope.launch {
                        wall.deletePost(model, position)
                    }
                }
                2 -> {
                    // Muting waits for confirmation. Only the positive button calls
                    // invokeMutePost.
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.invokeMutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
            }
        }
    }

    /**
     * Only index 0 (mute) is handled here.
     */
    class MutePostOptionsListener(val wall: UserWallFragment,val model:PostsModel) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> {
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.invokeMutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
            }
        }
    }


    class ShareImageCallback(val wall: UserWallFragment,val cardView: View):ImageGenerationCallback{
        override fun onResult(result: ApiResult) {
            // A failed result shows nothing. The host activity must be a ProfileActivity, or the
            // cast throws.
            if (result.isSuccess) {
                (wall.activity as ProfileActivity).showSnackbarFlagged(
                    wall.getString(R.string.generating_image),
                    false
                )
                // hideProgress runs only after invokeShareImage returns, inside the same
                // coroutine.
                wall.lifecycleScope.launch {
                    wall.invokeShareImage(cardView)
                    (wall.activity as ProfileActivity).hideProgress()
                }
            }
        }
    }


    /**
     * Index 0 mutes after confirmation and 1 opens the report dialog.
     */
    class PostActionListener(val wall: UserWallFragment,val model:PostsModel) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            when (which) {
                0 -> { // mute
                    AlertDialogBuilder(wall.requireActivity())
                        .setTitle("Mute Post")
                        .setMessage("Do you really want to mute Post?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                            wall.invokeMutePost(model)
                        })
                        .setNegativeButton(android.R.string.no, null)
                        .show()
                }
                1 -> { // report
                    wall.invokeShowReportDialog(model)
                }
            }
        }
    }


    class ReportPostClickListener(val wall: UserWallFragment,val model:PostsModel) : View.OnClickListener {
        override fun onClick(v: View?) {
            // reportType above 0 means a reason was chosen. Otherwise no confirmation is offered.
            if (wall.reportType > 0) {
                AlertDialogBuilder(wall.requireActivity())
                    .setTitle("Report Post")
                    .setMessage("Do you really want to report Post?")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { _, _ ->
                        wall.invokeReportPost(model)
                        // The report dialog closes only after the user confirms. A null dialog is
                        // skipped.
                        wall.reportDialog?.dismiss()
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show()
            } else {
                AppHelper.showShortToast("Select reason for reporting.")
            }
        }
    }
}
