/*
 * Converts between Object-typed values and the platform PlaybackState, API 22 and up:
 * buildPlaybackState fills a PlaybackState.Builder from its arguments, and getExtras2 reads the
 * extras back.
 */
package cn.zenravio.zipfile.compress;

import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public class PlaybackStateHelper {


    public static Bundle getExtras2(Object state) {
        // The argument must be a PlaybackState, otherwise the cast throws ClassCastException.
        return ((PlaybackState) state).getExtras();
    }

    public static Object buildPlaybackState(int state, long position, long bufferedPosition, float speed, long actions,
                                            CharSequence error, long updateTime, List<Object> customActions, long activeItemId, Bundle extras) {
        PlaybackState.Builder playbackStateBuilder = new PlaybackState.Builder();
        // bufferedPosition is not part of setState, so it is set separately on the next line.
        playbackStateBuilder.setState(state,position,speed,updateTime);
        playbackStateBuilder.setBufferedPosition(bufferedPosition);
        playbackStateBuilder.setActions(actions);
        playbackStateBuilder.setErrorMessage(error);

        // customActions must be non-null and hold only PlaybackState.CustomAction objects,
        // otherwise this loop throws.
        for (Object o : customActions) {
            playbackStateBuilder.addCustomAction((PlaybackState.CustomAction) o);
        }

        playbackStateBuilder.setActiveQueueItemId(activeItemId);
        playbackStateBuilder.setExtras(extras);
        return playbackStateBuilder.build();
    }

}
