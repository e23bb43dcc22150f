/*
 * Gives WebSocketClient.Listener a name in this package, adding no methods.
 */
package com.dalberix.android.property.chat;

public interface WebSocketListener extends WebSocketClient.Listener {
}
