/*
 * Plays audio from a URL with one ImageView toggle and a SeekBar for progress. The first tap calls
 * play(), which only creates the MediaPlayer and starts async preparation, because isPrepare is
 * still false. onPrepared then sets it and calls play() again, which starts playback and schedules
 * a 10 ms timer. The timer posts to a Handler that maps the position onto the SeekBar. Later taps
 * alternate between pause and continuePlay. Completion calls stop(), which releases everything and
 * resets the flags so the next tap starts over.
 */
package com.calverex.android.geecloud.Util;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calverex.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    public MediaPlayer mediaPlayer = null;  
    private SeekBar seekBar;  
    private ImageView button;
    private Timer mTimer = null;
    private boolean isPause = false;
    private boolean isFirstPlay = true;
    private boolean isPrepare = false;
    private static Drawable mAudioPause = null;
    private static Drawable mAudioPlay = null;
    private String mUrl = "";
    int duration;
    int position;
    long pos;


    public Player(SeekBar seekBar, ImageView button, String url) {  
        this.seekBar = seekBar;  
        this.button = button;  
        this.mUrl = url;  
        // The icons are static, loaded once from the first button's context and shared by every
        // Player.
        if(mAudioPause == null){
            mAudioPause = button.getContext().getResources().getDrawable(R.drawable.audio_pause);
        }
        if(mAudioPlay == null){
            mAudioPlay = button.getContext().getResources().getDrawable(R.drawable.audio_play);
        }

        // 按钮加上事件监听器  
        button.setOnClickListener(new View.OnClickListener() {  
            
            @Override  
            public void onClick(View v) {  
            	Log.e("mediaPlayer", "onClick");
                // isFirstPlay stays true until playback actually starts, so taps during
                // preparation keep calling play().
                if(!isFirstPlay){             	
                    if(isPause()){
                        continuePlay();  
                    }else{                    	
                        pause();  
                    }  
                }else{
                    play();  
                }  
            }  
        });  
    }

    /**
     * Creates and prepares a player only when none exists. If setDataSource fails, the player is
     * released so the next tap tries again.
     */
    protected void initPlayer() {  
        if (mediaPlayer == null) {  
        	try {
        		mediaPlayer = new MediaPlayer();
        		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
                mediaPlayer.setOnBufferingUpdateListener(this);  
                mediaPlayer.setOnPreparedListener(this);  
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnErrorListener(this);
                
				mediaPlayer.setDataSource(mUrl);  
				mediaPlayer.prepareAsync(); 
				
			} catch (Exception e) {
				e.printStackTrace();
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}               
        }

    }  
    
    public void play() {  
    	initPlayer();
    	// False on the first tap; the real start happens when onPrepared calls play() again.
    	if(isPrepare){
    		isFirstPlay = false;
            isPause = false;
            button.setImageDrawable(mAudioPause);  
            mediaPlayer.start();  
            if (mTimer == null) {  
                mTimer = new Timer();  
            }  
            // 将进度条与音动效结合在一部  
            mTimer.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                	if(mediaPlayer!=null){
                        if(!isPause&&!isFirstPlay){             	  
                    		handler.sendEmptyMessage(0);  
                        }                               
                	}  
                }  
            }, 0, 10);      
            Log.e("mediaPlayer", "play");  
    	}

    }   
    /**
     * Bound to the Looper of the thread that constructs the Player, normally the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	if(mediaPlayer!=null){
                position = mediaPlayer.getCurrentPosition();  
                duration = mediaPlayer.getDuration();  
                if (duration > 0) {  
                    // Example: with a max of 100, a position of 30000 ms and a duration of 120000
                    // ms, 100*30000/120000 gives 25.
                    pos = seekBar.getMax() * position / duration;
                    if(pos>=0){
                       	seekBar.setProgress((int) pos);                       	
                    }
                }
        	}
        }

    };

    public void pause() { 
    	// Creates a new player if none exists, so pausing after stop() triggers a fresh
    	// preparation.
    	initPlayer();
        button.setImageDrawable(mAudioPlay);  
        isPause = true;              
        if(mediaPlayer!=null){
            mediaPlayer.pause();  
            Log.e("mediaPlayer", "pause");	
        	}  
    }  

    public void continuePlay() {  
    	initPlayer();
        button.setImageDrawable(mAudioPause);  
        isPause = false;  
        if(mediaPlayer!=null){
            mediaPlayer.start();  
            // position is the last value the Handler sampled, so playback resumes from where the
            // SeekBar last showed.
            mediaPlayer.seekTo(position);
            Log.e("mediaPlayer", "continuePlay");	
        	}            
    } 
    
    public boolean isPause() {  
        return isPause;  
    }  

    public void stop() {  
        button.setImageDrawable(mAudioPlay);
        seekBar.setProgress(0);
        if (mediaPlayer != null) {  
            mediaPlayer.stop();  
            mediaPlayer.release();  
            mediaPlayer = null;  
        }  
        if(mTimer!=null){
        	mTimer.cancel();
        	mTimer = null;
        }
        // With these flags cleared, the next tap goes through play() and a fresh prepareAsync.
        isPrepare = false;
        isPause = false;
        isFirstPlay = true;
        duration = 0;
        position = 0;
        pos = 0;
    }


    @Override  
    public void onCompletion(MediaPlayer mp) {  
    	stop();
        Log.e("onCompletion", "" + pos);
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
        Log.e("mediaPlayer", "onPrepared");	
		// Guard so preparation starts playback only once per prepared player.
		if(!isPrepare){
			isPrepare = true;
			play();
		}

	} 
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayer.reset();
        Log.e("what", ""+what);
        Log.e("extra", ""+extra);		
		// Returning false makes MediaPlayer call onCompletion next, which runs stop() and releases
		// the player.
		return false;
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

}
