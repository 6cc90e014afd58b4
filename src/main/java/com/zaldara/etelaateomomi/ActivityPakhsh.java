/*
 * Plays one video, taking its link, name and id from the starting Intent. If the preference
 * "save"+id already holds that id, the file picDir/name.mp4 is played; otherwise the link is
 * streamed. A progress dialog stays up until the player is prepared, and the screen closes when
 * playback completes. The download icon passes through checkStoragePermission and
 * onRequestPermissionsResult to down. down queues an OkHttp-backed download to the same file path
 * and records the id in preferences on success. myApplicaction.picDir is shared state that this
 * screen sets and that both playback and download read.
 */
package com.zaldara.etelaateomomi;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ActivityPakhsh extends AppCompatActivity{
    private MediaController ctlr;
    /**
     * Defaults to -1 when the Intent has no id extra. It also forms the preference key, so id 7
     * uses the key "save7" with the value 7.
     */
    int id;
    private ProgressDialog bar;
    String link,name;
    TextView txt;
    VideoView vid;
    SharedPreferences prefs;
    ImageView down;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; fullscreen and a translucent
        // pixel format are applied before the layout too.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_pakhsh);

        // The connectivity check only shows a toast. Playback setup continues either way.
        if(! isConnected()){
            Toast.makeText(getApplicationContext(),"لطفا اتصال به اینترنت را بررسی نمایید...",Toast.LENGTH_LONG).show();
        }


            Ad.ShowBanner(this, findViewById(R.id.Banner));

        txt= (TextView) findViewById(R.id.txt);

        Typeface font = Typeface.createFromAsset(getAssets(),"Font.ttf");
        txt.setText("");
        txt.setTypeface(font);
        Intent intent = getIntent();
        prefs = getApplicationContext().getSharedPreferences("setting_btn", Context.MODE_PRIVATE);
        link = intent.getStringExtra("link");
        name = intent.getStringExtra("name");
        id = intent.getIntExtra("id",-1);

        vid = (VideoView) findViewById(R.id.vid);
        down= (ImageView) findViewById(R.id.down);

        // The folder is the external storage root plus the app name. mkdirs is tried first, then
        // mkdir if the folder still does not exist. onRequestPermissionsResult rebuilds the same
        // path once write permission is granted.
        myApplicaction.picDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");

        if (!myApplicaction.picDir.exists()) {
            myApplicaction.picDir.mkdirs();
        }
        if (!myApplicaction.picDir.exists()) {
            myApplicaction.picDir.mkdir();
        }
        // Request code 10000 must match the check in onRequestPermissionsResult. The button is
        // re-enabled by the download's success or failure callbacks, or at once when the video is
        // already saved or the permission is refused.
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down.setEnabled(false);
                checkStoragePermission(10000);
            }
        });


        // The dialog cannot be cancelled by the user. It is shown before the video source is set,
        // and only onPrepared or onCompletion dismisses it.
        bar = new ProgressDialog(this);
        bar.setMessage("لطفا منتظر بمانید... ");
        bar.setCancelable(false);

        bar.show();


        // play the saved file if this video was downloaded before, otherwise stream it
        try {
            MediaController mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(vid);
            Uri video;
            // Any value other than the stored id counts as not downloaded. For id 7, a missing key
            // returns -1, so the link is streamed; a stored 7 plays the local file instead.
            if(prefs.getInt("save"+id,-1)!=id) {
                video = Uri.parse(link);
                vid.setMediaController(mediacontroller);
                vid.setVideoURI(video);
            }else{
                 video = Uri.parse(myApplicaction.picDir+"/"+name+".mp4");
                 vid.setMediaController(mediacontroller);
                vid.setVideoURI(video);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        vid.requestFocus();
        // When the player is ready, the dialog is closed and playback starts automatically.
        vid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                bar.dismiss();
                vid.start();
                Log.e("RTYUI","Ggcc");
            }
        });


        // Closes the dialog if it is still up, then finishes the screen, so playback ends by
        // returning to the previous screen.
        vid.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e("RTYUI","Gg");
                if (bar.isShowing()) {
                    bar.dismiss();
                }
            finish();
            }
        });
    }


   /**
    * Each call builds its own OkHttp client and a download manager with a pool of three threads.
    * destPath is the same path that onCreate plays from, so after a download succeeds, the next
    * visit plays the local copy.
    */
   public void down(){

       OkHttpClient client = new OkHttpClient.Builder().build();

// Create download manager
        DownloadManager manager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(client)).threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.e("TAG",message);
                    }
                }).build();
// Create request
       String destPath =   myApplicaction.picDir+"/"+name+".mp4";
        if(prefs.getInt("save"+id,-1)!=id) {
            // Up to five retries, two seconds apart, with a progress callback about once per
            // second.
            DownloadRequest request = new DownloadRequest.Builder().url(link)
                    .retryTime(5).retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS).destinationFilePath(destPath)
                    .downloadCallback(new DownloadCallback() {
                        @Override
                        public void onStart(int downloadId, long totalBytes) {
                            Log.e("TAG","dd");
                            Toast.makeText(getApplicationContext(),"شروع دانلود...",Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onRetry(int downloadId) {
                            Log.e("TAG","ss");
                        }

                        @Override
                        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
                            down.setEnabled(false);
                            // Both values are divided by 1000 in integer arithmetic. For example,
                            // 2,500,000 of 10,000,000 bytes shows "2500/10000".
                            txt.setText(bytesWritten/1000+"/"+totalBytes/1000);
                        }

                        @Override
                        public void onSuccess(int downloadId, String filePath) {
                            Log.e("TAG","fd");
                            Toast.makeText(getApplicationContext(),"ذخیره در :" + filePath,Toast.LENGTH_LONG).show();
                            down.setEnabled(true);
                       // Storing the id under "save"+id is what makes later visits, and later taps
                       // on the button, treat this video as already downloaded.
                       prefs.edit().putInt("save"+id,id).apply();
                        }

                        @Override
                        public void onFailure(int downloadId, int statusCode, String errMsg) {
                            Log.e("TAG","fds");
                            down.setEnabled(true);
                        }
                    }).build();
// Download request
            manager.add(request);
        }else{
            // Already saved: no request is queued, and the button is enabled again straight away.
            Toast.makeText(getApplicationContext(),"قبلا دانلود شده است",Toast.LENGTH_LONG).show();
            down.setEnabled(true);
        }

    }

    /**
     * handle storage permission
     */
    private boolean checkStoragePermission(int PERMISSION) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION);
                return false;
            } else {
               down();
            }
        } else {

                down();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("RTYUU","ff"+requestCode);

        // Only a single granted result for request 10000 leads on to down. A refusal, or an empty
        // result when the request is interrupted, just re-enables the button.
        if (requestCode == 10000) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    myApplicaction.picDir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/");

                    if (!myApplicaction.picDir.exists()) {
                        myApplicaction.picDir.mkdirs();
                    }
                    if (!myApplicaction.picDir.exists()) {
                        myApplicaction.picDir.mkdir();
                    }

                   down();

            } else {
                down.setEnabled(true);
            }
        }
    }
    /**
     * Returns false when there is no active network, since getActiveNetworkInfo is null then.
     * Returns true while a network is connected or still connecting.
     */
    public boolean isConnected(){
        ConnectivityManager cm = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        else
            return false;
    }
}
