/*
 * Records 8 kHz mono 16-bit PCM from the microphone into yinfu.pcm under the app's external
 * downloads folder, then wraps that raw data in a WAV file. Calls go in this order: getInstance
 * builds the recorder and empties the pcm file, startRecording begins capture, and
 * startRecordingThread runs writeAudioData on a background thread. That loop runs until
 * stopRecording clears isRecording, after which writeWavFile copies the pcm behind a 44-byte
 * header. stopRecording drops the singleton, so the next getInstance starts with a fresh, empty
 * pcm file.
 */
package com.alderio.xiaotianmi.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import com.alderio.xiaotianmi.MainApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VoiceRecorder {
    private static VoiceRecorder instance;

    private static int audioSource = MediaRecorder.AudioSource.MIC;
    private static int sampleRate = 8000;
    private static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * The smallest buffer the device accepts for these settings; it sizes both the AudioRecord and
     * every read chunk.
     */
    private static int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    private AudioRecord recorder;

    private byte[] buffer;
    private File recordFile;
    private File pcmOutputFile;
    private OutputStream outputStream;
    /**
     * Evaluated while the instance is built, so MainApplication must already exist when
     * getInstance is first called.
     */
    private String recordDir = MainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    /**
     * pcmPath and recordFile name the same file, so writeWavFile reads exactly what writeAudioData
     * wrote.
     */
    private String pcmPath = recordDir + "/yinfu.pcm";
    private boolean isRecording = false;

    int counter = 0;

    public static synchronized VoiceRecorder getInstance(){
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    private VoiceRecorder() {
        // prepareRecordFile deletes any earlier recording, so each new instance starts with an
        // empty pcm file.
        prepareRecordFile();
        recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
    }

    public void startRecording(){
        isRecording = true;
        // Capture starts here, but samples reach the file only while the loop started by
        // startRecordingThread is reading.
        recorder.startRecording();
    }

    public void stopRecording() {
        isRecording = false;
        recorder.stop();
        // Clearing instance makes the next getInstance build a new recorder and truncate the pcm
        // file. The writing loop still sees isRecording as false, exits and closes its stream.
        instance = null;
    }

    public void writeAudioData(){
        // The file is opened fresh on each call, replacing earlier content with the new capture.
        buffer = new byte[bufferSize];
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(recordFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        while (isRecording) {
            // A read that returns 0 or a negative error code writes nothing, and the loop simply
            // tries again.
            int length = recorder.read(buffer, 0, bufferSize);
            if (length > 0) {
                try {
                    outputStream.write(buffer, 0, length);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call only after the recording loop has closed its stream, so the pcm length is final.
     * wavPath is relative to recordDir, and any file already at that path is replaced.
     */
    public void writeWavFile(String wavPath) {
        prepareWavFile(wavPath);
        long totalAudioLen = 0;
        long totalDataLen = totalAudioLen + 36;
        long longSampleRate = sampleRate;
        int channels = 1;
        // 16 bits times 8000 samples times 1 channel, divided by 8, gives 16000 bytes per second.
        long byteRate = 16 * sampleRate * channels / 8;
        byte[] srcData = new byte[bufferSize];
        try {
            FileInputStream fis = new FileInputStream(pcmPath);
            FileOutputStream fos = new FileOutputStream(pcmOutputFile.getAbsoluteFile());
            // Sizes come from the pcm file's current length. For example, 32000 bytes, two seconds
            // of audio, gives a data size of 32000 and a RIFF size of 32036. The extra 36 bytes
            // cover "WAVE", the fmt chunk and the data chunk header.
            totalAudioLen = fis.getChannel().size();
            totalDataLen = totalAudioLen + 36;
            writeWavHeader(fos, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
            int read;
            while((read = fis.read(srcData)) != -1) {
                fos.write(srcData, 0, read);
            }
            fis.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the 44-byte PCM WAV header with every multi-byte number little-endian: each value is
     * split lowest byte first by shifting 8, 16 and 24 bits and masking with 0xff. For example,
     * the sample rate 8000, 0x1F40, becomes the bytes 0x40, 0x1F, 0, 0. Lengths over 32 bits lose
     * their high bytes.
     */
    private void writeWavHeader(FileOutputStream fos, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] wavHeader = new byte[44];
        wavHeader[0] = 'R';
        wavHeader[1] = 'I';
        wavHeader[2] = 'F';
        wavHeader[3] = 'F';
        wavHeader[4] = (byte) (totalDataLen & 0xff);
        wavHeader[5] = (byte) ((totalDataLen >> 8) & 0xff);
        wavHeader[6] = (byte) ((totalDataLen >> 16) & 0xff);
        wavHeader[7] = (byte) ((totalDataLen >> 24) & 0xff);
        wavHeader[8] = 'W';
        wavHeader[9] = 'A';
        wavHeader[10] = 'V';
        wavHeader[11] = 'E';
        wavHeader[12] = 'f';
        wavHeader[13] = 'm';
        wavHeader[14] = 't';
        wavHeader[15] = ' ';
        // The fmt chunk size is 16, the size used for plain PCM.
        wavHeader[16] = 16;
        wavHeader[17] = 0;
        wavHeader[18] = 0;
        wavHeader[19] = 0;
        // Audio format 1 marks uncompressed PCM.
        wavHeader[20] = 1;
        wavHeader[21] = 0;
        wavHeader[22] = (byte) channels;
        wavHeader[23] = 0;
        wavHeader[24] = (byte) (longSampleRate & 0xff);
        wavHeader[25] = (byte) ((longSampleRate >> 8) & 0xff);
        wavHeader[26] = (byte) ((longSampleRate >> 16) & 0xff);
        wavHeader[27] = (byte) ((longSampleRate >> 24) & 0xff);
        wavHeader[28] = (byte)(byteRate & 0xff);
        wavHeader[29] = (byte)((byteRate >> 8) & 0xff);
        wavHeader[30] = (byte)((byteRate >> 16) & 0xff);
        wavHeader[31] = (byte)((byteRate >> 24) & 0xff);
        // Block align 2 is one channel times 2 bytes per sample, and bits per sample 16 follows at
        // byte 34. These fixed values fit only the mono 16-bit settings.
        wavHeader[32] = 2;
        wavHeader[33] = 0;
        wavHeader[34] = 16;
        wavHeader[35] = 0;
        wavHeader[36] = 'd';
        wavHeader[37] = 'a';
        wavHeader[38] = 't';
        wavHeader[39] = 'a';
        wavHeader[40] = (byte)(totalAudioLen & 0xff);
        wavHeader[41] = (byte)((totalAudioLen >> 8) & 0xff);
        wavHeader[42] = (byte)((totalAudioLen >> 16) & 0xff);
        wavHeader[43] = (byte)((totalAudioLen >> 24) & 0xff);
        fos.write(wavHeader, 0, 44);
    }

    /**
     * Creates the folder if needed and replaces any old yinfu.pcm with an empty file; an
     * IOException from createNewFile is silently ignored.
     */
    public void prepareRecordFile() {
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        recordFile = new File(recordDir + "/yinfu.pcm");
        if(recordFile.exists()) {
            recordFile.delete();
        }
        try {
            recordFile.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * Same preparation as prepareRecordFile, but for the WAV output. The file is kept in
     * pcmOutputFile, which writeWavFile then writes to.
     */
    private void prepareWavFile(String wavPath) {
        File dir = new File(recordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        pcmOutputFile = new File(recordDir, wavPath);
        if(pcmOutputFile.exists()) {
            pcmOutputFile.delete();
        }
        try {
            pcmOutputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread running writeAudioData, which keeps looping until
     * stopRecording is called.
     */
    public void startRecordingThread(){
        new Thread(new RecordingTask()).start();
    }

    /**
     * Inner class so that run can call writeAudioData on the enclosing recorder.
     */
    class RecordingTask implements Runnable {
        @Override
        public void run() {
            writeAudioData();
        }
    }
}
