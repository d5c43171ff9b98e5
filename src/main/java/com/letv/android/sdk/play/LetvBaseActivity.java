/*
 * Base activity that keeps a non-cancelable mask dialog and reports foreground and background
 * switches of the app to DataStatistics. The timestamps and the foreground flag are static, so all
 * subclass instances share them, and a switch is reported at most once rather than once per
 * activity.
 */
package com.letv.android.sdk.play;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.letv.android.sdk.data.R;
import com.letv.android.sdk.utils.LetvUtil;
import com.letv.datastatistics.DataStatistics;

public class LetvBaseActivity  extends FragmentActivity{
	public static long startTime = 0;
	public static long endTime = 0;
	public static boolean isForeground = false;
	private Dialog dialog;
	@Override
	protected void  onCreate(Bundle arg0){
		super.onCreate(arg0);
		dialog = new Dialog(this, R.style.Dialog_MaskLayer);
		dialog.setCancelable(false);  
	}
	
	/**
	 * onCreate must have run first, because the dialog is created there.
	 */
	public void showDialog(){
		dialog.show();
	}

	public void dismissPopWindow(){
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	 protected void onResume(){
		 super.onResume();
		 dismissPopWindow();
		 startTime = System.currentTimeMillis();
		 // Seconds spent away since the last onStop. For example, stopping at 100000 ms and
		 // resuming at 190000 ms gives 90, which passes the 60-second threshold below.
		 long timeElasp = (startTime-endTime)/1000;
		 //仅在应用从后台回到前台时上报
		 if(LetvUtil.isAppOnForeground() && !isForeground){
			 isForeground = true;
			 // A shorter absence still sets the flag but sends nothing. On the very first resume
			 // endTime is 0, so the report goes out with an empty duration.
			 if(timeElasp>=60||endTime==0)
			 DataStatistics.getInstance().sendUserInfo(this, LetvUtil.getUID(), LetvUtil.getPcode(),LetvUtil.getSource(),"0",endTime==0?"":timeElasp+"");
		 }
		 if(endTime ==0){
			endTime = System.currentTimeMillis(); 
		 }
	 }

	 protected void onPause(){
		 super.onPause();
	 }
	 
	 protected void onStop(){
		 super.onStop();
		 endTime = System.currentTimeMillis();
		 if(!LetvUtil.isAppOnForeground() && isForeground){
			 isForeground = false;
			 // Length of the foreground session in seconds; a value of 0 is sent as an empty
			 // string.
			 long timeElasp = (endTime-startTime)/1000;
			 DataStatistics.getInstance().sendUserInfo(this, LetvUtil.getUID(), LetvUtil.getPcode(),LetvUtil.getSource(),"1",timeElasp==0?"":timeElasp+"");
		 }
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
 	 }
	 
	 protected void onDestroy(){
		 super.onDestroy();
	 }
}
