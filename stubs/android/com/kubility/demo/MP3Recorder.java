// Stand-in for the MP3Recorder of com.kubility.demo (the microphone, not rebuilt): start writes a
// short silent MP3 at the path (MPEG-2.5 layer III, 8 kHz mono, 8 kbit/s: 14 frames of 72 bytes,
// about one second; an all-zero frame body decodes to silence).
package com.kubility.demo;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final String path;

    public MP3Recorder(String path, int sampleRate) {
        this.path = path;
    }

    public void setHandle(Handler handler) {
    }

    public void start() {
        byte[] frame = new byte[72];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xE3;
        frame[2] = (byte) 0x18;
        frame[3] = (byte) 0xC0;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            for (int i = 0; i < 14; i++) out.write(frame);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
    }
}
