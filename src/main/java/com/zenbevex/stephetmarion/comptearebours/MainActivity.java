/*
 * Runs a minutes-and-seconds countdown. The pickers fragment reports changes here so Start is
 * enabled only for a nonzero time. start() runs a CountDownTimer that refreshes the remaining-time
 * label every 100 ms, alongside an ArcView animation lasting the same remaining time; pause and
 * stop cancel both. Pausing keeps the remaining milliseconds and the current arc angle in fields,
 * so the next start() rebuilds the timer and arc from that point. The status field decides which
 * actions take effect; when time runs out a bell plays and a notification is posted.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity
        implements PickersFragment.NumberPickerListenerInterface {

    /**
     * Recreated on each start() and cancelled by stopCountdown(); null until the first start.
     */
    CountDownTimer countDownTimer = null;
    /**
     * Released in onStop and recreated in onStart or onFinish, so it is null while the activity is
     * stopped.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Id generated for the current ArcView so stopCountdown() can find it again.
     */
    int arcViewId;
    /**
     * Time left, set from the pickers by start(View) and then overwritten on every tick, so a
     * resumed timer runs only for what remains.
     */
    long millisecondsUntilFinish;

    NotificationUtils notifUtils = null;
    /**
     * Angle the next ArcView starts from: -360 for a full circle on a fresh start, or the angle
     * saved when pausing.
     */
    float startAngle;

    enum CountDownStatus {
        IN_PROGRESS, ON_HOLD, STOPPED
    }

    CountDownStatus status;

    private AdView mAdView;

    //Initialize the activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sets Start and Reset for the pickers' first 00:00, as a layout cannot disable them.
        ((PickersFragment) getSupportFragmentManager().findFragmentById(R.id.pickers)).ValueChangeProcess();
        millisecondsUntilFinish = 0;
        startAngle=-360F;

        status = CountDownStatus.STOPPED;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //notification initialization
        notifUtils = new NotificationUtils(this);

        //ADS initialization
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onNumberPickerChange() {
        ImageButton startBtn = findViewById(R.id.Start_btn);
        // Start is usable only for a nonzero total, so a 00:00 countdown cannot be launched from
        // the button.
        if (getSetMilliseconds() > 0) {
            startBtn.setEnabled(true);
            startBtn.setImageResource(R.drawable.play);
        } else {
            startBtn.setEnabled(false);
            startBtn.setImageResource(R.drawable.play_unabled);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Keeps the player that onFinish made while the app was in the background.
        if (mediaPlayer == null) {
            initMediaPlayer();
        }
        notifUtils.cancelNotifs();

    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaPlayer.release();
        // Nulling the field lets onStart or onFinish tell that a new player has to be created.
        mediaPlayer = null;
        // An ongoing notification is posted only when leaving with a countdown running or paused.
        if (status != CountDownStatus.STOPPED) {
            notifUtils.createNotif(getString(R.string.Notification_ongoing));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notifUtils.cancelNotifs();
        // Cancelling the timer here keeps its tick and finish callbacks from running after the
        // activity is gone.
        stopCountdown();
    }

    public void initMediaPlayer() {
        mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.bell);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    protected void stopCountdown(){
        //stop Arc animation
        ArcView av = findViewById(arcViewId);
        if (av != null) {
            //retrieve current arcangle before stopping to replace it once relaunched
            startAngle=av.getArcAngle();
            av.clearAnimation();
        }
        //stop countdown
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void start(View v) {
        // A fresh start reads the pickers and resets the arc to a full circle, while resuming
        // through startAndPause keeps both fields.
        millisecondsUntilFinish = this.getSetMilliseconds();
        startAngle=-360F;
        if (millisecondsUntilFinish > 0) {
            //Show the pause and stop buttons instead of the start button
            findViewById(R.id.Start_btn).setVisibility(View.GONE);
            findViewById(R.id.button).setVisibility(View.VISIBLE);
            findViewById(R.id.button3).setVisibility(View.VISIBLE);
            start();
        }
    }

    public void startAndPause(View view) {
        // Any status other than ON_HOLD pauses; this button is shown only once a countdown has
        // begun.
        if (status == CountDownStatus.ON_HOLD) //click to launch
        {
            start();
        } else // click to pause
        {
            pause();
        }
    }

    public void start() {

        // With no time left there is nothing to count, so the display is reset instead.
        if (millisecondsUntilFinish == 0) {
            stop(null);
        } else {

            //Hide the pickers
            findViewById(R.id.pickers).setVisibility(View.GONE);
            //Cancel all notifications
            notifUtils.cancelNotifs();

            LinearLayout arcLayout = findViewById(R.id.arc_layout);
            arcLayout.removeAllViews();
            countDownTimer =
                    new CountDownTimer(millisecondsUntilFinish, 100) {
                        //Update the displayed remaining time
                        @Override
                        public void onTick(long millisecondsUntilFinish) {
                            MainActivity.this.millisecondsUntilFinish = millisecondsUntilFinish;
                            TextView lblCount = findViewById(R.id.textViewPicked);
                            // Rounding up keeps 00:00 from showing before the end: 59,001 ms gives
                            // 60 s, shown as 01:00, and 400 ms shows 00:01.
                            long sec = (long) Math.ceil(millisecondsUntilFinish / 1000.0);
                            long min = sec / 60;
                            sec = sec % 60;
                            lblCount.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
                            lblCount.invalidate();
                        }

                        @Override
                        public void onFinish() {
                            // stop(null) clears the label, so onTick(0) has to come after it to
                            // leave 00:00 on screen.
                            MainActivity.this.stop(null);
                            onTick(0);

                            //play the sound
                            if (mediaPlayer == null) {
                                initMediaPlayer();
                            }
                            mediaPlayer.start();

                            notifUtils.cancelNotifs();
                            notifUtils.createNotif(getString(R.string.Notification_done));
                            status = CountDownStatus.STOPPED;
                        }
                    };
            ArcView av = new ArcView(this, startAngle, arcLayout);
            arcViewId = View.generateViewId();
            av.setId(arcViewId);

            //create the animation
            ArcAngleAnimation angleAnimation = new ArcAngleAnimation(av, 0);
            angleAnimation.setDuration(millisecondsUntilFinish);
            av.startAnimation(angleAnimation);
            countDownTimer.start();
            arcLayout.addView(av);
            status = CountDownStatus.IN_PROGRESS;
            ((ImageButton) findViewById(R.id.button)).setImageResource(R.drawable.pause);
        }
    }

    public void pause() {
        // Repeated pauses do nothing; stopCountdown saves the arc angle, while
        // millisecondsUntilFinish already holds the last tick's value.
        if (status != CountDownStatus.ON_HOLD) {//pause
            stopCountdown();
            ((ImageButton) findViewById(R.id.button)).setImageResource(R.drawable.play);
            status = CountDownStatus.ON_HOLD;
        }
    }

    public void stop(View view) {
        // Acts only once per countdown; after status becomes STOPPED, further calls change
        // nothing.
        if (status != CountDownStatus.STOPPED) {
            stopCountdown();

            LinearLayout arcLayout = findViewById(R.id.arc_layout);
            arcLayout.removeAllViews();

            ((TextView) findViewById(R.id.textViewPicked)).setText(null);
            findViewById(R.id.button).setVisibility(View.GONE);
            findViewById(R.id.button3).setVisibility(View.GONE);
            findViewById(R.id.pickers).setVisibility(View.VISIBLE);
            findViewById(R.id.Start_btn).setVisibility(View.VISIBLE);
            status = CountDownStatus.STOPPED;
        }
    }

    private long getSetMilliseconds(){
        PickersFragment pickersFrag =
                (PickersFragment) getSupportFragmentManager().findFragmentById(R.id.pickers);
        // The cast to long comes before the multiplication; the largest setting, 59:59, gives
        // 3,599,000 ms.
        return ((long) (pickersFrag.getMinutes() * 60 + pickersFrag.getSeconds()) * 1000);
    }
}
