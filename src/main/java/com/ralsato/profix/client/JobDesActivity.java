/*
 * Collects a job request: a title, a description, an address picked on a map and one voice clip
 * recorded while the record button is held. It then writes the job to Firebase Realtime Database
 * and uploads the clip to Firebase Storage. onCreate reads the intent extras, binds the views and
 * attaches the listeners. Holding the record button runs a MediaRecorder into a fresh AAC file.
 * Releasing the button, or the countdown ending, stops it and raises timecounter, which blocks
 * further recording until the cross button removes the clip. Sending reads the database once to
 * get the next job number, reads the vendors, writes the job and starts the upload through
 * uploadFile. The fields audioname and geturlofrecentaudio link recording, playback, removal and
 * upload.
 */
package com.ralsato.profix.client;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.ralsato.profix.client.DataModel.JobDesInformation;
import com.ralsato.profix.client.auth.LoginActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JobDesActivity extends AppCompatActivity {
    LinearLayout llrecord;
    /**
     * Shared instance from WavAudioRecorder.getInstance(); onCreate gives it mRecordFilePath as
     * its output, and onDestroy releases it.
     */
    private WavAudioRecorder wavRecorder;
    private ProgressBar spinner;
    private LinearLayout linla;
    /**
     * Filled from the address field each time sendFunction runs, and stored in the job record.
     */
    private String address;
    private static final String LOG_TAG = "JobDesActivity";
    private static final int PERMISSION_RECORD_AUDIO = 0;
    public static final int RECORD_AUDIO = 0;
    private EditText job_title;
    private EditText job_des;
    private EditText job_Add;
    ImageButton locationb;
    private ImageButton btnAudioRec;
    private TextView job;
    private TextView audioLabel;
    CountDownTimer cdt;
    private AudioRecord recorder1;
    private StorageReference mStorageReference;
    private FirebaseUser user;
    private String userId;
    private DatabaseReference myRef;
    private FirebaseAuth auth;
    private FirebaseDatabase mFirebaseDatabase;
    private FirebaseDatabase uFirebaseDatabase;
    private TextView mTextField;
    private MediaRecorder mRecorder;
    private String mFileName;
    private ImageButton playb;
    SeekBar seekaudio;
    private MediaPlayer mPlayer;
    private String jobforpref;
    private String title = null;
    private String Description = null;
    private String address1 ;
    private Thread recordingThread = null;
    /**
     * Loop flag for writeAudioDataToFile. starttRecording sets it to true, and pressing the record
     * button resets it to false.
     */
    private boolean isRecording = false;
    private String choice;
    Button jbBtnSend;
    /**
     * Request code that onActivityResult matches to recognise the place picker's reply.
     */
    int PLACE_PICKER_REQUEST = 1;
    private String pathtosave = null;
    /**
     * File name of the current clip, such as profix<millis>.aac, set by getFilename. It is null
     * after the clip is removed or when the recorder fails to start, and sendFunction refuses to
     * send while it is null. It also names the object in storage and goes into the job record.
     */
    private String audioname = null;
    /**
     * Absolute path of the current clip. Playback, removal, the duration lookup and the upload all
     * read it, and ACTION_DOWN clears it before getFilename sets it again.
     */
    private String geturlofrecentaudio = null;
    private DatabaseReference checkvendoridref;
    /**
     * Set to true inside the upload success callback, and read and cleared by uploadFile.
     */
    private boolean checkifuploaded = false;
    /**
     * Counts the successful reads of the job total. The vendor lookup runs only while it equals 1,
     * and it drops back to 0 when a lookup sends nothing or is cancelled.
     */
    private int countdata = 0;
    int progress = 0;
    private static final int RECORDER_BPP = 16;
    private static final String AUDIO_RECORDER_FILE_EXT = ".aac";
    private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
    private static final String AUDIO_RECORDER_TEMP_FILE = "record_temp.raw";
    private static final int RECORDER_SAMPLERATE = 44100;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_STEREO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Path of a .wav file at the root of external storage, handed to wavRecorder in onCreate.
     */
    private static final String mRecordFilePath = Environment.getExternalStorageDirectory()+"/testwave"+".wav";
    /**
     * Raised on each ACTION_UP that ends a recording, and set back to 0 when the clip is removed.
     */
    private int counter = 0;
    private AudioRecord recorder = null;
    /**
     * Minimum AudioRecord buffer for 8000 Hz mono 16-bit PCM, computed in onCreate. It sizes both
     * the AudioRecord built in starttRecording and the read buffer in writeAudioDataToFile.
     */
    private int bufferSize = 0;

    /**
     * Put in front of userId to form the key of the job and its notifications, and written back as
     * Total_jobs. For example, a stored "4" becomes "5" and the key becomes "5" followed by the
     * uid.
     */
    private String ttj; //this string will have totaljobs
    /**
     * Increased by the player's position just after each start, then used as the first seek bar
     * progress.
     */
    private int mediaPos = 0;
    MediaRecorder recorder2;
    /**
     * 0 means no clip is held, so pressing the button starts a recording. It is raised when a
     * recording stops, by release or by the timer, and only the cross button resets it.
     */
    int timecounter = 0;
    /**
     * The activity itself, cast to Activity when the place picker intent is built.
     */
    Context context = this;
    /**
     * Address passed in the "address" extra; bindViews puts it into the address field.
     */
    String exactaddress = null;
    private int totaljobs = 0;

    /**
     * Created while the activity is built on the main thread, so the runnables it posts run on the
     * UI thread and may update the seek bar.
     */
    private final Handler handler = new Handler();
    /**
     * Set only from a place picker result, as "lat,lng". sendFunction requires it, so the map must
     * be used even when an address was passed in.
     */
    private String latlng;
    private String status;
    String audio_name;

    /**
     * Vendor ids from the "nearestvendors" extra. Each one gets a notification entry when no
     * vendor name was passed.
     */
    private List<String> vendorsidlists;

    /**
     * Copies the player's position and length into the seek bar, then posts itself again after 100
     * ms. Once playback stops it no longer reschedules, so the loop ends by itself.
     */
    private Runnable moveSeekBarThread = new Runnable() {
        @Override
        public void run() {
            if (mPlayer.isPlaying()) {
                int mediaPos_new = mPlayer.getCurrentPosition();
                int mediaMax_new = mPlayer.getDuration();
                seekaudio.setMax(mediaMax_new); // Set the maximum range of the seek bar
                seekaudio.setProgress(mediaPos_new);// set current progress to the playback position

                handler.postDelayed(this, 100); // Looping the thread after 0.1 seconds

            }
        }
    };
    /**
     * Passes the current position and the remaining time to getProgressPercentage. For example, at
     * 3000 ms of a 10000 ms clip it passes 3000 and 7000, giving 3/7*100, so 42. It reposts itself
     * every 100 ms with no stop condition.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long currentDuration = mPlayer.getCurrentPosition();
            long elapsedDuration = mPlayer.getDuration() - currentDuration;
            int progress = getProgressPercentage(currentDuration, elapsedDuration);
            seekaudio.setProgress(progress);
            handler.postDelayed(this, 100);
        }
    };
    /**
     * Vendor name from the "vendorid" extra. When it is null the job goes to every id in
     * vendorsidlists; otherwise it is matched against the vendors' name values.
     */
    private String vendoremail;
    private String jtitle;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_des);

        llrecord = findViewById(R.id.llrecord);

        spinner=findViewById(R.id.progressBar1);
        linla = findViewById(R.id.linlaHeaderProgress);
        closebutton = findViewById(R.id.closebutton);
        job = findViewById(R.id.job);



        // Starts the login screen when login is not initialized, but onCreate goes on setting up
        // this screen regardless.
        if (LoginActivity.initialized == false) {
            startActivity(new Intent(this, LoginActivity.class));

        }
        // Each missing permission is requested on its own with request code 10, and onCreate
        // continues without waiting for the user's answer.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.RECORD_AUDIO}
                    , 10);

        }
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CAPTURE_AUDIO_OUTPUT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.CAPTURE_AUDIO_OUTPUT}
                    , 10);

        }
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                    , 10);

        }
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 10);

        }

        // The activity must be started with extras, because getExtras() is used without a null
        // check. When both "Radio Choice" and "tradename" are present, "tradename" wins because it
        // is read second.
        Bundle extras = getIntent().getExtras();
        if (extras.getString("Radio Choice") != null)
            choice = extras.getString("Radio Choice");
        if (extras.getStringArrayList("nearestvendors") != null)
            vendorsidlists = extras.getStringArrayList("nearestvendors");
        if (extras.getString("tradename") != null)
            choice = extras.getString("tradename");
        // The trade shown here is read back from this view when the job record is built.
        job.setText(choice);
        exactaddress = extras.getString("address");
        vendoremail = extras.getString("vendorid");

        mTextField = findViewById(R.id.recordingtracker);


        locationb = findViewById(R.id.locationbtn);

        // Opens the place picker; its result comes back in onActivityResult. If Play services are
        // missing or need repair, the exception is only printed and nothing opens.
        locationb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                try {
                    Intent intent = builder.build((Activity) context);
                    startActivityForResult(intent, PLACE_PICKER_REQUEST);
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }

            }
        });

        playb = findViewById(R.id.playb);
        seekaudio = this.findViewById(R.id.seekBar);
        FirebaseMessaging.getInstance().subscribeToTopic("notifications");

        crossb = findViewById(R.id.crossb);
        // Removing the clip is the only path that resets timecounter to 0, so it is what allows a
        // new recording. A null geturlofrecentaudio makes new File throw NullPointerException. The
        // counters are reset only once the clip file is gone, whether deleted now or never written.
        crossb.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // audioname is cleared even when the delete fails.
                                                // In that case timecounter stays above 0, so neither
                                                // a new recording nor a send can happen until a
                                                // later press removes the file.
                                                audioname = null;
                                                llplay.setVisibility(View.INVISIBLE);
                                                File clipFile = new File(geturlofrecentaudio);
                                                boolean removed = clipFile.delete() || !clipFile.exists();

                                                if (removed) {
                                                    Toast.makeText(getApplicationContext(), "removed", Toast.LENGTH_LONG).show();
                                                    counter = 0;
                                                    timecounter = 0;
                                                    mTextField.setVisibility(View.GONE);
                                                    // Saves the current title, description and address
                                                    // text, so the form is stored each time a clip is
                                                    // removed.
                                                    SavePreferences();

                                                }else{
                                                    Toast.makeText(getApplicationContext(), "not removed", Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        }
        );
        playb.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Each press releases the last press's player and builds
                                         // its own. The completion callback only resets the play
                                         // icon and the seek bar.
                                         if (mPlayer != null)
                                             mPlayer.release();
                                         mPlayer = new MediaPlayer();
                                         recentplayaudio();
                                         // recentplayaudio has already started the player when
                                         // prepare succeeded, so the pause icon shows only in that
                                         // case.
                                         if (mPlayer.isPlaying()) {
                                             playb.setBackgroundResource(R.drawable.pause);
                                         }
                                         mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                             @Override
                                             public void onCompletion(MediaPlayer mp) {
                                                 playb.setBackgroundResource(R.drawable.play);
                                                 seekaudio.setProgress(0);
                                             }
                                         });
                                     }
                                 }
        );

        llplay = findViewById(R.id.llplay);

        // Hidden until a recording stops; both stop paths make it visible.
        llplay.setVisibility(View.INVISIBLE);

        // The buffer is sized for 8000 Hz mono, while starttRecording builds its AudioRecord at
        // RECORDER_SAMPLERATE with RECORDER_CHANNELS.
        bufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        wavRecorder = WavAudioRecorder.getInstance();

        wavRecorder.setOutputFile(mRecordFilePath);

        // bindViews() binds btnAudioRec, jbBtnSend and the text fields. It must run before the
        // listeners below are attached, or those calls throw NullPointerException.
        bindViews();



        // The record button works by press and hold: ACTION_DOWN starts recording and ACTION_UP
        // stops it.
        btnAudioRec.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (timecounter == 0) {


                        // Clears the old recording state. startingrecording then calls
                        // getFilename, which sets audioname and geturlofrecentaudio for the new
                        // clip.
                        recorder = null;
                        pathtosave = null;
                        geturlofrecentaudio = null;
                        recordingThread = null;
                        isRecording = false;
                        job_des.setVisibility(View.GONE);

                        startingrecording();

                        audioLabel.setText("Recording Started...");
                        // Enlarges the button to 70 dp while recording, converted to pixels by the
                        // screen density; at density 2.0 this gives 140 by 140 px. Both stop paths
                        // shrink it to 50 dp.
                        int height = (int) (70 * getResources().getDisplayMetrics().density);
                        int width = (int) (70 * getResources().getDisplayMetrics().density);
                        btnAudioRec.requestLayout();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        mTextField.setVisibility(View.VISIBLE);
                        btnAudioRec.setLayoutParams(params);

                        // A limit of 12 * 3000 = 36000 ms, ticking once a second. onTick shows the
                        // whole seconds left, such as "0: 35".
                        cdt = new CountDownTimer(12 * 3000, 1000) {
                            @Override
                            public void onTick(long milliSecondtoSeconds) {
                                mTextField.setText("0: " + milliSecondtoSeconds / 1000);
                            }

                            @Override
                            public void onFinish() {
                                mTextField.setText("done");

                                // timecounter is still 0 here only when the button is still held,
                                // because releasing it cancels this timer. The timer therefore
                                // ends a recording once 36 s have passed.
                                if (timecounter == 0) {

                                    job_des.setVisibility(View.VISIBLE);
                                    stopingrecording();
                                    llplay.setVisibility(View.VISIBLE);

                                    audioLabel.setText("Recording Stoped...");
                                    int height = (int) (50 * getResources().getDisplayMetrics().density);
                                    int width = (int) (50 * getResources().getDisplayMetrics().density);
                                    btnAudioRec.requestLayout();
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                                    btnAudioRec.setLayoutParams(params);
                                    // Raising the counter here means the later ACTION_UP sees a
                                    // nonzero value and skips a second stop of the recorder that
                                    // was already released.
                                    timecounter++;

                                }


                            }
                        };
                        cdt.start();

                    } else {
                        Toast.makeText(getApplicationContext(), "First remove previous audio", Toast.LENGTH_LONG).show();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (timecounter == 0) {
                        job_des.setVisibility(View.VISIBLE);
                        stopingrecording();
                        llplay.setVisibility(View.VISIBLE);

                        audioLabel.setText("Recording Stoped...");
                        int height = (int) (50 * getResources().getDisplayMetrics().density);
                        int width = (int) (50 * getResources().getDisplayMetrics().density);
                        btnAudioRec.requestLayout();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                        btnAudioRec.setLayoutParams(params);
                        timecounter++;
                        // Cancelling the timer keeps onFinish from stopping the recorder a second
                        // time after it has been released.
                        cdt.cancel();
                        mTextField.setVisibility(View.GONE);
                        counter++;
                    }

                }


                // Returning false lets the button's own touch handling run as well; for a
                // clickable button this keeps the ACTION_UP of the same gesture coming to this
                // listener.
                return false;
            }
        });

        jbBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendFunction();

            }
        });


    }

    /**
     * Stores the three field texts under "title", "des" and "address" in this activity's private
     * preferences. commit writes them synchronously.
     */
    private void SavePreferences() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("title", job_title.getText().toString());
        editor.putString("des", job_des.getText().toString());
        editor.putString("address", job_Add.getText().toString());
        editor.commit();
    }

    /**
     * Records from the microphone as AAC in an ADTS stream at 32 kbps. MediaRecorder needs the
     * source set before the format, the format before the encoder, and prepare before start, so
     * this order must be kept.
     */
    private void startingrecording() {
        recorder2 = new MediaRecorder();

        recorder2.reset();
        recorder2.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder2.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder2.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder2.setAudioEncodingBitRate(32000);
        recorder2.setOutputFile(getFilename());

        try {
            recorder2.prepare();
            recorder2.start();

        } catch (IOException e) {
            e.printStackTrace();
            // No clip is written, so there is none to play or send.
            audioname = null;
            Toast.makeText(getApplicationContext(), "recording failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * stop throws a RuntimeException when no usable audio was captured, for example after a very
     * short press. It is caught so that release always runs.
     */
    private void stopingrecording() {
        try {
            recorder2.stop();
        } catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }
        recorder2.release();
    }

    private Button closebutton;
    private LinearLayout llplay;
    private ImageButton crossb;


    /**
     * Only a successful place picker result is used. The coordinates become "lat,lng", for example
     * 12.5 and 77.6 give "12.5,77.6", and the picked address replaces any text already in the
     * field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                latlng = place.getLatLng().latitude + "," + place.getLatLng().longitude;
                job_Add.setText(String.format("%s", place.getAddress()));


            }
        }

    }


    /**
     * Releases the recorders and the player, cancels the countdown and stops the seek bar loop, so
     * nothing keeps running after the screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wavRecorder != null)
            wavRecorder.release();
        if (cdt != null)
            cdt.cancel();
        if (recorder2 != null)
            recorder2.release();
        handler.removeCallbacks(moveSeekBarThread);
        if (mPlayer != null)
            mPlayer.release();
    }


    /**
     * Both durations are cut to whole seconds before dividing, and the product is cut to an int;
     * 4500 and 10000 ms give 4 and 10, so 40. Under 1000 ms for the total makes totalSeconds 0, so
     * the division gives Infinity, which becomes Integer.MAX_VALUE, or NaN, which becomes 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        Double percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Pushes a map with the username and message under notificationRequests, where push() creates
     * a new child key for each call.
     */
    public void sendNotificationToUser(String user,String message) {
        Firebase.setAndroidContext(this);
        final Firebase notifications = new Firebase("https://realtime-db.example/").child("notificationRequests");
        Map notification = new HashMap<>();
        notification.put("username", user);
        notification.put("message", message);
        notifications.push().setValue(notification);

    }

    /**
     * Reads the clip's length in milliseconds from its metadata. Integer.parseInt throws
     * NumberFormatException when no duration is found.
     */
    private int getaudioduration() {
        String path = geturlofrecentaudio;
        Uri uri = Uri.parse(path);

        // create the media metadata retriever and
        // retrieve the meta data
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(getApplicationContext(), uri);
        String durationStr =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Parse the string to Integer

        int duration = Integer.parseInt(durationStr);
        return duration;

    }


    private void recentplayaudio() {


        Uri myUri1 = Uri.parse("file://" + geturlofrecentaudio);  // initialize Uri here
        try {
            mPlayer.setDataSource(getApplicationContext(), myUri1);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            mPlayer.prepare();

        } catch (IllegalStateException | IOException e) {
            // The clip could not be loaded, so there is nothing to start.
            Toast.makeText(getApplicationContext(), "can't play the audio", Toast.LENGTH_SHORT).show();
            return;
        }

        mPlayer.start();
        mediaPos += mPlayer.getCurrentPosition();
        int mediaMax = mPlayer.getDuration();
        seekaudio.setMax(mediaMax); // Set the maximum range of the seek bar
        seekaudio.setProgress(mediaPos);// set current progress to the playback position
        // Removing any pending update before posting keeps only one seek bar loop running, however
        // often play is pressed.
        handler.removeCallbacks(moveSeekBarThread);
        handler.postDelayed(moveSeekBarThread, 100);
    }

    /**
     * getText().toString() never returns null, so in practice the check below requires a map pick
     * and a recorded clip.
     */
    private void sendFunction() {
        jtitle = job_title.getText().toString();
        description = job_des.getText().toString();
        address = job_Add.getText().toString();
        status = "requested";
        // The text "null" marks a job with no clip. It is written into the record and checked
        // later to skip the upload.
        if (audioname == null) {
            audio_name = "null";

        } else
            audio_name = audioname;

        if (address == null || latlng == null || audioname == null) {

            Toast.makeText(getApplicationContext(), "Enter title and record audio and select address from map", Toast.LENGTH_LONG).show();

        } else {

            // userId keeps its earlier value when no user is signed in.
            auth = FirebaseAuth.getInstance();
            user = auth.getCurrentUser();
            if (user != null) {
                userId = user.getUid();
            }
            mFirebaseDatabase = FirebaseDatabase.getInstance();
            myRef = mFirebaseDatabase.getReference();
            // Reads the whole database root once; the nested vendor read and all the writes happen
            // inside this callback.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String finaltotaljobs;
                    if (dataSnapshot.getValue() != null) {
                        // Total_jobs is stored as text. For example, "4" gives totaljobs 5 and ttj
                        // "5"; parseInt throws when the value is missing.
                        finaltotaljobs = dataSnapshot.child("users").child(userId).child("userjob_info").child("Total_jobs").getValue(String.class);
                        totaljobs = Integer.parseInt(finaltotaljobs);

                        countdata++;
                        totaljobs++;
                        ttj = Integer.toString(totaljobs);

                        linla.setVisibility(View.VISIBLE);
                    } else {

                        linla.setVisibility(View.GONE);
                   }
                    // Only the first send in this activity's lifetime reaches the vendor read, or the
                    // first since a read that sent nothing. Later presses raise countdata past 1.
                    if(countdata == 1) {
                        checkvendoridref = FirebaseDatabase.getInstance().getReference().child("vendors");
                        checkvendoridref.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                JobDesInformation jobInfo = null;
                                // Vendors are the children of vendors/vendor_info; every one of
                                // them needs a name value, or toString throws below.
                                DataSnapshot message = dataSnapshot.child("vendor_info");
                                Iterable<DataSnapshot> vendori = message.getChildren();
                                Iterator<DataSnapshot> items = vendori.iterator();
                                if (vendoremail == null) {
                                    Map<String, Object> timestamp = new HashMap<>();
                                    // ServerValue.TIMESTAMP is a placeholder that the database
                                    // replaces with its own time when the write arrives.
                                    timestamp.put("timestamp", ServerValue.TIMESTAMP);
                                    jobInfo = new JobDesInformation(jtitle, description, address, status, audio_name, latlng, userId, "null", "null", job.getText().toString(), timestamp);
                                    // For each nearby vendor, writes the requester's uid to
                                    // notifications/<ttj+uid>/<vendorId>/userid.
                                    for (int h = 0; h < vendorsidlists.size(); h++)
                                        myRef.child("notifications").child(ttj + userId).child(vendorsidlists.get(h)).child("userid").setValue(userId);
                                    // The job, the upload and the new total are each started
                                    // without waiting for the others to finish.
                                    myRef.child("jobs").child(ttj + userId).setValue(jobInfo);
                                    if (!audio_name.equals("null"))
                                        uploadFile();
                                    myRef.child("users").child(userId).child("userjob_info").child("Total_jobs").setValue(ttj);

                                    Toast.makeText(JobDesActivity.this, "Your Data is added Successfully", Toast.LENGTH_SHORT).show();
                                    job_title.setText("");
                                    job_des.setText("");
                                    job_Add.setText("");
                                } else {
                                    String name;
                                    // Every vendor whose name equals vendoremail and that has a
                                    // devicetokenid causes a write. Two such vendors would write
                                    // the same job key and start the upload twice.
                                    while (items.hasNext()) {
                                        DataSnapshot item = items.next();
                                        name = item.child("name").getValue().toString();
                                        if (name.equals(vendoremail) && item.hasChild("devicetokenid")) {
                                            Map<String, Object> timestamp = new HashMap<>();
                                            timestamp.put("timestamp", ServerValue.TIMESTAMP);

                                            jobInfo = new JobDesInformation(jtitle, description, address, status, audio_name, latlng, userId, "null", "null", job.getText().toString(), timestamp);

                                            if (!audio_name.equals("null"))
                                                uploadFile();
                                            myRef.child("jobs").child(ttj + userId).setValue(jobInfo);

                                            myRef.child("users").child(userId).child("userjob_info").child("Total_jobs").setValue(ttj);
                                            Toast.makeText(JobDesActivity.this, "Your Data is added Sucessfully", Toast.LENGTH_SHORT).show();
                                            job_title.setText("");
                                            job_des.setText("");
                                            job_Add.setText("");
                                        }
                                    }
                                }
                                // No vendor matched, so nothing was sent and a later press may
                                // try again.
                                if (jobInfo == null)
                                    countdata = 0;
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                countdata = 0;
                                Toast.makeText(JobDesActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(JobDesActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });


        }}



    /**
     * Uploads the clip to Audio/<audioname> in storage with the progress view showing. On success
     * it hides that view and opens MainActivity with fragmentNumber 1.
     */
    private boolean uploadFile() {

        StorageReference filename = mStorageReference.child("Audio").child(
                audioname);
        linla.setVisibility(View.VISIBLE);
        Uri audiouri = Uri.fromFile(new File(geturlofrecentaudio));
        filename.putFile(audiouri)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {

                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {


                        linla.setVisibility(View.GONE);
                        audioLabel.setText("Uploading Finished");

                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("fragmentNumber", 1);
                        startActivity(intent);

                        checkifuploaded = true;
                    }
                });
        if (checkifuploaded) {
            checkifuploaded = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The View parameter gives it the signature that android:onClick layout handlers use.
     */
    public void closeactivity(View view) {
        finish();

    }


    /**
     * Besides binding the views, it puts the passed address into the address field and sets the
     * storage root reference used by uploadFile.
     */
    private void bindViews() {

        btnAudioRec = findViewById(R.id.btnAudioRec);
        job_title = findViewById(R.id.job_title);
        job_des = findViewById(R.id.job_des);
        job_Add = findViewById(R.id.job_add);
        job_Add.setText(exactaddress);

        audioLabel = findViewById(R.id.audioLabel);

        jbBtnSend = findViewById(R.id.jbBtnSend);

        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/recorded_audio.3gp";
        mStorageReference = FirebaseStorage.getInstance().getReference();

    }

    /**
     * Creates the AudioRecorder folder under the app's internal files directory if needed. As a
     * side effect it sets audioname to "profix" plus the current millis plus ".aac", and
     * geturlofrecentaudio to the full path, so each recording gets a new file.
     */
    private String getFilename() {
        String filepath = getFilesDir().getAbsolutePath();

        File file = new File(filepath, AUDIO_RECORDER_FOLDER);

        if (!file.exists()) {
            file.mkdirs();
        }
        audioname = "profix" + System.currentTimeMillis() + AUDIO_RECORDER_FILE_EXT;

        geturlofrecentaudio = (file.getAbsolutePath() + "/" + audioname);

        return geturlofrecentaudio;
    }

    /**
     * The file it deletes is record_temp.raw directly in the files directory, while the path it
     * returns is profixrecord_temp.raw inside AudioRecorder.
     */
    private String getTempFilename() {
        String filepath = getFilesDir().getAbsolutePath();

        File file = new File(filepath, AUDIO_RECORDER_FOLDER);

        if (!file.exists()) {
            file.mkdirs();
        }

        File tempFile = new File(filepath, AUDIO_RECORDER_TEMP_FILE);

        if (tempFile.exists()) {
            tempFile.delete();
        }
        return (file.getAbsolutePath() + "/" + "profix" + AUDIO_RECORDER_TEMP_FILE);
    }



    /**
     * Builds an AudioRecord at RECORDER_SAMPLERATE and RECORDER_CHANNELS with 8-bit PCM, sized by
     * bufferSize.
     */
    private void starttRecording() {
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
                RECORDER_CHANNELS, AudioFormat.ENCODING_PCM_8BIT, bufferSize);

        // Recording starts only when construction succeeded, but isRecording is set either way.
        if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
            recorder.startRecording();

        isRecording = true;
    }

    /**
     * Blocks in a loop until isRecording turns false, writing the whole buffer after each read
     * that does not return ERROR_INVALID_OPERATION.
     */
    private void writeAudioDataToFile() {
        byte data[] = new byte[bufferSize];
        String filename = getTempFilename();
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(filename);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (null != os) {
            int read = 0;

            while (isRecording) {
                read = recorder.read(data, 0, bufferSize);

                if (AudioRecord.ERROR_INVALID_OPERATION != read) {
                    try {
                        os.write(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getTempFilename removes record_temp.raw first; this then deletes the path it returns.
     */
    private void deleteTempFile() {
        File file = new File(getTempFilename());

        file.delete();
    }

    /**
     * Opens MainActivity before the default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        super.onBackPressed();

    }

    /**
     * Divides pixels by the screen density; for example, 140 px at density 2.0 is 70 dp.
     */
    private float pxtodp(float px){
        float dp = px /(getResources().getDisplayMetrics().density);
        return(dp);
    }

    /**
     * Adds nothing to the default resume handling.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

}
