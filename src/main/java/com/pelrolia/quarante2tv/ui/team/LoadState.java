package com.pelrolia.quarante2tv.ui.team;

/** Screen-wide load state. */
public enum LoadState { LOADING, READY, ERROR }
