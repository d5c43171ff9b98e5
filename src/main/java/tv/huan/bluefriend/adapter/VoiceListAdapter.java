/*
 * Binds each MusicBean of a shared Vector to a recycled list row and turns taps on the row into
 * work. Each row shows an avatar, nickname, creation time, name, and download, praise and share
 * counts. Row taps and share taps go to the supplied Handler as messages carrying the row
 * position. Avatar taps open UserFriendInformationActivity. Praise taps, and row taps on another
 * user's item, start AsyncTasks that call MusicImpl off the main thread and, on success, raise the
 * count in the tapped view by one; the praise task also writes the new state into the item's bean,
 * so later binds show it.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.MusicDao;
import tv.huan.bluefriend.dao.base.impl.MusicImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.Error;
import tv.huan.bluefriend.dao.impl.response.MusicBean;
import tv.huan.bluefriend.ui.tribe.VoiceOfCenter;
import tv.huan.bluefriend.ui.user.UserFriendInformationActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.views.MyToast;

/**
 * 列表适配
 */
public class VoiceListAdapter extends BaseAdapter {


    /**
     * TAG
     */
    public static final String TAG = VoiceListAdapter.class
            .getSimpleName();
    int lastPosition = -1;

    private Context context;
    private LayoutInflater layoutInflater;
    private int itemViewResource;
    /**
     * Held by reference from the constructor, not copied, so the caller's Vector is the one
     * getView reads and AddMusicPraise writes praise state into.
     */
    private Vector<MusicBean> items;

    private OnShareListener onShareListener;
    private String from;
    /**
     * getView dereferences this on every row tap and share tap, so it must be non-null by the time
     * a row is tapped.
     */
    Handler mHandler;
    //已赞图标
    private Drawable praiseDrawableOff;
    //喜欢图标
    private Drawable praiseDrawableOn;
    //图标分割线
    private Drawable dividerLineVerticalDrawable;


    /**
     * VoiceListAdapter
     *
     * @param context           context
     * @param musicList         vector
     * @param resource          resource
     * @param from              from
     * @param handler           handler
     * @param curPraiseDrawable praised icon
     */
    public VoiceListAdapter(Context context, Vector<MusicBean> musicList, int resource, String from, Handler handler, Drawable curPraiseDrawable) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        itemViewResource = resource;
        items = musicList;
        this.from = from;
        this.mHandler = handler;

        // Used as given: setCompoundDrawables draws only within a drawable's bounds, so the caller
        // must set this one's bounds. The two icons below get their bounds here, set to their
        // minimum size.
        this.praiseDrawableOff = curPraiseDrawable;

        praiseDrawableOn = BFApplication.getAppResources().getDrawable(R.drawable.voice_like);
        praiseDrawableOn.setBounds(0, 0, praiseDrawableOn.getMinimumWidth(), praiseDrawableOn.getMinimumHeight());


        dividerLineVerticalDrawable = BFApplication.getAppResources().getDrawable(R.drawable.divider_voice_vertical);
        dividerLineVerticalDrawable.setBounds(0, 0, dividerLineVerticalDrawable.getMinimumWidth(), dividerLineVerticalDrawable.getMinimumHeight());
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView still index it directly.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final VoiceItem voiceItem;
        // Only a new row inflates its views and caches them in a VoiceItem tag; a recycled row
        // reuses its tag. That is why every text, icon and listener below is set again on each
        // call: otherwise a recycled row would keep the previous item's values and positions.
        if (convertView == null) {
            convertView = layoutInflater.inflate(itemViewResource, null);

            voiceItem = new VoiceItem();
            voiceItem.voiceUserAavatar = (ImageView) convertView.findViewById(R.id.voice_user_avatar);
            voiceItem.voiceNickname = (TextView) convertView.findViewById(R.id.voice_user_nickname);
            voiceItem.voiceCreateTime = (TextView) convertView.findViewById(R.id.voice_of_create_time);
            voiceItem.musicName = (TextView) convertView.findViewById(R.id.voice_of_music_name);
            voiceItem.downloadNum = (TextView) convertView.findViewById(R.id.voice_of_down_num);
            voiceItem.pariseNum = (TextView) convertView.findViewById(R.id.voice_of_praise_num);
            voiceItem.shareNum = (TextView) convertView.findViewById(R.id.voice_of_share_num);

            convertView.setTag(voiceItem);
        } else {
            voiceItem = (VoiceItem) convertView.getTag();
        }

