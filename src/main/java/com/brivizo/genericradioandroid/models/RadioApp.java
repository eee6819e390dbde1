/*
 * Holds process-wide playback state in static fields: a MultiPlayer for the live radio stream and
 * a MediaPlayer for podcasts. The radio URL comes from setUrl and is toggled by playPauseStream.
 * playPodcast uses the paused and podcastPaused flags to decide whether to stop the radio, stop
 * the current podcast or start a new one. Starting goes through prepareToPlayMediaplayer, which
 * checks the URL's MIME type and reachability before building a fresh MediaPlayer.
 * current_url_podcast and currentPodcast record which URL is playing and which row icon shows
 * pause. onCreate must run before the static methods, because it creates both players.
 */
package com.brivizo.genericradioandroid.models;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.brivizo.genericradioandroid.R;
import com.brivizo.genericradioandroid.activities.MainPlayerActivity;
import com.brivizo.genericradioandroid.podcasts.Category;
import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;

/**
 *
 * This class represent an application itself.
 *
 */
public class RadioApp extends Application {

    public static MultiPlayer aacMp3Player;
    public static MediaPlayer podcastPlayer;
    /**
     * True while the radio stream is not playing; the app starts with it true.
     */
    public static boolean paused = true;
    public static boolean podcastPaused = true;
    private static RadioApp singleton;
    private static String current_url;
    public static HashMap<Integer, Category> podcastsCategories;

    /**
     * Icon of the row whose podcast is playing, reset to play when another podcast starts; null
     * when none is playing or a start failed.
     */
    public static ImageView currentPodcast;
    public static String current_url_podcast;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private AdRequest adRequest;
    private int sleepTime;

