/*
 * Progress dialog that shows a looping animated image with a message and closes itself 30 seconds
 * after each show(message). show(message) cancels any running timer before it starts a new one, so
 * calling it again restarts the countdown. dismiss cancels the timer, so a closed dialog leaves no
 * countdown pending.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerex.charger.R;
import com.ixmerex.charger.util.log.YLog;

import java.util.Timer;
import java.util.TimerTask;

public class Ixmerex_ProgressDialog extends ProgressDialog {
	private Context context;
	private ImageView imageView;
	private Animation progressAnimation;
	private TextView txtMsg;
	private View contentView;
	public Ixmerex_ProgressDialog(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView =LayoutInflater.from(context).inflate(R.layout.ixmerex_progress_dialog, null);
		setContentView(contentView);
		imageView=(ImageView) contentView.findViewById(R.id.imageView);
		txtMsg=(TextView) contentView.findViewById(R.id.txtMsg);
		progressAnimation= AnimationUtils.loadAnimation(context,R.anim.ixmerex_animation_progress_dialog);
		imageView.startAnimation(progressAnimation);
	}
	/**
	 * 30秒后自动取消对话框
	 */
	private void startCountdown(){
		YLog.writeLog("倒计时开始");
		// The TimerTask runs on the timer's background thread, so the dismiss call is posted to
		// the UI thread; this needs the context to be an Activity.
		timer=new Timer();
		TimerTask timerTask=new TimerTask() {

			@Override
			public void run() {
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						YLog.writeLog("倒计时到了,隐藏");
						dismiss();
					}
				});
			}
		};
		timer.schedule(timerTask, 30*1000);
	}
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		// txtMsg is created in onCreate, so calling this before the first show throws.
		// show(message) calls it only after super.show().
		txtMsg.setText(message);
	}
	
	public void show(CharSequence message) {
		super.show();
		timerCancel();
		startCountdown();
		// The back key cannot close the dialog; only the timeout or an explicit dismiss can.
		setCancelable(false);
		setMessage(message);
		imageView.startAnimation(progressAnimation);
	}
	/**
	 * Holds at most one countdown. It is set to null on cancel, so calling timerCancel twice is
	 * harmless.
	 */
	private Timer timer;
	public synchronized void timerCancel(){
		//取消定时任务
		YLog.writeLog("timerCancel");
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}
	@Override
	public void dismiss() {
		YLog.writeLog("progressDialog dismiss is called");
		super.dismiss();
		timerCancel();
	}

}
