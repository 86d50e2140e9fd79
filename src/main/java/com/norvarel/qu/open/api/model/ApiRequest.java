/*
 * Request models of the H5 open api; CheckAppExistItem carries one package name.
 */
package com.norvarel.qu.open.api.model;

public class ApiRequest {

    public static class CheckAppExistItem {
        public String packageName;
    }
}
