/*
 * Looks up the views of the create-post screen once in the constructor; alias fields are copied
 * from an already-found field rather than looked up again, so each alias and its source hold the
 * same object. mDirtyFlags tracks one pending rebind: invalidateAll sets it to 1 and schedules a
 * rebind, executeBindings clears it to 0, and hasPendingBindings reports whether it is non-zero.
 * No variables are declared, yet setVariable answers true to any id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovex.app.R;
import com.norrovex.app.helper.richView.RichLinkView;

/**
 * Binding of activity_create_post. Views are looked up by id from the inflated root. Some views go
 * by two names (post/postButton, editTextParentLayout/colorBackground, commentDisableIcon/privacyIcon,
 * scrollView/bodyContainer, container/pollLayoutContainer, option3/optionThreeText, option4/optionFourText,
 * rootLayout/progressView/loadingLayout, question/postTextEdt).
 */
public class ActivityCreatePostBinding extends ViewDataBinding {

    public final RelativeLayout rootLayout;
    /**
     * Showing or hiding progressView shows or hides the whole rootLayout, since the two fields
     * hold one object.
     */
    public final RelativeLayout progressView;
    public final RelativeLayout loadingLayout;
    public final View toolbar;
    public final View closeCreatePost;
    public final TextView titleText;
    public final TextView post;
    public final TextView postButton;
    public final View contentLayout;
    public final ScrollView scrollView;
    public final ScrollView bodyContainer;
    public final ImageView userImage;
    public final TextView userName;
    public final View commentDisableLayout;
    public final ImageView commentDisableIcon;
    /**
     * Setting an image on privacyIcon also changes commentDisableIcon, as both fields hold the
     * same view.
     */
    public final ImageView privacyIcon;
    public final TextView commentDisableText;
    public final View editPrivacyButton;
    public final ImageView pinPost;
    public final View privacyInfoBtn;
    public final EditText question;
    public final EditText postTextEdt;
    public final RelativeLayout editTextParentLayout;
    public final RelativeLayout colorBackground;
    public final EditText questionWithBackground;
    public final View containerParent;
    public final EditText questionWithImage;
    public final LinearLayout container;
    public final LinearLayout pollLayoutContainer;
    public final LinearLayout mediaContainer;
    public final ProgressBar linkProgress;
    /**
     * The layout must declare this id as a RichLinkView, otherwise the assignment from
     * findViewById throws ClassCastException.
     */
    public final RichLinkView richLinkView;
    public final View pollingOptions;
    public final View optionOneLayout;
    public final View optionTwoLayout;
    public final View optionThreeLayout;
    public final View optionFourLayout;
    public final EditText option1;
    public final EditText option2;
    public final EditText option3;
    public final EditText option4;
    public final EditText optionThreeText;
    public final EditText optionFourText;
    public final TextView counter1;
    public final TextView counter2;
    public final TextView counter3;
    public final TextView counter4;
    public final ImageView pollImage1;
    public final ImageView pollImage2;
    public final ImageView pollImage3;
    public final ImageView pollImage4;
    public final ImageView option1Image;
    public final ImageView option2Image;
    public final ImageView option3Image;
    public final ImageView option4Image;
    public final View addMore;
    public final RecyclerView recycleView;
    public final View backgroundLayout;
    public final View noBackground;
    public final View threeBackground;
    public final View fourBackground;
    public final View fiveBackground;
    public final View sixBackgroud;
    public final View newBackgroundOne;
    public final View newBackgroundTwo;
    public final View newBackgroundThree;
    public final View newBackgroundFour;
    public final View newBackgroundFive;
    public final View newBackgroundSix;
    public final View newBackgroundSeven;
    public final View newBackgroundEight;
    public final View chooseImageLayout;
    public final View textImageButton;
    public final View imageToggle;
    public final TextView changeFontButton;
    public final View touchOverlay;
    public final View clickedView;
    public final View mediaBottomSheet;
    public final View privacyBottomSheet;

