package com.ly.quickdev.library.activity;

/**
 * Holds no members.
 */
public class WebViewActivity {
}
