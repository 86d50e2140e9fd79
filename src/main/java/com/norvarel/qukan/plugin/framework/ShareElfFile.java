package com.norvarel.qukan.plugin.framework;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Opens an ELF file (an oat file) and checks its identification header; a file that is no
 * well-formed ELF fails in the constructor.
 */
public class ShareElfFile implements Closeable {

    private static final int FILE_TYPE_OTHERS = -1;
    private static final int FILE_TYPE_ELF = 1;
    private static final int EI_NIDENT = 16;

    private final RandomAccessFile file;

    public ShareElfFile(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        try {
            byte[] ident = new byte[EI_NIDENT];
            this.file.readFully(ident);
            if (!isElfMagic(ident)) {
                throw new IOException("bad elf magic in " + file);
            }
            // EI_CLASS 1 or 2 (32/64 bit), EI_DATA 1 or 2 (little/big endian), EI_VERSION 1
            if ((ident[4] != 1 && ident[4] != 2) || (ident[5] != 1 && ident[5] != 2) || ident[6] != 1) {
                throw new IOException("bad elf ident in " + file);
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * 1 for an ELF file, -1 for anything else.
     */
    public static int getFileTypeByMagic(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] magic = new byte[4];
            if (in.read(magic) == 4 && isElfMagic(magic)) {
                return FILE_TYPE_ELF;
            }
            return FILE_TYPE_OTHERS;
        } finally {
            in.close();
        }
    }

    private static boolean isElfMagic(byte[] bytes) {
        return bytes[0] == 0x7f && bytes[1] == 'E' && bytes[2] == 'L' && bytes[3] == 'F';
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
