// Stands in for JiaoZiVideoPlayer's JzvdStd: the stand-in player with a play/pause button.
package cn.welrefen.tuohong.videoUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.welrefen.tuohong.R;

/** The player with a play/pause button in its middle (in the manner of JiaoZiVideoPlayer's JzvdStd). */
public class JzvdStd extends Jzvd {
    protected final ImageView playButton;

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setContentDescription(context.getString(R.string.product_play));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) pause();
                else if (state == STATE_PAUSE) resume();
                else startVideo();
            }
        });
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        playButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