    @Override
    public void onCreate(){
        super.onCreate();
        singleton = this;

        // The JVM accepts a URL stream handler factory only once per process and throws an Error
        // on a second call, so Throwable is caught and only logged.
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    Log.d("Ennio", "Asking for stream handler for protocol: '" + protocol + "'");
                    // Returning null for every protocol but "icy" leaves the default handlers,
                    // such as http, in place.
                    return "icy".equals(protocol) ? new IcyURLStreamHandler() : null;
                }
            });
        }
        catch (Throwable t) {
            Log.w("Ennio", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }

        // Every callback body is empty, so events from the stream player are not acted on.
        PlayerCallback clb = new PlayerCallback(){

            @Override
            public void playerStarted() {

            }

            @Override
            public void playerPCMFeedBuffer(boolean isPlaying,
                                            int bufSizeMs, int bufCapacityMs) {

            }

            @Override
            public void playerStopped(int perf) {

            }

            @Override
            public void playerException(Throwable t) {

            }

            @Override
            public void playerMetadata(String key, String value) {

            }

            @Override
            public void playerAudioTrackCreated(AudioTrack atrack) {

            }
        };

        aacMp3Player = new MultiPlayer(clb);

        podcastPlayer = new MediaPlayer();

    }

    /**
     * Toggle the state of the player between paused and not.
     *
     */
    public static void playPauseStream(){
        // The flag flips even when the player is null; playing uses whatever URL setUrl stored
        // last.
        if(paused){

            if(aacMp3Player!=null){
                Log.d("button","Play");
                aacMp3Player.playAsync(current_url);

            }
            paused = false;
        } else {
            if(aacMp3Player!=null){
                Log.d("button","Pause");
                aacMp3Player.stop();

            }
            paused = true;
        }

    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
    }

    @Override
    public void onTerminate(){
        super.onTerminate();
    }

    /**
     * Returns the instance stored by onCreate; it is null before onCreate has run.
     */
    public RadioApp getInstance() {
        return singleton;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }
    public static void playPodcast(String url, Context context, ImageView play){
        // Both outer branches run the same podcast logic. The second first stops the radio stream,
        // marks it paused and resets the main player's play/pause icon, so the radio and a podcast
        // never play together.
        if(paused){
            if(podcastPaused){
                prepareToPlayMediaplayer(url, 3000, context, play);

                // A successful prepare sets current_url_podcast to url, so this becomes false. If
                // the checks or the prepare fail it stays true; for example, an unknown extension
                // clears current_url_podcast.
                podcastPaused = !url.equals(current_url_podcast);
            } else{
                // Tapping the playing podcast's icon stops it and clears the record. Tapping
                // another row resets the old icon, stops the player and starts the new URL.
                if(url.equals(current_url_podcast)){
                    podcastPlayer.stop();
                    podcastPaused = true;
                    play.setImageResource(R.drawable.play_border);
                    currentPodcast = null;
                    current_url_podcast = "";

                } else{
                    if(currentPodcast != null){
                        currentPodcast.setImageResource(R.drawable.play_border);
                    }

                    podcastPlayer.stop();
                    prepareToPlayMediaplayer(url, 3000, context, play);
                    podcastPaused = !url.equals(current_url_podcast);

                }

            }

        } else{
            aacMp3Player.stop();
            paused = true;
            MainPlayerActivity.playPause.setImageResource(R.drawable.play_border);

            if(podcastPaused){
                prepareToPlayMediaplayer(url, 3000, context, play);

                podcastPaused = !url.equals(current_url_podcast);
            } else{
                if(url.equals(current_url_podcast)){
                    podcastPlayer.stop();
                    podcastPaused = true;
                    play.setImageResource(R.drawable.play_border);
                    currentPodcast = null;
                    current_url_podcast = "";

                } else{
                    if(currentPodcast != null){
                        currentPodcast.setImageResource(R.drawable.play_border);
                    }

                    podcastPlayer.stop();
                    prepareToPlayMediaplayer(url, 3000, context, play);
                    podcastPaused = !url.equals(current_url_podcast);

                }

            }
        }
    }
    public static void stopPodcast(){
        podcastPlayer.stop();
    }





    /**
     * Lifts StrictMode restrictions on the calling thread so the connection can be opened there.
     * Returns true only if connect completes within timeout milliseconds; any exception, including
     * a malformed URL, gives false.
     */
    public static boolean testConnection(String url, int timeout){


        try{

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

            StrictMode.setThreadPolicy(policy);
            URL myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            connection.setConnectTimeout(timeout);

            connection.connect();
            Log.d("Con", "true");
            return true;
        } catch (Exception e){
            Log.d("Con", "false");
            e.printStackTrace();
            return false;
        }
    }

    public static void prepareToPlayMediaplayer(String url, int timeout, Context context, ImageView play){

        if (RadioApp.getMimeType(url)!=null){

            // When the URL is unreachable, no dialog is shown and the current URL and icon records
            // stay as they were.
            if(RadioApp.testConnection(url, timeout)){
                try{
                    // The old player is released and replaced, because a new MediaPlayer is in the
                    // idle state that setDataSource requires, whatever state stop left the old one
                    // in.
                    podcastPlayer.release();
                    podcastPlayer = new MediaPlayer();
                    podcastPlayer.setDataSource(url);
                    podcastPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare is synchronous: it blocks the calling thread until the source is
                    // ready, and only then does playback start and the icon turn to pause.
                    podcastPlayer.prepare();
                    podcastPlayer.start();
                    play.setImageResource(R.drawable.pause_border);
                    current_url_podcast = url;
                    currentPodcast = play;
                } catch (IOException e){
                    Log.d("ERROR", "NULL PREPARE");
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("ERROR");
                    alert.setMessage("something go wrong with the url");
                    alert.setPositiveButton("OK",null);
                    alert.show();
                }

            }

        } else{
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("ERROR");
            alert.setMessage(context.getString(R.string.error_url));
            alert.setPositiveButton("OK",null);
            alert.show();
            current_url_podcast = "";
            currentPodcast = null;
        }
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);

        }
        return type;
    }
    public static void setUrl(String url){
        current_url = url;
    }
}
