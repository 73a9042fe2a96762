package com.pelrolia.quarante2tv.ui.alerts;

/** Persistance de l'horodatage de la dernière alerte vue. */
public interface AlertStore {}
