/*
 * Shows a swipeable image carousel: a switcher flanked by a row of indicator dots, one dot and one
 * image URL per entity. initData fills lists, imgs and tips, and every later move goes through
 * currentPosition, which setImg turns into a loaded image, a page flip and a highlighted dot.
 * Swipes in onTouch, the three-second AutoThread (through the handler) and nextImg all change that
 * shared index and then call setImg. A click opens AppDetailActivity with the entity at the
 * current index. initData must have run with a non-empty list before setImg, nextImg or the auto
 * thread fires, since they index imgs and tips.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.home.AppDetailActivity;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyImageSwitcher  extends LinearLayout  implements ViewSwitcher.ViewFactory,View.OnTouchListener{
	private String TAG="MyImageSwitcher";
	private ImageSwitcher mImageSwitcher;
	//灯光的布局
	private LinearLayout linearLayout;
	/**
	 * Kept so the dots can be created later in initData and so the click handler can start the
	 * detail activity.
	 */
	private Context context;
	//存储切换View的灯光
	private  ImageView[] tips;
	/**
	 * Starts empty and is replaced by the caller's own list in initData, so it holds the same list
	 * object the caller passed.
	 */
	private ArrayList<AppEntity>  lists=new ArrayList<AppEntity>();
	//存store的图片路径
	private ArrayList<String>  imgs=new ArrayList<String>();
	/**
	 * One index shared by lists, imgs and tips; every path that changes it wraps it into the range
	 * 0 to size-1.
	 */
	private int currentPosition=0;
	/** 判断是否手动滑动*/
	boolean isMove=false;
	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP x to tell a swipe's direction.
	 */
	private float downX;
	/**
	 * Null means no auto-switch thread has been started since the last stop.
	 * resumeAutoImageSwitcher starts a new one only in that state; a thread that is no longer
	 * this one ends after its current sleep.
	 */
	private volatile AutoThread autoThread=null;
	/**
	 * Cleared by stopAutoImageSwitcher; the auto thread checks it after each post, so clearing it
	 * ends the loop within one sleep.
	 */
	private volatile boolean  isAuto=true;
	public MyImageSwitcher(Context context) {
		super(context);
		initView(context);
	}
	

	public MyImageSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}



	private void  initView(Context context){
		
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.my_image_switcher, this);
		mImageSwitcher = (ImageSwitcher) this.findViewById(R.id.my_image_switcher_is);
		// The factory must be set before getCurrentView() below, because makeView creates the
		// two child ImageViews the switcher rotates between.
		mImageSwitcher.setFactory(this);
		// A swipe's ACTION_UP returns true and so never becomes a click; a plain tap returns false
		// and reaches the click listener below.
		mImageSwitcher.setOnTouchListener(this);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.left_out));
		linearLayout=(LinearLayout) findViewById(R.id.my_image_switcher_vg);
		mImageSwitcher.setOnClickListener(new  View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the entity at currentPosition, so the page on screen decides which app
					// detail opens.
					Intent intent=new Intent(context,AppDetailActivity.class);
					intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY,lists.get(currentPosition)); 
					context.startActivity(intent); 
				}
			});
		// Placeholder on the first child so the area is not blank before the first image arrives.
		mImageSwitcher.getCurrentView().setBackgroundResource(R.drawable.image_placeholder);
	}
	
	

	/**
	 * Builds one dot per entity and one image URL per entity, then shows the current one. A list
	 * that fails TextUtil.isNotEmpty is ignored and leaves the view unchanged. Each call replaces
	 * the dots and URLs of the one before, keeping the current page if the new list has it.
	 */
	public void initData(ArrayList<AppEntity>  lists){
		if (TextUtil.isNotEmpty(lists)) {
			Trace.d("lists.size()="+lists.size()+"--"+currentPosition);
			// Stores the caller's list itself, not a copy.
			this.lists=lists;
			imgs.clear();
			linearLayout.removeAllViews();
			// Keeps the page across refreshes where possible, e.g. position 4 with a new list of 3
			// resets to 0, while position 1 stays at 1.
			if (currentPosition >= lists.size()) {
				currentPosition = 0;
			}
			//程序中光点的定义
			tips=new ImageView[lists.size()];
			for (int i = 0; i < lists.size(); i++) {
				ImageView mImageView=new ImageView(context);
				tips[i]=mImageView;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(  
						new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
				layoutParams.rightMargin = 3;
				layoutParams.leftMargin = 3;//我添加了左外边距
				layoutParams.bottomMargin=10;
				mImageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
				linearLayout.addView(mImageView, layoutParams);
				// URLs are added in the same order as the dots, so index i in imgs, tips and lists
				// always refers to one entity.
				imgs.add(lists.get(i).getBigIcon());
			}
			setImg();
		}
	}

	
	/** 
	 * 由外部调用的下一张图片，隔3秒钟自动更换一张图片，由外部事件触发
	 */
	public void nextImg(){
		// Wraps to the start, e.g. with 3 entities the index goes 1, 2, then 3 is reset to 0.
		currentPosition++;
		if (currentPosition==lists.size()) {
			currentPosition=0;
		}
		setImg();
	}
	/**用于停止内部的Handler线程*/
	public void stopAutoImageSwitcher(){
		// Nulling the field makes the running thread's autoThread == this test fail; since it
		// checks after posting, it can still send one more advance after its current sleep.
		isAuto=false;
		autoThread=null;
	}
	/** 用于重新开启Handler线程**/
	public void resumeAutoImageSwitcher(){
		isAuto=true;
		// Starts a thread only when none is recorded, so calling resume twice without a stop does
		// not start a second one.
		if (autoThread==null) {
			autoThread=new AutoThread();
			autoThread.start();
		}
	}
	
	/**
	 * Focuses only the dot whose index equals selectItems and unfocuses all others.
	 */
	private void setImageBackground(int selectItems){
		for(int i=0;i<tips.length;i++){
			if(i==selectItems){
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	
	//设置ImageSwitcher组件变换的图片
	@Override
	public View makeView() {
		// Black background shows while the loader fills the image; FIT_XY stretches the picture to
		// fill the whole switcher.
		ImageView imageView=new ImageView(context);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return imageView;
	}

	/**
	 * DOWN records x, MOVE marks a drag, and UP compares positions only if a drag happened.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {		
		case MotionEvent.ACTION_DOWN:				
			downX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:					
			isMove = true;				
			break;					
		case MotionEvent.ACTION_UP:
			if (isMove == true) {
				float upX = event.getX();					
				// Finger moved right, so the previous page is shown, wrapping from the first to
				// the last, e.g. 3 entities at index 0 go to 2.
				if (upX > downX) {	// 左
					if (currentPosition >0) {
						currentPosition--;
					} else {
						currentPosition=lists.size()-1;
					}
					isMove=false;
					//触发切换工作
					setImg();
					return true;
				}
				// Finger moved left, so the next page is shown, wrapping from the last to the
				// first, e.g. index 2 of 3 goes to 0.
				if (upX < downX) {   // 右
					
					if (currentPosition < lists.size()-1) {
						currentPosition++;
					} else {
						currentPosition=0;
					}
					isMove=false;
					//触发切换工作
					setImg();
					return true;
				}
			}
			// An UP without a drag falls through to return false, letting the tap reach the click
			// listener.
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Loads the URL into the hidden view, then showNext animates it in; both swipe directions use
	 * the same right_in and left_out animations.
	 */
	public void setImg(){
		ImageLoader.getInstance().displayImage(imgs.get(currentPosition),
				(ImageView)mImageSwitcher.getNextView(),DdzsApplication.mPictureOptions);
		mImageSwitcher.showNext();
        setImageBackground(currentPosition);
	}

	/**自动切换图片类*/
	class AutoThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Checked again after every post, so both a stop and a newer thread end this loop.
			while (isAuto && autoThread == this) {
				try {
					// An interrupted sleep is ignored, and the loop still posts and goes on.
					sleep(3000);
				} catch (Exception e) {
				}
				// The message goes through the handler, so nextImg runs on the thread that created
				// this view rather than on this background thread.
				handler.sendEmptyMessage(1);
			}
		}
		
	}
	/**自动切换图片*/
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message from AutoThread moves the carousel one page forward.
			nextImg();
		}
	};
				
}
