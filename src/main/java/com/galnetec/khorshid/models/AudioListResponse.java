package com.galnetec.khorshid.models;

/**
 * Answer of api/content/audio; nothing of it is read.
 */
public class AudioListResponse {

}
