package com.dradebex.events;

/**
 * Outcome of a registration, posted sticky by IMLoginManager.triggerEvent; no outcome is posted
 * by the code yet.
 */
public enum RegisterEvent {
}
