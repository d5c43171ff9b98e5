/*
 * Shows one task per row: its title, its score shown as "x" plus the value, a progress bar with a
 * padded "done/total" label, and a description. The counts arrive as strings on each TaskBean and
 * are parsed to ints, and an absent or empty string counts as 0. The row holder is kept in each
 * view's tag and also in a field that every getView call overwrites.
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
import tv.huan.bluefriend.dao.impl.response.TaskBean;

public class MissionAdapter extends BaseAdapter
{
	private Context context = null;
	private ViewHolder viewHolder = null;
	private LayoutInflater layoutInflater;
	private Vector<TaskBean> vector = null;
	
	private static final String TAG = MissionAdapter.class.getSimpleName();
	
	public MissionAdapter(Context context, Vector<TaskBean> vector)
	{
		this.context = context;
		this.vector = vector;
		layoutInflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() 
	{
		return vector == null ? 0 : vector.size();
	}

	/**
	 * Returns the position itself, not the TaskBean.
	 */
	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView == null) 
		{
			convertView = layoutInflater.inflate(R.layout.mission_adapter, null);
			viewHolder = new ViewHolder();
			viewHolder.missionName_tv = (TextView) convertView.findViewById(R.id.mission_adapter_missionName_tv);
			viewHolder.missionIntegral_tv = (TextView) convertView.findViewById(R.id.mission_adapter_missionIntegral_tv);
			viewHolder.missionPlan_bar = (ProgressBar) convertView.findViewById(R.id.mission_adapter_missionPlan_bar);
			viewHolder.missionPlan_tv = (TextView) convertView.findViewById(R.id.mission_adapter_missionPlan_tv);
			viewHolder.missionDes_tv = (TextView) convertView.findViewById(R.id.mission_adapter_missionDes_tv);
			
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The title and score are set only when present; otherwise the view keeps its previous
		// text.
		if(vector.get(position).getTitle() != null)
		viewHolder.missionName_tv.setText(vector.get(position).getTitle());
		
		if(vector.get(position).getScore()!= null)
		viewHolder.missionIntegral_tv.setText("x"+vector.get(position).getScore());
		
		int totalcount = 0;
        int nowcount = 0;
        
        // A non-numeric string here makes parseInt throw NumberFormatException out of getView.
        if(vector.get(position).getNum() != null && !"".equals(vector.get(position).getNum())){
        	totalcount = Integer.parseInt(vector.get(position).getNum());
        }
        
        if(vector.get(position).getFinish() != null && !"".equals(vector.get(position).getFinish())){
        	nowcount = Integer.parseInt(vector.get(position).getFinish());
        }
        
        // With a total of 0 the bar has a max of 0, so it shows no progress.
        viewHolder.missionPlan_bar.setMax(totalcount);
        viewHolder.missionPlan_bar.setProgress(nowcount);
        
        String plan = nowcount + "/" +totalcount;
        
        if (plan != null) 
        {
        	// Left-pads the label to a width of 5 by adding two spaces per missing character:
        	// "3/10" (4 chars) gets two spaces, "0/0" gets four, and labels of 5 or more chars are
        	// unchanged.
        	int planlen = plan.length();
        	int  big = 5;
        	int mis = big - planlen;
        	while (mis > 0) 
        	{
        		plan = "  " + plan;
        		mis--;
			}
		}
        else 
        {
        	plan = "";
		}
        viewHolder.missionPlan_tv.setText(plan);
        
        viewHolder.missionDes_tv.setText(vector.get(position).getContent());
		
		return convertView;
	}

	class ViewHolder 
	{
		private TextView missionName_tv;
		private TextView missionIntegral_tv;
		private ProgressBar missionPlan_bar;
		private TextView missionPlan_tv;
		private TextView missionDes_tv;
	}
}
