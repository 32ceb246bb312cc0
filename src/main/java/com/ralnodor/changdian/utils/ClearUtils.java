/*
 * Measures and deletes a file tree through one lazily created shared instance. getCacheSize sums
 * file sizes on an AsyncTask, shows the result in KB or MB in a TextView and stores the figure in
 * size. clear checks size, deletes on a new thread and hands the result to a Handler, which resets
 * the label or shows a toast. getCacheSize must run before clear with isShow true, or the zero
 * size stops it with a no_clear toast.
 */
package com.ralnodor.changdian.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.ralnodor.changdian.R;

import java.io.File;

/**
 * 清理工具类
 */
public class ClearUtils {
	/**
	 * Last measured figure, in KB, or in MB once it reached 1024; other code only compares it with
	 * zero, and a clear resets it to zero.
	 */
	private float size = 0;

	private AsyncTask<Void, Void, Long> clearTask;

	private final int CLEAR = 0;

	private Dialog dialog;

	private static ClearUtils clearUtils;
	
	public static ClearUtils getInstance(){
		if (clearUtils == null) {
			clearUtils = new ClearUtils();
		}
		return clearUtils;
	}

	public void getCacheSize(final String path, final TextView sizeTextView, final Context context){
		Log.i("cyb","缓存getCacheSize==");
		clearTask = new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// Integer division truncates to whole KB: 1,572,864 bytes gives 1536.
				return getSize(path)/1024;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if (isCancelled()) {
					return;
				}
				size = result;
				String showSize;
				// 1536 KB becomes 1.50 followed by the Mb string, while 900 stays as 900.00
				// followed by kb.
				if(size >= 1024 ){
					size = size/1024;
					showSize =String.format("%.2f", size) + context.getString(R.string.Mb);
				}else{
					showSize =String.format("%.2f", size)+ context.getString(R.string.kb);
				}
				Log.i("cyb","缓存大小 showSize=="+showSize);
				sizeTextView.setText(showSize);
			}
		}.execute();
	}
	
	public void clearTask(){
		if (clearTask != null && clearTask.getStatus() != AsyncTask.Status.FINISHED) {
			clearTask.cancel(true);
		}
	}

	public void clear(final String path, final TextView sizeTextView, final Context context, final boolean isShow){
		if (size == 0 && isShow) {
			HHSoftTipUtils.getInstance().showToast(context, R.string.no_clear);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(context, R.string.clearing);
		new Thread(new Runnable() {
			public void run() {
				deleteFile(path);
				sizeTextView.setTag(context);
				android.os.Message message = handler.obtainMessage();
				message.what = CLEAR;
				if (isShow) {
					message.obj = sizeTextView;
				}else{
					message.obj = context;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created with no Looper, so it runs on the thread that first called getInstance and built
	 * this instance.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			super.handleMessage(msg);
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case CLEAR:
				// When msg.obj holds a Context the cast throws, and the catch turns that into the
				// success toast.
				try {
					((TextView) msg.obj).setText(R.string.size_zero);
					size = 0;
				} catch (Exception e) {
					Context context = (Context) msg.obj;
					HHSoftTipUtils.getInstance().showToast(context, R.string.clear_success);
				}

				break;
			default:
				break;
			}
		}
	};
	

	private long getSize(String path) {
		File file = new File(path);
		long size = 0;
		if(file.exists()){
			if(file.isDirectory()){
				File[] list = file.listFiles();
				for(int i = 0;i<list.length;i++){
					long s = getSize(list[i].getAbsolutePath());
					size = size + s;
				}
			}else{
				size = size + file.length();
			}
		}
		
		return size;
	}

	/**
	 * Children go first because a directory can only be removed once it is empty.
	 */
	private void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
			else if (file.isDirectory()){
				File[] fileList = file.listFiles();
				for (File f:fileList){
					deleteFile(f.getAbsolutePath());
				}
				file.delete();
			}
		}	
	}
}
