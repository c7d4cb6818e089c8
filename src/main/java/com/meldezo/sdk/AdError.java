package com.meldezo.sdk;

/**
 * Why a load or show failed.
 */
public enum AdError {
    NoFill,
    InternalError
}
