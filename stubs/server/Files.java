// Stands in for: the CDN and media storage of the app's content server (not available here).
// Every file the app downloads is made here on request, never fetched: a short tone for sounds,
// a solid-colour PNG for pictures, zip archives of tones for recitations, a live HLS playlist of
// one tone segment, and an empty offline map file in the mapsforge binary format. Uploaded user
// videos are kept in memory.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {

    /** Bytes of uploaded files, by the last path segment they are served under. */
    private final Map<String, Req.Part> uploads = new ConcurrentHashMap<>();

    /** Verses per sura, 1..114, used to fill a sura's recitation archive. */
    private static final int[] VERSES = {7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43,
            52, 99, 128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45,
            83, 182, 88, 75, 85, 54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22,
            24, 13, 14, 11, 11, 18, 12, 12, 30, 52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29,
            19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8, 8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7,
            3, 6, 3, 5, 4, 5, 6};

    private static final Pattern SURA_ZIP = Pattern.compile("(.+[^_])_(\\d{3})");
    private static final Pattern PRAYER_ZIP = Pattern.compile("(.+)__(\\d+)");

    /** Gives how many recitation files a prayer archive holds for a category id. */
    private final IntUnaryOperator prayerParts;

    Files(IntUnaryOperator prayerParts) {
        this.prayerParts = prayerParts;
    }

    String keep(String name, Req.Part part) {
        uploads.put(name, part);
        return name;
    }

    void drop(String name) {
        uploads.remove(name);
    }

    /** The file for a path's last segment, or null when the name has no known file type. */
    Res serve(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Req.Part upload = uploads.get(name);
        if (upload != null) {
            return Res.bytes(upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.data);
        }
        int dot = name.lastIndexOf('.');
        if (dot <= 0) return null;
        String base = name.substring(0, dot);
        String type = name.substring(dot + 1).toLowerCase();
        boolean picture = type.matches("png|jpe?g|gif|webp");
        // uploads live under media/user/: a removed upload is gone, only its poster is made up
        if (path.startsWith("media/user/") && !picture) return null;
        switch (type) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "webp":
                return Res.bytes("image/png", png(base));
            case "mp3":
            case "wav":
            case "m4a":
            case "aac":
            case "ogg":
            case "kh":
            case "mp4":
            case "3gp":
            case "webm":
            case "mkv":
                // video names get the same sound-only file: a tone is all a placeholder plays
                return Res.bytes("audio/wav", tone(base));
            case "m3u8":
                // a live playlist (no end tag) of one 0.25 s segment: the tone served as base0.mp3
                return Res.bytes("application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n"
                        + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:0.25,\n" + base + "0.mp3\n").getBytes(StandardCharsets.UTF_8));
            case "zip":
                return Res.bytes("application/zip", zip(base));
            case "map":
                return Res.bytes("application/octet-stream", map());
            case "html":
            case "htm":
                return Res.bytes("text/html; charset=utf-8",
                        ("<html><body><p>" + base + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            default:
                return null;
        }
    }

    /**
     * A recitation archive holding one folder named like the archive. "reader_001.zip" (a sura)
     * holds 001001.wav, 001002.wav, ... one per verse; "reader__1211.zip" (a prayer) holds 1.wav,
     * 2.wav, ... one per part of that prayer; any other name holds 1.wav.
     */
    byte[] zip(String base) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(base + "/"));
            zip.closeEntry();
            Matcher prayer = PRAYER_ZIP.matcher(base);
            Matcher sura = SURA_ZIP.matcher(base);
            if (prayer.matches()) {
                int count = Math.max(1, prayerParts.applyAsInt(Integer.parseInt(prayer.group(2))));
                for (int i = 1; i <= count; i++) entry(zip, base + "/" + i + ".wav", tone(base + i));
            } else if (sura.matches() && Integer.parseInt(sura.group(2)) >= 1 && Integer.parseInt(sura.group(2)) <= 114) {
                String number = sura.group(2);
                int verses = VERSES[Integer.parseInt(number) - 1];
                for (int v = 1; v <= verses; v++) {
                    String name = number + String.format("%03d", v);
                    entry(zip, base + "/" + name + ".wav", tone(name));
                }
            } else {
                entry(zip, base + "/1.wav", tone(base));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A quarter-second sine tone, 8 kHz 8-bit mono WAV; its pitch follows the name. */
    static byte[] tone(String name) {
        int rate = 8000;
        int samples = rate / 4;
        double hz = 330 + Math.floorMod(name.hashCode(), 440);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));      // PCM
            out.writeShort(Short.reverseBytes((short) 1));      // mono
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate));           // byte rate
            out.writeShort(Short.reverseBytes((short) 1));      // block align
            out.writeShort(Short.reverseBytes((short) 8));      // bits per sample
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples));
            for (int i = 0; i < samples; i++) {
                double fade = Math.min(1.0, Math.min(i, samples - i) / 200.0);
                out.writeByte((int) (128 + 100 * fade * Math.sin(2 * Math.PI * hz * i / rate)));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A 64x64 PNG of one colour; the colour follows the name. */
    static byte[] png(String name) {
        int size = 64;
        int h = name.hashCode();
        byte r = (byte) (60 + Math.floorMod(h, 160));
        byte g = (byte) (60 + Math.floorMod(h >> 8, 160));
        byte b = (byte) (60 + Math.floorMod(h >> 16, 160));
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // no filter
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) packed.write(buffer, 0, deflater.deflate(buffer));
        deflater.end();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(header);
            hd.writeInt(size);
            hd.writeInt(size);
            hd.writeByte(8);   // bit depth
            hd.writeByte(2);   // truecolour
            hd.writeByte(0);
            hd.writeByte(0);
            hd.writeByte(0);
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    /**
     * An offline map in the mapsforge binary format (version 3) over latitudes 30..34 and
     * longitudes 42..46, with one zoom interval whose tiles are all empty: a valid map with no
     * ways or points, so the map screen opens and only the app's own markers show on it.
     */
    static byte[] map() {
        int baseZoom = 8;
        double minLat = 30, minLon = 42, maxLat = 34, maxLon = 46;
        long tiles = (long) (tileX(maxLon, baseZoom) - tileX(minLon, baseZoom) + 1)
                * (tileY(minLat, baseZoom) - tileY(maxLat, baseZoom) + 1);
        try {
            ByteArrayOutputStream fields = new ByteArrayOutputStream();
            DataOutputStream f = new DataOutputStream(fields);
            f.writeInt(3);                       // file version
            f.writeLong(0);                      // file size, set below
            f.writeLong(1700000000000L);         // map date
            f.writeInt((int) (minLat * 1e6));
            f.writeInt((int) (minLon * 1e6));
            f.writeInt((int) (maxLat * 1e6));
            f.writeInt((int) (maxLon * 1e6));
            f.writeShort(256);                   // tile size
            byte[] projection = "Mercator".getBytes(StandardCharsets.UTF_8);
            f.writeByte(projection.length);      // VBE-U length, below 128
            f.write(projection);
            f.writeByte(0);                      // no optional fields
            f.writeShort(0);                     // point tags
            f.writeShort(0);                     // way tags
            f.writeByte(1);                      // zoom intervals
            f.writeByte(baseZoom);
            f.writeByte(0);                      // minimum zoom
            f.writeByte(21);                     // maximum zoom
            int headerSize = fields.size() + 16; // with the start address and size below
            long start = 20 + 4 + headerSize;
            long subFileSize = tiles * 5;
            f.writeLong(start);
            f.writeLong(subFileSize);

            byte[] header = fields.toByteArray();
            long fileSize = start + subFileSize;
            for (int i = 0; i < 8; i++) header[4 + i] = (byte) (fileSize >>> (56 - 8 * i));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write("mapsforge binary OSM".getBytes(StandardCharsets.US_ASCII));
            out.writeInt(header.length);
            out.write(header);
            // Each tile points to the end of the index: every block is empty.
            for (long i = 0; i < tiles; i++) {
                long pointer = subFileSize;
                for (int k = 4; k >= 0; k--) out.writeByte((int) (pointer >>> (8 * k)));
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int tileX(double lon, int zoom) {
        return (int) Math.floor((lon + 180) / 360 * (1 << zoom));
    }

    private static int tileY(double lat, int zoom) {
        double r = Math.toRadians(lat);
        return (int) Math.floor((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << zoom));
    }
}
