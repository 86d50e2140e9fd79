/*
 * Map-backed BuildProps in which each typed getter reads through getPropQuality and then converts
 * the value or returns the caller's default. Storage is a ConcurrentHashMap, so reads and writes
 * from several threads need no extra locking.
 */
package com.norvarel.qukan;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonBuildProps implements BuildProps {

    protected final Map<String, Object> props;

    public CommonBuildProps() {
        // ConcurrentHashMap rejects null keys and values, so setProp with a null value throws
        // NullPointerException rather than clearing the entry.
        props = new ConcurrentHashMap<>();
    }

    public CommonBuildProps(Map<String, Object> source) {
        props = new ConcurrentHashMap<>();
        if (source != null && !source.isEmpty()) {
            props.putAll(source);
        }
    }

    public void copyFrom(BuildProps source) {
        Map<String, Object> sourceProps = source.getProps();
        if (sourceProps != null && !sourceProps.isEmpty()) {
            props.putAll(sourceProps);
        }
    }

    @Override
    public Map<String, Object> getProps() {
        // A copy is returned, so callers changing the map do not change this object.
        return new ConcurrentHashMap<>(props);
    }

    @Override
    public Object getProp(String propName) throws NotFoundException {
        final Object propValue = getPropQuality(propName);

        if (propValue == null) {
            throw new NotFoundException("Cannot Found Prop " + propName);
        }

        return propValue;
    }

    @Override
    public Object getPropQuality(String propName) {
        return props.get(propName);
    }

    @Override
    public String getProp(String propName, String defaultValue) {
        Object value = getPropQuality(propName);
        if (value != null) {
            // Any stored object is turned into its string form, for example the Integer 42 becomes
            // "42".
            return value + "";
        }
        return defaultValue;
    }

    @Override
    public long getProp(String propName, long defaultValue) {
        Object value = getPropQuality(propName);
        if (value == null) {
            return defaultValue;
        }

        // Any Number is accepted and narrowed, so a stored Double 3.9 gives 3 from the int getter
        // and a Long above Integer.MAX_VALUE wraps around.
        if (Number.class.isInstance(value)) {
            return ((Number) value).longValue();
        }

        // Non-numbers are not parsed, so even the String "12" makes the numeric getters throw
        // NumberFormatException.
        throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public int getProp(String propName, int defaultValue) {
        Object value = getPropQuality(propName);
        if (value == null) {
            return defaultValue;
        }

        if (Number.class.isInstance(value)) {
            return ((Number) value).intValue();
        }

        throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public double getProp(String propName, double defaultValue) {
        Object value = getPropQuality(propName);
        if (value == null) {
            return defaultValue;
        }

        if (Number.class.isInstance(value)) {
            return ((Number) value).doubleValue();
        }

        throw new NumberFormatException(value.getClass() + " 不能转化为数字类型！！！！");
    }

    @Override
    public void setProp(String propName, Object propValue) {
        props.put(propName, propValue);
    }


    @Override
    public boolean getProp(String propName, boolean defaultValue) {
        Object value = getPropQuality(propName);
        if (value == null) {
            return defaultValue;
        }

        if (Boolean.class.isInstance(value)) {
            return (Boolean) value;
        }

        // Strings are parsed with Boolean.parseBoolean, so "TRUE" gives true and "yes" gives
        // false; types other than Boolean or String throw UnsupportedOperationException.
        if (String.class.isInstance(value)) {
            return Boolean.parseBoolean(value + "");
        }

        throw new UnsupportedOperationException();
    }
}
