/*
 * Plays a bundled intro video sized to a portrait 720:1280 frame behind a page indicator and a
 * start button. It offers the text animation and exit steps as package-visible methods.
 * startEntranceAnimations swaps the welcome text for the slogan, tagline and description using
 * matched fades and slides. finishTutorial records that the first start is done and opens the main
 * screen, so the splash screen skips the tutorial afterwards.
 */
package us.melretix.biketicket.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import us.melretix.biketicket.MainActivity;
import us.melretix.biketicket.R;
import us.melretix.biketicket.common.LocalUser;
import us.melretix.biketicket.common.BaseActivity;
import us.melretix.biketicket.lib.phasedseekbar.PhasedSeekBar;
import us.melretix.biketicket.util.ViewInject;
import us.melretix.biketicket.utils.ViewInjector;

public class TutorialActivity extends BaseActivity {
    @ViewInject(id = R.id.video_view)
    VideoView videoView;
    @ViewInject(id = R.id.page_pointer)
    private PhasedSeekBar pageSeekBar;
    @ViewInject(id = R.id.button_start)
    private Button startButton;
    @ViewInject(id = R.id.splash_title)
    RelativeLayout rootLayout;

    @ViewInject(id = R.id.text_title)
    TextView textTitle;
    @ViewInject(id = R.id.text_subtitle)
    TextView textSubtitle;
    @ViewInject(id = R.id.text_into)
    TextView textIntro;
    @ViewInject(id = R.id.text_footer)
    TextView textFooter;

    @ViewInject(id = R.id.text_welcome)
    private TextView textWelcome;
    @ViewInject(id = R.id.text_slogan)
    private TextView textSlogan;
    @ViewInject(id = R.id.text_description)
    private TextView textDescription;
    @ViewInject(id = R.id.text_tagline)
    private TextView textTagline;
    @ViewInject(id = R.id.layout_text_content)
    private LinearLayout contentLayer;
    @ViewInject(id = R.id.frame_overlay)
    private FrameLayout overlayFrame;

    @ViewInject(id = R.id.image_left)
    private ImageView imageLeft;
    @ViewInject(id = R.id.image_right)
    private ImageView imageRight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);
        ViewInjector.inject(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        // Height follows width at a 720:1280 portrait ratio. For example, a 1080 px wide screen
        // gives 1080*1280/720 = 1920 px. Multiplying before dividing keeps integer division from
        // losing precision.
        layoutParams.height = getWindowManager().getDefaultDisplay().getWidth() * 1280 / 720;
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        // Builds an android.resource Uri for the raw video resource so that VideoView can play it
        // like a file.
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.video;
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.start();
        // Playback starts right away, and VideoPreparedListener receives the prepared player.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        pageSeekBar.setAdapter(new PageAdapter(this));
        // The page indicator starts on the first page, and PageChangeListener receives later
        // position changes.
        pageSeekBar.setPosition(0);
        pageSeekBar.setListener(new PageChangeListener(this));
        startButton.setOnClickListener(new StartClickListener(this));
    }

    final void startEntranceAnimations(){
        // Every set here runs 2000 ms. The welcome text fades out while sliding up by its own
        // height, because RELATIVE_TO_SELF makes each offset a multiple of the view's own size.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        AnimationSet disappearAnimation = new AnimationSet(true);
        disappearAnimation.setDuration(2000);
        // fillAfter keeps the view in its end state, so the welcome text stays hidden and shifted
        // after the animation.
        disappearAnimation.setFillAfter(true);
        disappearAnimation.addAnimation(alphaAnimation);
        disappearAnimation.addAnimation(translateAnimation);
        textWelcome.startAnimation(disappearAnimation);

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f,1.0f);
        // The slogan rises from one of its own heights below while fading in, and its listener is
        // told when this set ends.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        AnimationSet appearAnimation = new AnimationSet(true);
        appearAnimation.setDuration(2000);
        appearAnimation.setFillAfter(true);
        appearAnimation.addAnimation(fadeInAnimation);
        appearAnimation.addAnimation(translateAnimation);
        appearAnimation.setAnimationListener(new EntranceAnimationListener(this));
        textSlogan.startAnimation(appearAnimation);

        // The tagline starts four of its own heights below, so it travels farther than the slogan
        // in the same 2000 ms.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 4.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        appearAnimation = new AnimationSet(true);
        appearAnimation.setDuration(2000);
        appearAnimation.setFillAfter(true);
        appearAnimation.addAnimation(fadeInAnimation);
        appearAnimation.addAnimation(translateAnimation);
        textTagline.startAnimation(appearAnimation);

        // The description only fades in and does not move.
        appearAnimation = new AnimationSet(true);
        appearAnimation.setDuration(2000);
        appearAnimation.setFillAfter(true);
        appearAnimation.addAnimation(fadeInAnimation);
        textDescription.startAnimation(appearAnimation);

        // The whole text block slides left by 40% of its own width.
        translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.4f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        contentLayer.startAnimation(translateAnimation);

        // The overlay and the left image fade out with the same alpha animation as the welcome
        // text, while the right image fades in.
        overlayFrame.startAnimation(alphaAnimation);
        imageLeft.startAnimation(alphaAnimation);

        imageRight.startAnimation(fadeInAnimation);

    }

    final void finishTutorial() {
        // Clearing the first-start flag makes later splash screens open the main screen instead of
        // this tutorial.
        LocalUser.getInstance().setIsFirstStart(false);
        startActivity(new Intent(TutorialActivity.this, MainActivity.class));
        // A cross-fade replaces the default transition, and finish() removes the tutorial so that
        // Back does not return to it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

}
