/*
 * Starts video playback on activity creation by handing the activity and fixed string arguments to
 * PlayUtils.playVideo.
 */
package tv.huan.player.letv;

import android.app.Activity;
import android.os.Bundle;

import com.letv.playutils.PlayUtils;

public class LetvActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android throws SuperNotCalledException if onCreate never calls super.
        super.onCreate(savedInstanceState);

        PlayUtils.playVideo(this,"YOUR_SECRET_KEY","YOUR_USER_UNIQUE","df3df4b3b7", "test");
    }
}
