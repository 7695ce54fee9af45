package com.taldelor.service;

/**
 * What VoiceSession reports to AiLiaoService: the same events that the service hands on to its
 * observers, called on the connection's thread.
 */
public interface EventCallback extends Observer {
}
