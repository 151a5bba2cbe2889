/*
 * Stand-in for the device's media framework (host side, tests and the start example only): reads
 * a real file's duration, size and rotation through Debian's ffprobe, and a frame through ffmpeg.
 */
package com.cc.videotool.hoststub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FfmpegMedia {

    /** Duration in ms, width, height and rotation in degrees, of the first video stream. */
    public static final class Info {
        public long durationMs;
        public int width;
        public int height;
        public int rotation;
    }

    private FfmpegMedia() {
    }

    /** Null when ffprobe can't read the file or it has no video stream. */
    public static Info probe(String path) {
        try {
            String out = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0",
                    "-show_entries", "stream=width,height:stream_side_data=rotation:stream_tags=rotate:format=duration",
                    "-of", "default=noprint_wrappers=1", path));
            Info info = new Info();
            boolean sawWidth = false;
            for (String line : out.split("\n")) {
                String[] kv = line.trim().split("=", 2);
                if (kv.length != 2 || kv[1].equals("N/A")) {
                    continue;
                }
                switch (kv[0]) {
                    case "width": info.width = Integer.parseInt(kv[1]); sawWidth = true; break;
                    case "height": info.height = Integer.parseInt(kv[1]); break;
                    case "duration": info.durationMs = Math.round(Double.parseDouble(kv[1]) * 1000); break;
                    case "rotation": case "TAG:rotate":
                        info.rotation = ((Integer.parseInt(kv[1].split("\\.")[0]) % 360) + 360) % 360; break;
                    default: break;
                }
            }
            return sawWidth ? info : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The frame at timeUs, rotated as a player shows it; null when there is none. */
    public static Bitmap frameAt(String path, long timeUs) {
        try {
            byte[] png = run("ffmpeg", "-v", "error", "-ss", String.format(java.util.Locale.US, "%.3f", Math.max(0, timeUs) / 1e6),
                    "-i", path, "-frames:v", "1", "-f", "image2pipe", "-vcodec", "png", "-");
            if (png.length == 0) {
                png = run("ffmpeg", "-v", "error", "-sseof", "-0.5", "-i", path, "-frames:v", "1",
                        "-f", "image2pipe", "-vcodec", "png", "-");
            }
            return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** Answers Robolectric's MediaPlayer with the file's real duration. */
    public static void installMediaPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            Info info = probe(org.robolectric.util.ReflectionHelpers.<String>getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(info == null ? -1 : (int) info.durationMs, 0);
        });
    }

    static byte[] run(String... command) throws IOException {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        Process process = new ProcessBuilder(args).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return out.toByteArray();
    }
}
