/*
 * Ends playback when the media finishes by clearing ready, which stops AudioPlayer.start's polling
 * loop, and by calling the owner's stop.
 */
package app.recording;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer player;

    public PlaybackCompletionListener(AudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.ready = false;
        player.stop();
    }
}
