package app.recording;

import android.media.MediaPlayer;

/**
 * Stores the prepared media's duration on the AudioPlayer and posts progress at the current
 * position, so the progress display learns the full length.
 */
public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;

    public PlaybackPreparedListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        player.lastDuration = mp.getDuration();
        player.postProgress(player.position, player.lastDuration);
    }
}
