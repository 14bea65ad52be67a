/*
 * Reads a whole file into a byte array by copying 1024-byte chunks into a ByteArrayOutputStream.
 * It returns null when the path is not a regular file, after printing a message, or when reading
 * throws an IOException.
 */
package com.alderio.xiaotianmi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEncoder {

    public static byte[] readFileBytes(File file) {
        if(file.isFile()){
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
                int len = 0;
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // read returns -1 only at end of file, and each pass copies just the len bytes it
                // read. For example, a 2500-byte file can arrive as chunks of 1024, 1024 and 452.
                while((len = inputStream.read(bytes))!=-1){
                    outStream.write(bytes, 0, len);
                }
                bytes = outStream.toByteArray();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }else{
            System.out.println("文件不存在！");
        }
        return null;
    }
}
