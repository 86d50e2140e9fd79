/*
 * Contract for a string-keyed property store with typed getters that fall back to a default. A
 * nested Builder fills a CommonBuildProps through setProp. The two keys name the debug and logging
 * flags that the component context reads.
 */
package com.norvarel.qukan;

import java.util.Map;

public interface BuildProps {

    String DEBUG_MODE_KEY = "_is_debug_mode";

    String LOGGABLE_KEY = "_is_loggable";


    Map<String, Object> getProps();

    /**
     * In CommonBuildProps a missing or null value makes this throw NotFoundException;
     * getPropQuality is the variant that returns null instead.
     */
    Object getProp(String propName) throws NotFoundException;

    Object getPropQuality(String propName);

    String getProp(String propName, String defaultValue);

    long getProp(String propName, long defaultValue);

    int getProp(String propName, int defaultValue);

    double getProp(String propName, double defaultValue);

    boolean getProp(String propName, boolean defaultValue);

    void setProp(String propName, Object propValue);

    class NotFoundException extends Exception {
        public NotFoundException() {
            super();
        }

        public NotFoundException(String message) {
            super(message);
        }

        public NotFoundException(String message, Throwable cause) {
            super(message, cause);
        }

        public NotFoundException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * build() returns the same instance the builder keeps filling, so calling withProp after build
     * still changes the returned props.
     */
    class Builder {

        private CommonBuildProps props;

        public Builder() {
            props = new CommonBuildProps();
        }

        public Builder withProp(String propName, Object propValue) {
            props.setProp(propName, propValue);
            return this;
        }

        public BuildProps build() {
            return props;
        }

    }

}
