/*
 * Binds each MusicBean of a shared Vector to a recycled row in one of two forms chosen by isLocal.
 * A local item shows its duration. An uploaded item shows download, praise and share counts with
 * their tap handlers, and can be swiped left to reveal a delete button. Share taps and row taps go
 * to the supplied Handler as messages carrying the row position. Praise and delete run as
 * AsyncTasks against MusicImpl: a successful praise updates both the tapped view and its bean, and
 * a successful delete removes the bean from the Vector and rebinds the list. The swipe fields are
 * shared across all rows, so only one revealed delete button is tracked at a time.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.views.MyToast;

/**
 * 列表适配
 */
public class VoiceRecordListAdapter extends BaseAdapter {


    /**
     * TAG
     */
    public static final String TAG = VoiceRecordListAdapter.class
            .getSimpleName();
    int lastPosition = -1;
    /**
     * x and ux hold the horizontal touch position at ACTION_DOWN and ACTION_UP of the latest touch
     * on any row; their difference decides whether that touch was a swipe.
     */
    private float x;
    private float ux;
    /**
     * The delete button most recently revealed by a swipe. It is shared by all rows, so the next
     * touch or a delete tap on any row can hide it first.
     */
    private ImageButton curDelBtn;

    private Context context;
    private LayoutInflater layoutInflater;
    private int itemViewResource;
    /**
     * Held by reference, not copied, so the caller's Vector is the one AddMusicPraise marks as
     * praised and DelMyRecordTask removes items from.
     */
    private Vector<MusicBean> items;

    private OnShareListener onShareListener;
    private String from;
    Handler mHandler;
    //已赞图标
    private Drawable praiseDrawableOff;
    //喜欢图标
    private Drawable praiseDrawableOn;
    //图标分割线
    private Drawable dividerLineVerticalDrawable;


    /**
     * VoiceRecordListAdapter
     *
     * @param context           context
     * @param musicList         vector
     * @param resource          resource
     * @param from              from
     * @param handler           handler
     * @param curPraiseDrawable praised icon
     */
    public VoiceRecordListAdapter(Context context, Vector<MusicBean> musicList, int resource, String from, Handler handler, Drawable curPraiseDrawable) {

        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        itemViewResource = resource;
        items = musicList;
        this.from = from;
        this.mHandler = handler;

        // Used as given: setCompoundDrawables draws only within a drawable's bounds, so the caller
        // must set this one's bounds. The two icons below get their minimum-size bounds here.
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
        // reuses the tag. The touch handler below depends on that tag, so it reads the VoiceItem
        // back from the touched view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(itemViewResource, null);

            voiceItem = new VoiceItem();
            voiceItem.voiceUserAavatar = (ImageView) convertView.findViewById(R.id.voice_user_avatar);
            voiceItem.voiceNickname = (TextView) convertView.findViewById(R.id.voice_user_nickname);
            voiceItem.voiceCreateTime = (TextView) convertView.findViewById(R.id.voice_of_create_time);
            voiceItem.musicName = (TextView) convertView.findViewById(R.id.voice_of_music_name);
            voiceItem.userOperateView = (RelativeLayout) convertView.findViewById(R.id.user_operate_view);
            voiceItem.downloadNum = (TextView) convertView.findViewById(R.id.voice_of_down_num);
            voiceItem.pariseNum = (TextView) convertView.findViewById(R.id.voice_of_praise_num);
            voiceItem.shareNum = (TextView) convertView.findViewById(R.id.voice_of_share_num);
            voiceItem.voiceDelBtn = (ImageButton) convertView.findViewById(R.id.voice_delete);
            voiceItem.userRecordView = (RelativeLayout) convertView.findViewById(R.id.user_record_view);
            voiceItem.voiceDuring = (TextView) convertView.findViewById(R.id.voice_during);
            voiceItem.uploadStatus = (TextView) convertView.findViewById(R.id.voice_upload_status);

            convertView.setTag(voiceItem);
        } else {
            voiceItem = (VoiceItem) convertView.getTag();
        }

