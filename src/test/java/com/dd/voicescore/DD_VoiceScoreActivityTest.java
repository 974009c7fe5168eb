/*
 * Drives DD_VoiceScoreActivity through Robolectric screen by screen: the start form, recording,
 * the analysis progress, the result, sharing, home, exit and the back key. Recording runs on the
 * real GetMaxAmplitude thread against ShadowMicrophone, so tests use waitFor to poll for state
 * written from that thread, while the analysis progress is stepped on the main looper. The
 * recorder and the peak are static on the activity, and the polling thread keeps running while a
 * recorder exists. endPoller therefore stops that thread and resets the shared statics between
 * tests. Ads are checked through log lines under the tag Ads, and sharing through the activities
 * started.
 */
package com.dd.voicescore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * ShadowMicrophone replaces Robolectric's MediaRecorder shadow in every test here, so
 * getMaxAmplitude returns whatever level a test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class DD_VoiceScoreActivityTest {
    /**
     * The two runtime permissions the assertions expect, requested together at launch in this
     * order.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String RECORD = Manifest.permission.RECORD_AUDIO;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle itself, as the recording test does with pause, stop
     * and destroy.
     */
    private ActivityController<DD_VoiceScoreActivity> controller;
    private DD_VoiceScoreActivity activity;

    @Before
    public void launch() {
        // Starts from the package's launcher intent, as the system would; setup then takes the
        // activity through create, start and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.dd.voicescore");
        controller = Robolectric.buildActivity(DD_VoiceScoreActivity.class, launcher).setup();
        activity = controller.get();
    }

    @After
    public void endPoller() throws InterruptedException {
        // gma is the activity's polling thread and is null in tests that never started a
        // recording. Interrupting and joining it keeps a live thread from writing the statics that
        // the next test reads.
        if (activity.gma != null) {
            activity.gma.interrupt();
            activity.gma.join();
        }
        // Both fields are static, so without this reset the next test would start with the last
        // peak or with a failing microphone.
        DD_VoiceScoreActivity.maxAmplitude = 0;
        ShadowMicrophone.unavailable = false;
    }

    @Test
    public void launchShowsStartScreenRequestsAdsAndPermissions() {
        assertEquals(View.VISIBLE, view(R.id.Layout0).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Layout1).getVisibility());
        assertEquals("내 목소리 점수", text(R.id.title));
        assertTrue(view(R.id.editname).isShown() && view(R.id.editage).isShown() && view(R.id.btnresult).isShown());
        // The banner must be requested before the interstitial.
        assertEquals(List.of("banner requested", "interstitial requested"), adLog());
        assertArrayEquals(new String[] {WRITE, RECORD},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deniedOrEmptyPermissionAnswerShowsTheDialog() {
        String[] asked = {WRITE, RECORD};
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 101 with every permission granted must show no dialog.
        activity.onRequestPermissionsResult(101, asked, new int[] {granted, granted});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // One denial is enough for a dialog, and that dialog is not cancelable.
        activity.onRequestPermissionsResult(101, asked, new int[] {granted, PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied.isShowing());
        assertFalse(shadowOf(denied).isCancelable());
        // Dismissed so the next check can tell a new dialog from this one.
        denied.dismiss();

        // An empty answer counts as a denial and shows a fresh dialog.
        activity.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != denied && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void btnresultChecksNameAndAge() {
        // A non-numeric age shows two toasts, the age toast first and then the general one.
        enter("홍길동", "abc");
        assertTrue(ShadowToast.showedToast("나이에 숫자를 입력해 주세요."));
        assertEquals("이름과 나이를 다시 확인해주세요.", ShadowToast.getTextOfLatestToast());
        enter("", "30");
        enter("홍길동", "120");
        // Two toasts for "abc", plus one each for the empty name and for age 120; none of these
        // entries leaves the start screen.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, view(R.id.Layout0).getVisibility());

        // 119 is accepted, so the upper limit lies between 119 and 120.
        enter("홍길동", "119");
        assertEquals(View.VISIBLE, view(R.id.Layout1).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Layout0).getVisibility());
        assertEquals("홍길동님의 목소리 점수", text(R.id.nameview));
        // The shown passage must be one of the first 35 entries of passage.
        assertTrue(List.of(activity.passage).subList(0, 35).contains(text(R.id.textpassage)));
    }

    @Test
    public void btnstartRecordsToRecordedMp4AndShowsTheLevel() {
        enter("홍길동", "30");
        // Without RECORD granted, btnstart only asks for it and leaves the start button visible.
        click(R.id.btnstart);
        assertArrayEquals(new String[] {RECORD}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.VISIBLE, view(R.id.btnstart).getVisibility());

        shadowOf(app).grantPermissions(RECORD);
        ShadowMicrophone.level = 12345;
        click(R.id.btnstart);

        // mRecorder is static, so it is read from the class rather than from the activity.
        ShadowMediaRecorder recorder = shadowOf(DD_VoiceScoreActivity.mRecorder);
        assertEquals(new File(activity.getExternalFilesDir(null), "recorded.mp4").getAbsolutePath(),
                recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        ProgressBar volumeBar = (ProgressBar) view(R.id.volumeBar);
        // The bar is set from the polling thread, so the test waits for it instead of asserting at
        // once.
        waitFor(() -> volumeBar.getProgress() == 12345);
        assertEquals(View.INVISIBLE, view(R.id.btnstart).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.textstart).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnstop).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.textstop).getVisibility());

        // Tearing down while recording must release the recorder and null it, and a null recorder
        // is what ends the poller's loop.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(DD_VoiceScoreActivity.mRecorder);
        waitFor(() -> !activity.gma.isAlive());
    }

    @Test
    public void btnstopScoresTheVoiceThroughTheAnalysisScreen() {
        enter("홍길동", "30");
        // A peak of 20000 with this name and age gives the scores checked below.
        record(20000);
        click(R.id.btnstop);
        assertNull(DD_VoiceScoreActivity.mRecorder);
        waitFor(() -> !activity.gma.isAlive());
        assertEquals(View.VISIBLE, view(R.id.Layout2).getVisibility());
        assertEquals("목 소 리 분 석 중", text(R.id.title));

        // The looper runs one task at a time, so the face can be checked just past progress 310
        // and again past 610 before idle runs the rest.
        ProgressBar prog = (ProgressBar) view(R.id.prog);
        while (prog.getProgress() <= 310) shadowOf(getMainLooper()).runOneTask();
        assertSame(activity.faceimg[1], view(R.id.faceview).getBackground());
        while (prog.getProgress() <= 610) shadowOf(getMainLooper()).runOneTask();
        assertSame(activity.faceimg[2], view(R.id.faceview).getBackground());
        // idle runs the remaining tasks, which must end on the result screen.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.Layout3).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Layout2).getVisibility());
        assertEquals("목소리 테스트 결과", text(R.id.title));

        // From the name's and the age's hash codes and the peak, as the activity computes them.
        assertEquals(List.of(18, 16, 19, 22, 75),
                List.of(activity.score1, activity.score2, activity.score3, activity.score4, activity.score));
        assertEquals(15, ((ProgressBar) view(R.id.prog1)).getProgress());
        assertEquals(19, ((ProgressBar) view(R.id.prog4)).getProgress());
        assertEquals("75점", text(R.id.scoreview));
        assertEquals("평범합니다.\n아주 평범한 목소리예요~!", text(R.id.resultview));

        click(R.id.btnhome);
        enter("홍길동", "30");
        // A peak of 1000 must score 0 and give the low-voice message.
        record(1000);
        click(R.id.btnstop);
        assertEquals("0점", text(R.id.scoreview));
        assertTrue(text(R.id.resultview).startsWith("목소리가 작거나 녹음되지 않아"));

        click(R.id.btnhome);
        enter("홍길동", "30");
        // start() now throws; after btnstop the recorder must still be gone and the score 0.
        ShadowMicrophone.unavailable = true;
        record(0);
        click(R.id.btnstop);
        assertNull(DD_VoiceScoreActivity.mRecorder);
        assertEquals("0점", text(R.id.scoreview));
    }

    @Test
    public void btnplayPlaysTheRecordingButNotDuringOne() {
        // Before any recording, btnplay only shows a toast.
        click(R.id.btnplay);
        assertEquals("녹음을 먼저 하십시오.", ShadowToast.getTextOfLatestToast());
        enter("홍길동", "30");
        record(5000);
        // The same toast appears during a recording; playback needs btnstop first.
        click(R.id.btnplay);
        assertEquals("녹음을 먼저 하십시오.", ShadowToast.getTextOfLatestToast());
        click(R.id.btnstop);
        shadowOf(getMainLooper()).idle();

        // ShadowMediaPlayer needs media info for a data source before it can prepare it.
        // Registering the recording's path with a 1000 ms duration and no preparation delay lets
        // playback start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.filename), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener captures the player the activity builds, since the test has no other
        // handle to it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        click(R.id.btnplay);
        assertTrue(players.get(0).isPlaying());
        // Only the two earlier toasts: a successful playback adds none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void btnkakaoSharesTheResultOnlyWithBothPermissions() throws Exception {
        enter("홍길동", "30");
        record(20000);
        click(R.id.btnstop);
        shadowOf(getMainLooper()).idle();

        // With only RECORD granted, btnkakao asks for WRITE and sends nothing.
        click(R.id.btnkakao);
        assertArrayEquals(new String[] {WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(sentLink());

        shadowOf(app).grantPermissions(WRITE);
        click(R.id.btnkakao);
        Uri link = sentLink();
        assertEquals("kakaolink", link.getScheme());
        // ShareKakaoUtil removes the template id from the arguments, so it appears only as
        // template_id.
        assertEquals("46548", link.getQueryParameter("template_id"));
        JSONObject args = new JSONObject(link.getQueryParameter("template_args"));
        assertEquals("홍길동님의 목소리 점수는?", args.getString("TITLE"));
        // The same 20000 peak as in the scoring test, hence the same 75.
        assertEquals("75점", args.getString("MSG"));
        // uploadImage here answers the file's own address, so IMG leads back to the capture file,
        // which must have been written.
        File image = new File(Uri.parse(args.getString("IMG")).getPath());
        assertEquals(new File(activity.getExternalFilesDir(null), "capture.png"), image);
        assertTrue(image.length() > 0);
    }

    @Test
    public void btnhomeShowsTheInterstitialAndResetsButNotWhileRecording() {
        enter("홍길동", "30");
        record(20000);
        // btnhome is ignored while recording: the record screen stays and no interstitial is
        // shown.
        click(R.id.btnhome);
        assertEquals(View.VISIBLE, view(R.id.Layout1).getVisibility());
        assertFalse(adLog().contains("interstitial shown"));

        click(R.id.btnstop);
        shadowOf(getMainLooper()).idle();
        click(R.id.btnhome);
        List<String> log = adLog();
        // Only the last two log lines are checked, because launch logged earlier requests; the
        // interstitial is shown, and then a new one is requested.
        assertEquals(List.of("interstitial shown", "interstitial requested"), log.subList(log.size() - 2, log.size()));
        assertEquals(View.VISIBLE, view(R.id.Layout0).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.Layout3).getVisibility());
        assertEquals("내 목소리 점수", text(R.id.title));
        assertEquals("목소리를 추출하는 중 입니다.", text(R.id.progtext));
        // Every field the run changed must be back at its start state, including both inputs, both
        // bars, the face and the buttons.
        assertEquals("", text(R.id.editname) + text(R.id.editage));
        assertEquals(0, ((ProgressBar) view(R.id.prog)).getProgress() + ((ProgressBar) view(R.id.volumeBar)).getProgress());
        assertSame(activity.faceimg[0], view(R.id.faceview).getBackground());
        assertEquals(View.VISIBLE, view(R.id.btnstart).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.btnstop).getVisibility());
    }

    @Test
    public void btnexitAsksAndOnlyThePositiveButtonFinishes() {
        click(R.id.btnexit);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must only close the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle lets the dismissal and any finish call run before the checks.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        click(R.id.btnexit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyShowsTheHintOnceAndStays() {
        // Two presses, each a down event and an up event, must give one toast, and back never
        // finishes the activity.
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("위의 종료버튼을 눌러 종료해 주세요."));
        assertFalse(activity.isFinishing());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * Fills both fields and submits; every flow past the start screen begins here.
     */
    private void enter(String name, String age) {
        ((EditText) view(R.id.editname)).setText(name);
        ((EditText) view(R.id.editage)).setText(age);
        click(R.id.btnresult);
    }

    /** Starts a recording at the given level and waits until the poller has seen its peak. */
    private void record(int level) {
        // RECORD is granted first so that btnstart records instead of asking.
        shadowOf(app).grantPermissions(RECORD);
        ShadowMicrophone.level = level;
        click(R.id.btnstart);
        // The wait is for equality, so a peak left above level by an earlier recording would make
        // it time out.
        waitFor(() -> DD_VoiceScoreActivity.maxAmplitude == level);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Waits up to 5 seconds of wall time for a condition set on another thread. Thread.yield
        // gives the poller a chance to run, and on expiry the assert fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.yield();
        }
    }

    /** The KakaoTalk link among the activities started since the last call, if any. */
    private Uri sentLink() {
        Uri link = null;
        // Drains every started activity, so a later call sees only new ones; if several kakaolink
        // intents were started, the last one's data wins.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("kakaolink".equals(started.getScheme())) {
                link = started.getData();
            }
        }
        return link;
    }

    private static List<String> adLog() {
        // The messages logged under Ads, in the order the ad classes logged them.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
