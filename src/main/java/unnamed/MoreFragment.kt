/*
 * Builds the profile-and-menu screen hosted by HomeActivity. onViewCreated hands off to
 * bindProfile, which fills the header from the user held by the app helper, applies the dark
 * styling when the helper's theme flag is set, and wires the menu rows to activities, a confirm
 * dialog and billing. applyTextColor recolours the seven row labels and icons in one pass and is
 * shared by bindProfile and onActivityResult. When the settings screen returns with request code
 * 99 and RESULT_OK, onActivityResult restyles the screen for the current theme flag and then asks
 * the host activity to apply its own theme.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.norrovex.app.App
import com.norrovex.app.AppIds
import com.norrovex.app.R
import com.norrovex.app.activities.BlockedUserActivity
import com.norrovex.app.activities.EditProfileActivity
import com.norrovex.app.activities.HomeActivity
import com.norrovex.app.activities.LeaderBoardActivity
import com.norrovex.app.activities.ProfileActivity
import com.norrovex.app.activities.SettingsActivity
import com.norrovex.app.adapter.ImageLoader
import com.norrovex.app.helper.AppBillingHelper
import com.norrovex.app.helper.AppHelper
import com.google.android.material.button.MaterialButton

class MoreFragment : Fragment() {


    /**
     * Only inflates fragment_more; all binding waits for onViewCreated, so requireView() is
     * available to bindProfile.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    /**
     * Binding runs once for each created view, so a recreated view is bound afresh; theme changes
     * made later in settings are handled by onActivityResult instead.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindProfile()
    }

    /**
     * color is a colour resource id, not a colour value, and each use resolves it through
     * ContextCompat.getColor. Every lookup goes through view?., so a call made after the view is
     * gone changes nothing.
     */
    private fun applyTextColor(color: Int) {
        // Before Lollipop the menu rows get an explicit dark background
        if (color == R.color.colorWhite && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view?.findViewById<LinearLayout>(AppIds.leaderBoardLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.blockedUserLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.moreOptionLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.messengerLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.settingsLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.premiumLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
            view?.findViewById<LinearLayout>(AppIds.logoutLayout)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
        }
        // The same resolved colour goes to the seven row labels and, as a tint through
        // setColorFilter, to the seven row icons, so each row's text and icon always match.
        view?.findViewById<TextView>(AppIds.leaderBoardText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.blockedUserText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.moreOptionText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.messengerText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.settingsText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.premiumText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<TextView>(AppIds.logoutText)
            ?.setTextColor(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.leaderBoardIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.blockedUserIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.moreOptionIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.messengerIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.settingsIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.premiumIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
        view?.findViewById<ImageView>(AppIds.logoutIcon)
            ?.setColorFilter(ContextCompat.getColor(App.Companion.requireInstance(), color))
    }

    private fun bindProfile() {
        // The user comes from the app helper; a null user ends binding here, so none of the click
        // listeners below are attached in that case.
        val user = App.requireInstance().helper.user
        if (user == null) {
            // No signed-in user: the menu is left unbound
            requireView().findViewById<TextView>(AppIds.guestText)
            return
        }


        ImageLoader.loadGreyCircleImage(requireView().findViewById<FrameLayout>(AppIds.userImageLayout), user.image)


        requireView().findViewById<TextView>(AppIds.userName).text = user.name

        // A login type of "email" shows as "Email"; a null loginType sets the label text to null,
        // which leaves it empty.
        requireView().findViewById<TextView>(AppIds.logedInAs).text =
            user.loginType?.let { normalize(it) }
        // Only the dark case is applied at bind time: when isTheme() is false nothing is restyled
        // and the inflated layout's styling stays as it is.
        if (App.Companion.requireInstance().helper.isTheme()) {
            // Passing colorWhite also triggers applyTextColor's pre-Lollipop branch, which gives
            // every menu row a colorThemeBlack background.
            applyTextColor(R.color.colorWhite)
            requireView().findViewById<RelativeLayout>(AppIds.headerLayout)
                .setBackgroundResource(R.drawable.more_header_dark_shape)
            // This colour is resolved against the activity, while applyTextColor resolves its
            // colours against the App instance.
            requireView().findViewById<NestedScrollView>(AppIds.moreScrollView)?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorThemeBlack
                )
            )
        }
        // The shared text is the share_link_text string followed by a store address built from the
        // host activity's package name.
        requireView().findViewById<LinearLayout>(AppIds.shareLayout)?.setOnClickListener {
            AppHelper.shareText(
                requireActivity(),
                getString(R.string.share_link_text) + " https://play.google.com/store/apps/details?id=" + activity?.packageName
            )
        }
        requireView().findViewById<LinearLayout>(AppIds.messengerLayout)?.setOnClickListener {
            AppHelper.openMessenger(requireActivity())
        }

        requireView().findViewById<LinearLayout>(AppIds.settingsLayout)?.setOnClickListener {
            // Request code 99 is the one onActivityResult reacts to, restyling the screen for the
            // theme flag as it stands when settings returns.
            startActivityForResult(SettingsActivity.createIntent(requireActivity()), 99)
        }
        requireView().findViewById<MaterialButton>(AppIds.viewProfileButton)?.setOnClickListener {
            startActivity(ProfileActivity.Companion.createIntent(requireActivity()))
        }
        requireView().findViewById<LinearLayout>(AppIds.leaderBoardLayout)?.setOnClickListener {
            startActivity(Intent(requireActivity(), LeaderBoardActivity::class.java))
        }

        // When the helper reports a user, the blocked-users row is shown and wired; otherwise it
        // is hidden.
        if (App.requireInstance().helper.user != null) {
            requireView().findViewById<LinearLayout>(AppIds.blockedUserLayout)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(AppIds.blockedUserLayout)
                ?.setOnClickListener {
                    startActivity(Intent(requireActivity(), BlockedUserActivity::class.java))
                }
        } else {
            requireView().findViewById<LinearLayout>(AppIds.blockedUserLayout)?.visibility = View.GONE
        }

        // Requires the host activity to be HomeActivity; the cast happens at click time.
        requireView().findViewById<LinearLayout>(AppIds.moreOptionLayout)
            ?.setOnClickListener { HomeActivity.openMarket(activity as HomeActivity) }

        requireView().findViewById<LinearLayout>(AppIds.logoutLayout)?.visibility = View.VISIBLE
        // Logout runs only from the listener passed to showConfirmDialog, which casts the host to
        // HomeActivity again before calling logout.
        requireView().findViewById<LinearLayout>(AppIds.logoutLayout).setOnClickListener {
            (activity as HomeActivity).showConfirmDialog(
                "Do you want to logout?",
                { _: DialogInterface?, _: Int -> (activity as HomeActivity).logout() })
        }

        // The premium row is hidden only when a billing helper instance exists and reports an
        // active purchase; a null instance leaves the row visible.
        val billing =AppBillingHelper.Companion.getInstance()
        if (billing != null && billing.isPurchaseActive()) {
            requireView().findViewById<LinearLayout>(AppIds.premiumLayout)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(AppIds.premiumLayout)?.visibility = View.VISIBLE
        }
        // The instance is fetched again on each click; if it is null at that moment, the tap does
        // nothing.
        requireView().findViewById<LinearLayout>(AppIds.premiumLayout)?.setOnClickListener {
            AppBillingHelper.Companion.getInstance()?.subscribe(requireActivity())
        }
        requireView().findViewById<MaterialButton>(AppIds.editProfileButton).setOnClickListener {
            startActivityForResult(EditProfileActivity.createIntent(requireActivity()), 56)
        }
    }

    /** "google" becomes "Google": the login type as the label shows it. */
    private fun normalize(loginType: String): String {
        return loginType.replaceFirstChar { it.uppercase() }
    }

    /**
     * Acts only on a successful return from the settings screen (request 99); any other request
     * code or a cancelled result is passed to super and not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 99) {
            // Unlike bindProfile, both branches are handled here because the flag may have changed
            // either way. Dark uses the dark header shape, white text and a black scroll
            // background; light restores more_header_shape, a white background and textSecondary
            // text.
            if (App.requireInstance().helper.isTheme()) {
                view?.findViewById<RelativeLayout>(AppIds.headerLayout)
                    ?.setBackgroundResource(R.drawable.more_header_dark_shape)
                applyTextColor(R.color.colorWhite)
                view?.findViewById<NestedScrollView>(AppIds.moreScrollView)?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorThemeBlack
                    )
                )
            } else {
                view?.findViewById<NestedScrollView>(AppIds.moreScrollView)?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.colorWhite
                    )
                )
                view?.findViewById<RelativeLayout>(AppIds.headerLayout)
                    ?.setBackgroundResource(R.drawable.more_header_shape)
                applyTextColor(R.color.textSecondary)
            }
            (activity as HomeActivity).applyTheme2()
        }
    }
}
