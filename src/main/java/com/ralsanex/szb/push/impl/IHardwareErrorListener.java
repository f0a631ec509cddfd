/*
 * Callback contract for reporting camera and audio hardware failures.
 */
package com.ralsanex.szb.push.impl;

/**
 * error listener.
 */
public interface IHardwareErrorListener {

    void CameraError();

    void AudioError();
}
