/*
 * Plays one audio file with MediaPlayer and reports its position through onProgressUpdate about
 * every 100 ms while playing. setFilePath loads a file and rewinds, and setPosition sets where the
 * next start begins. start launches a worker thread that prepares a fresh player, seeks and polls
 * it, and stop clears the flags that end that loop. progressThread names the one current worker;
 * each new worker joins the one before it, and a worker that is no longer current quits, so
 * players are stopped and released in turn. The worker and the calling side share playFlag,
 * isPlaying and playProgress.
 */
package de.belvono.mi.kahst.obratec;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;

import org.json.JSONObject;

/*
	Background audio playback component.
 */

public abstract class Player {

    // Thread for background audio playback update
    private volatile Thread progressThread;

    // Audio player
    private MediaPlayer mediaPlayer;
    /**
     * Set true only by a worker once it is playing; cleared by stop, prepare, the worker's exit
     * and its error path.
     */
    public boolean isPlaying = false;
    /**
     * Keeps the worker loop running; clearing it from any thread ends playback within one 100 ms
     * poll.
     */
    private volatile boolean playFlag = false;
    /**
     * Milliseconds; kept across stops without reset, so the next start resumes from here.
     */
    private int playProgress = 0;
    /**
     * Last duration read by a worker; 0 until one has polled, so setPosition reports a duration of
     * 0 before the first playback.
     */
    private int playDuration = 0;

    // Audio file
    private String filepath = "";

    // App context
    private Context context;

    // Request handler
    private ApiRequest apiRequest;

    public Player(Context context) {
        this.context = context;

        // Request handler
        this.apiRequest = new ApiRequest(this.context) {
            @Override
            public void onExploreResponse(JSONObject data) {
                // do nothing
            }

            @Override
            public void onRequestError(String type) {
                // do nothing
            }
        };
    }

    private void prepare_old() {
        try {
            if(filepath.equals("")) {
                return;
            }

            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playFlag = false;
                    onPlaybackComplete();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    onProgressUpdate(playProgress, mediaPlayer.getDuration());
                }
            });
            mediaPlayer.setDataSource(filepath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            onProgressUpdate(0, 0);
        }
    }

    /**
     * Builds a fresh MediaPlayer for filepath after stop has cleared the play flags, which ends
     * any running worker loop; reset also rewinds to 0. On failure, such as an unreadable path, it
     * reports progress 0 of 0 and leaves the new, unprepared player in the field.
     */
    private void prepare(boolean reset) {
        try {
            // stop and release
            stop(reset);
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playFlag = false;
                    onPlaybackComplete();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    onProgressUpdate(playProgress, mediaPlayer.getDuration());
                }
            });
            mediaPlayer.setDataSource(filepath);
            // Synchronous prepare blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            onProgressUpdate(0, 0);
        }
    }

    /**
     * Replaces the file and rebuilds the player at once, ending any current playback and rewinding
     * to 0.
     */
    public void setFilePath(String filePath) {
        this.filepath = filePath;
        prepare(true);
    }

    /**
     * Only records and reports the value; while a worker is polling it overwrites playProgress, so
     * the value takes effect at the next start.
     */
    public void setPosition(int position) {
        this.playProgress = position;
        onProgressUpdate(playProgress, playDuration);
    }

    public void start() {

        // isPlaying turns true only after the worker has prepared and started, so starts in that
        // gap each create a worker and only the newest one plays.
        if(isPlaying) {
            return;
        }

        // Captured before the field is replaced so the new worker can wait for the one it
        // supersedes.
        final Thread previous = progressThread;
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // One worker plays at a time: this one waits until the previous one has
                    // released its player, and one that a newer start replaced does not play.
                    if (previous != null) {
                        previous.join();
                    }
                    if (progressThread != Thread.currentThread()) {
                        return;
                    }

                    // prepare clears playFlag and isPlaying through stop, so both are set only
                    // after it; passing false keeps playProgress for the seek below.
                    prepare(false);
                    // This worker stops and releases only its own player, not one that
                    // setFilePath put in the field meanwhile.
                    MediaPlayer mediaPlayer = Player.this.mediaPlayer;
                    mediaPlayer.seekTo(playProgress);
                    mediaPlayer.start();
                    playFlag = true;
                    isPlaying = true;

                    // Ends when playFlag is cleared by stop, prepare or the completion listener,
                    // or when a newer start has replaced this worker.
                    while(playFlag && progressThread == Thread.currentThread()) {

                        // Update playback progress when playing
                        if(isPlaying) {
                            playProgress = mediaPlayer.getCurrentPosition();
                            playDuration = mediaPlayer.getDuration();
                            onProgressUpdate(playProgress, playDuration);
                        }

                        // Polling every 100 ms gives about ten progress callbacks per second.
                        SystemClock.sleep(100);
                    }

                    isPlaying = false;

                    mediaPlayer.stop();
                    mediaPlayer.release();
                } catch(Exception e) {
                    // Any failure is reported as completion, so the caller sees playback end.
                    playFlag = false;
                    isPlaying = false;
                    onPlaybackComplete();

                    e.printStackTrace();
                }
            }
        });

        progressThread.start();
    }

    /**
     * Only clears the flags; the worker notices within about 100 ms and then stops and releases
     * its player itself. With reset the position returns to 0 and is reported.
     */
    public void stop(boolean reset) {
        playFlag = false;
        isPlaying = false;
        if(reset) {
            setPosition(0);
        }
    }

    /**
     * Called from the worker thread, from the prepare listener and from whichever thread calls
     * setPosition or prepare, with positions in milliseconds.
     */
    public abstract void onProgressUpdate(int progress, int duration);

    /**
     * Called on normal completion and when the worker fails.
     */
    public abstract void onPlaybackComplete();
}
