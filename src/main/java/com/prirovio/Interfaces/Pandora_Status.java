package com.prirovio.Interfaces;

/**
 * The view that AppState.statusView holds.
 */
public interface Pandora_Status {
}