        final MusicBean music = items.get(position);

        final String uName = music.getUsername();
        final String nName = music.getNickName();

        // Compares with BFApplication.getUsername(); the result decides below whether a row tap
        // also reports a listen through AddRecordTime.
        final boolean isMine = BFApplication.getUsername().equals(uName );

        //用户头像链接
        final String avatar = music.getAvatar();
        // usericon3 shows while the avatar loads and when loading fails. Picasso drops any earlier
        // request into the same recycled ImageView.
        Picasso.with(context)
                .load(avatar)
                .placeholder(R.drawable.usericon3)
                .error(R.drawable.usericon3)
                .into(voiceItem.voiceUserAavatar);

        voiceItem.voiceUserAavatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent curIntent = new Intent(context, UserFriendInformationActivity.class);
                // Starting an activity from a non-Activity context throws without this flag, and
                // context is not guaranteed to be an Activity.
                curIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                curIntent.putExtra("friend_user_name", uName);
                curIntent.putExtra("friend_nick_name", nName);
                context.startActivity(curIntent);
            }
        });

        //用户已赞
        if(music.isPraise()) {
            // A praised row gets praiseDrawableOff with no right-hand divider, while an unpraised
            // row gets the like icon plus the divider. A successful AddMusicPraise later sets
            // praiseDrawableOff together with the divider.
            voiceItem.pariseNum.setCompoundDrawables(praiseDrawableOff, null, null, null);
        }else {
            voiceItem.pariseNum.setCompoundDrawables(praiseDrawableOn, null, dividerLineVerticalDrawable, null);
        }

        String t = music.getPraiseNum();
        // A null count shows as 0: null gives "0" and "12" gives "12". A non-numeric string makes
        // parseInt throw NumberFormatException out of getView.
        int tt = t == null ? 0 : Integer.parseInt(t);
        final String praiseNum = tt + "";
        voiceItem.pariseNum.setText(praiseNum);
        voiceItem.pariseNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Task arguments: 0 the tapped count view, 1 the shown count, 2 the music id, 3
                // the row position. AddMusicPraise reads only 0, 2 and 3.
                Object o[] = {v, praiseNum, music.getId(), position};
                AddMusicPraise amp = new AddMusicPraise();
                amp.execute(o);
            }
        });

        String nickName = music.getNickName();
        // A null or empty nickname falls back to the username; if that is null too, the "" +
        // concatenation shows the text null.
        if (nickName == null || "".equals(nickName)) {
            nickName = music.getUsername();
        }
        voiceItem.voiceNickname.setText("" + nickName);

        String createdTime = music.getCreatedtime();
        try {
            // An unparseable time leaves the field blank instead of failing the whole bind.
            createdTime = DateUtil.getVoiceCreatedTime(createdTime);
        } catch (ParseException e) {
            e.printStackTrace();
            createdTime = "";
        }
        voiceItem.voiceCreateTime.setText(createdTime);
        voiceItem.musicName.setText(music.getName());
        voiceItem.downloadNum.setText(music.getDownNum());
        voiceItem.shareNum.setText(music.getShareNum());

        voiceItem.shareNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 carries the position captured at this bind, so the handler can look the
                // item up itself.
                Message m = Message.obtain();
                m.what = VoiceOfCenter.CENTER_OF_MUSIC;
                m.arg1 = position;
                mHandler.sendMessage(m);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message m = Message.obtain();
                m.what = VoiceOfCenter.VOICE_VIEW_ONCLICK;
                m.arg1 = position;
                mHandler.sendMessage(m);
                // Only a tap on another user's item starts AddRecordTime. v is the whole row,
                // which that task later searches for the download count view.
                if( ! isMine )
                {
                    Object o[] = {v, music.getId()};
                    AddRecordTime art = new AddRecordTime();
                    art.execute(o);
                }
            }
        });
        return convertView;
    }


    /**
     * 设置分享监听
     *
     * @param onShareListener listener
     */
    public void setOnScrollListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }


    /**
     * 列表项视图.
     *
     */
    static class VoiceItem {
        ImageView voiceUserAavatar;
        TextView voiceNickname;
        TextView voiceCreateTime;
        TextView musicName;
        TextView pariseNum;
        TextView downloadNum;
        TextView shareNum;
    }

    /**
     * 分享
     *
     */
    public interface OnShareListener {
        /**
         * 点击列表项分享功能
         *
         * @param music music
         */
        void onShare(MusicBean music);
    }


    /**
     * 赞
     *
     */
    class AddMusicPraise extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            String musicId = (String) params[2];

            // Timeout result: the tapped view in slot 0 followed by null. onPostExecute tells it
            // apart because slot 0 is then not an Error.
            Object o[] = {params[0], null};
            MusicDao mbDAO = new MusicImpl(context);

            DataBean dataBean;
            try {
                dataBean = mbDAO.addPraiseMusicById(musicId);
                if (dataBean == null) {
                    // A null response returns null, and onPostExecute then does nothing.
                    return null;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return o;
            }
            Error error = dataBean.getError();
            // Success result: 0 the response's Error, 1 the tapped view, 2 the row position.
            o = new Object[]{error, params[0], params[3]};

            return o;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result != null) {
                Object o[] = (Object[]) result;
                // on timeout the first element is the clicked view, not an Error
                if (!(o[0] instanceof Error)) {
                    return;
                }
                Error error = (Error) o[0];
                // Code 0 means the praise was accepted. The new count is read back from the view's
                // text, so "7" becomes "8" in both the view and the bean at the stored position.
                if (error.getCode() == 0) {
                    MyToast.showPraiseToastDialog();
                    View v = (View) o[1];
                    TextView pariseView = (TextView) v;
                    String t = (String) pariseView.getText();
                    int tt = Integer.parseInt(t);
                    pariseView.setText((tt + 1) + "");
                    // The row's bean keeps the praise as well, so a row bound again shows it.
                    MusicBean praised = items.get((Integer) o[2]);
                    praised.setPraise(true);
                    praised.setPraiseNum((tt + 1) + "");
                    pariseView.setCompoundDrawables(praiseDrawableOff, null, dividerLineVerticalDrawable, null);
                } else {
                    // Any other code shows the response's info text as a long toast.
                    String info = error.getInfo();
                    Toast.makeText(context, info,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 试听后更新下载数
     *
     */
    class AddRecordTime extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            String musicId = (String) params[1];

            // Same result shapes as AddMusicPraise: the view and null on timeout, null for a null
            // response, otherwise the Error and the row view.
            Object o[] = {params[0], null};
            MusicDao mbDAO = new MusicImpl(context);

            DataBean dataBean;
            try {
                dataBean = mbDAO.auditionMusicById(musicId);
                if (dataBean == null) {
                    return null;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return o;
            }
            Error error = dataBean.getError();
            o = new Object[]{error, params[0]};

            return o;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result != null) {
                Object o[] = (Object[]) result;
                // on timeout the first element is the clicked view, not an Error
                if (!(o[0] instanceof Error)) {
                    return;
                }
                Error error = (Error) o[0];
                // On code 0 the row's download count text goes up by one, for example "3" to "4";
                // any other code changes nothing.
                if (error.getCode() == 0) {
                    View v = (View) o[1];
                    TextView downView = (TextView) v.findViewById(R.id.voice_of_down_num);

                    String t = (String) downView.getText();
                    int tt = Integer.parseInt(t);
                    downView.setText((tt + 1) + "");
                }
            }
        }
    }

}
