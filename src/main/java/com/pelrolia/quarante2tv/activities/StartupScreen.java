package com.pelrolia.quarante2tv.activities;

/**
 * Écrans possibles au démarrage de l'application.
 */
public enum StartupScreen { NO_INTERNET, OFFLINE_DOWNLOADS, INTRO, CONSENT, MAIN }
