// Stands in for: the Amaroid analytics SDK's @TrackName (net.melsafen.amaroidsdk, not on Maven
// Central): the name a screen is tracked under.
package net.melsafen.amaroidsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrackName {
    String value();
}
