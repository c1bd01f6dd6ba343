/*
 * Tests MainActivity by driving its real views under Robolectric, with a new activity built before
 * each test by open(). A test sets the pickers with turn(), clicks buttons, and moves the paused
 * main looper on with advance(). It then reads the time text, the ArcView inside arc_layout, the
 * button drawables and the posted notifications. Some tests reach package-visible state
 * (countDownTimer, status, startAngle, millisecondsUntilFinish, mediaPlayer) or call pause() and
 * stop() directly, to check rules the screen cannot show.
 */
package com.zenbevex.stephetmarion.comptearebours;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void open() {
        // ShadowMediaPlayer rejects a data source it has no info for, so the bell is registered
        // before setup() creates the activity.
        StartApp.tellTheBell();
        // Frames then run only as the clock is advanced, so the countdown moves with advance().
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out and listeners are set.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    // --- what a user does ---

    @Test
    public void opensWithTwoDigitPickersAndStartAndResetDisabled() {
        NumberPicker minutes = activity.findViewById(R.id.numberPickerMinutes);
        assertEquals(59, minutes.getMaxValue());
        // The picker's first child is its text field, and "00" shows that values are formatted on
        // two digits.
        assertEquals("00", ((EditText) minutes.getChildAt(0)).getText().toString());
        assertStartAndReset(false);
        assertVisibility(View.GONE, R.id.button, R.id.button3);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNotNull(notificationManager().getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID));
    }

    @Test
    public void turningAPickerEnablesStartAndResetAboveZero() {
        // Enabling depends on the total time rather than on one picker: 0:05 enables, 0:00
        // disables, and 1:00 enables even though the seconds are 0.
        turn(R.id.numberPickerSeconds, 5);
        assertStartAndReset(true);
        turn(R.id.numberPickerSeconds, 0);
        assertStartAndReset(false);
        turn(R.id.numberPickerMinutes, 1);
        assertStartAndReset(true);
    }

    @Test
    public void resetPutsThePickersBackToZero() {
        turn(R.id.numberPickerMinutes, 2);
        turn(R.id.numberPickerSeconds, 30);
        click(R.id.Reset_btn);
        assertEquals(0, ((NumberPicker) activity.findViewById(R.id.numberPickerMinutes)).getValue());
        assertEquals(0, ((NumberPicker) activity.findViewById(R.id.numberPickerSeconds)).getValue());
        assertStartAndReset(false);
    }

    @Test
    public void startShowsTheTimeLeftAndAFullDiscThatEmpties() {
        turn(R.id.numberPickerMinutes, 1);
        // Starts at 1 min 30 s, that is 90 s.
        start(30);
        assertVisibility(View.GONE, R.id.pickers, R.id.Start_btn);
        assertVisibility(View.VISIBLE, R.id.button, R.id.button3);
        assertEquals(R.drawable.pause, image(R.id.button));
        assertEquals(-360F, arc().getArcAngle(), 0F);
        // 30 s of the 90 pass, leaving 60 s, shown as 01:00, while the arc has moved towards 0.
        advance(30000);
        assertEquals("01:00", shown());
        assertTrue(arc().getArcAngle() > -360F);
    }

    @Test
    public void pauseHoldsTheTimeAndArcAndPlayGoesOnFromThem() {
        start(10);
        // Pausing 3 s into 10 s leaves 7 s.
        advance(3000);
        click(R.id.button);
        float held = arc().getArcAngle();
        assertEquals(R.drawable.play, image(R.id.button));
        // The time and the arc must stay frozen while the clock runs on for 5 s.
        advance(5000);
        assertEquals("00:07", shown());
        assertEquals(held, arc().getArcAngle(), 0F);

        click(R.id.button);
        assertEquals(held, arc().getArcAngle(), 0F);
        assertEquals(R.drawable.pause, image(R.id.button));
        // Play resumes from the held 7 s, so 2 s later the display shows 5 s.
        advance(2000);
        assertEquals("00:05", shown());
    }

    @Test
    public void stopClearsTheArcAndTimeAndShowsThePickers() {
        start(10);
        advance(3000);
        click(R.id.button3);
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.arc_layout)).getChildCount());
        assertEquals("", shown());
        assertVisibility(View.GONE, R.id.button, R.id.button3);
        assertVisibility(View.VISIBLE, R.id.pickers, R.id.Start_btn);
        // Running well past the original 10 s shows the timer was cancelled: no bell plays and
        // nothing is posted.
        advance(10000);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theEndShowsZeroRingsTheBellAndPostsDone() {
        start(2);
        // The extra 100 ms lets the frame and the finish callback that fall due at 2 s run.
        advance(2100);
        assertEquals("00:00", shown());
        assertVisibility(View.VISIBLE, R.id.pickers, R.id.Start_btn);
        assertVisibility(View.GONE, R.id.button);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(activity.getString(R.string.Notification_done), onlyNotificationText());
    }

    @Test
    public void leavingNotifiesOnlyWhileNotStoppedAndComingBackCancels() {
        // While stopped, leaving the screen posts nothing.
        controller.pause().stop();
        assertTrue(notifications().isEmpty());
        controller.restart().resume();

        start(30);
        // With the countdown on hold rather than stopped, leaving must post the ongoing notice.
        click(R.id.button);
        controller.pause().stop();
        assertEquals(activity.getString(R.string.Notification_ongoing), onlyNotificationText());
        // The notice's content intent must reopen MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
        controller.restart().resume();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void theAdBannerLoadsARequest() {
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).getAdRequest());
    }

    // --- the rules behind it ---

    @Test
    public void timeLeftIsRoundedUpToTheSecond() {
        turn(R.id.numberPickerMinutes, 59);
        start(59);
        // The pickers give 59 min 59 s, which is 3599 s. After 100 ms, 3598.9 s are left, which is
        // still shown as 59:59 because the time is rounded up.
        advance(100);
        assertEquals("59:59", shown());
        // 59001 ms rounds up to 60 s, shown as 01:00. 1 ms rounds up to 1 s, shown as 00:01.
        activity.countDownTimer.onTick(59001);
        assertEquals("01:00", shown());
        activity.countDownTimer.onTick(1);
        assertEquals("00:01", shown());
    }

    @Test
    public void arcTurnsOrangeUnder120DegreesAndRedUnder30() {
        int green = activity.getResources().getColor(R.color.customerGreen);
        // The bounds are strict: -120 keeps green, -119 and -30 get the middle colour, and only
        // -29 turns red.
        assertEquals(green, arcColour(-120F));
        assertEquals(Color.rgb(0xFF, 0xA5, 0x00), arcColour(-119F));
        assertEquals(Color.rgb(0xFF, 0xA5, 0x00), arcColour(-30F));
        assertEquals(Color.RED, arcColour(-29F));
    }

    @Test
    public void arcEmptiesLinearlyFromItsStartAngle() {
        ArcView arcView = new ArcView(activity, -360F, null);
        ArcAngleAnimation animation = new ArcAngleAnimation(arcView, 0);
        // Calling applyTransformation directly bypasses timing and interpolation. A quarter of the
        // way from -360 to 0 gives -360 + 0.25 × 360 = -270.
        animation.applyTransformation(0.25F, new Transformation());
        assertEquals(-270F, arcView.getArcAngle(), 0.001F);
        animation.applyTransformation(1F, new Transformation());
        assertEquals(0F, arcView.getArcAngle(), 0.001F);
    }

    @Test
    public void startAtZeroAndASecondPauseOrStopChangeNothing() {
        // performClick calls the listener even on a disabled view, so this checks that the
        // activity itself refuses a zero time.
        click(R.id.Start_btn);
        assertVisibility(View.VISIBLE, R.id.pickers, R.id.Start_btn);
        assertEquals(MainActivity.CountDownStatus.STOPPED, activity.status);

        start(10);
        advance(3000);
        activity.pause();
        float held = arc().getArcAngle();
        advance(1000);
        // A second pause must keep the held angle and exactly the 7000 ms left after pausing at 3
        // s.
        activity.pause();
        assertEquals(held, activity.startAngle, 0F);
        assertEquals(7000, activity.millisecondsUntilFinish);
        assertEquals(MainActivity.CountDownStatus.ON_HOLD, activity.status);

        click(R.id.button3);
        // Stopping again, even with a null view, must leave the stopped state unchanged.
        activity.stop(null);
        assertVisibility(View.VISIBLE, R.id.pickers);
        assertEquals(MainActivity.CountDownStatus.STOPPED, activity.status);
    }

    // --- helpers ---

    private void turn(int pickerId, int value) {
        NumberPicker picker = activity.findViewById(pickerId);
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Advances the clock by steps of 100 ms, each of which lets one frame be drawn. */
    private void advance(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - step)));
        }
    }

    private void assertVisibility(int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    /**
     * Identifies the button's drawable by the resource it was created from.
     */
    private int image(int id) {
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A disabled Start or Reset must show its _unabled drawable.
     */
    private void assertStartAndReset(boolean enabled) {
        assertEquals(enabled, activity.findViewById(R.id.Start_btn).isEnabled());
        assertEquals(enabled ? R.drawable.play : R.drawable.play_unabled, image(R.id.Start_btn));
        assertEquals(enabled, activity.findViewById(R.id.Reset_btn).isEnabled());
        assertEquals(enabled ? R.drawable.reset : R.drawable.reset_unabled, image(R.id.Reset_btn));
    }

    private void start(int seconds) {
        turn(R.id.numberPickerSeconds, seconds);
        click(R.id.Start_btn);
    }

    private String shown() {
        return ((TextView) activity.findViewById(R.id.textViewPicked)).getText().toString();
    }

    /**
     * Gives null when arc_layout is empty, as it is after stop.
     */
    private ArcView arc() {
        return (ArcView) ((LinearLayout) activity.findViewById(R.id.arc_layout)).getChildAt(0);
    }

    private NotificationManager notificationManager() {
        return activity.getSystemService(NotificationManager.class);
    }

    private List<Notification> notifications() {
        return shadowOf(notificationManager()).getAllNotifications();
    }

    /**
     * Fails unless exactly one notification is posted.
     */
    private String onlyNotificationText() {
        assertEquals(1, notifications().size());
        return notifications().get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    /** Draws an arc at the given angle and returns the colour it is filled with. */
    private int arcColour(float angle) {
        // A one-element array lets the anonymous Canvas write a result that the method can read.
        // If several arcs are drawn, the last paint is kept.
        int[] colour = new int[1];
        Canvas canvas = new Canvas(android.graphics.Bitmap.createBitmap(100, 100,
                android.graphics.Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
                colour[0] = paint.getColor();
            }
        };
        new ArcView(activity, angle, null).draw(canvas);
        return colour[0];
    }
}
