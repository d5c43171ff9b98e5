/*
 * Binds each vote choice to a result row that shows its label, its share of all voters as a whole
 * percentage, its raw vote count and a progress bar. Each choice's count is divided by the voter
 * total given to the constructor. Rows are recycled through a ViewHolder stored in the row's tag.
 */
package tv.huan.bluefriend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.impl.response.ChoiceBean;
import tv.huan.bluefriend.utils.LogUtil;

public class VoteDetailResultAdapter extends BaseAdapter{
	
	private static final String TAG = VoteDetailResultAdapter.class.getSimpleName();
	
	private Context context = null;
	
	private LayoutInflater layoutInflater;
	
	private Vector<ChoiceBean> vector = null;
	
	/**
	 * Kept as float so the division in getView is floating-point; with two ints, 3 / 8 would give
	 * 0 and every bar would read 0%.
	 */
	private float peopleNum;
	
    public VoteDetailResultAdapter(Context context, Vector<ChoiceBean> vector, int num) {
    	this.context = context;
    	this.vector = vector;
    	this.peopleNum = num;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.vote_detail_result_item, null);
			viewHolder = new ViewHolder();
			
			viewHolder.voteTitle = (TextView) convertView
					.findViewById(R.id.vote_detail_item_result_choice);
			viewHolder.votePresent = (TextView) convertView
					.findViewById(R.id.vote_detail_item_result_present);
			viewHolder.voteNum = (TextView) convertView
					.findViewById(R.id.vote_detail_item_result_number);

			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.vote_detail_item_result_progressbar);			
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ChoiceBean huanChoiceBean = vector.get(position);
		viewHolder.voteTitle.setText(huanChoiceBean.getKey() +"." +huanChoiceBean.getTitle());
		
		// getNum must hold a decimal integer string, since Integer.parseInt throws
		// NumberFormatException otherwise.
		int number = Integer.parseInt(huanChoiceBean.getNum());
		// Example: 3 votes out of 8 people gives 0.375 * 100 = 37.5, shown as 37% with progress 37
		// because the int cast truncates.
		float present = ((number / peopleNum) * 100);
		LogUtil.d(TAG ,"number :" +number +" present :" +present);
		viewHolder.votePresent.setText((int)present+ "%");
		viewHolder.voteNum.setText(huanChoiceBean.getNum()+"\u7968");
		viewHolder.progressBar.setProgress((int)present);
		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView voteTitle;
		TextView votePresent;
		TextView voteNum;
		ProgressBar progressBar;
		
	}

}
