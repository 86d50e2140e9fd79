package com.norvarel.qu.open.api.model;

/**
 * Answers of the H5 bridge; a non-zero error code is sent back to the page as an error.
 */
public class ApiResponse {

    public static class Error {
        public int code;
        public String message;
    }

    public static class UserInfo {
        public Error error;
    }

    public static class PositionInfo {
        public Error error;
    }

    public static class OAuthData {
        public Error error;
    }

    public static class AppBuToken {
        public Error error;
    }
}
