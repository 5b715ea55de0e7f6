package com.dorsavia.sevenword.utils;

public class AudioUtils {

    /**
     * Strips only the last extension: "a.b.mp3" gives "a.b"; a name without '.' is returned
     * unchanged.
     */
    public static String getFileName(String filePath) {
        String fileName = filePath;
        int pos = fileName.lastIndexOf(".");
        if (pos != -1) {
            fileName = fileName.substring(0, pos);
        }
        return fileName;
    }

    // Prefixes the file with a folder named by the first 8 chars of the last '_' part of its name.
    public static String getAudioRemoteFileName(String audioFile) {
        if (audioFile == null) {
            return audioFile;
        }
        String value = getFileName(audioFile);
        if (value == null) {
            return audioFile;
        }
        String[] array = value.split("_");
        if (array.length <= 0) {
            return audioFile;
        }
        String id = array[array.length - 1];
        if (id.length() < 8) {
            return audioFile;
        }
        return id.substring(0, 8) + "/" + audioFile;
    }

}