        final MusicBean music = items.get(position);


        //用户头像链接
        String avatar = music.getAvatar();
        // usericon3 shows while the avatar loads and when loading fails. Picasso drops any earlier
        // request into the same recycled ImageView.
        Picasso.with(context)
                .load(avatar)
                .placeholder(R.drawable.usericon3)
                .error(R.drawable.usericon3)
                .into(voiceItem.voiceUserAavatar);

        String nickName = music.getNickName();
        // A null or empty nickname falls back to the username; if that is null too, the "" +
        // concatenation shows the text null.
        if (nickName == null || "".equals(nickName)) {
            nickName = music.getUsername();
        }
        voiceItem.voiceNickname.setText("" + nickName);

        String createdTime = music.getCreatedtime();
        try {
            // An unparseable time leaves the field blank instead of failing the bind.
            createdTime = DateUtil.getVoiceCreatedTime(createdTime);
        } catch (ParseException e) {
            e.printStackTrace();
            createdTime = "";
        }
        voiceItem.voiceCreateTime.setText(createdTime);

        voiceItem.musicName.setText(music.getName());

        // A local item shows only the record view with its duration; none of the listeners set in
        // the other branch are set for it.
        if (music.isLocal()) {
            voiceItem.userOperateView.setVisibility(View.GONE);
            voiceItem.userRecordView.setVisibility(View.VISIBLE);

            String during = music.getDuring();
            // A null duration shows as blank rather than reaching setText.
            if (during == null) {
                during = "";
            }

            voiceItem.voiceDuring.setText(during);

        } else {
            voiceItem.userOperateView.setVisibility(View.VISIBLE);
            voiceItem.userRecordView.setVisibility(View.GONE);
            // Hidden on every bind, so a recycled row never shows the delete button revealed on
            // the row it showed before; only a swipe reveals it again.
            voiceItem.voiceDelBtn.setVisibility(View.GONE);

            voiceItem.voiceDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the button revealed by the last swipe, which may belong to this row or
                    // another, before the delete starts.
                    if (curDelBtn != null)
                        curDelBtn.setVisibility(View.GONE);

                    // Task arguments: 0 the music id, 1 the music item, which is used later as
                    // the element to remove.
                    Object o[] = {music.getId(), music};
                    // Because the bean is captured rather than the position, onPostExecute removes
                    // the first element equal to it. The removal therefore does not depend on
                    // where the row sits when the task ends.
                    DelMyRecordTask dmrt = new DelMyRecordTask();
                    dmrt.execute(o);

                }
            });

            voiceItem.downloadNum.setText(music.getDownNum());

            String t = music.getPraiseNum();
            // A null count shows as 0: null gives "0" and "12" gives "12". A non-numeric string
            // makes parseInt throw NumberFormatException out of getView.
            int tt = t == null ? 0 : Integer.parseInt(t);
            final String praiseNum = tt + "";
            voiceItem.pariseNum.setText(praiseNum);

            //用户已赞
            if (music.isPraise()) {
                // Both states keep the divider on the right; only the left icon shows whether the
                // item is praised.
                voiceItem.pariseNum.setCompoundDrawables(praiseDrawableOff, null, dividerLineVerticalDrawable, null);
            } else {
                voiceItem.pariseNum.setCompoundDrawables(praiseDrawableOn, null, dividerLineVerticalDrawable, null);
            }
            voiceItem.pariseNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Task arguments: 0 the tapped count view, 1 the shown count, 2 the music id,
                    // 3 the row position. AddMusicPraise reads only 0, 2 and 3.
                    Object o[] = {v, praiseNum, music.getId(), position};
                    AddMusicPraise amp = new AddMusicPraise();
                    amp.execute(o);
                }
            });

            voiceItem.shareNum.setText(music.getShareNum());

            voiceItem.shareNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message m = Message.obtain();
                    // arg1 is the position captured at this bind. It stays correct because the
                    // listener is replaced each time an uploaded item is bound to the row.
                    m.what = VoiceOfCenter.RECORD_OF_MINE;
                    m.arg1 = position;
                    mHandler.sendMessage(m);
                }
            });

            // 左滑显示删除按钮
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    VoiceItem vItem = (VoiceItem) v.getTag();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        x = event.getX();

                        // A touch that starts while any delete button is showing only hides that
                        // button and consumes the DOWN.
                        if (curDelBtn != null && curDelBtn.getVisibility() == View.VISIBLE) {
                            curDelBtn.setVisibility(View.GONE);
                            return true;
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        ux = event.getX();
                        // A leftward travel of more than 20 pixels between DOWN and UP counts as a
                        // swipe. For example, DOWN at 300 and UP at 250 gives 50, which reveals
                        // this row's button and makes it current. A rightward or shorter move
                        // falls through as a tap.
                        if (vItem.voiceDelBtn != null && x - ux > 20) {
                            vItem.voiceDelBtn.setVisibility(View.VISIBLE);
                            curDelBtn = vItem.voiceDelBtn;
                            return true;
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Moves are consumed, so the row's own touch handling never sees them.
                        return true;
                    }
                    return false;
                }
            });
        }

        // Set for both local and uploaded items; this adapter reports no listen on a row tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message m = Message.obtain();
                m.what = VoiceOfCenter.VOICE_VIEW_ONCLICK;
                m.arg1 = position;
                mHandler.sendMessage(m);
            }
        });

        return convertView;

    }

    /**
     * Makes the list rebind from items after a removal. It is called from onPostExecute, which
     * runs on the main thread.
     */
    private void refresh() {
        notifyDataSetChanged();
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
     */
    static class VoiceItem {
        ImageView voiceUserAavatar;
        TextView voiceNickname;
        TextView voiceCreateTime;
        TextView musicName;

        ImageButton voiceDelBtn;

        RelativeLayout userOperateView;
        TextView pariseNum;
        TextView downloadNum;
        TextView shareNum;

        RelativeLayout userRecordView;
        TextView voiceDuring;
        TextView uploadStatus;

    }

    /**
     * 分享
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
                    MyToast.showToastDialog(R.string.add_praise_succes);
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
     * 删除录音
     */
    class DelMyRecordTask extends AsyncTask<Object, Void, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            String id = (String) params[0];

            // The result is null when the response is null. Otherwise it is an Error (or null on
            // timeout) followed by the music item.
            Object o[] = null;
            MusicDao mbDAO = new MusicImpl(context);

            DataBean dataBean = null;
            try {
                dataBean = mbDAO.delMusicById(id);
                if (dataBean == null) {
                    return null;
                }
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // On timeout dataBean is still null, so slot 0 is null and onPostExecute takes the
                // failure path.
                o = new Object[]{dataBean, params[1]};
                return o;
            }
            Error error = dataBean.getError();
            // Success shape: the response's Error, then the bean captured at the delete tap.
            o = new Object[]{error, params[1]};

            return o;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (result != null) {
                Object o[] = (Object[]) result;
                Error error = (Error) o[0];
                // Only a non-null Error with code 0 removes the bean. A timeout (null in slot 0),
                // a null response or any other code shows the failure toast instead.
                if (error != null && error.getCode() == 0) {
                    MyToast.showToastDialog(R.string.voice_of_delete_record_succes);
                    // Vector.remove(Object) drops the first element equal to the captured bean,
                    // and leaves the list unchanged if none matches.
                    items.remove(o[1]);
                    refresh();
                } else {
                    MyToast.showToastDialog(R.string.voice_of_delete_record_fail);
                }
            } else {
                MyToast.showToastDialog(R.string.voice_of_delete_record_fail);
            }
        }
    }

}
