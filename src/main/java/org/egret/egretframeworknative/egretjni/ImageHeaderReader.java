/*
 * Reads just enough of an image file or asset to tell PNG from JPEG and whether the image has
 * alpha. All work runs in the constructor: setPath checks existence, detectType sniffs the leading
 * bytes and sets imageType to 1 for PNG or 2 for JPEG, and parse then reads the PNG header and
 * chunks or marks a JPEG as opaque. Each step reopens the source through openStream, so one path
 * can be opened several times. Results are left in package fields such as width, height,
 * colorType, hasAlpha and pngStatus.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.res.AssetManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageHeaderReader {
    private int imageType = 0;

    boolean exists;
    boolean hasAlpha;
    int bitDepth;
    int colorType;
    int height;
    String path;
    int pngStatus = 0;
    int width;

    public ImageHeaderReader(String path) {
        setPath(path);
    }

    /**
     * Expects the stream just past the eight signature bytes. The first chunk is read as a 4-byte
     * length and 4 skipped type bytes, then width and height as big-endian ints, then bit depth
     * and color type as one byte each. The three remaining header bytes and the 4 bytes that end
     * the chunk are skipped, leaving the stream at the next chunk.
     */
    private void readHeader(DataInputStream stream) throws IOException {
        readChunkLength(stream);
        stream.skip(4);
        this.width = stream.readInt();
        this.height = stream.readInt();
        this.bitDepth = stream.readByte();
        this.colorType = stream.readByte();
        stream.skip(3);
        stream.skip(4);
    }

    private void setPath(String path) {
        this.path = path;
        this.exists = fileExists();
        parse();
    }

    private boolean isPng() {
        boolean result = false;
        // Once detectType has set a type, the answer comes from it without reopening the file.
        if (this.imageType != 0) {
            result = this.imageType == 1;
        } else {
            try {
                DataInputStream stream = openStream();
                if (stream != null) {
                    byte[] bytes = new byte[9];
                    int readBytes = stream.read(bytes);
                    stream.close();
                    // A source shorter than nine bytes never counts as PNG; only the first eight
                    // bytes are compared.
                    if (readBytes >= 9) {
                        result = true;
                        byte[] pngSignature = new byte[]{(byte) -119, (byte) 80, (byte) 78, (byte) 71, (byte) 13, (byte) 10, (byte) 26, (byte) 10};
                        for (int i = 0; i < 8; i++) {
                            if (bytes[i] != pngSignature[i]) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // Walks the remaining chunks looking for a tRNS chunk
    private boolean hasTrnsChunk(DataInputStream stream) throws IOException {
        boolean result = false;
        // Each chunk is a length, a 4-byte type, the data, then 4 more bytes. A non-tRNS chunk is
        // skipped and the search recurses into the next one, so the call depth grows with the
        // chunk count; reaching the end of the stream returns false.
        long chunkLength = readChunkLength(stream);
        if (chunkLength != -1) {
            byte[] buffer = new byte[4];
            if (stream.read(buffer) != -1) {
                if (new String(buffer).equals("tRNS")) {
                    stream.skip(chunkLength);
                    stream.skip(4);
                    result = true;
                } else {
                    stream.skip(chunkLength);
                    stream.skip(4);
                    result = hasTrnsChunk(stream);
                }
            }
        }
        return result;
    }

    // Returns -1 at the end of the stream
    private long readChunkLength(DataInputStream stream) throws IOException {
        try {
            return stream.readInt();
        } catch (EOFException e) {
            return -1;
        }
    }

    private boolean isJpeg() {
        boolean result = false;
        if (this.imageType != 0) {
            result = this.imageType == 2;
        } else {
            try {
                DataInputStream stream = openStream();
                if (stream != null) {
                    byte[] bytes = new byte[5];
                    int readBytes = stream.read(bytes);
                    stream.close();
                    // Five bytes must be readable, but only the first two are matched.
                    if (readBytes >= 5) {
                        result = true;
                        byte[] jpegSignature = new byte[]{(byte) -1, (byte) -40};
                        for (int i = 0; i < 2; i++) {
                            if (bytes[i] != jpegSignature[i]) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean fileExists() {
        boolean result = true;
        // Absolute paths are checked on the filesystem; any other path counts as present only if
        // the asset opens, and it is closed straight away.
        if (this.path.startsWith("/")) {
            File file = new File(this.path);
            if (!file.isFile() || !file.exists()) {
                result = false;
            }
        } else {
            AssetManager assetManager = FileTool.getAssetManager();
            try {
                InputStream is = assetManager.open(this.path);
                if (is != null) {
                    is.close();
                    return result;
                }
            } catch (Exception e) {
                return false;
            }
            result = false;
        }
        return result;
    }

    private DataInputStream openStream() throws IOException {
        InputStream is = null;
        if (this.path.startsWith("/")) {
            is = new FileInputStream(new File(this.path));
        } else {
            AssetManager assetManager = FileTool.getAssetManager();
            is = assetManager.open(this.path);
        }
        return is != null ? new DataInputStream(is) : null;
    }

    private void detectType() {
        if (this.exists) {
            // Without an existing file, imageType stays 0 and parse does nothing, leaving width,
            // height and hasAlpha at their defaults.
            if (isPng()) {
                this.imageType = 1;
            } else if (isJpeg()) {
                this.imageType = 2;
            }
        }
    }

    private void parse() {
        detectType();
        switch (this.imageType) {
            case 1:
                parsePng();
                return;
            case 2:
                markNoAlpha();
                return;
            default:
                return;
        }
    }

    private void parsePng() {
        try (DataInputStream stream = openStream()) {
            if (stream != null) {
                // Skips the signature already checked by isPng.
                stream.skip(8);
                readHeader(stream);
                // Color type 3 has alpha only when a tRNS chunk follows; types 4 and 6 always do.
                // Any other type leaves hasAlpha false and pngStatus at its initial 0.
                if (this.colorType == 3) {
                    if (hasTrnsChunk(stream)) {
                        this.hasAlpha = true;
                        this.pngStatus = 0;
                    } else {
                        this.pngStatus = 1;
                    }
                } else if (this.colorType == 4 || this.colorType == 6) {
                    this.hasAlpha = true;
                    this.pngStatus = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markNoAlpha() {
        // JPEG gets pngStatus 1, the same value as a color-type-3 PNG without tRNS.
        this.pngStatus = 1;
        this.hasAlpha = false;
    }

    public boolean hasAlpha() {
        return this.hasAlpha;
    }
}
