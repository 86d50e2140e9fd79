/*
 * Read-only view over two BuildProps where the primary one wins and the fallback fills gaps.
 */
package com.norvarel.qukan;

import java.util.HashMap;
import java.util.Map;

public class BuildPropsWrapper extends CommonBuildProps {

    private BuildProps primary;

    private BuildProps fallback;

    public BuildPropsWrapper(BuildProps primary,BuildProps fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public Map<String, Object> getProps() {
        // Fallback entries go in first and primary entries overwrite them, so for a key present in
        // both the primary value is kept.
        Map<String, Object> fallbackProps =  fallback.getProps();
        Map<String, Object> primaryProps =  primary.getProps();

        Map<String,Object> prop = new HashMap<>();
        if( fallbackProps != null && !fallbackProps.isEmpty()){
            prop.putAll(fallbackProps);
        }

        if( primaryProps != null && !primaryProps.isEmpty()){
            prop.putAll(primaryProps);
        }

        return prop;
    }

    @Override
    public Object getPropQuality(String propName) {
        // The typed getters inherited from CommonBuildProps all read through getPropQuality, so
        // they also look in primary first and then fallback; a null from primary counts as absent.
        Object primaryProp =     primary.getPropQuality(propName);
        return primaryProp == null ? fallback.getPropQuality(propName) : primaryProp;
    }

    @Override
    public void setProp(String propName, Object propValue) {
          // Writes are rejected, so the merged view can only change through the wrapped objects.
          throw new UnsupportedOperationException();
    }


    public static BuildProps wrap(BuildProps primary,BuildProps fallback){
        return new BuildPropsWrapper(primary,fallback);
    }

}
