package com.pelrolia.quarante2tv.ui.alerts;

/** Destinataire des erreurs d'une action sur une alerte. */
public interface ErrorCallback {}
