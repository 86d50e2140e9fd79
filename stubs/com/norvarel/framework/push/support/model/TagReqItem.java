// Stand-in for the push-support library's TagReqItem (body of a tag reset call).
package com.norvarel.framework.push.support.model;

import java.util.List;

public class TagReqItem {
    public String keyname;
    public String register;
    public List<String> tag_categories;
    public List<String> tag_values;
}
