package com.galnetec.khorshid.interfaces;

import com.galnetec.khorshid.models.contentInfo.Audio;

import java.util.List;

/**
 * Callback delivering a list of Audio items together with a person's name, avatar and biography.
 */
public interface ShowPersonAudios {
    void showPersonAudios(List<Audio> audios, String personName, String personAvatar, String personBiography);
}
