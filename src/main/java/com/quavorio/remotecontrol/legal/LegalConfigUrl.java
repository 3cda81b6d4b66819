package com.quavorio.remotecontrol.legal;

/**
 * Where the legal config is fetched from: the "legal.config.url" system property, else the
 * legal-config stand-in on this machine.
 */
public class LegalConfigUrl {

  public static final String PROPERTY = "legal.config.url";
  public static final String DEFAULT_URL = "http://127.0.0.1:8089/legal/config.json";

  /**
   * The property is read on every call, so setting it before a load redirects that load.
   */
  public static String getConfigUrl() {
    return System.getProperty(PROPERTY, DEFAULT_URL);
  }
}
