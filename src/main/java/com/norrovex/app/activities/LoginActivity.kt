/*
 * Signs a user in through Google, Facebook or an emailed sign-in link, then hands the resulting
 * identity to the server through loginApiCall. All paths meet in that method: Google results come
 * back through onActivityResult to handleGoogleSignIn, Facebook results come through the
 * registered callback and a Graph request, and email links arrive from the launching intent,
 * onNewIntent, a LoginEvent on the event bus or a dynamic link read in onStart. Before Google,
 * Facebook or email is used, the agreement dialog appears unless the agreement flag is already
 * stored. The server reply decides between saving the user and opening the home screen, asking for
 * another name, or showing a message. The stopped flag, set in onStop and onDestroy and cleared in
 * onResume, makes loginApiCall return at once while the screen is stopped.
 */
package com.norrovex.app.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import com.norrovex.app.App
import com.norrovex.app.R
import com.norrovex.app.api.WebService
import com.norrovex.app.event.LoginEvent
import com.norrovex.app.helper.AppHelper
import com.norrovex.app.helper.CrashlyticsLogger
import com.norrovex.app.model.UserModel
import com.norrovex.app.response.BaseResponse
import com.norrovex.app.response.DataResponse
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

import java.io.IOException
import java.util.Arrays
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import unnamed.ActivityLoginBinding
import unnamed.DialogAgreementBinding

