// Replacement for the AAC decoder library's MultiPlayer (not served here): it hands the address to
// android.media.MediaPlayer and reports to its PlayerCallback.
package com.spoledge.aacdecoder;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MultiPlayer {
    private final PlayerCallback callback;
    private MediaPlayer player;

    public MultiPlayer(PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the address in the background and starts it once it is ready. A player that is
     * still playing is stopped first.
     */
    public void playAsync(String url) {
        stop();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer prepared) {
                    if (prepared == player) {
                        prepared.start();
                        callback.playerStarted();
                    }
                }
            });
            mp.prepareAsync();
        } catch (Exception e) {
            player = null;
            mp.release();
            callback.playerException(e);
        }
    }

    public void stop() {
        if (player == null) {
            return;
        }
        MediaPlayer mp = player;
        player = null;
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        callback.playerStopped(0);
    }
}
