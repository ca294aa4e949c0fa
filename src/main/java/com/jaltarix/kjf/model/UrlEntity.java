package com.jaltarix.kjf.model;

/**
 * Declared by HelpActivity, which sets and reads nothing of it.
 */
public class UrlEntity {
}