/**
 * Implementing View.OnClickListener lets onCreate pass this activity as the listener for the
 * Google and Facebook rows, and onClick tells them apart by view id.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on first use by findViewCached and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Kept so the dialog's own buttons can dismiss it; each call to showEnterEmailDialog replaces
     * it with the new dialog.
     */
    private var emailDialog: AlertDialog? = null
    /**
     * Set by showChangeNameDialog and read by that dialog's cancel and submit handlers; onDestroy
     * cancels it and sets it to null.
     */
    private var changeNameDialog: AlertDialog? = null
    /**
     * Looked up in onCreate and set to null in onDestroy, so later keyboard calls through ?. do
     * nothing.
     */
    private var inputMethodManager: InputMethodManager? = null
    /**
     * Null until setContentView runs in onCreate and again after onDestroy, so loader calls made
     * at those times pass null as the root layout.
     */
    private var binding: ActivityLoginBinding? = null
    private var googleSignInClient: GoogleSignInClient? = null
    private var facebookLoginButton: LoginButton? = null
    /**
     * Must be created before setupFacebookLogin runs, because that method and onActivityResult use
     * it with !!.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Only overwritten when a Google account has a photo, so a later account without one is sent
     * with the previous value.
     */
    private var profileImageUrl = ""
    /**
     * Results carrying this request code are not forwarded by onActivityResult.
     */
    private val facebookRequestCode = 59
    /**
     * While true, loginApiCall returns without contacting the server.
     */
    private var stopped = false


    companion object {

        /**
         * Held in the companion object, so it is shared by every instance, and whichever instance
         * ran a lifecycle callback last decides what isActive reports.
         */
        private var resumed: Boolean = false

        fun isActive(): Boolean {
            return resumed
        }

        /**
         * NEW_TASK allows a non-activity context such as the application to start the screen, and
         * CLEAR_TOP removes any activities above an existing instance in the task.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Agree stores the agreement flag, dismisses the dialog and then runs the pending action with
     * the clicked view; cancel and close only dismiss, so the pending action never runs. When
     * hasSkipButton is false the header and bottom buttons are hidden, so the dialog can only be
     * read and closed.
     */
    private fun showAgreementDialog(
        onClickListener: View.OnClickListener?,
        hasSkipButton: Boolean = true
    ) {
        val agreementDialog = Dialog(this, R.style.MyCustomTheme)
        agreementDialog.setCancelable(true)
        val view: View = layoutInflater.inflate(R.layout.dialog_agreement, null)
        val dBinding = DialogAgreementBinding.bind(view)

        if (!hasSkipButton) {
            dBinding.bottomButtons.visibility = View.GONE
            dBinding.header.visibility = View.GONE
        }

        dBinding.cancelButton.setOnClickListener { agreementDialog.dismiss() }

        dBinding.agreeButton.setOnClickListener {
            App.requireInstance().helper.setAgreement(true)
            agreementDialog.dismiss()
            onClickListener?.onClick(it)
        }

        dBinding.closeButton.setOnClickListener {
            agreementDialog.dismiss()
        }

        // On Android O and later the navigation bar is white, and the light-navigation-bar flag
        // turns its icons dark; that flag does not exist on earlier versions, so Lollipop to
        // Nougat get a light gray bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            agreementDialog.window?.navigationBarColor =
                ContextCompat.getColor(this, R.color.colorWhite)
            agreementDialog.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agreementDialog.window?.navigationBarColor =
                ContextCompat.getColor(this, R.color.colorLightGray)
        }
        // The window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the status bar colour set next to
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agreementDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            agreementDialog.window?.statusBarColor =
                ContextCompat.getColor(this, R.color.colorThemeDarkRed)
        }
        agreementDialog.setOnDismissListener { }
        agreementDialog.setContentView(view)
        agreementDialog.show()
    }

    /**
     * Collects a replacement name and calls loginApiCall again with the same email, token, image
     * and mode. isProfileName only chooses the header text: the profile-name string for server
     * error 11, the fixed change-name text for error 10.
     */
    private fun showChangeNameDialog(
        email: String?,
        token: String?,
        currentName: String?,
        imageUrl: String?,
        loginMode: String?,
        isProfileName: Boolean
    ) {
        // A reply that arrives after the screen is gone shows no dialog.
        if (isFinishing || isDestroyed) return
        val alertDialogBuilder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(this)

        val view: View = LayoutInflater.from(this).inflate(R.layout.change_name_dialog, null)
        val cancelButton = view.findViewById<MaterialButton>(R.id.cancelButton)
        cancelButton.visibility = View.VISIBLE
        // Cancel only closes the dialog, so no login call is made and the loader, already hidden
        // by loginApiCall, stays hidden.
        view.findViewById<MaterialButton>(R.id.cancelButton).setOnClickListener {
            changeNameDialog?.dismiss()
        }
        val name = view.findViewById<EditText>(R.id.name)
        val header = view.findViewById<TextView>(R.id.header)
        if (isProfileName) {
            header.text = getString(R.string.profile_name)
        } else {
            header.text = "Change Name"
        }
        name.setText(currentName)
        view.findViewById<ImageView>(R.id.goo).setOnClickListener {
            val nameStr: String = name.text.toString()
            // A name needs at least four characters, so "abc" gets the length message. A name
            // equal to the one just refused, ignoring case ("Sam" against "sam"), is refused again
            // with the already-taken message.
            if (!TextUtils.isEmpty(nameStr) && nameStr.length >= 4) {
                if (nameStr.equals(currentName, ignoreCase = true)) {
                    AppHelper.showShortToast(getString(R.string.user_name_already_taken))
                } else {
                    // Bad Word check
                    val badWords = "erotic,arse,arsehole,ass,asshole,pussy,boob,nipple,badass,bastard,beaver,bitch,bollock,bollocks,boner,bugger,bullshit,bum,cock,crap,creampie,cunt,dick,dickhead,dumbass,dyke,fag,faggot,fart,fatass,fuck,fucked,fucker,fucking,Greek,holy shit,jackass,jerk,kick ass,kick-ass,kike,kikes,nigga,nigger,piss,pissed,pissed off,pizza nigger,prick,semi,shit,shittier,shittiest,shitty,slope,bitch,bitches,STFU,suck,tit,trap,turd,twat,wank,admin,anime fanz,norrovex,anime-fanz,anime_fanz,anime fan,anime-fan, anime_fan"
                        .split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    // Each entry is trimmed, and both sides are lowercased with the default
                    // locale, so the check is a plain substring test: any name that contains an
                    // entry anywhere, even inside a longer word, is refused and no login call is
                    // made.
                    for (badWord in badWords) {
                        if (nameStr.lowercase(Locale.getDefault())
                                .contains(badWord.trim().lowercase(Locale.getDefault()))
                        ) {
                            runOnUiThread {
                                AppHelper.showShortToast("This name is not allowed.")
                            }
                            return@setOnClickListener
                        }
                    }
                    // loginApiCall shows its own loader and returns as soon as its coroutine is
                    // launched, so the keyboard is hidden and the dialog dismissed at once, while
                    // the server reply comes later.
                    loginApiCall(
                        email,
                        token,
                        nameStr,
                        imageUrl,
                        loginMode
                    )
                    inputMethodManager?.hideSoftInputFromWindow(
                        name.windowToken,
                        0
                    )

                    changeNameDialog?.dismiss()
                }
            } else {
                AppHelper.showShortToast("Name length must me greater or equal to 4.")
            }
        }
        // When a user is stored, that user's name replaces the currentName set above and the
        // cursor goes to its end. With no stored user, the !! throws, the exception is caught, and
        // the field keeps currentName.
        try {
            val user: UserModel = App.requireInstance().helper.getUser()!!
            val userName = user.getName()
            name.setText(userName)
            name.setSelection(userName!!.length)
            name.requestFocus()
        } catch (e: Exception) {
            Log.e("error", "changeNameDialog: ")

        }
        // Forces the soft keyboard open so the name can be typed at once.
        inputMethodManager?.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
        alertDialogBuilder.setView(view)
        // create alert dialog
        changeNameDialog = alertDialogBuilder.create()
        // Not cancelable, so outside touches and back do not close it; only cancel or a successful
        // submit does.
        changeNameDialog?.setCancelable(false)
        // show it
        changeNameDialog?.show()
    }

    /**
     * Wraps hideLoader for the binding's root layout, which is null before onCreate and after
     * onDestroy.
     */
    private fun hideLoadingIndicator() {
        hideLoader(binding?.rootLayout)
    }

    /**
     * A link that does not start with "https" is taken as a bare query: one route parameter is
     * removed and a fixed address is put in front. Login goes ahead only if Firebase recognises
     * the result as a sign-in link and preLoginApi has stored an email; otherwise nothing is
     * shown.
     */
    private fun loginWithEmailLink(lnk: String) {
        val emailLink: String =
            if (lnk.startsWith("https")) lnk else "https://auth.example/session.php?" + lnk.replace(
                "route_uri=api/auth/validate_session&",
                ""
            )
        val auth: FirebaseAuth = FirebaseAuth.getInstance()
        val email = App.requireInstance().helper.getEmail()

        if (auth.isSignInWithEmailLink(emailLink) && (!TextUtils.isEmpty(email))) {
            showLoader(binding?.rootLayout, "Trying to login with email...")
            // On success the Firebase uid is sent as the token, with empty name and image and mode
            // "email". The Firebase session is then signed out, while the server call goes on in
            // its own coroutine.
            auth.signInWithEmailLink(email, emailLink)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        loginApiCall(
                            email,
                            task.result?.user?.uid,
                            "",
                            "",
                            "email"
                        )
                        try {
                            FirebaseAuth.getInstance().signOut()
                        } catch (ignored: IOException) {
                        }
                    } else {
                        AppHelper.showShortToast("Email link expired.")
                        hideLoader(binding?.rootLayout)
                    }
                }
        }
    }

    /**
     * Handles a link delivered to an instance that is already running, in the same way onCreate
     * handles the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.extras != null && intent.extras!!.containsKey("link")) {
                loginWithEmailLink(intent.extras!!.getString("link", ""))
            }
        }
    }


    /**
     * resumed is cleared before super.onCreate so isActive reports false while the screen is being
     * set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        resumed = false
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        super.onCreate(savedInstanceState)

        // finish() only asks for the activity to close, so the rest of onCreate still runs for a
        // user who is already signed in.
        if (App.requireInstance().helper.user != null) {
            AppHelper.showShortToast(getString(R.string.already_login))
            finish()
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)

        // A launching intent may carry the emailed link under "link"; it is passed to
        // loginWithEmailLink once the binding exists.
        if (intent != null && intent.extras != null && intent.extras!!.containsKey("link")) {
            loginWithEmailLink(intent.extras!!.getString("link", ""))
        }
        binding?.messengerButton?.setOnClickListener {
            AppHelper.openMessenger(this)
        }

        // The facebookLayout row forwards its clicks to this button through performClick, so the
        // SDK's own login flow and callback are used.
        facebookLoginButton = findViewById(R.id.facebook_login)
        callbackManager = CallbackManager.Factory.create()

        binding?.googleLayout?.setOnClickListener(this)
        binding?.facebookLayout?.setOnClickListener(this)
        binding?.emailLayout?.setOnClickListener {
            if (!App.requireInstance().helper.getAgreement())
                showAgreementDialog(View.OnClickListener { showEnterEmailDialog() })
            else
                showEnterEmailDialog()
        }

        // Has to run after callbackManager is created above, because the callback is registered on
        // it.
        setupFacebookLogin()

        // Asking for the email scope makes account.email available, which handleGoogleSignIn
        // passes to the server.
        val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        signInOptionsBuilder.requestEmail()
        googleSignInClient = GoogleSignIn.getClient(this, signInOptionsBuilder.build())

        // The agreement text opens the dialog in read-only form with an empty action, so viewing
        // it does not start a login.
        val agreement = findViewCached(R.id.agreement) as TextView?
        agreement?.setOnClickListener {
            showAgreementDialog(
                View.OnClickListener { },
                hasSkipButton = false
            )
        }
    }

    /**
     * The loader is hidden for every result, so a cancelled Google chooser (not RESULT_OK) just
     * removes the loader with no message. Request code 56 comes from startGoogleSignIn; any other
     * OK result except facebookRequestCode goes to the Facebook callbackManager.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hideLoader(binding?.rootLayout)
        if (resultCode == RESULT_OK && requestCode != facebookRequestCode) {
            if (requestCode == 56) {

                handleGoogleSignIn(
                    GoogleSignIn.getSignedInAccountFromIntent(
                        data
                    )
                )
            } else {
                callbackManager!!.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    /**
     * Returns true once a task has succeeded, even when the account is null, which only shows a
     * retry message. A failed or null task, or an ApiException thrown by getResult, falls through
     * to the error toast and returns false.
     */
    private fun handleGoogleSignIn(completedTask: Task<GoogleSignInAccount>?): Boolean {
        if (completedTask != null && completedTask.isSuccessful) {
            try {
                val account = completedTask.getResult(
                    ApiException::class.java
                )
                if (account != null) {
                    // A missing display name is sent as an empty string, and the server may then
                    // reply with error 11, which opens the name dialog.
                    val name: String = if (!TextUtils.isEmpty(account.displayName)) {
                        account.displayName!!
                    } else {
                        ""
                    }
                    if (account.photoUrl != null) {
                        profileImageUrl = account.photoUrl!!.toString()
                    }
                    loginApiCall(
                        account.email,
                        account.idToken,
                        name,
                        profileImageUrl,
                        "google"
                    )
                    // Signing out of the Google client clears the cached account once the login
                    // data has been handed to loginApiCall.
                    googleSignInClient?.signOut()
                } else {
                    AppHelper.showShortToast("Something went wrong try again later.")
                }
                return true
            } catch (e: Exception) {

            }
        }

        Toast.makeText(this, "Error google login!", Toast.LENGTH_SHORT).show()
        hideLoader(binding?.rootLayout)
        return false
    }

    /**
     * Sends the provider identity to the server and acts on its reply. The ANDROID_ID lookup may
     * fail and leave null; that null, like a null email or token, makes the !! inside the try
     * throw, and the catch turns this into a 503 response with the generic message.
     */
    private fun loginApiCall(
        email: String?,
        token: String?,
        name: String?,
        imageUrl: String?,
        loginMode: String?
    ) {
        if (stopped) return

        // The loader goes up before the ANDROID_ID lookup and the network call and stays until one
        // of the reply branches below hides it or the screen finishes.
        showLoader(binding?.rootLayout, "Logging you in. Please wait...", false)

        var androidId: String? = null
        try {
            androidId = Settings.Secure.getString(
                this.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (ignored: Exception) {
        }

        // Launched in GlobalScope on the main thread, so the call is not cancelled when the
        // activity is destroyed, and UI work in the reply runs on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val response: BaseResponse =
                try {
                    WebService.instance.getInstance()
                        .socialLogin(email!!, name, imageUrl, loginMode, token!!, androidId!!)
                } catch (e: Exception) {
                    // A certificate failure is retried once with a refreshed certificate, and the
                    // retry's response is used. Other failures become a DataResponse with error
                    // 503: empty message for cancelled calls, the generic text for everything else.
                    if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                        // retry with new cer
                        if (WebService.instance.fetchCer(true)) {
                            WebService.instance.initRetrofit()
                            runCatching {
                                WebService.instance.getInstance()
                                    .socialLogin(email!!, name, imageUrl, loginMode, token!!, androidId!!)
                            }.getOrNull() ?: DataResponse<UserModel>().apply {
                                setError(503)
                                setMsg("Some thing went wrong please try again later!")
                            }
                        } else {
                            DataResponse<UserModel>().apply {
                                setError(503)
                                setMsg("Error connecting to server!")
                            }
                        }
                    } else if (e.message?.contains("was cancelled") == true) {
                        DataResponse<UserModel>().apply {
                            setError(503)
                            setMsg("")
                        }
                    } else {
                        DataResponse<UserModel>().apply {
                            setError(503)
                            setMsg("Some thing went wrong please try again later!")
                        }
                    }
                }
            val userResponse: DataResponse<UserModel> = response as DataResponse<UserModel>
            // Success needs both the success flag and non-null data. The user is saved, the home
            // screen is started and the stored email is cleared, so a later link finds it empty
            // and loginWithEmailLink does nothing; then this screen finishes.
            if (userResponse.getSuccess() && userResponse.getData() != null) {
                App.requireInstance().helper.saveUser(userResponse.getData()!!)
                lifecycleScope.launch {
                    CrashlyticsLogger.logMessage("login success")
                }
                startActivity(
                    HomeActivity.createIntent(
                        this@LoginActivity
                    )
                )
                App.requireInstance().helper.setEmail("")
                finish()
            } else if (userResponse.getError() == 10) {
                hideLoadingIndicator()
                AppHelper.showShortToast(getString(R.string.user_name_already_taken))
                showChangeNameDialog(
                    email,
                    token,
                    name,
                    imageUrl,
                    loginMode,
                    false
                )
            } else
                if (userResponse.getError() == 7) {
                    hideLoadingIndicator()
                    AppHelper.showShortToast(getString(R.string.account_blocked))
                } else
                    if (userResponse.getError() == 11) {
                        hideLoadingIndicator()
                        AppHelper.showShortToast("Set your Name")
                        showChangeNameDialog(
                            email,
                            token,
                            name,
                            imageUrl,
                            loginMode,
                            true
                        )
                    } else {
                        hideLoadingIndicator()
                        AppHelper.showShortToast(userResponse.getMsg())
                    }
        }
    }

    /**
     * Asks the server for a session token keyed by the stored FCM token, mapping failures to 503
     * responses in the same way loginApiCall does, then has Firebase email a sign-in link. Because
     * it runs in lifecycleScope, the work is cancelled if the activity is destroyed.
     */
    private fun preLoginApi(email: String, view: View) {
        showLoader(binding?.rootLayout, "Connecting...")
        lifecycleScope.launch {
            val response: BaseResponse =
                try {
                    WebService.instance.getInstance()
                        .loginSession(App.requireInstance().helper.getFcmToken())
                } catch (e: Exception) {
                    if (e.message?.contains("java.security.cert.CertPathValidatorException") == true) {
                        // retry with new cer
                        if (WebService.instance.fetchCer(true)) {
                            WebService.instance.initRetrofit()
                            runCatching {
                                WebService.instance.getInstance()
                                    .loginSession(App.requireInstance().helper.getFcmToken())
                            }.getOrNull() ?: DataResponse<String>().apply {
                                setError(503)
                                setMsg("Some thing went wrong please try again later!")
                            }
                        } else {
                            DataResponse<String>().apply {
                                setError(503)
                                setMsg("Error connecting to server!")
                            }
                        }
                    } else if (e.message?.contains("was cancelled") == true) {
                        DataResponse<String>().apply {
                            setError(503)
                            setMsg("")
                        }
                    } else {
                        DataResponse<String>().apply {
                            setError(503)
                            setMsg("Some thing went wrong please try again later!")
                        }
                    }
                }
            val userResponse: DataResponse<String> = response as DataResponse<String>

            // The token returned by the server becomes part of the continue URL.
            // setHandleCodeInApp(true) makes the emailed link open in the app, where
            // loginWithEmailLink receives it.
            if (userResponse.getSuccess() && userResponse.getData() != null) {
                showLoader(binding?.rootLayout, "Sending email...")
                val actionCodeSettings = ActionCodeSettings.newBuilder()
                actionCodeSettings.setHandleCodeInApp(true)

                val continueUrl = "https://auth.example/session.php?token=" + userResponse.getData()
                actionCodeSettings.setUrl(continueUrl)
                // Ties the link to this app's package name and allows installation when the app is
                // missing, following the ActionCodeSettings parameter order.
                actionCodeSettings.setAndroidPackageName(this@LoginActivity.packageName, true, "45")
                val acs: ActionCodeSettings = actionCodeSettings.build()
                val auth: FirebaseAuth = FirebaseAuth.getInstance()
                // When sending fails, both listeners fire: the failure listener reopens the email
                // dialog, hides the loader and logs the error, while the complete listener only
                // acts on success. Storing the email there is what later lets loginWithEmailLink
                // finish the sign-in.
                auth.sendSignInLinkToEmail(email, acs)
                    .addOnFailureListener { e ->
                        showEnterEmailDialog()
                        hideLoader(binding?.rootLayout)
                        CrashlyticsLogger.logMessage("email login failed: " + email + " <-_-_-> " + e.message)
                    }
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            hideLoader(binding?.rootLayout)

                            App.requireInstance().helper.setEmail(
                                email
                            )
                            AppHelper.showToastWithDuration(
                                this@LoginActivity,
                                "Email sent check your Inbox. It might take up to 5 minutes.",
                                Toast.LENGTH_LONG
                            )
                        }
                    }
            }
            else {
                hideLoader(binding?.rootLayout)
                AppHelper.showShortToast(getString(R.string.went_wrong))
            }
        }
    }

    /**
     * Runs on the main thread and only while the screen is registered with the event bus, that is
     * between onResume and onStop; an empty link is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdShowEvent(event: LoginEvent) {
        if (!TextUtils.isEmpty(event.getLink())) {
            loginWithEmailLink(event.getLink())
        }
    }

    /**
     * backPressEnabled comes from BaseActivity; while it is false the press is ignored, which also
     * holds for the back button routed through onClick.
     */
    override fun onBackPressed() {
        if (backPressEnabled) {
            super.onBackPressed()
        }
    }

    /**
     * Google and Facebook clicks go through the agreement dialog first unless the agreement is
     * stored. For Google, the loader is shown and startGoogleSignIn launches the chooser with
     * request code 56, which onActivityResult handles.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.googleLayout -> {
                if (!App.requireInstance().helper.getAgreement())
                    showAgreementDialog(View.OnClickListener {
                        showLoader(binding?.rootLayout, "Connecting please wait..")
                        binding?.googleSignInButton?.performClick()
                        startGoogleSignIn()
                    })
                else {
                    showLoader(binding?.rootLayout, "Connecting please wait..")
                    binding?.googleSignInButton?.performClick()
                    startGoogleSignIn()
                }
            }
            R.id.back_btn -> {
                onBackPressed()
            }
            R.id.facebookLayout -> {
                if (!App.requireInstance().helper.getAgreement())
                    showAgreementDialog(View.OnClickListener {
                        facebookLoginButton?.performClick()
                    })
                else {
                    facebookLoginButton?.performClick()
                }
            }
        }
    }

    /**
     * After a successful Facebook login, a Graph "me" request asks for id, name and email. The
     * reply callback builds the picture URL from the access token, hands everything to
     * loginApiCall and logs out of the Facebook SDK.
     */
    private fun setupFacebookLogin() {
        facebookLoginButton?.setReadPermissions(Arrays.asList("public_profile", "email"))

        facebookLoginButton?.registerCallback(
            callbackManager!!,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    val request: GraphRequest =
                        GraphRequest.newMeRequest(
                            loginResult.accessToken
                        ) { `object`, response ->
                            Log.v("LoginActivity", response.toString())

                            try {
                                // A null object means the Graph request returned no data, so the
                                // user sees a failure message and no server call is made.
                                if (`object` == null) {
                                    AppHelper.showShortToast("Failed to login")
                                    return@newMeRequest
                                }
                                // getString throws JSONException when the profile has no email,
                                // for example when that permission was refused, and the catch
                                // below shows the "can't login with this id" message.
                                val email = `object`.getString(
                                    "email"
                                )
                                val name = if (!TextUtils.isEmpty(`object`.getString("name"))) {
                                    `object`.getString("name")
                                } else {
                                    ""
                                }
                                val tkn = loginResult.accessToken.token
                                val imageUrl = "http://graph.facebook.com/$tkn/picture?type=large"
                                loginApiCall(
                                    email,
                                    tkn,
                                    name,
                                    imageUrl,
                                    "facebook"
                                )

                                LoginManager.getInstance().logOut()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                AppHelper.showShortToast("You can't login with this id.")
                            }
                        }
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }

                // Cancel shows a toast; errors are only logged. No loader is shown on the Facebook
                // path, so nothing needs hiding in either case.
                override fun onCancel() {
                    AppHelper.showShortToast(getString(R.string.cancel))
                }

                override fun onError(error: FacebookException) {
                    Log.e("", "onError: $error")
                }
            })
    }

    /**
     * Request code 56 must match the check in onActivityResult. Any exception, including the !! on
     * a missing client, shows the Play Services message instead of the chooser.
     */
    private fun startGoogleSignIn() {
        try {
            val signInIntent: Intent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, 56)
        } catch (ignored: Exception) {
            AppHelper.showShortToast(getString(R.string.play_services))
        }
    }

    fun showEnterEmailDialog() {
        val alertDialogBuilder: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(this)

        val view: View = LayoutInflater.from(this).inflate(R.layout.enter_email_layout, null)
        val inputField = view.findViewById<TextInputLayout>(R.id.inputField)
        val email = view.findViewById<TextInputEditText>(R.id.email)

        email.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Typing clears any error shown for an earlier attempt.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputField.isErrorEnabled = false
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        view.findViewById<TextView>(R.id.goo).setOnClickListener {
            // The submit control is disabled at once so repeated taps cannot send several
            // requests; every error branch turns it back on.
            it.isEnabled = false
            val emailText = view.findViewById<TextInputEditText>(R.id.email).text.toString()
            val emailString = emailText.trim()
            if (TextUtils.isEmpty(App.requireInstance().helper.getFcmToken())) {
                inputField.isErrorEnabled = true
                inputField.error = "Try again in few minutes."
                it.isEnabled = true
            } else if (TextUtils.isEmpty(emailString)) {
                inputField.isErrorEnabled = true
                inputField.error = "Enter email"
                it.isEnabled = true
            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
                inputField.isErrorEnabled = true
                inputField.error = "Invalid email"
                it.isEnabled = true
            } else {
                // The keyboard is hidden and the request is started before the dialog closes; if
                // sending fails, preLoginApi opens a new email dialog.
                AppHelper.hideKeyboard(it)
                preLoginApi(emailString, it)
                emailDialog?.dismiss()
            }
        }
        view.findViewById<TextView>(R.id.close).setOnClickListener {
            emailDialog?.dismiss()
        }
        inputMethodManager?.toggleSoftInput(
            InputMethodManager.SHOW_FORCED,
            InputMethodManager.HIDE_IMPLICIT_ONLY
        )
        alertDialogBuilder.setView(view)
        // create alert dialog
        emailDialog = alertDialogBuilder.create()
        // show it
        emailDialog?.show()
    }

    /**
     * The isRegistered check is needed because EventBus throws when the same subscriber registers
     * twice. Clearing stopped here allows login calls again.
     */
    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        resumed = true
        stopped = false
    }

    /**
     * Unregistering in onStop means LoginEvent links are only received while the screen is
     * visible; resumed and stopped are updated before super.onStop.
     */
    override fun onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        resumed = false
        stopped = true
        super.onStop()
    }

    /**
     * binding is set to null before hideLoadingIndicator runs, so hideLoader receives a null root
     * layout here. The name dialog is cancelled so it does not outlive the window.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        resumed = false
        binding = null
        changeNameDialog?.cancel()
        changeNameDialog = null
        inputMethodManager = null
        stopped = true
        hideLoadingIndicator()
        super.onDestroy()
    }

    /**
     * The listeners are bound to this activity, so the Play Services task drops them when the
     * activity stops. A dynamic link found in the intent goes to loginWithEmailLink, and a failure
     * is ignored.
     */
    override fun onStart() {

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener(
                this
            ) { pendingDynamicLinkData: PendingDynamicLinkData? ->
                // Get deep link from result (may be null if no link is found)
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    if (deepLink != null) loginWithEmailLink(deepLink.toString())
                }
            }
            .addOnFailureListener(
                this,
                OnFailureListener {
                })
        super.onStart()
    }

    /**
     * A view that is not found is stored as null, and since a null entry reads the same as a
     * missing one, the lookup runs again on the next call.
     */
    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Overridden with an empty body, so pointer-capture changes have no effect on this screen.
     */
    override fun onPointerCaptureChanged(hasCapture: Boolean) {}
}
