package com.prirovio.Interfaces;

/**
 * The client that AppState.statusClient holds.
 */
public interface PandoraStatusClass {
}
