/*
 * Gives scan feedback: a beep from a lazily made MediaPlayer, played only in normal ringer mode,
 * and a vibration of the requested length. close releases the player so that the next beep makes
 * it again. Both methods lock the manager, so a beep and a close never overlap.
 */
package com.tallalix.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.prilavia.R;

/**
 * Plays R.raw.beep, unless the phone is silenced, and vibrates. The player is made on the first beep
 * after each close().
 */
public class BeepManager {
	private final Activity activity;
	private MediaPlayer mediaPlayer;

	public BeepManager(Activity activity) {
		this.activity = activity;
		// The volume keys then adjust the music stream while this activity is in front.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public synchronized void playBeepSoundAndVibrate(int vibrateMillis) {
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (mediaPlayer == null) {
				// Null when the sound cannot be prepared; then there is only the vibration.
				mediaPlayer = MediaPlayer.create(activity, R.raw.beep);
			}
			if (mediaPlayer != null) {
				// Rewinding plays a repeated beep from its start, whether the last one finished or
				// not.
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(vibrateMillis);
		}
	}

	public synchronized void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
