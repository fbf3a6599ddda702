package com.jalnotor.tta.common.config;

/**
 * Thrown when the settings cannot give what is asked of them.
 */
public class ConfigException extends Exception {
}
