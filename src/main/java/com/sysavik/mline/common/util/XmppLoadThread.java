/*
 * Runs a subclass's load() on a background AsyncTask as soon as the object is constructed, and
 * hands its return value to result() on the main thread, optionally behind a cancelable loading
 * dialog. Because the user can cancel that dialog, hint mode also lets the user abandon the
 * result.
 */
package com.sysavik.mline.common.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class XmppLoadThread {
	ProgressDialog mdialog;
	boolean isHint;
	private Context context;

	/**
	 * AsyncTask.execute must be called from the main thread, so construct this object there;
	 * load() starts right away.
	 */
	@SuppressLint("NewApi")
	public XmppLoadThread(Context context, boolean isShowLoad){
		this.isHint=isShowLoad;
		this.context=context;
		new AsyncTask<Void, Integer, Object>(){

			@Override
			protected Object doInBackground(Void... params) {
				return load();
				
			}
			
			@Override
			protected void onPostExecute(Object result) {
				
                    // with a loading hint, deliver the result only while the dialog is still showing
                    if(isHint){
                    	if(mdialog!=null&&mdialog.isShowing()){
                    		
                    	}
                    	else{
                    		return;
                    	}
                    }
                    try {
						
					
					result(result);
                    }
                    catch (Throwable e) {
                    	e.printStackTrace();
                    }
					// The dialog is dismissed once result() has run, also when it threw.
					if(isHint&&mdialog!=null&&mdialog.isShowing()){
						
		                 mdialog.dismiss();
					}
				
			}

			@Override
			protected void onPreExecute() {
				
			
				if(isHint){
					try {
						
					
				
				// If showing the dialog throws, mdialog stays null, and onPostExecute then skips
				// result() in hint mode.
				mdialog=ProgressDialog.show(context, "提示", "正在加载......");
				mdialog.setCancelable(true);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
		}.execute();
	}

	protected abstract Object load();

	protected abstract void result(Object object);
	
}
