package com.galnetec.khorshid.models.contentInfo;

import com.galnetec.khorshid.models.Person;

/**
 * A person of a content: the same fields as a Person of a media tab.
 */
public class ContentPersonResponse extends Person {
}
