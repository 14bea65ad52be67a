/*
 * Plays one audio file or URL at a time through a single shared MediaPlayer and exposes it to a
 * MediaController. Each play() call releases the previous player, builds a new one and prepares it
 * asynchronously, and onPrepared then starts it. onCompletion releases the finished player, clears
 * the shared reference if it is still the current one, and forwards the event to the listener
 * given to the latest play() call. The playing flag follows calls to play, start, pause and
 * stopPlayback and the completion event; it does not query the player.
 */
package com.alderio.xiaotianmi.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.widget.MediaController;

import java.io.IOException;

/**
 * 音频播放类
 *
 */
public final class AudioPlayer2 implements OnCompletionListener, OnPreparedListener, MediaController.MediaPlayerControl {
	private static AudioPlayer2 instance;
	/**
	 * Static and replaced on every play(). It is null after a completion, and the null-checking
	 * getters then report 0 or false.
	 */
	private static MediaPlayer player;
	/**
	 * Overwritten by each play() call, so only the most recent caller is told about a completion.
	 */
	private OnCompletionListener completionListener;

	boolean playing = false;

	public static AudioPlayer2 getInstance() {
		if (instance == null) {
			synchronized (AudioPlayer2.class) {
				if (instance == null) {
					instance = new AudioPlayer2();
				}
			}
		}
		return instance;
	}

	private AudioPlayer2() {
		initPlayer();
	}

	/**
	 * playing is set before preparation finishes, so it can be true while nothing is audible yet.
	 */
	public void play(String path, OnCompletionListener completionListener) {
		this.completionListener = completionListener;
		try {
			initPlayer();
			playing = true;
			player.setDataSource(path);
			player.prepareAsync();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any existing player is released before a new one is built, so a new play() cuts off the
	 * sound already playing.
	 */
	private void initPlayer() {
		if (player != null) {
			player.release();
		}
		player = new MediaPlayer();
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void start() {
		playing = true;
		player.start();
	}

	@Override
	public void pause() {
		playing = false;
		player.pause();
	}

	@Override
	public int getDuration() {
		if (player == null) {
			return 0;
		}
		return player.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		if (player == null) {
			return 0;
		}
		return player.getCurrentPosition();
	}

	@Override
	public void seekTo(int pos) {
		player.seekTo(pos);
	}

	@Override
	public boolean isPlaying() {
		if (player == null) {
			return false;
		}
		return player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return player.getAudioSessionId();
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {//准备开始播放了
		playing = true;
		player.start();
	}

	/**
	 * Only stops the player and does not release it; nothing happens unless both the flag and the
	 * player report playback.
	 */
	public void stopPlayback() {
		if (playing) {
			playing = false;
			if (player != null && player.isPlaying()) {
				player.stop();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mPlayer) {//播放完毕了
		mPlayer.release();
		// Clears the shared reference only when the finished player is still the current one, so a
		// newer player installed by play() is not lost.
		if (player == mPlayer) {
			player = null;
		}
		playing = false;
		if (completionListener != null) {
			completionListener.onCompletion(mPlayer);
		}
	}
	
	
}
