/*
 * A level prompt dialog whose text and buttons can be set before or after it is shown. Setters
 * store the value and update the view only once onCreate has found it, and onCreate then replays
 * the stored values. Type 1 hides the hint checkbox and shows the rewarded image. Each button runs
 * its listener if one is set; otherwise it plays the close animation, which ModalDialog finishes
 * with a dismiss, while cancel() plays it ending in a cancel instead.
 */
package com.brilara.rigy.fllpzzl.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.R;

public final class LevelDialog extends ModalDialog implements View.OnClickListener {
    private Button playButton;
    private Button cancelButton;
    private FrameLayout closeButton;
    private TextView titleText;
    private TextView contentText;
    private String title;
    private String content;
    private String playText;
    private String cancelText;
    private boolean cancelVisible;
    private boolean contentVisible;
    public CheckBox hintCheckBox;
    /**
     * When set, the listener replaces the default close, so the dialog stays open unless the
     * listener closes it, for example with cancel().
     */
    public ClickListener playListener;
    public ClickListener cancelListener;
    public ClickListener closeListener;

    /**
     * Receives the dialog itself, so a handler can read hintCheckBox or close it.
     */
    public interface ClickListener {
        void onAction(LevelDialog levelDialog);
    }

    public LevelDialog(Context context, int type) {
        super(context, type);
    }

    public final LevelDialog setTitle(String inTitle) {
        title = inTitle;
        // Before onCreate, titleText is null, so the title is only stored and applied later; a
        // null title leaves the layout's text.
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        return this;
    }

    private void setContent(String inText) {

        content = inText;
        if (contentText != null && content != null) {
            showContent();
            contentText.setText(content);
        }
    }

    public final LevelDialog setCancelText(String inText) {
        cancelText = inText;
        // A non-null label also makes the cancel button visible; with none, the button keeps the
        // layout's visibility.
        if (cancelButton != null && cancelText != null) {
            showCancelButton();
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public final LevelDialog setPlayText(String inText) {
        playText = inText;
        if (playButton != null && playText != null) {
            playButton.setText(playText);
        }
        return this;
    }

    private LevelDialog showContent() {
        contentVisible = true;
        if (contentText != null) {
            contentText.setVisibility(contentVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private LevelDialog showCancelButton() {
        cancelVisible = true;
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Overrides Dialog.cancel to animate first. ModalDialog calls the Dialog superclass's cancel
     * directly at the end, so this override is not re-entered.
     */
    public final void cancel() {
        animateClose(true);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_level);
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleText = findViewById(R.id.title_text);
        contentText = findViewById(R.id.content_text);
        imageView = findViewById(R.id.custom_image);
        playButton = findViewById(R.id.playButtonId);
        cancelButton = findViewById(R.id.cancelButtonId);
        closeButton = findViewById(R.id.closeButtonId);
        hintCheckBox = findViewById(R.id.chkHintSelect);

        // For type 1 the hint checkbox is hidden, matching setImage, which shows the rewarded icon
        // only for that type.
        if (type == 1){
            hintCheckBox.setVisibility(View.GONE);
        }
        playButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Replays values given before the dialog was created, now that the views exist.
        setTitle(title);
        setContent(content);
        setCancelText(cancelText);
        setPlayText(playText);
        setImage(type);
    }

    protected final void onStart() {
        contentView.startAnimation(showAnimation);
    }

    /**
     * Starts the window fade and the hide animation together; cancelRequested tells ModalDialog's
     * end handler whether to cancel or dismiss.
     */
    private void animateClose(boolean isCancel) {
        cancelRequested = isCancel;
        playButton.startAnimation(fadeAnimation);
        contentView.startAnimation(hideAnimation);
    }

    private void setImage(int type) {
        if (contentView != null && type == 1) {
            rewardedIcon = ContextCompat.getDrawable(getContext(), R.drawable.rewarded);
            if (imageView != null && rewardedIcon != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(rewardedIcon);
            }
        }
    }

    public final void onClick(View v) {
        // These are separate ifs, but a view has a single id, so at most one branch runs per
        // click.
        if (v.getId() == R.id.playButtonId) {
            if (playListener != null) {
                playListener.onAction(this);
            } else {
                animateClose(false);
            }
        }
        if (v.getId() == R.id.cancelButtonId) {
            if (cancelListener != null) {
                cancelListener.onAction(this);
            } else {
                animateClose(false);
            }
        }
        if (v.getId() == R.id.closeButtonId) {
            if (closeListener != null) {
                closeListener.onAction(this);
            } else {
                animateClose(false);
            }
        }
    }
}
