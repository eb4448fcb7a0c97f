/*
 * Records microphone audio to an AMR-NB file with one MediaRecorder held from start until stop;
 * getAmplitude reads it while recording.
 */
package com.dorravik.wemap_20151103.tools;

import android.media.MediaRecorder;

import java.io.IOException;

/**
 * 作用:音频
 */
public class RecordHelper {
    private static final String TAG = RecordHelper.class.getSimpleName();
    private MediaRecorder mMediaRecorder=null;
    /**
     * 开始录音，返回录音是否在进行
     */
    public boolean start(String parentDir,String fileName){
        // If a recording is already running, start leaves it untouched and returns true, ignoring
        // the new path.
        if(mMediaRecorder==null){
            mMediaRecorder=new MediaRecorder();
            // MediaRecorder needs source, output format, encoder and output file set in this order
            // before prepare.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(parentDir+fileName);
            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
            } catch (RuntimeException e) {
                e.printStackTrace();
                // stop() nulls the field, so a failed prepare or start makes the final check
                // return false.
                stop();
            } catch (IOException e) {
                e.printStackTrace();
                stop();
            }
        }
        return mMediaRecorder != null;
    }

    /**
     * 停止录音，释放使用的资源
     */
    public void stop() {
        if (mMediaRecorder != null) {
            try {
                // stop can throw, for example right after start before any data arrives; finally
                // still resets, releases and clears the recorder so a later start builds a new
                // one.
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }

        }
    }

    /**
     * 返回振幅，自己做处理
     */
    public double getAmplitude() {
        // getMaxAmplitude is the peak since the previous call, so a peak of 5400 becomes 2.0; it
        // returns 0 when not recording.
        if (mMediaRecorder != null)
            return (mMediaRecorder.getMaxAmplitude()/2700.0);
        else
            return 0;

    }
}
