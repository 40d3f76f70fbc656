// Stand-in for Crashlytics Answers' ContentViewEvent: holds the content name for the local log.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class ContentViewEvent {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public ContentViewEvent putContentName(String name) {
        attributes.put("contentName", name);
        return this;
    }

    Map<String, String> getAttributes() {
        return attributes;
    }
}
