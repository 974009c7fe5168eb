/*
 * Runs a voice-scoring screen built from four stacked layouts: a name and age form, a recording
 * panel, an animated analysis panel and a result panel, with one shown at a time. The result
 * button validates the form, and the start and stop buttons drive a shared static MediaRecorder
 * alongside a GetMaxAmplitude object that is started and interrupted with each take. The stop
 * button turns the peak held in the static maxAmplitude, plus hash codes of the name and age text,
 * into four sub-scores. The mTimer handler then animates a progress bar before revealing the
 * result, and the home button resets everything and shows a preloaded interstitial ad. Storage and
 * microphone permissions are requested on creation and before sharing the captured result view
 * through ShareKakaoUtil, and the microphone alone before recording.
 */
package com.dd.voicescore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dd.voicescore.common.CaptureUtil;
import com.dd.voicescore.common.EndDialog;
import com.dd.voicescore.common.ShareKakaoUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DD_VoiceScoreActivity extends Activity {

    /**
     * Request code used by both permission requests, from checkPermissions and from the start
     * button; onRequestPermissionsResult reacts only to this value.
     */
    private static final int MULTIPLE_PERMISSIONS = 101;
    /**
     * Peak amplitude for the current take. The stop button copies it and clears it to 0 so the
     * next take starts from zero, and only a copy above 1000 yields a nonzero score.
     */
    static int maxAmplitude;
    /**
     * Static, so one recorder can outlive a single activity instance; stop and onDestroy release
     * it and set it to null, and the start button builds a new one or resets a leftover.
     */
    static MediaRecorder mRecorder;
    static ProgressBar volumeBar;

    /**
     * True from the start button until stop; it blocks playback while set and tells onDestroy that
     * a recorder is still held.
     */
    boolean mIsStart = false;
    /**
     * Four sub-scores that sum into score; each is at most 25, so score tops out at 100.
     */
    int score1 = 0;
    int score2 = 0;
    int score3 = 0;
    int score4 = 0;
    int score = 0;
    int face = 0;
    int age = 0;
    LinearLayout Layout0;
    LinearLayout Layout1;
    LinearLayout Layout2;
    LinearLayout Layout3;
    /**
     * Reference time for getmilli; only its difference from the elapsed-realtime clock is used.
     */
    long mBaseTime;
    ImageButton btnexit ;
    ImageButton btnhome ;
    ImageButton btnstart ;
    ImageButton btnstop ;
    LinearLayout resultView;
    TextView faceview;
    TextView list1view;
    TextView list2view;
    TextView list3view;
    TextView list4view;

    TextView progtext;

    TextView resultview;
    /**
     * Sayings for the result screen; the result button picks one at random from a restricted index
     * range.
     */
    String[] passage= {
            "무턱대고 일들을 벌리는 것에 너무 익숙해져서는 안됩니다.",
            "다시 만나게 될 수 있기를 열망한다면 더 늦기전에 열망으로 끝내지는 마세요.",
            "당신의 부정적인 마음은 버리고 긍정적인 가치관을 적극적으로 활용하세요.",
            "당신에게도 당신만을 바라보는 한 사람이 있을 수 있습니다.",
            "한걸음 먼저 다가 서십시오. 기다림보다 훨씬 쉬운일입니다.",
            "당신의 꿈은 계속될 것이고, 마침내 이루어질 것입니다.",
            "진심으로 열망했던 사람을 예상치 못한 곳에서 만날지도 모릅니다.",
            "지금은 미루어왔던 일을 할 때입니다.",
            "지금이야말로 한층 더 열심히 공부해야 할 때입니다.",
            "마음이 무뎌지는 것은 새로움을 원하지 않기 때문입니다.",
            "당신의 곁에 있는 사랑은 대단히 편안하고 또한 매력적입니다.",
            "당신이 원하는 풍요로운 삶은 그리 멀리 있지 않습니다.",
            "좀 더 적극적이어야 할 필요가 있습니다.",
            "당신의 곁에 있는 사람이 당신의 관심을 필요로 하고 있습니다.",
            "어떤 마음가짐이든, 오늘의 행운은 당신의 편입니다.",
            "자신의 잘못을 합리화하면 더 큰 잘못을 저지를수 있습니다.",
            "하루에 한번만 더 웃어보세요. 당신의 꿈에 힘이되어 줄 것입니다.",
            "실수는 한번으로 충분합니다.",
            "나는 지금까지 내가 만났던 모든 사람의 일부분이다.",
            "늦었다고 생각할 때는 이미 늦었다. 그러니 지금 당장 시작하라.",
            "사랑 받고 싶다면 사랑하라, 그리고 사랑스럽게 행동하라.",
            "우리는 오로지 사랑을 함으로써 사랑을 배울 수 있다.",
            "인생은 겸손에 대한 오랜 수업이다.",
            "많은 공부와 지식이 곧 지혜로 연결되는 것은 아니다.",
            "덜 약속하고 더 해주어라.",
            "이별의 아픔 속에서만 사랑의 깊이를 알게 된다.",
            "낭비한 시간에 대한 후회는 더 큰 시간 낭비이다.",
            "미래를 결정짓고 싶다면 과거를 공부하라. ",
            "시작이 반이다.",
            "어디를 가든지 마음을 다해 가라.",
            "가장 깊은 감정은 항상 침묵속에 있다.",
            "거짓말은 눈사람 같아서 오래 굴리면 그만큼 더 커진다.",
            "고난은 인간의 진가를 증명하는 것이다.",
            "한가한 인간은 고인 물처럼 끝내 썩어 버린다. ",
            "사랑하라. 한번도 상처받지 않은 것처럼.",
            "이것 또한 지나가리라.",
            "나는 천천히 걸어가는 사람입니다. 그러나, 결코 뒤로 가지는 않습니다.",
            "절망은 청년의 죽음이요, 청년이 죽으면 민족이 죽는다.",
    };

    /**
     * Face images for the analysis panel: index 0 is restored by the home button, and 1 and 2 are
     * shown once progress passes 300 and 600.
     */
    Drawable[] faceimg = null;

    // 전면 광고 인스턴스
    private InterstitialAd mInterstitialAd;
    // 광고 출력 영역 인스턴스
    private AdView adView;
    String filename;
    GetMaxAmplitude gma;
    EditText editage;
    EditText editname;
    EndDialog endDialog;
    ProgressBar prog;
    ProgressBar prog1;
    ProgressBar prog2;
    ProgressBar prog3;
    ProgressBar prog4;
    TextView scoreview;
    TextView textpassage;
    TextView textstart;

    TextView textstop;
    TextView title;
    TextView nameview;
    String name;
    /**
     * Index 0 is storage and index 1 the microphone; the start button checks only index 1, and
     * onRequestPermissionsResult compares against these entries by position.
     */
    private String[] permissions="android.permission.WRITE_EXTERNAL_STORAGE,android.permission.RECORD_AUDIO".split(",");

    /**
     * Set after the first back-key press, so its hint toast appears only once per activity
     * instance.
     */
    boolean checkexit = false;
    /**
     * True from start until the timer shows the result layout; while true the home button is
     * ignored, so the user can't leave mid-recording or mid-analysis.
     */
    boolean recflag  = false;
    Random randomNumbers = new Random() ;

    ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {//시작 함수
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);//xml 화면을 볼수있다.
        // BackClick is a field initialiser, which runs before onCreate, so it is already set when
        // handed to EndDialog here.
        endDialog = new EndDialog(this, BackClick);
        //////////////////////////////구글 광고 시작//////////////////////////////////////////////////


        // 광고를 출력할 영역 인스턴스 생성
        adView = findViewById(R.id.adView);

        // 광고 요청 생성
        AdRequest adRequest = new AdRequest.Builder().build();

        //출력 영역에 광고를 로드/출력함
        adView.loadAd(adRequest);

        // 전면광고 인스턴스 생성
        mInterstitialAd = new InterstitialAd(this);

        // 전면광고 사용할 ID 등록
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id))   ;

        // 전면 광고 관련 이벤트 처리 등록
        mInterstitialAd.setAdListener(new AdListener() {

            @Override // 전면광고 닫혔을 때.
            public void onAdClosed() {
                // 전면 광고를 한번 닫았다면 다시 전면광고 요청을 해놓는 코드
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // 전면 광고 요청 시작(첫 번째 전면광고 로드)
        adRequest = new AdRequest.Builder().build();
        // Loads the first interstitial now so the home button can show it; isLoaded there stays
        // false until this request completes.
        mInterstitialAd.loadAd(adRequest);


        //////////////////////////////구글 광고 끝//////////////////////////////////////////////////

        prog = findViewById(R.id.prog);
        prog1 = findViewById(R.id.prog1);
        prog2 = findViewById(R.id.prog2);
        prog3 = findViewById(R.id.prog3);
        prog4 = findViewById(R.id.prog4);
        volumeBar = findViewById(R.id.volumeBar);

        btnhome = findViewById(R.id.btnhome);
        btnexit = findViewById(R.id.btnexit);
        btnstart = findViewById(R.id.btnstart);
        btnstop = findViewById(R.id.btnstop);

        Layout0 = findViewById(R.id.Layout0);
        Layout1 = findViewById(R.id.Layout1);
        Layout2 = findViewById(R.id.Layout2);
        Layout3 = findViewById(R.id.Layout3);
        resultView = findViewById(R.id.resultView);
        title = findViewById(R.id.title);

        progtext = findViewById(R.id.progtext);

        scoreview = findViewById(R.id.scoreview);
        textpassage = findViewById(R.id.textpassage);
        resultview = findViewById(R.id.resultview);
        list1view = findViewById(R.id.list1view);
        list2view = findViewById(R.id.list2view);
        list3view = findViewById(R.id.list3view);
        list4view = findViewById(R.id.list4view);

        textstart = findViewById(R.id.textstart);
        textstop = findViewById(R.id.textstop);
        nameview = findViewById(R.id.nameview);

        editname = findViewById(R.id.editname);
        editage = findViewById(R.id.editage);

        faceview = findViewById(R.id.faceview);

        faceimg = new Drawable[3];
        faceimg[0] = getResources().getDrawable(R.drawable.face1);
        faceimg[1] = getResources().getDrawable(R.drawable.face2);
        faceimg[2] = getResources().getDrawable(R.drawable.face3);


        // The boolean result is ignored here; a missing permission only raises the system prompt,
        // and the start and share buttons check again themselves.
        checkPermissions();


    }/////////////////////////////////////////////////

    /**
     * Self-rescheduling animation loop started by the stop button: each message posts the next one
     * before doing its step, so it runs as fast as the message queue allows until progress passes
     * 990.
     */
    Handler mTimer = new Handler() {
        public void handleMessage(Message msg) {


            // Posted before the checks; the finish branch removes this pending message, and
            // without that removal the loop would never stop.
            mTimer.sendEmptyMessage(0);

            // getmilli yields 0 to 99 whenever the clock is past mBaseTime, so this branch runs on
            // each such message.
            if (getmilli() < 100) {


                // Step sizes set the stage timing: from 0 the bar takes 151 steps of 2 to reach
                // 302, 75 steps of 4 to reach 602 and 195 steps of 2 to reach 992, then one more
                // message switches to the result layout, provided the bar's maximum allows 992.
                if (prog.getProgress() > 990) {
                    mTimer.removeMessages(0);
                    Layout0.setVisibility(View.INVISIBLE);
                    Layout1.setVisibility(View.INVISIBLE);
                    Layout2.setVisibility(View.INVISIBLE);
                    Layout3.setVisibility(View.VISIBLE);
                    title.setText("목소리 테스트 결과");
                    // Clearing recflag here is what re-enables the home button.
                    recflag  = false;


                } else if (prog.getProgress() > 600) {

                    faceview.setBackgroundDrawable(faceimg[2]);
                    progtext.setText("음색과 호감도를 분석 중 입니다.");
                    prog.incrementProgressBy(2);
                } else if (prog.getProgress() > 300) {

                    faceview.setBackgroundDrawable(faceimg[1]);

                    progtext.setText("목소리 톤과 발성을 분석중 입니다.");
                    prog.incrementProgressBy(4);
                } else {
                    prog.incrementProgressBy(2);
                }




            }
        }
    };

    /**
     * Dispatches on the clicked view's id; ids with no case here do nothing.
     */
    public void btnclick(View v) {//해당 버튼 클릭시 행동

        switch (v.getId()) {
            case R.id.btnstart: // 녹음 시작 버튼
            {
                // Without the microphone permission the recorder throws, so this only requests it.
                if (ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                    // After the prompt the user must tap start again, since the permission
                    // callback does not resume recording.
                    ActivityCompat.requestPermissions(this, new String[] {permissions[1]}, MULTIPLE_PERMISSIONS);
                    break;
                }
                recflag = true;
                btnstart.setVisibility(View.INVISIBLE);

                textstart.setVisibility(View.INVISIBLE);
                btnstop.setVisibility(View.VISIBLE);
                textstop.setVisibility(View.VISIBLE);

                // Each take overwrites this same path, which the play button later reads.
                File file = new File(getExternalFilesDir(null) + File.separator + "recorded.mp4");
                filename = file.getAbsolutePath();

                // Normally null here because stop nulls it; a leftover instance is reset to its
                // initial state instead of allocating another.
                if (mRecorder == null) {
                    mRecorder = new MediaRecorder();
                } else {
                    mRecorder.reset();
                }
                // MediaRecorder requires this order: audio source, then output format, then
                // encoder and output file, and prepare only after all of them; a different order
                // throws IllegalStateException.
                mRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mRecorder.setOutputFile(filename);

                try {
                    mRecorder.prepare();
                    // Only a prepared recorder starts. If either fails, the stop button finds no
                    // peak and shows the "cannot compute" message.
                    mRecorder.start();
                } catch (IllegalStateException e) {
                    Log.e("!!!!!", "IllegalStateException");
                } catch (IOException e) {
                    Log.e("!!!!!", "IOException");
                    e.printStackTrace();
                }
                // Set even when prepare or start failed, so stop and onDestroy still run their
                // cleanup.
                mIsStart = true;
                // A new GetMaxAmplitude is made for every take, and stop interrupts the one stored
                // in gma.
                gma = new GetMaxAmplitude();
                gma.start();
                break;
            }
            case R.id.btnkakao:

                try {
                    // Returns false and raises the permission prompt when anything is missing, so
                    // sharing then needs a second tap after granting.
                    if (checkPermissions()) {
                        // Renders the result panel to an image file that is attached to the share.
                        File f = CaptureUtil.captureView(getApplicationContext(), resultView);
                        Log.d("!!!!", "생성된 이미지 파일 : " + f.getName());


                        // Reads the field at share time rather than the name saved by the result
                        // button; this local hides the field of the same name.
                        String name = editname.getText().toString();

                        Map<String, String> templateArgs = new HashMap<>();
                        // TEMPLATE_ID, TITLE and MSG are passed to ShareKakaoUtil; TITLE uses the
                        // name and MSG the last computed score, so a score of 87 is sent as 87
                        // followed by the points suffix.
                        templateArgs.put("TEMPLATE_ID", "46548");
                        templateArgs.put("TITLE", name+"님의 목소리 점수는?");
                        templateArgs.put("MSG", score+"점");

                        ShareKakaoUtil.kakaolink(this.getApplicationContext(), f, templateArgs);

                    }
                } catch (Exception e) {
                    // Any failure in capture or sharing ends here and only produces a toast,
                    // leaving the screen as it was.
                    Log.d("!!!!!", e.toString());
                    e.printStackTrace();
                    Toast.makeText(this, "카카오톡 공유하기 처리 중 알 수 없는 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }


                break;

            case R.id.btnstop: ///////// 분석 시작 버튼
            {

                // The amplitude object is interrupted first, then the recorder is stopped and
                // released.
                gma.interrupt(); //쓰레드 강제 종료
                if (mRecorder != null) { //널포인트 에러를 방지해주기 위함.
                    try {
                        // stop throws a RuntimeException when nothing usable was recorded, for
                        // example when stopped at once or when start had failed; release still
                        // runs afterwards.
                        mRecorder.stop();
                    } catch (RuntimeException e) { // no audio data was recorded
                        Log.e("!!!!!", "RuntimeException");
                    }
                    mRecorder.release();
                    // Nulling it makes the next start create a fresh recorder.
                    mRecorder = null;
                }//녹음 종료

                mIsStart = false;

                // Copy then clear, so this take's peak can't carry into the next one.
                int temp = maxAmplitude;
                maxAmplitude=0;
                Log.d("!!!!!", "!!!!! 계산될 최대 Amplitude : "+temp);

                Layout0.setVisibility(View.INVISIBLE);
                Layout1.setVisibility(View.INVISIBLE);
                Layout2.setVisibility(View.VISIBLE);
                Layout3.setVisibility(View.INVISIBLE);
                title.setText("목 소 리 분 석 중");
                // Starts the mTimer loop; the scores below are computed right away while the
                // analysis panel is showing, so they are in place when the result panel appears.
                mTimer.sendEmptyMessage(0);


                Calendar calendar = new GregorianCalendar(); //오늘날짜 데이터 받아올 객체 생성
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);


                /////////////////////////////// 받아올 데이터 ///////////////////////////////////////////
                String sname = editname.getText().toString();
                String sage = editage.getText().toString();


                // String hash codes can be negative, so the remainders below can be negative too
                // and push a sub-score under its usual floor.
                int Hname = sname.hashCode();
                int Hage = sage.hashCode();

                // A peak of 1000 or less zeroes all four sub-scores, which lands on the last
                // message below.
                if (temp > 1000) {
                    // With non-negative hashes the ranges are score1 14 to 25, score2 16 to 25,
                    // score3 10 to 25 and score4 17 to 25, so totals run 57 to 100. Example:
                    // Hname%1000 of 7 and temp 2000 give 14000 % 12 = 8, so score1 is 22.
                    score1 = (Hname%1000 * temp) % 12 + 14;
                    score2 = (Hage%1000 * temp) % 10 + 16;
                    // The only sub-score driven by loudness alone: the peak as a fraction of
                    // 32767, scaled to 0 to 15. Example: temp 16384 gives 7.5, truncated to 7, so
                    // score3 is 17, while temp 1001 gives 10.
                    score3 = (int) (temp / 32767.0 * 15.0)+10;
                    score4 = (Hname % 100 * (Hage % 100)*temp) % 9 +17;
                }
                else {
                    score1 = 0;
                    score2 = 0;
                    score3 = 0;
                    score4 = 0;
                }



                Log.d("!!!!!","!!!!!s "+Hname%1000 * temp+" "+temp * (Hage%1000)+" "+Hname % 100 * (Hage % 100));
                Log.d("!!!!!","!!!!!s "+score1 + " " + score2 + " " + score3 + " " + score4 + " ");
                score = score1 + score2 + score3 +score4;
                Log.d("!!!!!","!!!!! 최종점수 " + score);
                // Each bar shows its sub-score minus 3; ProgressBar clamps values below 0, so a
                // zeroed sub-score leaves an empty bar.
                prog1.setProgress(score1 - 3);
                prog2.setProgress(score2 - 3);
                prog3.setProgress(score3 - 3);
                prog4.setProgress(score4 - 3);
                scoreview.setText("" + score + "점");

                // Bands run from high to low; 57 is the lowest total reachable with non-negative
                // hashes, so the last branch catches a zero score from a quiet take or a total
                // pulled down by negative remainders.
                if (score > 95) {
                    resultview.setText("와우! 축하합니다!\n듣기 힘든 완벽한 목소리네요!");

                } else if (score > 90) {
                    resultview.setText("남을 뒤돌아 보게 만드는\n듣기 좋은 목소리를 가지고 계시네요!");
                } else if(score > 80){
                    resultview.setText("보통 사람보다\n듣기 좋은 목소리를 가지고 계시네요!");
                }else if(score > 70){
                    resultview.setText("평범합니다.\n아주 평범한 목소리예요~!");
                }else if(score > 60){
                    resultview.setText("목소리가 좋지많은 않으시네요..\n목소리에 좀 더 정성을 주세요!");
                }else if(score > 56){
                    resultview.setText("목소리가 좋지 않습니다.\n인정할 수 없다면 다시 시도해보세요!");
                }  else  {
                    resultview.setText("목소리가 작거나 녹음되지 않아 점수를\n계산할 수 없습니다. 다시 시도해보세요!");
                }

                break;
            }

            case R.id.btnplay: //녹음 재생 버튼
            {
                // No file yet, or a take still running, blocks playback; return here ends the
                // handler just as break would.
                if(filename == null || filename.length() ==0 || mIsStart) {
                    Toast.makeText(this, "녹음을 먼저 하십시오.", Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaPlayer mPlayer = new MediaPlayer();
                // Each tap makes its own player, released when it finishes or fails.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                try {
                    mPlayer.setDataSource(filename);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    mPlayer.release();
                    Toast.makeText(this, "error : "+e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            }
            case R.id.btnresult: //결과 보기 버튼
            {

                // nextInt(passage.length - 3) yields 0 to 34 for the 38 sayings, so the final
                // three are not among the choices.
                int ran = randomNumbers.nextInt(passage.length-3) ;
                textpassage.setText(passage[ran] );

                // name is assigned before parsing, so it is kept even when the age is not a
                // number; age then keeps its previous value, 0 after a reset, and the check below
                // shows a second toast.
                try {
                     name = editname.getText().toString();
                     age = Integer.parseInt(editage.getText().toString());
                }catch(Exception e){
                    Toast.makeText(this, "나이에 숫자를 입력해 주세요.", Toast.LENGTH_SHORT).show();

                    Log.d("!!!!!", "!!!!! 에러 : "+e);
                }
                // Valid input is a non-empty name and an age from 1 to 119; only then does the
                // recording panel appear.
                if(name.length() <1 || !(age>0 && age<120)) {
                    Toast.makeText(this, "이름과 나이를 다시 확인해주세요.", Toast.LENGTH_SHORT).show();
                }
                else{
                nameview.setText(name + "님의 목소리 점수");

                Layout0.setVisibility(View.INVISIBLE);
                Layout1.setVisibility(View.VISIBLE);
                Layout2.setVisibility(View.INVISIBLE);
                Layout3.setVisibility(View.INVISIBLE);
                }

                break;

            }
            case R.id.btnhome: //처음으로 버튼
            {
                // recflag blocks the reset between starting a take and reaching the result, so
                // taps in that span do nothing.
                if(recflag == false) {

                    // ready loaded된 전면광고가 있다면 출력하라.

                    if (mInterstitialAd.isLoaded()) {
                        // 전면광고 출력
                        mInterstitialAd.show();
                    } else {
                        Log.d("!!!!!", "! 전면광고가 아직 초기화되지 않았습니다");
                    }


                    btnstart.setVisibility(View.VISIBLE);
                    textstart.setVisibility(View.VISIBLE);
                    btnstop.setVisibility(View.INVISIBLE);
                    textstop.setVisibility(View.INVISIBLE);

                    // Returns every view to its first-launch state; prog1 to prog4 are left as
                    // they are because the next stop overwrites them.
                    volumeBar.setProgress(0);
                    Layout0.setVisibility(View.VISIBLE);
                    Layout1.setVisibility(View.INVISIBLE);
                    Layout2.setVisibility(View.INVISIBLE);
                    Layout3.setVisibility(View.INVISIBLE);
                    title.setText("내 목소리 점수");

                    progtext.setText("목소리를 추출하는 중 입니다.");

                    editname.setText("");
                    editage.setText("");
                    age = 0;
                    name = "";
                    faceview.setBackgroundDrawable(faceimg[0]);
                    prog.setProgress(0);
                }
                break;
            }
            case R.id.btnexit : //종료 버튼
            {
                // The exit confirmation finishes the activity through BackClick when its positive
                // button is chosen.
                endDialog.callDialog();
                break;
            }


        }

    } ////////////////////////////////////////////////////////////////////



    /**
     * Returns hundredths of a second within the current second since mBaseTime: 1234 ms elapsed
     * gives 1234 % 1000 = 234, then 234 / 10 = 23.
     */
    long getmilli() {//스톱워치 시간값 받기용 함수
        long now = SystemClock.elapsedRealtime();
        return (now - mBaseTime) % 1000 / 10;
    }

    /**
     * A recording still running when the activity goes away is ended here, so the static recorder
     * lets go of the microphone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a take that was started but never stopped; the recorder is released without a
        // stop call.
        if (mIsStart) {
            gma.interrupt();
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hint appears on the first back press only; false is returned for every key, so no
        // key is consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && checkexit == false) {
            Toast.makeText(this, "위의 종료버튼을 눌러 종료해 주세요.\n   (이 메시지는 한번만 표시됩니다.)", Toast.LENGTH_LONG).show();
            checkexit = true;
        }
        return false;
    }
    /////////////////////////런타임 권한 관련/////////////////////////////////////////////
    private boolean checkPermissions()
    {
        // Collects each entry of the permissions field not yet granted, then asks for all of them
        // in one prompt; returns true only when nothing was missing, without waiting for the
        // user's answer.
        List<String> needPermissions = new ArrayList<String>();

        for(String eachPermission : permissions)
        {
            if(ContextCompat.checkSelfPermission(this, eachPermission) != PackageManager.PERMISSION_GRANTED)
            {
                needPermissions.add(eachPermission);
            }
        }


        if(needPermissions.isEmpty() == false)
        {
            ActivityCompat.requestPermissions(this, needPermissions.toArray(new String[needPermissions.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The parameter permissions hides the field, so this.permissions is the list the app asked
        // for; matching by name copes with any order in the result.
        switch (requestCode)
        {
            case MULTIPLE_PERMISSIONS:
            {
                // An empty result arrives when the prompt was interrupted, and it is treated as a
                // denial.
                if(grantResults.length > 0)
                {
                    // One dialog is shown per denied entry, so denying both stacks two dialogs.
                    for(int i=0; i<permissions.length; i++)
                    {
                        if(permissions[i].equals(this.permissions[0]))
                        {
                            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            {
                                showNoPermissionDialog();
                            }
                        }
                        else if(permissions[i].equals(this.permissions[1]))
                        {
                            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            {
                                showNoPermissionDialog();
                            }
                        }
                        else if(permissions[i].equals(this.permissions[2]))
                        {
                            if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                            {
                                showNoPermissionDialog();
                            }
                        }
                    }
                }
                else
                {
                    showNoPermissionDialog();
                }

                return ;
            }
        }
    }

    private void showNoPermissionDialog()
    {
        // Non-cancelable, so only the OK button dismisses it; its listener is empty and the app
        // carries on without the permission.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("설정에서 앱 실행에 필요한 권한 사용에 동의를 하셔야지 정상적인 앱 이용이 가능합니다.")
                .setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Passed to EndDialog in onCreate; any button other than BUTTON_POSITIVE leaves the activity
     * running.
     */
    DialogInterface.OnClickListener BackClick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // YES button : Exit the app
            if (id == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }

        }
    };


}