    /**
     * Starts at -1; invalidateAll at the end of the constructor sets it to 1, so a new binding
     * reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1;

    /**
     * All lookups finish before setRootTag and invalidateAll, so every field is set by the time
     * the first rebind is scheduled.
     */
    public ActivityCreatePostBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        rootLayout = root.findViewById(R.id.rootLayout);
        // Copies the reference instead of calling findViewById again, so the aliases cannot drift
        // from rootLayout.
        progressView = rootLayout;
        loadingLayout = rootLayout;
        toolbar = root.findViewById(R.id.toolbar);
        // Looked up under the id backButton, so the field name and the id differ.
        closeCreatePost = root.findViewById(R.id.backButton);
        titleText = root.findViewById(R.id.titleText);
        post = root.findViewById(R.id.post);
        postButton = post;
        contentLayout = root.findViewById(R.id.contentLayout);
        scrollView = root.findViewById(R.id.scrollView);
        bodyContainer = scrollView;
        userImage = root.findViewById(R.id.userImage);
        userName = root.findViewById(R.id.userName);
        commentDisableLayout = root.findViewById(R.id.commentDisableLayout);
        commentDisableIcon = root.findViewById(R.id.commentDisableIcon);
        privacyIcon = commentDisableIcon;
        commentDisableText = root.findViewById(R.id.commentDisableText);
        editPrivacyButton = root.findViewById(R.id.editPrivacyButton);
        pinPost = root.findViewById(R.id.pinPost);
        privacyInfoBtn = root.findViewById(R.id.privacyInfoBtn);
        question = root.findViewById(R.id.question);
        postTextEdt = question;
        editTextParentLayout = root.findViewById(R.id.editTextParentLayout);
        colorBackground = editTextParentLayout;
        questionWithBackground = root.findViewById(R.id.questionWithBackground);
        containerParent = root.findViewById(R.id.containerParent);
        questionWithImage = root.findViewById(R.id.questionWithImage);
        container = root.findViewById(R.id.container);
        pollLayoutContainer = container;
        // mediaContainer is a third name for the same LinearLayout, so poll rows and media added
        // through any of the three fields share one parent, and clearing one clears all.
        mediaContainer = container;
        linkProgress = root.findViewById(R.id.linkProgress);
        richLinkView = root.findViewById(R.id.richLinkView);
        pollingOptions = root.findViewById(R.id.pollingOptions);
        optionOneLayout = root.findViewById(R.id.optionOneLayout);
        optionTwoLayout = root.findViewById(R.id.optionTwoLayout);
        optionThreeLayout = root.findViewById(R.id.optionThreeLayout);
        optionFourLayout = root.findViewById(R.id.optionFourLayout);
        option1 = root.findViewById(R.id.option1);
        option2 = root.findViewById(R.id.option2);
        option3 = root.findViewById(R.id.option3);
        option4 = root.findViewById(R.id.option4);
        optionThreeText = option3;
        optionFourText = option4;
        counter1 = root.findViewById(R.id.counter1);
        counter2 = root.findViewById(R.id.counter2);
        counter3 = root.findViewById(R.id.counter3);
        counter4 = root.findViewById(R.id.counter4);
        pollImage1 = root.findViewById(R.id.pollImage1);
        pollImage2 = root.findViewById(R.id.pollImage2);
        pollImage3 = root.findViewById(R.id.pollImage3);
        pollImage4 = root.findViewById(R.id.pollImage4);
        option1Image = root.findViewById(R.id.option1Image);
        option2Image = root.findViewById(R.id.option2Image);
        option3Image = root.findViewById(R.id.option3Image);
        option4Image = root.findViewById(R.id.option4Image);
        addMore = root.findViewById(R.id.addMore);
        recycleView = root.findViewById(R.id.recycleView);
        backgroundLayout = root.findViewById(R.id.backgroundLayout);
        // Snake-case ids map to camel-case fields; an id must exist in R to compile, and a view
        // missing from the layout leaves its field null.
        noBackground = root.findViewById(R.id.no_background);
        threeBackground = root.findViewById(R.id.three_background);
        fourBackground = root.findViewById(R.id.four_background);
        fiveBackground = root.findViewById(R.id.five_background);
        sixBackgroud = root.findViewById(R.id.six_backgroud);
        newBackgroundOne = root.findViewById(R.id.new_background_one);
        newBackgroundTwo = root.findViewById(R.id.new_background_two);
        newBackgroundThree = root.findViewById(R.id.new_background_three);
        newBackgroundFour = root.findViewById(R.id.new_background_four);
        newBackgroundFive = root.findViewById(R.id.new_background_five);
        newBackgroundSix = root.findViewById(R.id.new_background_six);
        newBackgroundSeven = root.findViewById(R.id.new_background_seven);
        newBackgroundEight = root.findViewById(R.id.new_background_eight);
        chooseImageLayout = root.findViewById(R.id.chooseImageLayout);
        textImageButton = root.findViewById(R.id.textImageButton);
        // imageToggle is another name for textImageButton; a click listener set through either
        // field replaces one set through the other, as a view holds a single listener.
        imageToggle = textImageButton;
        changeFontButton = root.findViewById(R.id.changeFontButton);
        touchOverlay = root.findViewById(R.id.touchOverlay);
        clickedView = root.findViewById(R.id.clickedView);
        mediaBottomSheet = root.findViewById(R.id.mediaBottomSheet);
        privacyBottomSheet = root.findViewById(R.id.privacyBottomSheet);
        setRootTag(root);
        // Marks the binding dirty and asks for a rebind, which ends in executeBindings clearing
        // the flag.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Every use of mDirtyFlags locks on this binding, so a flag written on one thread is seen
        // by another.
        synchronized (this) {
            // There are no bindings to apply, so clearing the flag is the only work;
            // hasPendingBindings then turns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        // requestRebind runs outside the synchronized block, so the lock is held only for the flag
        // write.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value, including the initial -1, counts as pending.
            return mDirtyFlags != 0;
        }
    }

    /**
     * Answering true for every id reports each variable as accepted, though the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change triggers a rebind.
        return false;
    }
}
