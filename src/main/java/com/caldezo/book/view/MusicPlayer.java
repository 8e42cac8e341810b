/*
 * Wraps a MediaPlayer for one asset-backed audio clip and tracks with a prepared flag whether play
 * must call prepare before start. The constructor prepares the player immediately; stop and
 * playback completion clear the flag, and play starts from the public position field.
 */
package com.caldezo.book.view;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 功能描述: 声音播放器
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
    /**
     * 预备状态标志.
     */
    boolean prepared = false;
    /**
     * 音乐媒体播放器.
     */
    public MediaPlayer player = new MediaPlayer();
    /**
     * 开始播放的位置.
     */
    public long position = 0;

    /**
     * MusicPlayer的构造函数
     */
    public MusicPlayer(AssetFileDescriptor assetDescriptor) {
        // Any failure while setting the source or preparing becomes a RuntimeException, so a
        // constructed MusicPlayer has a prepared player.
        try {
            player.setDataSource(assetDescriptor.getFileDescriptor(),
                    assetDescriptor.getStartOffset(), assetDescriptor.getLength());
            player.prepare();
            prepared = true;
            player.setOnCompletionListener(this);
        } catch (Exception e) {
            throw new RuntimeException("Couldn't load music");
        }
    }

    /**
     * 功能描述: 判断当前播放状态
     *
     * @return true:正在播放,false:停止播放
     */
    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 功能描述:获得当前播放位置.
     *
     * @return 当前播放位置.
     */
    public long getPosition() {
        return player.getCurrentPosition();
    }

    /**
     * 功能描述:播放音乐
     */
    public void play() {
        boolean playing = player.isPlaying();
        try {
            if (playing)
                return;

            // After stop, MediaPlayer must be prepared again before start, and the flag tells play
            // when that is needed.
            if (prepared == false)
                try {
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            player.start();
            // Seeks to position after starting, so playback begins at that millisecond offset; a
            // position of 0 plays from the beginning.
            player.seekTo((int) position);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放音乐
     */
    public void stop() {
        player.stop();
        prepared = false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        prepared = false;
    }
}
