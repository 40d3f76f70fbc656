package com.galnetec.khorshid.player;

import java.io.Serializable;

/**
 * One audio for the player: a title and where it plays from, a local file path (downloads are
 * kept as .kh files) or a stream URL.
 */
public class JcAudio implements Serializable {
    private String title;
    private String path;

    public static JcAudio createFromFilePath(String title, String filePath) {
        JcAudio jcAudio = new JcAudio();
        jcAudio.title = title;
        jcAudio.path = filePath;
        return jcAudio;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
