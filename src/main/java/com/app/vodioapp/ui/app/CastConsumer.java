package com.app.vodioapp.ui.app;

/**
 * The consumer registered with the cast manager.
 */
final class CastConsumer implements com.google.c.a.a.a.d {
}
