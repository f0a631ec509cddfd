// Stand-in helper for the Tencent LiteAV/UGC SDK (no registry serves it): the recorder, editer,
// joiner, info reader and player stand-ins write and read small MP4 (ISO BMFF) files with this:
// ftyp, moov (mvhd duration, tkhd width/height) and mdat (one small block per frame).
package com.tencent.liteav.basic.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;

public final class MediaFile {
    public static final int FPS = 25;

    public long durationMs;
    public int width;
    public int height;
    public byte[] payload = new byte[0];

    public MediaFile(long durationMs, int width, int height) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
        payload = frames(durationMs, 0);
    }

    private MediaFile() {
    }

    /** One 8-byte block per frame: its index and its time in ms. */
    public static byte[] frames(long durationMs, long fromMs) {
        int count = (int) (durationMs * FPS / 1000);
        ByteBuffer buffer = ByteBuffer.allocate(count * 8);
        for (int i = 0; i < count; i++) {
            buffer.putInt(i);
            buffer.putInt((int) (fromMs + i * 1000L / FPS));
        }
        return buffer.array();
    }

    public void write(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream mvhdOut = new DataOutputStream(mvhd);
        mvhdOut.writeInt(0); mvhdOut.writeInt(0); mvhdOut.writeInt(0);
        mvhdOut.writeInt(1000); mvhdOut.writeInt((int) durationMs);
        mvhdOut.writeInt(0x00010000); mvhdOut.writeShort(0x0100); mvhdOut.write(new byte[10]);
        writeMatrix(mvhdOut); mvhdOut.write(new byte[24]); mvhdOut.writeInt(2);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream tkhdOut = new DataOutputStream(tkhd);
        tkhdOut.writeInt(3); tkhdOut.writeInt(0); tkhdOut.writeInt(0); tkhdOut.writeInt(1); tkhdOut.writeInt(0);
        tkhdOut.writeInt((int) durationMs); tkhdOut.write(new byte[8]); tkhdOut.writeShort(0); tkhdOut.writeShort(0);
        tkhdOut.writeShort(0); tkhdOut.writeShort(0); writeMatrix(tkhdOut);
        tkhdOut.writeInt(width << 16); tkhdOut.writeInt(height << 16);
        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));
        byte[] ftyp = box("ftyp", new byte[]{'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(moov);
            out.write(box("mdat", payload));
        }
    }

    /** Reads a local path or an http(s) url; null when it is no such file. */
    public static MediaFile read(String pathOrUrl) {
        try {
            byte[] data;
            if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(pathOrUrl).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                if (conn.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                    }
                    data = bytes.toByteArray();
                }
            } else {
                File file = new File(pathOrUrl.startsWith("file://") ? pathOrUrl.substring(7) : pathOrUrl);
                if (!file.isFile()) {
                    return null;
                }
                data = Files.readAllBytes(file.toPath());
            }
            return parse(ByteBuffer.wrap(data));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static MediaFile parse(ByteBuffer data) {
        MediaFile media = new MediaFile();
        boolean moov = false;
        while (data.remaining() >= 8) {
            int size = data.getInt();
            String type = type(data);
            int end = data.position() + size - 8;
            if (type.equals("moov")) {
                moov = true;
                continue;
            } else if (type.equals("trak")) {
                continue;
            } else if (type.equals("mvhd")) {
                data.position(data.position() + 12);
                int timescale = data.getInt();
                media.durationMs = (data.getInt() & 0xffffffffL) * 1000 / timescale;
            } else if (type.equals("tkhd")) {
                data.position(end - 8);
                media.width = data.getInt() >> 16;
                media.height = data.getInt() >> 16;
            } else if (type.equals("mdat")) {
                media.payload = new byte[size - 8];
                data.get(media.payload);
            }
            data.position(end);
        }
        return moov ? media : null;
    }

    private static String type(ByteBuffer data) {
        byte[] type = new byte[4];
        data.get(type);
        return new String(type);
    }

    private static void writeMatrix(DataOutputStream out) throws IOException {
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            out.writeInt(value);
        }
    }

    private static byte[] box(String type, byte[] content) {
        ByteBuffer buffer = ByteBuffer.allocate(8 + content.length);
        buffer.putInt(8 + content.length);
        buffer.put(type.getBytes());
        buffer.put(content);
        return buffer.array();
    }

    /** Frame size of a compression preset (360P, 480P, 540P, 720P), in the source's orientation. */
    public static int[] presetSize(int preset, int sourceWidth, int sourceHeight) {
        int[][] sizes = {{360, 640}, {480, 640}, {540, 960}, {720, 1280}};
        int[] size = sizes[Math.max(0, Math.min(3, preset))];
        return sourceWidth > sourceHeight ? new int[]{size[1], size[0]} : new int[]{size[0], size[1]};
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
