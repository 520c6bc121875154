// Stands in for JiaoZiVideoPlayer's Jzvd: a plain player over the platform's VideoView.
package cn.welrefen.tuohong.videoUtils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The project's own video player (in the manner of JiaoZiVideoPlayer's Jzvd): a plain stand-in over
 * the platform's VideoView. One player plays at a time; the statics act on that one.
 */
public class Jzvd extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;

    private static Jzvd current;

    public int state = STATE_IDLE;
    protected final VideoView videoView;
    private String url;

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_IDLE);
            }
        });
    }

    public void setUp(String url, String title) {
        this.url = url;
    }

    /** Plays from the start, stopping whichever player played before. */
    public void startVideo() {
        if (current != null && current != this) current.release();
        current = this;
        videoView.setVideoPath(url);
        videoView.start();
        setState(STATE_PLAYING);
    }

    protected void pause() {
        videoView.pause();
        setState(STATE_PAUSE);
    }

    protected void resume() {
        videoView.start();
        setState(STATE_PLAYING);
    }

    protected void release() {
        videoView.stopPlayback();
        setState(STATE_IDLE);
    }

    protected void setState(int state) {
        this.state = state;
    }

    /** There is no full-screen mode here, so a back press is never consumed by the player. */
    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
    }

    public static void goOnPlayOnResume() {
        if (current != null && current.state == STATE_PAUSE) current.resume();
    }

    public static void goOnPlayOnPause() {
        if (current != null && current.state == STATE_PLAYING) current.pause();
    }
}
