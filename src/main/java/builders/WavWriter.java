package builders;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Little-endian byte writer: the caller sets content and writes the fields one after the other
 * from position on, then saves the bytes to a file.
 */
public final class WavWriter {

    public int position;
    public byte[] content;

    public WavWriter(int size) {
        this.content = new byte[size];
    }

    public void writeString(String s) {
        for (int i = 0; i < s.length(); i++) {
            content[position++] = (byte) s.charAt(i);
        }
    }

    public void writeInt(int v) {
        writeShort((short) v);
        writeShort((short) (v >> 16));
    }

    public void writeShort(short v) {
        content[position++] = (byte) v;
        content[position++] = (byte) (v >> 8);
    }

    /**
     * Writes content to folder/name, creating the folder if needed. Returns false if that fails.
     */
    public boolean save(String folder, String name) {
        new File(folder).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(content);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
