/*
 * Custom alert dialog with a title, a message and up to three text buttons, built from a fixed
 * layout. Callers queue button labels and listeners with addIxmerexButton and set the texts before
 * showing. onCreate then reads that stored state once, fills the views, picks which buttons and
 * splitters stay visible and wires each button to its listener. show sizes the window after
 * super.show(), when the window already has its attributes.
 */
package com.ixmerex.charger.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerex.charger.R;

import java.util.ArrayList;

public class Ixmerex_Dialog_Common extends AlertDialog{
	private TextView btnButton1,btnButton2,btnButton3;
	private TextView txtMsg;
	private TextView txtTitle;
	private Context context;
	private LinearLayout btnGroup;
	/**
	 * Labels in the order they were added. Its size, from 0 to 3, chooses the button layout in
	 * onCreate and tells addIxmerexButton which listener slot the new listener goes to.
	 */
	private ArrayList<String>buttonTextList=new ArrayList<String>();
	private DialogInterface.OnClickListener listener1;
	private DialogInterface.OnClickListener listener2;
	private DialogInterface.OnClickListener listener3;
	private String titleMsg;
	private String tipMsg;
	private View spliter1,spliter2;
	public Ixmerex_Dialog_Common(Context context) {
		super(context);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixmerex_dialog_cmmon);
		txtMsg=(TextView)findViewById(R.id.txtMsg);
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		btnButton1=(TextView)findViewById(R.id.btnButton1);
		btnButton2=(TextView)findViewById(R.id.btnButton2);
		btnButton3=(TextView)findViewById(R.id.btnButton3);
		spliter1=findViewById(R.id.spliter1);
		spliter2=findViewById(R.id.spliter2);
		// This branch runs only when the content view is built, so buttons added after the first
		// show do not appear.
		if(buttonTextList.size()==0){
			btnButton1.setVisibility(View.GONE);
			btnButton2.setVisibility(View.GONE);
			btnButton3.setVisibility(View.GONE);
			spliter1.setVisibility(View.GONE);
			spliter2.setVisibility(View.GONE);
		}
		
		else if(buttonTextList.size()==1){
			btnButton1.setText(buttonTextList.get(0));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.GONE);
			btnButton3.setVisibility(View.GONE);
			spliter1.setVisibility(View.GONE);
			spliter2.setVisibility(View.GONE);
		}
		else if(buttonTextList.size()==2){
			btnButton1.setText(buttonTextList.get(0));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.VISIBLE);
			btnButton3.setVisibility(View.GONE);
			btnButton2.setText(buttonTextList.get(1));
			spliter2.setVisibility(View.GONE);
		}
		else if(buttonTextList.size()==3){
			btnButton1.setText(buttonTextList.get(0));
			btnButton2.setText(buttonTextList.get(1));
			btnButton3.setText(buttonTextList.get(2));
			btnButton1.setVisibility(View.VISIBLE);
			btnButton2.setVisibility(View.VISIBLE);
			btnButton3.setVisibility(View.VISIBLE);
		}
		btnButton1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener1!=null){
					// The which argument is the button's 1-based position, here 1. A button with
					// no listener does nothing when tapped and does not close the dialog.
					listener1.onClick(Ixmerex_Dialog_Common.this, 1);
				}
			}
		});
		btnButton2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener2!=null){
					listener2.onClick(Ixmerex_Dialog_Common.this, 2);
				}
			}
		});
		btnButton3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener3!=null){
					listener3.onClick(Ixmerex_Dialog_Common.this, 3);
				}
				
			}
		});
		txtMsg.setText(tipMsg);
		txtTitle.setText(titleMsg);
	}
	
	/**
	 * The title is only stored, because the title view reads it in onCreate; a title set after the
	 * first show is not displayed.
	 */
	public void setIxmerexTitleMsg(CharSequence title){
		this.titleMsg=title.toString();
	}
	public void setIxmerexTipMsg(CharSequence message){
		this.tipMsg=message.toString();
		// Before onCreate the view does not exist, and onCreate applies the stored text instead.
		if(txtMsg!=null){
		txtMsg.setText(message);
		}
	}
	@Override
	public void show() {
		super.show();
		this.setCanceledOnTouchOutside(true);  
		Window dialogWindow = this.getWindow();  
		// The context must be an Activity, or this cast throws.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用 
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值 
		// For example, a display 1080 pixels wide gives a dialog 918 pixels wide.
		p.width = (int) (d.getWidth() * 0.85);    //宽度为屏幕宽度的0.85
		dialogWindow.setAttributes(p);
	}
	public void addIxmerexButton(String btnName, android.content.DialogInterface.OnClickListener listener) {
		if(buttonTextList.size()<3){
			buttonTextList.add(btnName);
		}
		// The list's new size picks the slot: the first button uses listener1, the second
		// listener2 and the third listener3.
		if(buttonTextList.size()==1){
			this.listener1=listener;
		}
		else if(buttonTextList.size()==2){
			this.listener2=listener;
		}
		else if(buttonTextList.size()==3){
			this.listener3=listener;
		}
	}

}
