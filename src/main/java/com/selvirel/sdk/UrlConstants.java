package com.selvirel.sdk;

/**
 * Hosts the API clients send to. baseUrl is moved by DomainManager (failover) and by
 * TestEnvironmentUtil (environment switch, custom URL); pushUrl is set by PushRequestService.
 */
public class UrlConstants {
    public static String baseUrl = "http://api.example";
    public static String pushUrl = "http://relation-push.example";
    public static String SPEECH_URL = "http://speech.example";
}
