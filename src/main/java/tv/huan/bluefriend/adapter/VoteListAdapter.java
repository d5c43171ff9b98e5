/*
 * Fills each vote-list row with the vote's title, creation time, its choices as "key.title" lines,
 * a status prompt and an action button, and opens the vote detail screen when that button is
 * pressed. getView picks the prompt and button look from the isVote flag, then lets an ended vote
 * override it. onVoteItemClick reads the same Vector by position and hands the VoteBean to
 * VoteDetialActivity as a Serializable extra. Rows are recycled through a ViewHolder kept in each
 * row's tag.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.dao.impl.response.VoteBean;
import tv.huan.bluefriend.ui.tribe.VoteDetialActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;

public class VoteListAdapter extends BaseAdapter{
	
    private static final String TAG = VoteListAdapter.class.getSimpleName();
	
	private Context context = null;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Assigned by reference in the constructor, so getCount, getView and onVoteItemClick all read
	 * the caller's own Vector.
	 */
	private Vector<VoteBean> vector = null;

    public VoteListAdapter(Context context, Vector<VoteBean> vector) {
    	this.context = context;
    	this.vector = vector;
		layoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return vector == null ? 0 : vector.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.vote_list_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.voteTitle = (TextView) convertView
					.findViewById(R.id.vote_title);
			viewHolder.votePrompt = (TextView) convertView
					.findViewById(R.id.vote_item_prompt);
			viewHolder.voteCreateTime = (TextView) convertView
					.findViewById(R.id.vote_item_create_time);
			viewHolder.voteContent = (TextView) convertView
					.findViewById(R.id.vote_item_content);
			viewHolder.voteInOrNon = (Button) convertView
					.findViewById(R.id.vote_item_hint);			
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		VoteBean huanVoteBean = vector.get(position);
		String title = huanVoteBean.getTitle();
		String createdTime = huanVoteBean.getCreatedTime();
		
		String isVote = huanVoteBean.getIsVote();	
		LogUtil.e(TAG ,"isVote.equals(0) :"+"0".equals(isVote));
		// Only the exact string "0" counts as not yet voted; null or any other value falls to the
		// voted branch.
		if (isVote != null && isVote.equals("0")) {
			// Not voted yet
			viewHolder.votePrompt.setText(BFApplication.getContext().getText(R.string.vote_item_non_prompt_value));
			viewHolder.votePrompt.setBackgroundResource(R.drawable.vote_item_non_prompt);
			viewHolder.voteInOrNon.setText(BFApplication.getContext().getText(R.string.vote_item_in_value));
			viewHolder.voteInOrNon.setBackgroundResource(R.drawable.vote_button_in_bg);
		} else {
			viewHolder.votePrompt.setText(BFApplication.getContext().getText(R.string.vote_item_in_prompt_value));
			viewHolder.votePrompt.setBackgroundResource(R.drawable.vote_item_in_prompt);
			viewHolder.voteInOrNon.setText(BFApplication.getContext().getText(R.string.vote_item_result_value));
			viewHolder.voteInOrNon.setBackgroundResource(R.drawable.vote_button_out_bg);
		}
		
		// Runs after the isVote branch so an ended vote shows the ended prompt and the result
		// button whether or not the user voted; a null end time skips this check.
		if(huanVoteBean.getEndTime() != null) {
			if(!DateUtil.isBefore(huanVoteBean.getEndTime())){
				viewHolder.votePrompt.setText(BFApplication.getContext().getText(R.string.vote_item_out_prompt_value));
				viewHolder.votePrompt.setBackgroundResource(R.drawable.vote_item_in_prompt);
				viewHolder.voteInOrNon.setText(BFApplication.getContext().getText(R.string.vote_item_result_value));
				viewHolder.voteInOrNon.setBackgroundResource(R.drawable.vote_button_out_bg);
			}
		}
		
		// A new listener is set on every bind so a recycled button opens the vote at its current
		// position rather than the one it was first built for.
		viewHolder.voteInOrNon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onVoteItemClick(position);
			}
		});
		
		// A missing title or creation time is replaced with the same fixed placeholder text.
		if(title != null) {
			viewHolder.voteTitle.setText(title);
		}else {
			viewHolder.voteTitle.setText("\u6682\u65e0");
		}
		
		if(createdTime != null) {
			viewHolder.voteCreateTime.setText(createdTime);
		}else {
			viewHolder.voteCreateTime.setText("\u6682\u65e0");
		}
		
		// Build the text listing the vote's choices
		Vector<ChoiceBean> choicesVeotor = huanVoteBean.getChoices();		
		
		// getChoices must not return null, as size() is called on it directly; an empty Vector
		// leaves the content text empty.
		int size = choicesVeotor.size();
		StringBuffer strBuffer = new StringBuffer();
		// Example: choices A "Yes" and B "No" give the text A.Yes, a line break, then B.No.
		for (int i = 0; i < size; i++) {
			
			ChoiceBean huanChoiceBean = choicesVeotor.get(i);
			// No line break after the last choice
			if(i == size - 1) {
				strBuffer.append(huanChoiceBean.getKey() +"."+huanChoiceBean.getTitle());
			}else {
				strBuffer.append(huanChoiceBean.getKey() +"."+huanChoiceBean.getTitle())
				.append("\n");
			}
		}
		
		viewHolder.voteContent.setText(strBuffer.toString());
		strBuffer.delete(0, strBuffer.length());
		
		return convertView;
	}
    
	class ViewHolder {
		
		TextView voteTitle;
		TextView votePrompt;
		TextView voteCreateTime;
		TextView voteContent;
		Button voteInOrNon;
		
	}
	
	
	public void onVoteItemClick(int position) {

		LogUtil.e(TAG, "onItemClick position :"+position);
		
		// The position must still be valid in the Vector when the button is pressed; the whole
		// VoteBean, choices included, travels under the key "vote" for the detail screen.
		VoteBean voteBean = vector.get(position);
		
		Intent intent = new Intent();
		intent.setClass(context, VoteDetialActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("vote", voteBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
		
	}
	
}
