package app.recording;

import android.content.Context;
import android.media.MediaPlayer;

import app.compat.TypedWrapper;

import de.belvono.mi.kahst.obratec.Activity_Details;
import de.belvono.mi.kahst.obratec.Activity_Main;

/**
 * Plays one file path with a MediaPlayer. kind decides which screen receives stop and progress
 * callbacks.
 */
public final class AudioPlayer {

    //members
    public MediaPlayer player;
    public boolean ready;
    public boolean playing;
    public int position;
    public int lastDuration;
    public String filePath;
    /**
     * For kind 0 this must be a TypedWrapper whose target is an Activity_Details. For any other
     * kind it must be an Activity_Main. Any other type throws ClassCastException.
     */
    public final Object owner;
    public final int kind;


    /**
     * Constructor
     *
     * @param owner   The object that owns this audio player
     * @param context The context of the activity that owns this audio player
     * @param kind    0 for the details screen, otherwise the main screen
     */
    public AudioPlayer(Object owner, final Context context, int kind) {
        this.kind = kind;
        this.owner = owner;

        // Init player
        playing = false;
        ready = false;
        position = 0;
        lastDuration = 0;
        filePath = "";
    }

    public final void stop() {
        switch (kind) {
            case 0 -> ((Activity_Details) ((TypedWrapper)owner).target).stopPlayback(null);
            default -> ((Activity_Main) owner).stopPlayback(null);
        }
    }

    /**
     * Posts to the UI thread, so this can be called from any thread.
     */
    public final void postProgress(int position, int duration) {
        switch (kind) {
            case 0 -> {
                Activity_Details holder0 = (Activity_Details) ((TypedWrapper)owner).target;
                holder0.runOnUiThread(new ProgressUpdateRunnable(holder0, duration, position, 0));
            }
            default -> {
                Activity_Main holder1 = (Activity_Main) owner;
                holder1.runOnUiThread(new ProgressUpdateRunnable(holder1, duration, position, 1));
            }
        }
    }

    /**
     * Builds a new MediaPlayer on every call and releases the previous one first to free its
     * native resources. The listeners are set before prepare.
     */
    public final void play(boolean startAtBeginning) {
        try {
            // Reset player
            reset(startAtBeginning);

            // Create new player?
            if(player != null) player.release();
            player = new MediaPlayer();

            player.setOnCompletionListener(new PlaybackCompletionListener(this));
            player.setOnPreparedListener(new PlaybackPreparedListener(this));

            // Set source and prepare
            player.setDataSource(filePath);
            player.prepare();
        } catch(Exception e) {
            e.printStackTrace();
            playing = false;
            postProgress(0, 0);
        }
    }


    /**
     * Plays from position on a new background thread (the legacy Player.start): a new player is
     * prepared, then progress is posted every 100 ms until reset or completion clears ready, and
     * the player is stopped and released. Ignored while already playing.
     */
    public final void start() {
        if (playing) {
            return;
        }
        new Thread(() -> {
            try {
                play(false);
                MediaPlayer mediaPlayer = player;
                mediaPlayer.seekTo(position);
                ready = true;
                playing = true;
                mediaPlayer.start();
                while (ready) {
                    // Under the lock of reset, so a position read before a reset is not kept.
                    synchronized (this) {
                        if (playing) {
                            position = mediaPlayer.getCurrentPosition();
                            lastDuration = mediaPlayer.getDuration();
                        }
                    }
                    postProgress(position, lastDuration);
                    Thread.sleep(100);
                }
                playing = false;
                mediaPlayer.stop();
                mediaPlayer.release();
                // Posted after any position the loop posted, so the bar ends where reset left it.
                postProgress(position, lastDuration);
            } catch (Exception e) {
                // Failures are reported as completion.
                ready = false;
                playing = false;
                stop();
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Keeps the resume position unless startAtBeginning is true. lastDuration is reused so the
     * seek bar keeps its length.
     */
    public final synchronized void reset(boolean startAtBeginning) {
        ready = false;
        playing = false;

        if(startAtBeginning) {
            position = 0;
            postProgress(position, lastDuration);
        }
    }
}
