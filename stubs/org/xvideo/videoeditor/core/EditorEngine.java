// Stand-in for the maker's native video engine (org.xvideo.videoeditor.core.EditorEngine).
// Instead of the native library it hands on to Debian's ffprobe and ffmpeg (found on PATH or in
// /usr/bin) through ProcessBuilder. Written from the app's callers.
package org.xvideo.videoeditor.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditorEngine {

    /** What the probe found; all zero / false for a file it cannot read. */
    public static class MediaInfo {
        /** Width and height as shown, rotation applied. */
        public int width, height;
        /** Rotation in degrees, 0, 90, 180 or 270. */
        public int rotation;
        public int durationMs;
        public boolean hasVideo, hasAudio;
    }

    public interface ProgressListener {
        /** percent 0..100, called on the export thread. */
        void onProgress(int percent);
    }

    private Process process;
    private volatile boolean cancelled;

    /** Probes path; never null. A missing or unreadable file gives an empty MediaInfo. */
    public static MediaInfo probe(String path) {
        MediaInfo info = new MediaInfo();
        if (path == null || !new File(path).isFile()) {
            return info;
        }
        List<String> out = run(Arrays.asList(tool("ffprobe"), "-v", "error", "-show_entries",
                "stream=index,codec_type,width,height,duration:stream_tags=rotate"
                        + ":stream_side_data=rotation:stream_disposition=attached_pic"
                        + ":format=duration",
                "-of", "flat", path));
        if (out == null) {
            return info;
        }
        Map<String, String> values = new HashMap<String, String>();
        for (String line : out) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1).replace("\"", ""));
            }
        }
        double videoDuration = 0;
        for (int i = 0; values.containsKey("streams.stream." + i + ".index"); i++) {
            String p = "streams.stream." + i + ".";
            String type = values.get(p + "codec_type");
            if ("audio".equals(type)) {
                info.hasAudio = true;
            } else if ("video".equals(type) && !info.hasVideo
                    && !"1".equals(values.get(p + "disposition.attached_pic"))) {
                int w = toInt(values.get(p + "width"));
                int h = toInt(values.get(p + "height"));
                if (w > 0 && h > 0) {
                    int rotation = toInt(values.get(p + "tags.rotate"));
                    String side = values.get(p + "side_data_list.side_data.0.rotation");
                    if (side != null) {
                        rotation = -toInt(side);
                    }
                    rotation = ((rotation % 360) + 360) % 360;
                    info.hasVideo = true;
                    info.rotation = rotation;
                    info.width = rotation == 90 || rotation == 270 ? h : w;
                    info.height = rotation == 90 || rotation == 270 ? w : h;
                    videoDuration = toDouble(values.get(p + "duration"));
                }
            }
        }
        double seconds = toDouble(values.get("format.duration"));
        if (seconds <= 0) {
            seconds = videoDuration;
        }
        info.durationMs = (int) Math.round(seconds * 1000);
        return info;
    }

    /** Times in ms of the key frames of the first video stream, from the file's start, ascending. */
    public static int[] keyFrameTimes(String path) {
        if (path == null || !new File(path).isFile()) {
            return new int[0];
        }
        List<String> start = run(Arrays.asList(tool("ffprobe"), "-v", "error", "-show_entries",
                "format=start_time", "-of", "csv=p=0", path));
        double startTime = start == null || start.isEmpty() ? 0 : toDouble(start.get(0));
        List<String> out = run(Arrays.asList(tool("ffprobe"), "-v", "error", "-select_streams",
                "v:0", "-show_entries", "packet=pts_time,flags", "-of", "csv=p=0", path));
        List<Integer> times = new ArrayList<Integer>();
        if (out != null) {
            for (String line : out) {
                String[] parts = line.split(",");
                if (parts.length >= 2 && parts[1].startsWith("K") && !"N/A".equals(parts[0])) {
                    times.add((int) Math.round((toDouble(parts[0]) - startTime) * 1000));
                }
            }
        }
        int[] result = new int[times.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = Math.max(0, times.get(i));
        }
        Arrays.sort(result);
        return result;
    }

    /**
     * Exports [startMs, endMs) of input (endMs 0 = to the end) scaled to width x height (0 x 0 =
     * the source size; odd sides are made even) as an H.264/AAC .mp4; no audio track when the
     * input has none. Blocks until done; returns whether output was written. cancel() stops it.
     */
    public boolean export(String input, int startMs, int endMs, int width, int height,
                          String output, ProgressListener listener) {
        MediaInfo info = probe(input);
        if (!info.hasVideo || output == null) {
            return false;
        }
        int end = endMs > 0 ? Math.min(endMs, info.durationMs) : info.durationMs;
        int lengthMs = end - Math.max(startMs, 0);
        if (lengthMs <= 0) {
            return false;
        }
        String scale = width > 0 && height > 0
                ? "scale=" + (width & ~1) + ":" + (height & ~1)
                : "scale=trunc(iw/2)*2:trunc(ih/2)*2";
        List<String> cmd = new ArrayList<String>(Arrays.asList(tool("ffmpeg"), "-v", "error",
                "-nostdin", "-y", "-ss", seconds(Math.max(startMs, 0)), "-i", input,
                "-t", seconds(lengthMs), "-map", "0:v:0", "-map", "0:a:0?", "-sn", "-dn",
                "-vf", scale + ",setsar=1,format=yuv420p", "-c:v", "libx264", "-preset", "veryfast",
                "-crf", "26", "-c:a", "aac", "-b:a", "128k", "-movflags", "+faststart",
                "-progress", "pipe:1", "-nostats", output));
        File out = new File(output);
        Process p;
        synchronized (this) {
            if (cancelled) {
                return false;
            }
            try {
                p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                return false;
            }
            process = p;
        }
        boolean ok = false;
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (listener != null && line.startsWith("out_time_us=")) {
                    long us = toLong(line.substring("out_time_us=".length()));
                    listener.onProgress((int) Math.max(0, Math.min(100, us / 10L / lengthMs)));
                }
            }
            ok = p.waitFor() == 0 && !cancelled && out.length() > 0;
        } catch (IOException e) {
            ok = false;
        } catch (InterruptedException e) {
            p.destroy();
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                process = null;
            }
        }
        if (!ok) {
            out.delete();
        } else if (listener != null) {
            listener.onProgress(100);
        }
        return ok;
    }

    /** Stops a running export (its partial output is deleted); later exports of this engine fail. */
    public synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    private static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    /** The tool on PATH, else in /usr/bin. */
    private static String tool(String name) {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(File.pathSeparator)) {
                File f = new File(dir, name);
                if (f.isFile() && f.canExecute()) {
                    return f.getAbsolutePath();
                }
            }
        }
        return "/usr/bin/" + name;
    }

    /** Runs a command and returns its standard output lines, or null when it fails. */
    private static List<String> run(List<String> cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            List<String> lines = new ArrayList<String>();
            InputStream in = p.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line.trim());
            }
            return p.waitFor() == 0 ? lines : null;
        } catch (IOException e) {
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    private static int toInt(String s) {
        return (int) Math.round(toDouble(s));
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
