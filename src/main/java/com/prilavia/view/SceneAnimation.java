package com.prilavia.view;

import android.widget.ImageButton;

/**
 * 动物动画
 */
public class SceneAnimation implements Runnable {

	/**
	 * Frame switching and the start and end reports all run on this view's message queue through
	 * postDelayed.
	 */
	private ImageButton mImageView;

	private int[] mFrameRess, mDurations;

	private int pFrameNo, mLastFrameNo, mDuration;

	private long mBreakDelay;

	private OnProcessListener processListener;

	/**
	 * 动态更改每次动画帧播放毫秒数
	 * 
	 * @param pImageView
	 * @param pFrameRess
	 * @param pDurations
	 */
	public SceneAnimation(ImageButton pImageView, int[] pFrameRess,
                          int[] pDurations) {
		this.mImageView = pImageView;
		this.mFrameRess = pFrameRess;
		this.mDurations = pDurations;
		// Index of the last frame, e.g. 4 frames give 3. It becomes -1 once that frame has been
		// shown, until the next startAnimation.
		this.mLastFrameNo = pFrameRess.length - 1;

		mImageView.setBackgroundResource(mFrameRess[0]);
		play(1);
	}

	/**
	 * 统一每次动画帧播放毫秒数
	 * 
	 * @param pImageView
	 * @param pFrameRess
	 * @param pDuration
	 */
	public SceneAnimation(ImageButton pImageView, int[] pFrameRess, int pDuration) {
		this.mImageView = pImageView;
		this.mFrameRess = pFrameRess;
		this.mDuration = pDuration;
		this.mLastFrameNo = pFrameRess.length - 1;
	}

	public SceneAnimation(ImageButton pImageView, int[] pFrameRess,
			int pDuration, long pBreakDelay) {
		this.mImageView = pImageView;
		this.mFrameRess = pFrameRess;
		this.mDuration = pDuration;
		this.mLastFrameNo = pFrameRess.length - 1;
		this.mBreakDelay = pBreakDelay;
	}

	public void startAnimation() {
		mLastFrameNo = mFrameRess.length - 1;
		playConstant(1);
	}

	public void stopAnimation() {
		mImageView.removeCallbacks(this);
	}

	private void play(int pFrameNo) {
		this.pFrameNo = pFrameNo;
		mImageView.postDelayed(this, mDurations[pFrameNo]);
	}

	private void playConstant(int pFrameNo) {
		this.pFrameNo = pFrameNo;
		// With per-frame durations, each frame waits its own entry. Otherwise only the wait before
		// the last frame uses a positive mBreakDelay: for 4 frames, frames 1 and 2 each wait
		// mDuration and frame 3 waits mBreakDelay.
		mImageView.postDelayed(this, mDurations != null ? mDurations[pFrameNo]
				: pFrameNo == mLastFrameNo && mBreakDelay > 0 ? mBreakDelay : mDuration);
	}

	@Override
	public void run() {
		mImageView.setBackgroundResource(mFrameRess[pFrameNo]);
		
		// Frame 1 is the first frame posted, so showing it reports the start.
		if(pFrameNo == 1){
			if (null != processListener) {
				processListener.onAnimationStart();
			}
		}else if(mLastFrameNo == -1){
			if (null != processListener) {
				processListener.onAnimationEnd();
			}
			return;
		}
		
		// After the last frame, frame 0 is shown once more. That run reports onAnimationEnd and
		// posts nothing further.
		if (pFrameNo == mLastFrameNo) {
			mLastFrameNo = -1;
			playConstant(0);
		} else {
			playConstant(pFrameNo + 1);
		}
	}
	
	public void setOnProcessListener(OnProcessListener processListener) {
		this.processListener = processListener;
	}

	public static interface OnProcessListener{
		void onAnimationStart();
		
		void onAnimationEnd();
	}

}
